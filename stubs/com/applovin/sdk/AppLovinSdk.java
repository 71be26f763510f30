// Stand-in for the AppLovin SDK class com.applovin.sdk.AppLovinSdk, written for this project.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static volatile Context sAppContext;
    private static AppLovinSdk sInstance;

    private final AppLovinAdService mAdService;

    private AppLovinSdk() {
        mAdService = new AppLovinAdService(this);
    }

    /**
     * This stub only records the application context, whereas the real SDK also starts its
     * initialization here.
     */
    public static void initializeSdk(Context context) {
        sAppContext = appContextOf(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sAppContext == null) {
            sAppContext = appContextOf(context);
        }
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }

    Context getContext() {
        return sAppContext;
    }

    private static Context appContextOf(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
