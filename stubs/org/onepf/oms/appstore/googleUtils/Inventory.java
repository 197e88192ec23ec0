// Stand-in for OpenIAB's Inventory: the purchases it was made with (the stand-in billing makes it empty).
package org.onepf.oms.appstore.googleUtils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Inventory(Purchase... purchases) {
        for (Purchase purchase : purchases) {
            this.purchases.put(purchase.getSku(), purchase);
        }
    }

    /** Null when that sku was not bought. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
