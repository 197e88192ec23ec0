/*
 * Fills an Android Bundle through chained put calls, each of which stores the value and returns
 * the same builder. create returns the builder's own Bundle rather than a copy, so puts made after
 * create still change a Bundle that was already handed out.
 */
package com.dorlavex.core.f._base;

import android.os.Bundle;

import java.util.ArrayList;

public class BundleBuilder {

    private Bundle bundle = new Bundle();

    public BundleBuilder () {
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public BundleBuilder putIntegerArrayList(String key, ArrayList<Integer> values) {
        bundle.putIntegerArrayList(key, values);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putByteArray(String key, byte[] array) {
        bundle.putByteArray(key, array);
        return this;
    }

    public BundleBuilder putFloatArray(String key, float[] array) {
        bundle.putFloatArray(key, array);
        return this;
    }

    public BundleBuilder putStringArrayList(String key, ArrayList<String> array) {
        bundle.putStringArrayList(key, array);
        return this;
    }

    public BundleBuilder putStringArray(String key, String[] array) {
        bundle.putStringArray(key, array);
        return this;
    }

    public Bundle create() {
        // Every call returns the same instance, so a builder should not be reused to build a
        // second, independent Bundle.
        return bundle;
    }
}
