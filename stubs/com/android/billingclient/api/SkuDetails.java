// Stand-in for Google Play Billing Library 1.x (no registry here serves it): only what the app calls.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;

    SkuDetails(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
