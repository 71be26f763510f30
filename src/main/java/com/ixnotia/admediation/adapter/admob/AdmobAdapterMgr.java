/*
 * Starts the AppLovin SDK, then sets its consent flag to true only when DGAdUtils.fallUnderGDPR()
 * reports false.
 */
package com.ixnotia.admediation.adapter.admob;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.ixnotia.admediation.common.DGAdUtils;

public class AdmobAdapterMgr {

    public static void initializeAdapters(Context context) {
        final boolean hasUserConsent = !DGAdUtils.fallUnderGDPR();

        AppLovinSdk.initializeSdk(context);
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
    }
}
