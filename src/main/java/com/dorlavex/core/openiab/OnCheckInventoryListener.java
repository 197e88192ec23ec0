/*
 * Callback that receives the outcome of PurchaseManager.checkInInventory as a PurchaseStatus.
 */
package com.dorlavex.core.openiab;

public interface OnCheckInventoryListener {

    public void isInInventory(PurchaseManager.PurchaseStatus purchaseStatus);
}
