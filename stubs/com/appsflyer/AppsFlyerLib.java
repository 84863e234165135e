// Stand-in for the AppsFlyer SDK, an ad attribution service that is not rebuilt here: only what the app calls.
// With no attribution service, tracking tells the listener that no conversion data came; events are logged.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private AppsFlyerConversionListener mListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d(TAG, "init: " + devKey);
        mListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        Log.d(TAG, "startTracking: " + application.getPackageName());
        if (mListener != null) {
            mListener.onInstallConversionFailure("no attribution service");
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent: " + eventName + " " + eventValues);
    }
}
