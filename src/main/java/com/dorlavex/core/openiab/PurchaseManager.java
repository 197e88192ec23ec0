/*
 * Wraps a single OpenIabHelper in a process-wide singleton that can buy a SKU or check whether a
 * SKU is owned. buy and checkInInventory both start helper setup lazily when it has not yet
 * succeeded. They then continue with the purchase flow or an async inventory query and translate
 * the library's results into the two listener interfaces. The hosting activity must forward
 * onActivityResult to handleActivityResult so the helper can finish a flow started with
 * BUY_REQUEST_CODE. InAppConfig.init must run before the first getInstance, since the store keys
 * are read at that point.
 */
package com.dorlavex.core.openiab;

import android.app.Activity;
import android.content.Intent;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.util.Logger;

public class PurchaseManager {

    /**
     * This request code is passed to the purchase flow; handleActivityResult forwards every
     * request code unchanged.
     */
    private static final int BUY_REQUEST_CODE = 76;
    private static PurchaseManager instance = null;
    private static final String TAG = "PurchaseManager";
    private OpenIabHelper mHelper;

    /**
     * Only the first call's activity is used to build the helper. Later calls ignore their
     * argument and return the same instance.
     */
    public static synchronized PurchaseManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PurchaseManager(activity);
        }

        return instance;
    }

    private PurchaseManager(Activity activity) {
        Logger.setLoggable(false);
        init(activity);
    }

    private void init(Activity activity) {
        // The keys are taken from InAppConfig.STORE_KEYS_MAP as it stands at this moment, so
        // entries added later are not seen by this helper.
        OpenIabHelper.Options options = new OpenIabHelper.Options.Builder()
                .setStoreSearchStrategy(0)
                .addStoreKeys(InAppConfig.STORE_KEYS_MAP)
                .setVerifyMode(1)
                .build();

        mHelper = new OpenIabHelper(activity, options);
    }

    public void buy(final Activity activity, final String sku, final OnPurchaseFinishListener listener) {
        // When setup has not succeeded, setup is started and the purchase is launched from its
        // callback. If that setup fails, the listener gets neither isSuccess nor isFailure.
        if(mHelper.setupSuccessful()){
            launchPurchase(activity, sku, listener);
        }else{
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {
                        launchPurchase(activity, sku, listener);
                    }
                }
            });
        }
    }

    private void launchPurchase(final Activity activity, final String sku, final OnPurchaseFinishListener listener) {
        mHelper.launchPurchaseFlow(activity, sku, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // Every failure result maps to isFailure without details; otherwise the library's
                // purchase is passed on.
                if (result.isFailure()) {
                    listener.isFailure();
                } else {
                    listener.isSuccess(purchase);
                }
            }
        });
    }

    public void checkInInventory(String sku, final OnCheckInventoryListener onCheckInventoryListener) {
        final MyQueryInventoryFinishedListener myQueryInventoryFinishedListener = new MyQueryInventoryFinishedListener(sku, onCheckInventoryListener);
        // A null helper or setup state 3 skips the whole check, and in that case the listener is
        // never called.
        if (mHelper != null && mHelper.getSetupState() != 3) {
            if(mHelper.setupSuccessful()){
                mHelper.queryInventoryAsync(myQueryInventoryFinishedListener);
            }else{
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        // A setup failure is reported as UNKNOWN rather than NOT_OWNED, since
                        // ownership could not be checked at all.
                        if(result.isFailure()){
                            if (onCheckInventoryListener != null)
                                onCheckInventoryListener.isInInventory(PurchaseStatus.UNKNOWN);
                        }else {
                            mHelper.queryInventoryAsync(myQueryInventoryFinishedListener);
                        }
                    }
                });
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Goes through the static instance instead of this. It is the same object, because the
        // constructor is private and only getInstance creates it.
        instance.mHelper.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Inner listener that remembers which SKU to look up in the returned inventory; each check
     * creates its own instance.
     */
    class MyQueryInventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {
        private final OnCheckInventoryListener mOnCheckInventoryListener;
        private String sku;

         public MyQueryInventoryFinishedListener(String sku,
                                                 OnCheckInventoryListener mOnCheckInventoryListener) {
             this.sku = sku;
             this.mOnCheckInventoryListener = mOnCheckInventoryListener;
         }

         public void onQueryInventoryFinished(IabResult result,
                                              Inventory inventory) {
             if (result.isFailure()) {
                 if (mOnCheckInventoryListener != null)
                     mOnCheckInventoryListener.isInInventory(PurchaseStatus.UNKNOWN);
             } else {
                 Purchase purchase = inventory.getPurchase(sku);
                 // A missing purchase counts as NOT_OWNED, as does one that fails verification.
                 // verifyDeveloperPayload returns true for every purchase, so only presence
                 // decides.
                 if (purchase == null || !verifyDeveloperPayload(purchase)) {
                     if (mOnCheckInventoryListener != null)
                         mOnCheckInventoryListener.isInInventory(PurchaseStatus.NOT_OWNED);
                 } else {
                     // available
                     if (mOnCheckInventoryListener != null)
                         mOnCheckInventoryListener.isInInventory(PurchaseStatus.OWNED);
                 }
             }
         }


         private boolean verifyDeveloperPayload(Purchase purchase) {
             return true;
         }
     }

    /**
     * UNKNOWN is reported whenever setup or the query fails, so callers can tell an error apart
     * from a confirmed non-owned SKU.
     */
    public enum PurchaseStatus {
        OWNED, NOT_OWNED, UNKNOWN
    }
}
