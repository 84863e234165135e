/*
 * Launch Activity for a WebView-hosted game that checks for a new client version on startup.
 * onCreate shows the layout, keeps the screen on, initializes ContextHelper, configures the
 * WebView and then calls checkUpdate. checkUpdate fetches JSON from the subclass-supplied URL,
 * stores the parsed fields in VersionData, and passes control to checkAppUpdate. checkAppUpdate
 * compares the server client version with the cached app version through compareVersion, which
 * also sets the _forceUpdate flag read right after it. A network failure shows a dialog whose OK
 * button repeats the whole check.
 */
package com.midalor.hxxy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.midalor.hxxy.config.SimpleJson;
import com.midalor.hxxy.util.OkHttpHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class GameBaseActivity extends Activity {

    private String TAG = "GameBaseActivity";

    /**
     * Subclasses supply the URL whose JSON response checkUpdate parses into VersionData.
     */
    protected abstract String getUpdateUrl();

    private WebView mWebView;
    /**
     * Filled from the update JSON in checkUpdate; each field is "" when its key is missing.
     */
    private class VersionData {
        String clientVer;
        String clientUpdateUrl;
        String resourceVer;
        String resourceUpdateUrl;
        String resReviewUpdateUrl;
        /**
         * The resource update URL cut after its last '/', or "" when it has none.
         */
        public String resourceUpdateUrlParent;
    }

    private VersionData _versionData;
    /**
     * Written only by compareVersion; true when the server version is higher in a segment other
     * than the last.
     */
    private boolean _forceUpdate;
    private SimpleJson _localManifest;
    private SimpleJson _newManifest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initWebView, which looks up the WebView by id.
        setContentView(R.layout.activity_launch);
        //保持激活
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must precede checkUpdate, because checkAppUpdate reads the cached version through
        // ContextHelper's stored Activity.
        ContextHelper.init(this);

        initWebView();

        checkUpdate();
    }

    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * Loads the page and exposes jsInterface to its JavaScript under the global name inName.
     */
    protected void loadWebview(String url, Object jsInterface, String inName) {
        mWebView.loadUrl(url);
        mWebView.addJavascriptInterface(jsInterface, inName);
    }

    private void initWebView() {
        mWebView = findViewById(R.id.webView);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setDomStorageEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // Opens listed app schemes in an external app and loads every other URL inside this
        // WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("weixin://") ||
                            url.startsWith("alipays://") ||
                            url.startsWith("mailto://") ||
                            url.startsWith("tel://")||
                            url.startsWith("dianping://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    //按键钩子，监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks for confirmation; only the OK button finishes the Activity, and cancel
        // just closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ContextHelper.showDialog(this, R.string.game_exitcfm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            // Consuming the event stops the default back handling from closing the Activity
            // without asking.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放掉WebView占用的资源
        mWebView.destroy();
    }

    /**
     * Returns 1 if v1 is newer, -1 if older, 0 if equal, comparing dot-separated numbers after
     * padding the shorter with zeros, e.g. "1.2" against "1.2.0" gives 0.
     */
    private int compareVersion(String v1, String v2) {
        int out = 0;
        // Reset on every call so the flag reflects only this comparison.
        _forceUpdate = false;
        String[] version1Array = v1.split("[.]");
        String[] version2Array = v2.split("[.]");
        int length = Math.max(version1Array.length, version2Array.length);
        List<String> version1List = new ArrayList<String>(Arrays.asList(version1Array));
        List<String> version2List = new ArrayList<String>(Arrays.asList(version2Array));

        while (version1List.size() < length) {
            version1List.add("0");
        }
        while (version2List.size() < length) {
            version2List.add("0");
        }

        for (int i = 0; i < length; i++) {
            int num1, num2;
            try {
                num1 = Integer.parseInt(version1List.get(i));
                num2 = Integer.parseInt(version2List.get(i));
            } catch (NumberFormatException e) { //版本号不是数字时不再比较
                break;
            }

            if (num1 > num2) {
                out = 1;
                // "1.2.0" against "1.1.5" differs at index 1, not the last, so it forces an
                // update; "1.1.6" against "1.1.5" differs only at the last index and does not.
                if (i != length - 1) {
                    _forceUpdate = true;
                }
                break;
            } else if (num1 < num2) {
                out = -1;
                break;
            }
        }

        return out;
    }

    private void checkUpdate() {
        final String updateUrl = getUpdateUrl();
        if (updateUrl == "") {
            return;
        }
        OkHttpHelper.getInstance().get(updateUrl, new OkHttpHelper.OkHttpCallback(this) {
            @Override
            public void onResponse(Response response, Object result) {
                String str = (String)result;
                // The response body arrives as a String in result.
                SimpleJson json = SimpleJson.createFromStr(str);
                VersionData versionData = new VersionData();
                versionData.clientVer = json.getString("clientVer","");
                versionData.clientUpdateUrl = json.getString("clientUpdateUrl","");
                versionData.resourceVer = json.getString("resourceVer","");
                versionData.resourceUpdateUrl = json.getString("resourceUpdateUrl","");
                versionData.resReviewUpdateUrl = json.getString("resReviewUpdateUrl","");

                versionData.resourceUpdateUrlParent = "";
                int pos = versionData.resourceUpdateUrl.lastIndexOf("/");
                if (pos != -1) {
                    versionData.resourceUpdateUrlParent = versionData.resourceUpdateUrl.substring(0,pos + 1);
                }

                _versionData = versionData;
                checkAppUpdate();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The OK button calls checkUpdate again, so failures repeat as long as the user
                // retries.
                ContextHelper.showDialogYes(GameBaseActivity.this,R.string.launch_net_error,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkUpdate();
                            }
                        });
            }
        });
    }

    /**
     * Acts only when the server clientVer is newer and forced; the dialog then opens
     * clientUpdateUrl in an external viewer.
     */
    private void checkAppUpdate() {
        String localVer = ContextHelper.getCacheAppVer();
        if (compareVersion(_versionData.clientVer, localVer) > 0) {
            if (_forceUpdate) {
                // With no update URL given, no dialog is shown.
                if (!_versionData.clientUpdateUrl.isEmpty()) {
                    ContextHelper.showDialogYes(this, R.string.launch_newapp,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse(_versionData.clientUpdateUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });
                }
                return;
            }
        }
    }

}
