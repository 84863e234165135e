/*
 * These Robolectric tests check how MainActivity starts and how its shell behaves, using
 * StartApp's helpers: launching, the JavaScript bridge, the back key, link routing and teardown.
 * Each test launches a fresh activity and asserts on shadows, on log lines counted by tag, and on
 * the latest dialog. The update test runs a GameBaseActivity subclass against a local HTTP server
 * that echoes the requested version, so the query string drives which dialog appears.
 */
package com.velvevo.notmonkey;

import static com.velvevo.notmonkey.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.midalor.hxxy.ContextHelper;
import com.midalor.hxxy.GameBaseActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchStartsTrackingAndShowsLoginPanel() {
        MainActivity activity = launch();
        // Tracking is checked through log output: exactly one line under each tag contains the
        // given text.
        assertEquals(1, logged("AppsFlyer", "startTracking"));
        assertEquals(1, logged("APPSFLYER", "onInstallConversionFailure"));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals("google", ContextHelper.getSdkConfig().getString("platform", ""));
        // The writable root is expected in an http/game.com/game subfolder under the app's files
        // directory.
        assertTrue(ContextHelper.getWritablePath().endsWith("/files/http/game.com/game/"));
        WebView webView = webView(activity);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("mobileBri"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());
    }

    @Test
    public void openUrlStartsBrowsableView() throws Exception {
        MainActivity activity = launch();
        // Calls the bridge the way the page would, with a JSON argument that holds the url.
        call(activity, "openUrl", "{\"url\":\"http://127.0.0.1/news\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("http://127.0.0.1/news", intent.getDataString());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity activity = launch();
        // onKeyDown must consume the back key and only raise a confirmation; the activity finishes
        // only after the positive button.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(activity.getString(R.string.game_exitcfm), dialogMessage());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLinksOpenOutsideAppsOrLoadInWebView() {
        MainActivity activity = launch();
        WebView webView = webView(activity);
        // A tel link is handed to another app, so shouldOverrideUrlLoading returns true. An http
        // link loads in the WebView and starts no activity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel://123"));
        assertEquals("tel://123", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next.html");
        assertEquals("http://127.0.0.1/next.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeDestroysWebViewAndEndsBilling() {
        // setup drives create through resume, so the destroy below runs the full teardown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = webView(controller.get());
        controller.destroy();
        // Destroying the activity must destroy the WebView and end the billing connection exactly
        // once.
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertEquals(1, logged("BillingClient", "endConnection"));
    }

    /**
     * The update URL comes from a static field set before each build, which lets one test point
     * GameBaseActivity at different server queries.
     */
    public static class UpdateActivity extends GameBaseActivity {
        static String updateUrl;

        @Override
        protected String getUpdateUrl() {
            return updateUrl;
        }
    }

    @Test
    public void updateCheckOffersNewAppOrRetry() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The server echoes the query string as clientVer, so the URL decides the version the
            // activity sees: "?2.0" answers clientVer "2.0".
            byte[] body = ("{\"clientVer\":\"" + exchange.getRequestURI().getQuery() + "\",\"clientUpdateUrl\":\"http://127.0.0.1/app\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Versions 1.1 and empty must raise no dialog; waiting for _versionData proves the
            // answer was processed before checking.
            for (String version : new String[] {"1.1", ""}) {
                UpdateActivity.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ver?" + version;
                UpdateActivity minor = Robolectric.buildActivity(UpdateActivity.class).setup().get();
                idleUntil(() -> ReflectionHelpers.getField(minor, "_versionData") != null);
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
            }

            UpdateActivity.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ver?2.0";
            UpdateActivity major = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            // Version 2.0 must raise the new-app dialog, and its positive button must open
            // clientUpdateUrl.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(major.getString(com.midalor.hxxy.R.string.launch_newapp), dialogMessage());
            click(AlertDialog.BUTTON_POSITIVE);
            assertEquals("http://127.0.0.1/app", shadowOf(major).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }

        int closedPort;
        // Binding and then closing a socket gives a port with nothing listening, so the request
        // fails and the network-error dialog must appear.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        UpdateActivity.updateUrl = "http://127.0.0.1:" + closedPort + "/ver";
        UpdateActivity offline = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        String netError = offline.getString(com.midalor.hxxy.R.string.launch_net_error);
        idleUntil(() -> netError.equals(dialogMessage()));
    }
}
