// Stand-in for Google Play Billing Library 1.x (no registry here serves it): only what the app calls.
// It answers unpaid: the connection is set up OK, SKU details come for the SKUs asked, a purchase flow
// ends without a purchase and nothing is owned. Answers come later on the main thread, as the store's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        mHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        Log.d(TAG, "endConnection");
        mHandler.removeCallbacksAndMessages(null);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        Log.d(TAG, "querySkuDetailsAsync: " + params.getSkusList());
        mHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow: " + params.getSku() + ", not paid");
        mHandler.post(() -> mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Log.d(TAG, "queryPurchases: none owned");
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>());
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync: " + purchaseToken);
        mHandler.post(() -> listener.onConsumeResponse(BillingResponse.OK, purchaseToken));
    }
}
