package com.velvevo.notmonkey;

import static com.velvevo.notmonkey.StartApp.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.midalor.hxxy.util.MD5;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The posted form is expected to take itemid 1, zoneid 100 and groupid 7 from orderNo's
     * underscore-separated parts, accountid from openId, and the whole orderNo as paydescription.
     */
    static final String ORDER = "{\"orderNo\":\"1_100_x_7_9001\",\"openId\":\"1001\",\"ext\":\"hero\",\"actor_id\":\"42\",\"subject\":\"60 gems\"}";

    @Test
    public void unpaidOrderIsDroppedAndNextPayIsTaken() throws Exception {
        MainActivity activity = launch();
        // Launching must query owned purchases once, the step that consumes leftovers from earlier
        // sessions.
        assertEquals(1, logged("BillingClient", "queryPurchases"));
        call(activity, "pay", ORDER);
        // With no answer from the store, the first order ends as cancelled, and a second pay must
        // then launch the flow again.
        idleUntil(() -> logged("MainActivity", "onBillingFinished() cancelled") == 1);
        assertEquals(1, logged("BillingClient", "launchBillingFlow: gw.monkey.money.1200_0"));
        call(activity, "pay", ORDER);
        idleUntil(() -> logged("BillingClient", "launchBillingFlow") == 2);
    }

    @Test
    public void badOrdersBuyNothingAndLeaveNextPayFree() throws Exception {
        MainActivity activity = launch();
        call(activity, "pay", "{}");
        // An empty order and one for item 999 must launch nothing and must not hold up the valid
        // pay that follows.
        call(activity, "pay", "{\"orderNo\":\"999_100_x_7\"}");
        idleUntil(() -> true);
        assertEquals(0, logged("BillingClient", "launchBillingFlow"));
        call(activity, "pay", ORDER);
        idleUntil(() -> logged("BillingClient", "launchBillingFlow") == 1);
    }

    @Test
    public void payBeforeBillingIsReadyShowsFailure() throws Exception {
        // Only create is run, not the full setup, and pay must then show the pay-failed dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        call(activity, "pay", ORDER);
        assertEquals(activity.getString(R.string.pay_failed_tips), dialogMessage());
    }

    /** The one paid purchase: handed to BillingManager by this test, as the store would report it. */
    static MainActivity payAndDeliver() throws Exception {
        MainActivity activity = launch();
        call(activity, "pay", ORDER);
        BillingManager billingManager = ReflectionHelpers.getField(activity, "mBillingManager");
        // Calling onPurchasesUpdated directly takes the path of the store's answer: the listener
        // first, then consumption of token1.
        billingManager.onPurchasesUpdated(BillingClient.BillingResponse.OK, List.of(new Purchase(
                "{\"productId\":\"gw.monkey.money.1200_0\",\"purchaseToken\":\"token1\"}", "signature1")));
        return activity;
    }

    @Test
    public void paidPurchaseIsPostedToPayCallbackUrl() throws Exception {
        List<String> forms = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/pay/callback", exchange -> {
            forms.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = payAndDeliver();
            idleUntil(() -> !forms.isEmpty());
            // Once the post succeeds, nothing stays saved under the purchase token in the
            // sdkconfig preferences.
            assertNull(activity.getSharedPreferences("sdkconfig", Context.MODE_PRIVATE).getString("token1", null));
            Uri form = Uri.parse("?" + forms.get(0));
            // Exactly 15 fields are expected. sign is the MD5 of itemid, productid, transaction,
            // receipt, time and the client-key text, in that order.
            assertEquals(15, form.getQueryParameterNames().size());
            assertEquals("1001", form.getQueryParameter("accountid"));
            assertEquals("100", form.getQueryParameter("zoneid"));
            assertEquals("7", form.getQueryParameter("groupid"));
            assertEquals("1", form.getQueryParameter("itemid"));
            assertEquals("gw.monkey.money.1200_0", form.getQueryParameter("productid"));
            assertEquals("1_100_x_7_9001", form.getQueryParameter("paydescription"));
            assertEquals("signature1", form.getQueryParameter("receipt"));
            assertEquals("YOUR_APP_ID", form.getQueryParameter("appid"));
            String receiptInfo = form.getQueryParameter("transaction");
            // transaction is Base64 of the purchase data, so decoding it must show token1.
            assertTrue(new String(Base64.decode(receiptInfo, Base64.DEFAULT)).contains("token1"));
            String time = form.getQueryParameter("time");
            assertEquals(MD5.digest("1gw.monkey.money.1200_0" + receiptInfo + "signature1" + time + "YOUR_CLIENT_KEY"),
                    form.getQueryParameter("sign"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedPostIsRetriedThreeTimes() throws Exception {
        payAndDeliver();
        idleUntil(() -> logged("MainActivity", "onPayInfoCallback failed====retry") == 3);
        // The extra wait after three retries checks that no fourth retry follows.
        Thread.sleep(500);
        idleUntil(() -> true);
        assertEquals(3, logged("MainActivity", "onPayInfoCallback failed====retry"));
    }
}
