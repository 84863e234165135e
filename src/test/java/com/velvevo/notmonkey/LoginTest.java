/*
 * These Robolectric tests check MainActivity's Facebook login panel and the bridge calls that need
 * a logged-in user. The screen started by the login button is answered with user_id and
 * access_token extras, and the game URL then carries that identity and an MD5 sign. The analytics
 * test counts AppsFlyer and app-events log lines to check which calls report. Logging out after
 * each test keeps a saved token out of the next one.
 */
package com.velvevo.notmonkey;

import static com.velvevo.notmonkey.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.midalor.hxxy.util.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    @Test
    public void loginButtonSignsInAndLoadsGame() {
        MainActivity activity = launch();
        login(activity, "1001", "tok");
        assertEquals(View.GONE, activity.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(activity.getString(R.string.login_successful), ShadowToast.getTextOfLatestToast());
        Uri url = Uri.parse(shadowOf(webView(activity)).getLastLoadedUrl());
        // Each parameter is compared on its own after the query is cleared, so their order in the
        // URL does not matter.
        assertEquals("http://127.0.0.1:18080/game/index.html", url.buildUpon().clearQuery().toString());
        assertEquals("google", url.getQueryParameter("platform"));
        assertEquals("google", url.getQueryParameter("qdcode"));
        assertEquals("1001", url.getQueryParameter("openid"));
        assertEquals("tok", url.getQueryParameter("token"));
        assertEquals("zh_TW", url.getQueryParameter("lang"));
        String time = url.getQueryParameter("time");
        // The sign is the MD5 of openid, token, the literal client-key text and the time
        // parameter, joined in that order.
        assertEquals(MD5.digest("1001tokYOUR_CLIENT_KEY" + time), url.getQueryParameter("sign"));

        // A second launch reuses the saved login: the panel stays hidden and the game loads with
        // the same openid and token.
        MainActivity next = launch();
        assertEquals(View.GONE, next.findViewById(R.id.loginLayout).getVisibility());
        assertTrue(shadowOf(webView(next)).getLastLoadedUrl().contains("openid=1001&token=tok"));
    }

    @Test
    public void cancelledOrFailedLoginKeepsPanel() {
        MainActivity activity = launch();
        activity.findViewById(R.id.loginBtn).performClick();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result and an OK result without extras must log onCancel and onError once
        // each, leaving the panel shown and no token.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent());
        assertEquals(1, logged("MainActivity", "onCancel"));
        assertEquals(1, logged("MainActivity", "onError"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void reloginLogsOutAndSignsInAgain() throws Exception {
        MainActivity activity = launch();
        login(activity, "1001", "tok");
        // relogin must clear the current token and start a new login screen, whose answer loads
        // the game as the new user.
        call(activity, "relogin", "{}");
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginManager.LOGIN_ACTION, answerLogin(activity, "2002", "tok2").getAction());
        assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().contains("openid=2002&token=tok2"));
    }

    @Test
    public void analyticsFollowTheirRules() throws Exception {
        MainActivity activity = launch();
        String role = "\"serverId\":\"7\",\"roleId\":\"100\",\"roleName\":\"hero\"";
        call(activity, "uploadCreateRole", "{" + role + "}");
        // Each pair sends one value that reports and one that does not: only level 20, VIP 4, the
        // first finished guide and item 1 produce events, each logged once.
        call(activity, "uploadLevel", "{" + role + ",\"roleLevel\":20}");
        call(activity, "uploadLevel", "{" + role + ",\"roleLevel\":\"21\"}");
        call(activity, "uploadVipLevel", "{" + role + ",\"roleVipLevel\":\"4\"}");
        call(activity, "uploadVipLevel", "{" + role + ",\"roleVipLevel\":\"5\"}");
        call(activity, "uploadFinishGuide", "{" + role + "}");
        call(activity, "uploadFinishGuide", "{" + role + "}");
        call(activity, "uploadPayInfo", "{" + role + ",\"itemid\":\"1\"}");
        call(activity, "uploadPayInfo", "{" + role + ",\"itemid\":\"999\"}");
        call(activity, "uploadBattleRoad", "{" + role + ",\"taskId\":\"12\"}");
        assertEquals(1, logged("AppsFlyer", "af_createrole"));
        assertEquals(1, logged("AppsFlyer", "trackEvent: af_Level20 "));
        assertEquals(1, logged("AppsFlyer", "af_Level"));
        assertEquals(1, logged("AppsFlyer", "trackEvent: af_VIP4 "));
        assertEquals(1, logged("AppsFlyer", "af_VIP"));
        assertEquals(1, logged("AppsFlyer", "af_usercomplete"));
        assertEquals(1, logged("AppsFlyer", "af_purchase"));
        // Item 1 is expected to report revenue 1.99 in USD, while item 999 adds no purchase line.
        assertEquals(1, logged("AppsFlyer", "af_revenue=1.99"));
        assertEquals(1, logged("AppsFlyer", "af_currency=USD"));
        assertEquals(1, logged("AppsFlyer", "taskId=12"));
        // Role creation and the finished guide must each also log one Facebook app event.
        assertEquals(1, logged("AppEventsLogger", "fb_mobile_complete_registration"));
        assertEquals(1, logged("AppEventsLogger", "fb_mobile_tutorial_completion"));
    }
}
