/*
 * Wraps the AppLovin SDK so several callers can share one interstitial loader keyed by zone id.
 * initSdk must run first: it records consent from the GDPR check and caches the SDK instance that
 * loading needs. A load registers the caller's listener for its zone and gives the SDK one shared
 * router listener; on success that router caches the ad by zone and forwards it, and callers later
 * take the ad with interstitialAdForZoneIdentifier. All state is static and kept in plain maps.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLovinRouter {
    /**
     * Null until initSdk runs; loadNextAdForZoneIdentifier dereferences it whenever it must fetch.
     */
    private static AppLovinSdk sApplovinSdk;
    private static AtomicBoolean sIsAppLovinInitialized = new AtomicBoolean(false);

    /**
     * One waiting listener per zone; a second load for the same zone replaces the earlier
     * listener.
     */
    private static Map<String, AppLovinAdLoadListener> sAlInterstitialAdLoadListeners = new HashMap<>();    // 所有广告事件的监听者
    /**
     * Loaded but not yet taken ads, one per zone; a newer ad for a zone overwrites the older one.
     */
    private static final Map<String, AppLovinAd> sAlInterstitialAds = new HashMap<String, AppLovinAd>();
    /**
     * The only listener passed to the SDK; callbacks compare against this instance by identity.
     */
    private static final AppLovinRouterAdLoadListener sAlInterstitialAdLoadListener = new AppLovinRouterAdLoadListener();

    private static class AppLovinRouterAdLoadListener implements AppLovinAdLoadListener {
        /**
         * Only the shared instance gets the listener map; any other instance gets null, and its
         * callbacks just log and return.
         */
        private Map<String, AppLovinAdLoadListener> getListeners() {
            if (this == sAlInterstitialAdLoadListener) {
                return sAlInterstitialAdLoadListeners;
            }
            return null;
        }

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            String zoneIdentifier = appLovinAd.getZoneId();
            DGAdLog.d("Applovin: adReceived:%s", zoneIdentifier);

            // The ad is cached before forwarding, so the listener already sees
            // isInterstitialAdReady as true; the listener stays registered until removeListener.
            if (this == sAlInterstitialAdLoadListener) {
                sAlInterstitialAds.put(zoneIdentifier, appLovinAd);
            }

            Map<String, AppLovinAdLoadListener> listeners = getListeners();
            if (null == listeners) {
                DGAdLog.e("AppLovinRouterAdLoadListener:null == listeners");
                return;
            }

            if (listeners.containsKey(zoneIdentifier)) {
                AppLovinAdLoadListener listener = listeners.get(zoneIdentifier);
                if (listener != null) {
                    DGAdLog.d("Applovin: adReceived:%s ok", zoneIdentifier);
                    listener.adReceived(appLovinAd);
                }
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            DGAdLog.d("Applovin: failedToReceiveAd:%d", errorCode);
            Map<String, AppLovinAdLoadListener> listeners = getListeners();
            if (null == listeners) {
                DGAdLog.e("AppLovinRouterAdLoadListener:null == listeners");
                return;
            }

            // The failure carries no zone id, so every registered listener is told, including
            // zones still loading. Copying first lets a listener call removeListener during the
            // callback without altering the map being iterated.
            List<AppLovinAdLoadListener> to = new ArrayList<>();
            Iterator<Map.Entry<String, AppLovinAdLoadListener>> it = listeners.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AppLovinAdLoadListener> entry = it.next();
                to.add(entry.getValue());
            }
            for (int i = 0; i < to.size(); i++) {
                DGAdLog.d("Applovin: failedToReceiveAd:%d ok", errorCode);
                to.get(i).failedToReceiveAd(errorCode);
            }
        }
    }

    public static void initSdk(final Context context) {
        // getAndSet returns the old value, so only the first call continues.
        if (sIsAppLovinInitialized.getAndSet(true)) {
            return;
        }

        // Consent is set to true only when DGAdUtils reports the user is outside GDPR.
        boolean hasUserConsent = !DGAdUtils.fallUnderGDPR();
        AppLovinSdk.initializeSdk(context);
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);

        sApplovinSdk = AppLovinSdk.getInstance(context);
    }

    public static AppLovinSdk getSdk() {
        return sApplovinSdk;
    }

    /** interstitial **/

    public static boolean isInterstitialAdReady(String zoneIdentifier) {
        // A null zone is reported as not ready without touching the cache.
        if (zoneIdentifier != null) {
            return sAlInterstitialAds.containsKey(zoneIdentifier);
        }

        return false;
    }

    /**
     * Take-once: the ad is removed, so a second call returns null until another adReceived.
     */
    public static AppLovinAd interstitialAdForZoneIdentifier(String zoneIdentifier) {
        AppLovinAd appLovinAd = null;
        if (zoneIdentifier != null && sAlInterstitialAds.containsKey(zoneIdentifier)) {
            appLovinAd = sAlInterstitialAds.get(zoneIdentifier);
            // remove
            sAlInterstitialAds.remove(zoneIdentifier);
        }
        return appLovinAd;
    }

    public static void loadNextAdForZoneIdentifier(String zoneIdentifier, final Context context, AppLovinAdLoadListener listener) {
        DGAdLog.d("Applovin: loadNextAdForZoneIdentifier:%s", zoneIdentifier);
        // A cached ad is delivered at once with no SDK request and stays cached; the listener is
        // not registered.
        if (isInterstitialAdReady(zoneIdentifier)) {
            listener.adReceived(sAlInterstitialAds.get(zoneIdentifier));
        } else {
            // Registering before the request lets adReceived find this listener when the SDK
            // answers.
            sAlInterstitialAdLoadListeners.put(zoneIdentifier, listener);
            sApplovinSdk.getAdService().loadNextAdForZoneId(zoneIdentifier, sAlInterstitialAdLoadListener);
        }
    }

    /**
     * A null zone is ignored, and an unknown zone is only logged.
     */
    public static void removeListener(String zoneIdentifier) {
        if (zoneIdentifier != null) {
            DGAdLog.d("Applovin: removeListener:%s", zoneIdentifier);
            if (sAlInterstitialAdLoadListeners.containsKey(zoneIdentifier)) {
                sAlInterstitialAdLoadListeners.remove(zoneIdentifier);
            } else {
                DGAdLog.d("removeListener not contains:%s", zoneIdentifier);
            }
        }
    }

    /**
     * Maps four known SDK codes; any other code, for example an unlisted one, falls back to
     * UNSPECIFIED.
     */
    public static DGAdErrorCode getErrorCode(int errorCode) {
        if (errorCode == AppLovinErrorCodes.NO_FILL) {
            return DGAdErrorCode.NETWORK_NO_FILL;
        } else if (errorCode == AppLovinErrorCodes.UNSPECIFIED_ERROR) {
            return DGAdErrorCode.UNSPECIFIED;
        } else if (errorCode == AppLovinErrorCodes.NO_NETWORK) {
            return DGAdErrorCode.NO_CONNECTION;
        } else if (errorCode == AppLovinErrorCodes.FETCH_AD_TIMEOUT) {
            return DGAdErrorCode.NETWORK_TIMEOUT;
        } else {
            return DGAdErrorCode.UNSPECIFIED;
        }
    }
}
