// Stand-in for OpenIAB's OpenIabHelper (billing; the library is not served here and no app store is
// reached). Set-up succeeds, the inventory never holds a purchase and a purchase flow ends in failure:
// it answers "not paid" (a test may answer "paid" with its own shadow of this class).
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;

import java.util.Map;

public class OpenIabHelper {
    private static final int SETUP_NOT_STARTED = -1;
    private static final int SETUP_SUCCESSFUL = 0;

    private int setupState = SETUP_NOT_STARTED;

    public OpenIabHelper(Context context, Options options) {
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        setupState = SETUP_SUCCESSFUL;
        listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean setupSuccessful() {
        return setupState == SETUP_SUCCESSFUL;
    }

    public int getSetupState() {
        return setupState;
    }

    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing is not available here."), null);
    }

    /** No purchase activity is ever started, so no result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Options {

        private Options() {
        }

        /** No store is searched or verified here, so the settings are not kept. */
        public static class Builder {
            public Builder setStoreSearchStrategy(int strategy) {
                return this;
            }

            public Builder addStoreKeys(Map<String, String> storeKeys) {
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
