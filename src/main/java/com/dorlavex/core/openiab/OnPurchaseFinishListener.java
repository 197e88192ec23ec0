/*
 * Callback for PurchaseManager.buy: isSuccess gets the completed Purchase and isFailure reports a
 * failed flow.
 */
package com.dorlavex.core.openiab;

import org.onepf.oms.appstore.googleUtils.Purchase;

public interface OnPurchaseFinishListener {

    public void isSuccess(Purchase purchase);
    public void isFailure();
}
