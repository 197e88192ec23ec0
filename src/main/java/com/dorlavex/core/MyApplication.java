package com.dorlavex.core;

import android.app.Activity;
import android.app.Application;

import com.dorlavex.core.openiab.InAppConfig;
import com.dorlavex.core.openiab.OnCheckInventoryListener;
import com.dorlavex.core.openiab.PurchaseManager;

/**
 * Holds the app-wide state: the last known "remove ads" purchase status and a low-memory flag.
 */
public class MyApplication extends Application {

    /**
     * Set once the system reports low memory; screens skip optional drawing while it is set.
     */
    public static boolean LOW_MEMORY = false;

    private PurchaseManager.PurchaseStatus purchaseStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        InAppConfig.init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LOW_MEMORY = true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // UI_HIDDEN only means the app went to the background, not that memory is low.
        if (level >= TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_UI_HIDDEN) {
            LOW_MEMORY = true;
        }
    }

    /**
     * Answers with the status already held, or asks the store when none is known yet.
     */
    public void getPurchaseStatus(Activity activity, OnCheckInventoryListener listener) {
        if (purchaseStatus != null && purchaseStatus != PurchaseManager.PurchaseStatus.UNKNOWN) {
            listener.isInInventory(purchaseStatus);
        } else {
            PurchaseManager.getInstance(activity).checkInInventory(InAppConfig.SKU_PREMIUM_REMOVEAD, listener);
        }
    }

    public void setPurchaseStatus(PurchaseManager.PurchaseStatus purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }
}
