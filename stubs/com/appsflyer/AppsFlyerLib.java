// Stand-in for the AppsFlyer SDK (install attribution, a service that can't be had here): the members the app
// calls. Nothing is tracked or sent; start() only notes in the Android log that attribution is off.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        return this;
    }

    public void start(Context context) {
        if (debugLog) Log.d("AppsFlyer", "attribution is not available: nothing is tracked");
    }

    public void waitForCustomerUserId(boolean wait) {
    }

    public void setDebugLog(boolean shouldEnable) {
        debugLog = shouldEnable;
    }
}
