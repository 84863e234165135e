package com.velvevo.notmonkey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example, no test: Robolectric, the host, creates GameApplication from the manifest and
 * launches MainActivity; then this prints what the screen shows and the app's log lines.
 * mvn -q test -Dtest=StartApp [-Dlogin=USER:TOKEN] [-Dcall='METHOD JSON'] [-Dback]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        String login = System.getProperty("login");
        if (login != null) {
            String[] user = login.split(":", 2);
            login(activity, user[0], user[1]);
        }
        String call = System.getProperty("call");
        if (call != null) {
            call(activity, call.split(" ", 2)[0], call.split(" ", 2)[1]);
            idleUntil(() -> true);
            Thread.sleep(500);
        }
        if (System.getProperty("back") != null) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        idleUntil(() -> true);
        WebView webView = webView(activity);
        System.out.println("login panel: " + (activity.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("WebView URL: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("dialog: " + dialogMessage());
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started.toUri(0));
        }
        System.out.println("log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + item.tag + ": " + item.msg);
        }
    }

    /** The host's start: the application is already created from the manifest; MainActivity is launched. */
    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps loginBtn and answers the login screen that the Facebook stand-in starts. */
    static void login(Activity activity, String userId, String token) {
        activity.findViewById(R.id.loginBtn).performClick();
        answerLogin(activity, userId, token);
    }

    /** Answers the login screen last started as that user; gives the screen's Intent. */
    static Intent answerLogin(Activity activity, String userId, String token) {
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("user_id", userId).putExtra("access_token", token);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, result);
        return screen;
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** Calls a method of the bridge mobileBri, as the game page does. */
    static void call(MainActivity activity, String method, String json) throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("mobileBri");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
    }

    /** Runs the main thread's tasks until done holds, for answers from other threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }
}
