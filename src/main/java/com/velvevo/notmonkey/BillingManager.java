/*
 * Wraps a Play Billing client for one activity, and the constructor starts the connection at once.
 * onPurchasesUpdated passes every store answer to the listener before it consumes each successful
 * purchase. queryPurchases consumes in-app purchases still owned from earlier sessions, and each
 * consume result is reported back with its token. destroy ends the connection.
 */
package com.velvevo.notmonkey;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Google Play 内购: 连接BillingClient, 发起购买, 消耗已购商品
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    private Activity mActivity;
    private BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    // 连接完成前不是OK, 此时不能发起购买
    private int mBillingClientResponseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(int responseCode, String purchaseToken);
        void onBillingFinished(int resultCode, List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // Registering this object as the listener routes every purchase result to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "Setup finished. Response code: " + responseCode);
                // The code is stored for any response, so a failed setup leaves a non-OK value in
                // place, but the listener hears only of OK.
                mBillingClientResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost service puts the code back to disconnected until a later setup callback
                // reports again.
                mBillingClientResponseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED;
            }
        });
    }

    /**
     * This is SERVICE_DISCONNECTED until setup reports, then whatever setup or disconnection last
     * set.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    public void startPurchaseFlow(String skuId, SkuDetails skuDetails) {
        Log.d(TAG, "Launching purchase flow for " + skuId);
        // Only the SKU details choose the product; skuId serves just the log line.
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    // 商店返回的购买结果: 先交给监听者保存支付信息, 再消耗成功的购买
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // The listener gets every response code, including cancellations and a null list, before
        // any consumption starts.
        mBillingUpdatesListener.onBillingFinished(responseCode, purchases);
        // Only an OK result with a list is consumed; a cancelled purchase reaches the listener and
        // nothing more.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                consume(purchase.getPurchaseToken());
            }
        }
    }

    // 消耗仍持有的商品, 使上次未发货的支付信息得以提交
    public void queryPurchases() {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // A failed query or a null list is only logged; nothing is consumed and the listener is
        // not called.
        if (result.getResponseCode() != BillingClient.BillingResponse.OK || result.getPurchasesList() == null) {
            Log.d(TAG, "queryPurchases failed. Response code: " + result.getResponseCode());
            return;
        }
        for (Purchase purchase : result.getPurchasesList()) {
            consume(purchase.getPurchaseToken());
        }
    }

    private void consume(String purchaseToken) {
        // Consumption is asynchronous, and the listener receives the token with whatever code the
        // store returns, success or not.
        mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                mBillingUpdatesListener.onConsumeFinished(responseCode, token);
            }
        });
    }

    public void destroy() {
        mBillingClient.endConnection();
    }
}
