// Stand-in for Google Play Billing Library 1.x (no registry here serves it): only what the app calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
