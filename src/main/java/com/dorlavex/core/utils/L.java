/*
 * Every method here, public and private, has an empty body, so log and printStackTrace calls do
 * nothing; arguments are still evaluated by the caller before the call.
 */
package com.dorlavex.core.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;

import com.google.android.gms.maps.model.Marker;

public class L {
    public static void log(boolean b) {
    }

    public static void log() {
    }

    public static void log(int i) {
    }

    public static void log(String[] values) {
    }

    public static void log(String s) {
    }

    public static void log(SparseArray<Marker> visibleMarkers) {
    }

    public static void log(Cursor cursor) {
    }

    public static void log(Bundle extras) {
    }

    public static void printStackTrace(Exception e) {
    }


    private static void log(String baseTag, String msg) {
    }

}
