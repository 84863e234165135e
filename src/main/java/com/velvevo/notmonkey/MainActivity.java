/*
 * Hosts the game page in the WebView from GameBaseActivity, signs the player in through Facebook
 * and then loads the game URL with a signed query string. The page calls back into native code
 * through a bridge object named mobileBri, which starts Google Play purchases, restarts login,
 * opens links and reports milestones to AppsFlyer and Facebook app events. A purchase runs pay,
 * then the SKU query, then BillingManager's purchase flow, then onBillingFinished, which stores a
 * delivery record under the purchase token; onConsumeFinished later posts that record to the pay
 * callback server and deletes it. The field jsonPayInfo is the shared state that links these steps
 * and marks a purchase in progress.
 */
package com.velvevo.notmonkey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.midalor.hxxy.ContextHelper;
import com.midalor.hxxy.GameBaseActivity;
import com.midalor.hxxy.config.SimpleJson;
import com.midalor.hxxy.util.MD5;
import com.midalor.hxxy.util.OkHttpHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends GameBaseActivity {
    private static final String TAG = "MainActivity";

    /**
     * Game WebView from the base class; it must be set before initListener adds the bridge and
     * before _callLogin loads the URL.
     */
    private WebView mWebView;
    private FrameLayout loginLayout;
    private BillingManager mBillingManager;
    /**
     * Created in callLogin; onActivityResult forwards login results to it, so it has to exist
     * before the login dialog returns.
     */
    private CallbackManager mCallbackManager;
    private UpdateListener mUpdateListener;
    private AppEventsLogger mAppEventsLogger;

    /**
     * Order data for the purchase now in progress, parsed from the page's pay call. Non-null means
     * a purchase is running and later pay calls are ignored; it is cleared on every failure path
     * and at the end of onBillingFinished.
     */
    private SimpleJson jsonPayInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class provides the content view, so loginLayout and the button can be found
        // only after this call.
        super.onCreate(savedInstanceState);

        mAppEventsLogger = AppEventsLogger.newLogger(this);

        // The login panel starts hidden; callLogin shows it only when no valid Facebook token is
        // stored.
        loginLayout = findViewById(R.id.loginLayout);
        loginLayout.setVisibility(View.GONE);

        Button btnLogin = findViewById(R.id.loginBtn);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("public_profile"));
            }
        });

        mWebView = getWebView();

        // Listener, billing and login are set up in this order: the bridge needs mWebView, and
        // callLogin may load the game page at once, whose scripts can then call pay.
        initListener();
        initPaySDK();

        callLogin();
    }

    // 监听api层的调用
    void initListener() {
        // Each bridge method takes a JSON or plain string from the page and hands it to the
        // matching private method of the activity.
        Object jsObject = new Object() {
            @JavascriptInterface
            public void pay(String orderInfo) {
                //调用sdk支付接口
                MainActivity.this.pay(orderInfo);
            }

            @JavascriptInterface
            public void relogin(String info) {
                // Logging out first clears the stored token, so the login dialog is shown again;
                // its result reaches the callback registered in callLogin, which reloads the game.
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("public_profile"));
            }

            @JavascriptInterface
            public void openUrl(String data) {
                // A missing "url" key gives an empty string, which is passed on to the browser
                // intent unchanged.
                SimpleJson jsonUrl = SimpleJson.createFromStr(data);
                String url = jsonUrl.getString("url", "");
                Uri uri = Uri.parse(url);
                //打开浏览器
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                MainActivity.this.startActivity(intent);
            }

            @JavascriptInterface
            public void uploadCreateRole(String info) {
                // 玩家创建游戏角色后通知sdk
                MainActivity.this.uploadCreateRole(info);
            }

            @JavascriptInterface
            public void uploadPayInfo(String info) {
                //通知SDK玩家支付情况
                MainActivity.this.uploadPayInfo(info);
            }

            @JavascriptInterface
            public void uploadLevel(String info) {
                // 通知SDK玩家角色升级情况
                MainActivity.this.uploadLevel(info);
            }

            @JavascriptInterface
            public void uploadVipLevel(String info) {
                // 通知SDK玩家角色VIP升级情况
                MainActivity.this.uploadVipLevel(info);
            }

            @JavascriptInterface
            public void uploadFinishGuide(String info) {
                // 通知SDK新手动画结束情况
                MainActivity.this.uploadFinishGuide(info);
            }

            @JavascriptInterface
            public void uploadBattleRoad(String info) {
                // 通知SDK角色战斗里程牌点
                MainActivity.this.uploadBattleRoad(info);
            }
        };
        // Page scripts reach these methods as mobileBri.pay(...), mobileBri.relogin(...) and so
        // on.
        mWebView.addJavascriptInterface(jsObject, "mobileBri");
    }

    void callLogin() {
        // The callback is registered once here and serves every later login, including the button
        // and the bridge's relogin.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken token = loginResult.getAccessToken();
                        Log.d(TAG, "====FB login onSuccess===="+token.getUserId());
                        _callLogin(token.getUserId(), token.getToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "====FB login onCancel====");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, "====FB login onError===="+exception.getMessage());
                    }
                });
        // Check if user is already logged in
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token counts as logged out, so the player must press the login button again.
        boolean loggedIn = accessToken != null && !accessToken.isExpired();
        if (loggedIn) {
            _callLogin(accessToken.getUserId(), accessToken.getToken());
        } else {
            // The game page stays unloaded until a login succeeds through the button.
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the game login URL from the Facebook user id and token and loads it in the WebView.
     * The sign is the MD5 of openId + token + clientKey + time, so the server can check it with
     * the same client key. For openId "42", token "t" and time 1234 the digest input is "42t" +
     * clientKey + "1234".
     */
    void _callLogin(String openId, String token) {
        loginLayout.setVisibility(View.GONE);

        Toast.makeText(this, getString(R.string.login_successful),Toast.LENGTH_SHORT).show();

        String gameUrl = getResources().getString(R.string.gameUrl);
        String clientKey = getResources().getString(R.string.clientKey);
        String platform = getResources().getString(R.string.platform);
        String qdCode = getResources().getString(R.string.QDCode);

        // Whole seconds since the epoch; the integer division drops milliseconds, so 1234567 ms
        // gives "1234".
        String time = String.valueOf(System.currentTimeMillis()/1000);

        // Values go into the query string as they are, with no URL encoding.
        String loginUrl = gameUrl + String.format("?platform=%s&qdcode=%s&openid=%s&token=%s&time=%s&sign=%s&lang=%s"
                , platform, qdCode, openId, token, time, MD5.digest(openId+token+clientKey+time)
                , getResources().getString(R.string.lang));

        mWebView.loadUrl(loginUrl);
    }

    void initPaySDK()
    {
        mUpdateListener = new UpdateListener();
        // BillingManager reports setup, purchase and consume results back through mUpdateListener.
        mBillingManager = new BillingManager(this, mUpdateListener);
    }

    /**
     * Starts a Google Play purchase for the order JSON sent by the page. It refuses when billing
     * is unavailable, when another purchase is in progress, or when orderNo is empty or maps to no
     * product id. Otherwise it asks for the SKU details and starts the purchase flow for the
     * matching one. The result arrives later in UpdateListener.onBillingFinished.
     */
    void pay(String info) {

        // A billing client that is not ready makes the player see the failure dialog, and no state
        // is changed.
        if (this.mBillingManager.getBillingClientResponseCode() != BillingClient.BillingResponse.OK) {
            Log.d(TAG, "====Your device does not support Google Play services====" + "code: " + this.mBillingManager.getBillingClientResponseCode());

            ContextHelper.showDialogYes(this, R.string.pay_failed_tips, null);
            return;
        }

        // A second pay call during a running purchase is dropped without any message.
        if (jsonPayInfo != null) {
            return;
        }

        // Stored before the async query so that onBillingFinished can read the same order when the
        // purchase result arrives.
        jsonPayInfo = SimpleJson.createFromStr(info);
        //从orderNo取订单信息
        String orderId = jsonPayInfo.getString("orderNo", "");
        if (orderId == "") {
            jsonPayInfo = null;
            return;
        }

        // The item id is the part of orderNo before the first underscore; "101_5_x_7" gives "101",
        // and an orderNo without underscores is used whole.
        String itemId = orderId.split("_")[0];
        final String skuId = SdkConfig.getProductId(itemId);
        if (skuId ==null || skuId == "") {
            Log.d(TAG, "====callPay failed. skuId is null====");
            jsonPayInfo = null;
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);

        // Runs asynchronously; each failure branch below clears jsonPayInfo so the next pay call
        // is accepted.
        this.mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, final List<SkuDetails> skuDetailsList) {

                if (responseCode != BillingClient.BillingResponse.OK) {
                    // Handle failure here
                    jsonPayInfo = null;
                    Log.d(TAG, "====querySkuDetailsAsync failed====" + "code: " + responseCode);
                    ContextHelper.showDialogYes(MainActivity.this, R.string.pay_failed_tips, null);
                    return;
                }

                if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                    jsonPayInfo = null;
                    return;
                }

                // 只对第一个匹配的商品发起购买
                for (SkuDetails skuDetails : skuDetailsList) {
                    // Only a detail whose SKU equals the requested skuId starts the flow, and the
                    // loop stops after the first match.
                    String sku = skuDetails.getSku();
                    if (skuId.equals(sku)) {
                        Log.d(TAG, "====startPurchaseFlow====");
                        mBillingManager.startPurchaseFlow(skuId, skuDetails);
                        break;
                    }
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBillingManager.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to Facebook's CallbackManager so the login dialog's outcome
        // reaches the callback registered in callLogin.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called through UpdateListener when the billing client is ready. It loads details for every
     * configured SKU and then asks BillingManager for purchases already owned.
     */
    void onBillingManagerSetupFinished() {
        Log.d(TAG, "====querySkuDetailsAsync start====");
        // Query product details, then check for existing purchases.
        List<String> skuList = SdkConfig.getAllSkuList();
        this.mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        Log.d(TAG, "====querySkuDetailsAsync finished===="+"code: " + responseCode);
                        if (responseCode != BillingClient.BillingResponse.OK) {
                            Log.d(TAG, "====querySkuDetailsAsync failed====");
                            return;
                        }
                        // An empty or null detail list skips the owned-purchase check.
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            Log.d(TAG, "====querySkuDetailsAsync successful====");
                            mBillingManager.queryPurchases();
                        }
                    }
                });
    }

    @Override
    protected String getUpdateUrl() {
        return "";
    }

    /**
     * Builds the delivery record for one completed purchase and stores it under the purchase token
     * until the purchase is consumed. orderNo is split on "_": index 0 is the item id, 1 the role
     * id and 3 the server id, so "101_5_x_7" gives item "101", role 5 and server 7. A non-numeric
     * part throws NumberFormatException, and fewer than four parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private void savePayCallbackInfo(Purchase purchase, SimpleJson jsonPayInfo) {
        Log.d(TAG, "====savePayCallbackInfo====");
        String orderNo  = jsonPayInfo.getString("orderNo", "");
        String openId   = jsonPayInfo.getString("openId", "");
        int roleId   = Integer.valueOf(orderNo.split("_")[1]);
        int serverId = Integer.valueOf(orderNo.split("_")[3]);
        String roleName = jsonPayInfo.getString("ext", "");
        String accountId = jsonPayInfo.getString("actor_id", "");

        String itemId = orderNo.split("_")[0];
        String productId = purchase.getSku();
        String productName = jsonPayInfo.getString("subject", "");
        // The product name is Base64 encoded here and the receipt JSON below, so neither can add
        // "___" separators to the record.
        productName = Base64.encodeToString(productName.getBytes(), Base64.DEFAULT);

        String time = String.valueOf(System.currentTimeMillis()/1000);

        // Internal id made from the account id and the current second, for example "88_1234".
        String innerId = accountId+"_"+time;

        String receiptSignature = purchase.getSignature();
        String receiptInfo = purchase.getOriginalJson();
        receiptInfo = Base64.encodeToString(receiptInfo.getBytes(), Base64.DEFAULT);

        String appId = getResources().getString(R.string.appId);

        // The sign covers itemId, productId, the Base64 receipt, the receipt signature, time and
        // the client key in this order, and the server must join them the same way.
        String signstr = String.format("%s%s%s%s%s%s", itemId, productId, receiptInfo, receiptSignature, time, getResources().getString(R.string.clientKey));
        String sign = MD5.digest(signstr);

        // Fifteen fields joined by "___"; onCommitPayInfo reads them back by position, so the
        // field order here and the index list there must change together.
        String payCallbackStr = String.format("%s___%s___%s___%s___%s___%s___%s___%s___%s___%s___%s___%s___%s___%s___%s"
                , openId, roleId, serverId, roleName, accountId, itemId, productId, productName, orderNo, time, innerId
                , receiptSignature, receiptInfo, appId, sign);

        // Base64 encodes the whole record so it can be kept as a single preference string.
        payCallbackStr = Base64.encodeToString(payCallbackStr.getBytes(), Base64.DEFAULT);

        savePayInfo(purchase.getPurchaseToken(), payCallbackStr);
    }

    /**
     * Called after a purchase is consumed. It loads the stored record for the token, decodes it
     * and splits it on "___" into the fifteen server fields, then posts them to payCallbackUrl. A
     * missing record or an empty callback URL returns without posting.
     */
    private void onCommitPayInfo(String purchaseToken) {
        Log.d(TAG, "====onCommitPayInfo start====");

        // The same "sdkconfig" preferences file also holds the finishGuide flag, so purchase
        // tokens share its key space.
        SharedPreferences sp = getSharedPreferences("sdkconfig", Context.MODE_PRIVATE);

        String callbackInfo = sp.getString(purchaseToken, null);
        if (callbackInfo == null) {
            Log.d(TAG, "====callback info is null====");
            return;
        }

        callbackInfo = new String(Base64.decode(callbackInfo, Base64.DEFAULT));

        Map<String, Object> map = new HashMap<>();
        // The indices 0 to 14 follow the write order in savePayCallbackInfo; a record with fewer
        // fields throws ArrayIndexOutOfBoundsException.
        String[] array = callbackInfo.split("___");
        map.put("accountid", array[0]);
        map.put("zoneid", array[1]);
        map.put("groupid", array[2]);
        map.put("serverid", array[3]);
        map.put("roleid", array[4]);
        map.put("itemid", array[5]);
        map.put("productid", array[6]);
        map.put("productname", array[7]);
        map.put("paydescription", array[8]);
        map.put("time", array[9]);
        map.put("innerid", array[10]);
        map.put("receipt", array[11]);
        map.put("transaction", array[12]);
        map.put("appid", array[13]);
        map.put("sign", array[14]);

        String payCallbackUrl = getResources().getString(R.string.payCallbackUrl);
        if (payCallbackUrl.equals("")) {
            Log.d(TAG, "payCallbackUrl is null");
            return;
        }
        // Allows up to three retries after network failures.
        this.onPayInfoCallback(payCallbackUrl, map, 3);

        removePayInfo(purchaseToken);
    }

    /**
     * Posts the fields to the callback URL through OkHttpHelper. Only onFailure retries, by
     * calling itself with count minus one until count reaches 0; count 3 therefore gives at most
     * four posts. A response that arrives but is not successful is logged and not retried.
     */
    private void onPayInfoCallback(final String url, final Map<String, Object> map, final int count) {
        OkHttpHelper.getInstance().post(url, map, new OkHttpHelper.OkHttpCallback(this) {
            @Override
            public void onResponse(Response response, Object errorId) {
                Log.d(TAG, "====onPayInfoCallback finished===="+"code: " + response);

                if (response.isSuccessful()) {
                    Log.d(TAG, "====onPayInfoCallback successful====");
                    return;
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (count > 0) {
                    Log.d(TAG, "====onPayInfoCallback failed====retry");
                    onPayInfoCallback(url, map, count-1);
                    return;
                }
            }
        });
    }

    /**
     * commit writes synchronously, so the record is on disk before the purchase goes on to be
     * consumed.
     */
    private void savePayInfo(String purchaseToken, String callbackInfo) {
        SharedPreferences sp = getSharedPreferences("sdkconfig", Context.MODE_PRIVATE);
        sp.edit().putString(purchaseToken, callbackInfo).commit();
    }

    private void removePayInfo(String purchaseToken) {
        getSharedPreferences("sdkconfig", Context.MODE_PRIVATE).edit().remove(purchaseToken).commit();
    }

    /**
     * Copies serverId, roleId and roleName from the page JSON into a new event map; missing keys
     * become empty strings. Callers add their own extra keys to the returned map.
     */
    private Map<String, Object> getServerAndRoleIdName(SimpleJson json) {
        Map<String, Object> map = new HashMap<>();
        String serverid = json.getString("serverId", "");
        String roleid = json.getString("roleId", "");
        String rolename = json.getString("roleName", "");
        map.put("serverId", serverid);
        map.put("roleId", roleid);
        map.put("roleName", rolename);
        return map;
    }

    /**
     * Sends af_createrole to AppsFlyer and a completed-registration event to Facebook for the same
     * role.
     */
    private void uploadCreateRole(String info) {
        SimpleJson json = SimpleJson.createFromStr(info);

        Map<String, Object> map = getServerAndRoleIdName(json);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_createrole", map);
        logCompletedRegistrationEvent(json);
    }

    /**
     * Reports a purchase to AppsFlyer with its revenue taken from SdkConfig's price for the item
     * id, not from the page. An unknown item sends nothing; a price that is not a number throws
     * NumberFormatException.
     */
    private void uploadPayInfo(String info) {
        SimpleJson json = SimpleJson.createFromStr(info);
        String itemId = json.getString("itemid", "");
        // 根据 itemId 查找对应价格
        String price = SdkConfig.getPrice(itemId);
        if (price ==null || price == "") {
            return;
        }
        double value =  Double.valueOf(price); //获取费用
        // 币别固定为 USD
        String currency = "USD";

        Map<String, Object> map = getServerAndRoleIdName(json);

        map.put("af_revenue", value); // 消费收益
        map.put("af_currency", currency); // 消费币种 如USD
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", map);
    }

    /**
     * Sends an AppsFlyer event only at the milestone levels, named by the level, for example
     * "af_Level60". A missing roleLevel defaults to "0" and sends nothing, and a non-numeric one
     * throws NumberFormatException.
     */
    private void uploadLevel(String info) {
        SimpleJson json = SimpleJson.createFromStr(info);

        int level = Integer.valueOf(json.getString("roleLevel", "0"));
        if (level == 20 || level ==60 || level == 80 || level == 100) {
            Map<String, Object> map = getServerAndRoleIdName(json);
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_Level" + level, map);
        }
    }

    private void uploadVipLevel(String info) {
        SimpleJson json = SimpleJson.createFromStr(info);

        int vipLevel = Integer.valueOf(json.getString("roleVipLevel", "0"));
        // Only VIP levels 4, 7 and 10 are reported, as "af_VIP4", "af_VIP7" or "af_VIP10".
        if (vipLevel != 4 && vipLevel != 7 && vipLevel != 10) {
            return;
        }

        Map<String, Object> map = getServerAndRoleIdName(json);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_VIP" + vipLevel, map);
    }

    /**
     * Reports the end of the tutorial once per install: the finishGuide flag in "sdkconfig" blocks
     * every later call after the first one.
     */
    private void uploadFinishGuide(String info) {
        // 通知SDK新手动画结束情况
        SharedPreferences sharedPreferences = getSharedPreferences("sdkconfig", Context.MODE_PRIVATE);
        boolean finishGuide = sharedPreferences.getBoolean("finishGuide", false);
        if (finishGuide) {
            return;
        }

        SimpleJson json = SimpleJson.createFromStr(info);
        Map<String, Object> map = getServerAndRoleIdName(json);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_usercomplete", map);
        logCompletedTutorialEvent(json);

        // The flag is set only after both events are sent, so a call that throws first is tried
        // again next time.
        sharedPreferences.edit().putBoolean("finishGuide", true).commit();
    }

    /**
     * Reports each call as af_monkey with the role fields and the taskId, which defaults to an
     * empty string; nothing is deduplicated.
     */
    private void uploadBattleRoad(String info) {
        // 通知SDK角色战斗里程牌点
        SimpleJson json = SimpleJson.createFromStr(info);
        Map<String, Object> map = getServerAndRoleIdName(json);
        map.put("taskId", json.getString("taskId", ""));
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_monkey", map);
    }

    /**
     * Logs Facebook's completed-registration event, passing the server, role id and role name as a
     * JSON text in the registration-method parameter.
     */
    private void logCompletedRegistrationEvent(SimpleJson json) {
        //页面注册之后调用该方法记录
        String contents = "{\"serverId\":\"" + json.getString("serverId", "") + "\",\"roleId\":\"" + json.getString("roleId", "") + "\",\"roleName\":\"" + json.getString("roleName", "") + "\"}";
        Bundle fbParams = new Bundle();
        fbParams.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, contents);
        mAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, fbParams);
    }

    /**
     * Logs Facebook's completed-tutorial event with the role JSON as content, the role id as
     * content id and success set to 1.
     */
    private void logCompletedTutorialEvent(SimpleJson json) {
        //页面新手引导结束后调用
        String contents = "{\"serverId\":\"" + json.getString("serverId", "") + "\",\"roleId\":\"" + json.getString("roleId", "") + "\",\"roleName\":\"" + json.getString("roleName", "") + "\"}";
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contents);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, json.getString("roleId", ""));
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
        mAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }

    /**
     * Receives BillingManager's callbacks and routes them into the activity's purchase steps.
     */
    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        /**
         * Billing setup finishing leads straight to loading SKU details and owned purchases.
         */
        @Override
        public void onBillingClientSetupFinished() {
            Log.d(TAG, "====onBillingClientSetupFinished====");
            MainActivity.this.onBillingManagerSetupFinished();
        }

        /**
         * The token must be the purchase token that savePayCallbackInfo used as the key. Only a
         * successful consume sends the stored record to the server; on failure the record stays in
         * preferences.
         */
        @Override
        public void onConsumeFinished(int responseCode, String token) {
            Log.d(TAG, "====onConsumeFinished finished===="+"code: " + responseCode + ", token: " + token);
            if (responseCode == BillingClient.BillingResponse.OK) {
                // 消耗成功
                Log.d(TAG, "====consumption successful====");
                // 消耗成功，向发货方提交支付成功信息
                MainActivity.this.onCommitPayInfo(token);
            } else {
                Log.d(TAG, "====consumption failed===="+"code: " + responseCode);
                // 电子票据消耗失败
            }
            Log.d(TAG, "End consumption flow.");
        }

        /**
         * On success, each purchase in the list gets a delivery record built from the current
         * jsonPayInfo. A cancel or any other code only logs.
         */
        @Override
        public void onBillingFinished(int resultCode, List<Purchase> purchases) {
            if (resultCode == BillingClient.BillingResponse.OK) {
                Log.d(TAG, "====onBillingFinished() successful====");
                // Every purchase in one result shares the single jsonPayInfo order.
                for (Purchase purchase : purchases) {
                    MainActivity.this.savePayCallbackInfo(purchase, MainActivity.this.jsonPayInfo);
                }
            } else if (resultCode == BillingClient.BillingResponse.USER_CANCELED) {
                Log.d(TAG, "====onBillingFinished() cancelled====");
            } else {
                Log.d(TAG, "====onBillingFinished() unknown error===="+"code: " + resultCode);
            }
            // Cleared on every outcome, so the page can start a new purchase afterwards.
            MainActivity.this.jsonPayInfo = null;
        }
    }
}
