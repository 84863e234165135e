/*
 * Starts AppsFlyer attribution when the app process is created, with a listener whose four
 * callbacks only write to the debug log under the "APPSFLYER" tag, and calls init before
 * startTracking.
 */
package com.velvevo.notmonkey;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Only the event name is logged; the conversion data map is ignored.
                Log.d("APPSFLYER", "onInstallConversionDataLoaded");
            }

            @Override
            public void onInstallConversionFailure(String s) {
                // The failure text from the SDK is appended so the cause shows in the log.
                Log.d("APPSFLYER", "onInstallConversionFailure: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.d("APPSFLYER", "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.d("APPSFLYER", "onAttributionFailure: " + s);
            }
        };
        // The key comes from SdkConfig, and the listener is registered here along with the
        // application context.
        AppsFlyerLib.getInstance().init(SdkConfig.AF_DEV_KEY,conversionDataListener,getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }
}
