// Stand-in for OpenIAB's Purchase: only made when a test makes the stand-in billing answer "paid".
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
