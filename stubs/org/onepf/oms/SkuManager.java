// Stand-in for OpenIAB's SkuManager: no store is reached here, so store-specific skus are not kept.
package org.onepf.oms;

public class SkuManager {
    private static final SkuManager INSTANCE = new SkuManager();

    private SkuManager() {
    }

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        return this;
    }
}
