/*
 * Holds process-wide Android context state for a launcher that hosts a web game, plus small
 * helpers for dialogs, preferences, package versions and resources. init must run once with an
 * Activity before most other methods, because it fills the static fields they read: the Activity,
 * a main-thread Handler, the asset manager and the files-directory paths. The writable path is
 * derived from the game URL and recomputed whenever initEgretGameUrl changes that URL. The
 * cache-version getters and setters all go through the same SharedPreferences helpers and the
 * stored Activity.
 */
package com.midalor.hxxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.midalor.hxxy.config.RawConfig;

public class ContextHelper {
    /**
     * Makes init run its body only on the first call; later calls, even with a different Activity,
     * change nothing.
     */
    private static boolean sInited = false;
    /**
     * Kept after init and used as the Context by the cache-version and resource helpers below.
     */
    private static Activity sActivity = null;
    /**
     * Bound to the main looper, so runnables posted through runOnUiThread run on the UI thread
     * whichever thread posts them.
     */
    private static Handler sHandler = null;
    private static AssetManager sAssetManager = null;
    private static String sPackageName;
    /**
     * The app's files directory with a trailing slash, the base that the writable path is appended
     * to.
     */
    private static String sPreloadPath;
    private static RawConfig sSdkConfig = null;
    /**
     * Equals sPreloadPath plus the game URL's root path as built by getEgretRelateRootPath.
     */
    private static String EgretWritablePath;
    /**
     * Every preference helper in this class reads and writes this one private preferences file.
     */
    private static String PREFERENCE_NAME = "HXXYPreferences";
    private static String Tag = "ContextHelper";
    /**
     * The default game URL, used by init to compute the first writable path.
     */
    public static String EgretGameUrl = "http://game.com/game/index.html";

    public static void init(Activity activity) {
        if (sInited == false) {
            sInited = true;

            ApplicationInfo applicationInfo = activity.getApplicationInfo();
            sActivity = activity;
            sHandler = new Handler(Looper.getMainLooper());
            sPackageName = applicationInfo.packageName;

            sPreloadPath = activity.getFilesDir().getAbsolutePath() + "/";
            sAssetManager = activity.getAssets();
            // Must follow the assignment of sPreloadPath above, because the writable path is built
            // on top of it.
            EgretWritablePath = sPreloadPath + getEgretRelateRootPath(EgretGameUrl);
            sSdkConfig = (new RawConfig()).load(sActivity, "config", "raw");
        }
    }

    /**
     * Requires init first, since sHandler is created only there.
     */
    public static void runOnUiThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    /**
     * Call after init so that sPreloadPath is set; the writable path is rebuilt from the new URL.
     */
    public static void initEgretGameUrl(String url) {
        EgretGameUrl = url;
        EgretWritablePath = sPreloadPath + getEgretRelateRootPath(url);
        Log.d(Tag, "setEgretGameUrl:" + EgretGameUrl + " EgretWritablePath:" + EgretWritablePath);
    }

    public static String getEgretGameUrl() {
        return EgretGameUrl;
    }

    public static String getWritablePath() {
        return EgretWritablePath;
    }

    public static String getPreloadPath() {
        return sPreloadPath;
    }

    public static String getEgretRelateRootPath(String path) {
        int pos = path.lastIndexOf('/');
        // With no '/' in the input, pos is -1 and this yields the empty string.
        path = path.substring(0, pos + 1);
        // Only the first "://" becomes "/", so a scheme separator leaves no colon for the next
        // step.
        path = path.replaceFirst("://", "/");
        // Every remaining colon, such as a port separator, is replaced by "#0A".
        path = path.replace(":", "#0A");
        return path;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static AssetManager getAssetManager() {
        return sAssetManager;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    /**
     * Gives a path relative to the asset root, under the "game" folder.
     */
    public static String getAssetFullPath(String fileName) {
        return "game/" + fileName;
    }

    /**
     * Appends fileName straight onto the writable path, which ends in '/' whenever a '/' was found
     * in the URL.
     */
    public static String getWritableFullPath(String fileName) {
        return getWritablePath() + fileName;
    }

    public static RawConfig getSdkConfig() {
        return sSdkConfig;
    }

    /**
     * Shows a titled dialog with only the OK button; the listener receives that button's click.
     */
    public static void showDialogYes(Context context, int msgResId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.launch_dialog_title)                      // 提示框标题
                .setMessage(msgResId)                                       // 提示内容
                .setPositiveButton(R.string.launch_dialog_ok, listener)     // 确定按钮的响应事件
                .show();
    }

    /**
     * Like showDialogYes but adds a cancel button wired to noListener.
     */
    public static void showDialog(
            Context context,
            int msgResId,
            DialogInterface.OnClickListener yesListener,
            DialogInterface.OnClickListener noListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.launch_dialog_title)                      // 提示框标题
                .setMessage(msgResId)                                       // 提示内容
                .setPositiveButton(R.string.launch_dialog_ok, yesListener)  // 确定按钮的响应事件
                .setNegativeButton(R.string.launch_dialog_cancel, noListener)
                .show();
    }

    public static void putSPString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, so the call returns before the value is
        // persisted.
        editor.apply();
    }

    public static String getSPString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Gives "" when the key has never been stored.
        return sp.getString(key, "");
    }

    public static void putSPLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getSPLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Gives 0 when the key has never been stored.
        return sp.getLong(key, 0);
    }

    /**
     * Returns 0 when the package manager cannot find this package.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * Returns "" when the package manager cannot find this package.
     */
    public static String getVerName(Context ctx) {
        String verName = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }

    /**
     * When nothing is cached, falls back to the installed version name and then to "1.0.0", and
     * stores the choice so later calls read it from preferences.
     */
    public static String getCacheAppVer() {
        String ver = getSPString(sActivity,"cacheAppVer");
        if (ver == "") {
            ver = getVerName(sActivity);
            if (ver == "") {
                ver = "1.0.0";
            }
            setCacheAppVer(ver);
        }
        return ver;
    }

    public static void setCacheAppVer(String ver) {
        putSPString(sActivity,"cacheAppVer",ver);
    }

    /**
     * Returns "" until setCacheResVer has stored a value.
     */
    public static String getCacheResVer() {
        return getSPString(sActivity,"cacheResVer");
    }

    public static void setCacheResVer(String ver) {
        putSPString(sActivity,"cacheResVer",ver);
    }

    public static String getCacheResUrl() {
        return getSPString(sActivity,"cacheResUrl");
    }

    public static void setCacheResUrl(String url) {
        putSPString(sActivity,"cacheResUrl",url);
    }

    /**
     * These resource getters use the stored Activity, so init must have run.
     */
    public static String getResString(int id) {
        return sActivity.getResources().getString(id);
    }

    public static boolean getResBool(int id) {
        return sActivity.getResources().getBoolean(id);
    }

    public static int getResInt(int id) {
        return sActivity.getResources().getInteger(id);
    }
}
