// Stand-in for OpenIAB's Inventory: holds no purchase, unless made for a test that answers "paid".
package org.onepf.oms.appstore.googleUtils;

public class Inventory {
    private final boolean paid;

    public Inventory(boolean paid) {
        this.paid = paid;
    }

    /** Null (not bought), or when paid a purchase of that sku. */
    public Purchase getPurchase(String sku) {
        return paid ? new Purchase(sku) : null;
    }
}
