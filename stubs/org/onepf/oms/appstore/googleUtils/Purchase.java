// Stand-in for OpenIAB's Purchase: a bought sku (the stand-in billing never makes one).
package org.onepf.oms.appstore.googleUtils;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
