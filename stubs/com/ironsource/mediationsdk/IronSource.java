/* Stand-in for the ironSource SDK's IronSource class, written for this project: demand-only placeholder ads per instance id. */
package com.ironsource.mediationsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Imitates ironSource demand-only ads without any network. Each load is answered by a main-thread
 * post that marks the instance id ready, but only if its unit was initialized and the app holds
 * the INTERNET permission. Each show uses up that mark and posts opened, then rewarded for video,
 * then closed, one right after another, while nothing is displayed.
 */
public class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private static final String TAG = "IronSource";

    private static volatile Context sContext;
    private static volatile boolean sConsent;
    private static final Set<AD_UNIT> sInitializedUnits = ConcurrentHashMap.newKeySet();
    private static final Set<String> sReadyInterstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> sAvailableRewardedVideos = ConcurrentHashMap.newKeySet();
    private static volatile ISDemandOnlyInterstitialListener sInterstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener sRewardedVideoListener;

    public static void setConsent(boolean consent) {
        sConsent = consent;
        Log.d(TAG, "setConsent " + consent);
    }

    /**
     * Only writes a log line, with no pausing of ad activity.
     */
    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    /**
     * Only records the units and a context; the app key is logged and never checked.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        Context app = activity.getApplicationContext();
        sContext = app != null ? app : activity;
        for (AD_UNIT unit : adUnits) {
            sInitializedUnits.add(unit);
        }
        Log.d(TAG, "initISDemandOnly appKey=" + appKey + " units=" + sInitializedUnits);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return instanceId != null && sReadyInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        post(() -> {
            IronSourceError error = loadError(AD_UNIT.INTERSTITIAL);
            ISDemandOnlyInterstitialListener listener = sInterstitialListener;
            if (error == null) {
                sReadyInterstitials.add(instanceId);
                if (listener != null) {
                    listener.onInterstitialAdReady(instanceId);
                }
            } else if (listener != null) {
                listener.onInterstitialAdLoadFailed(instanceId, error);
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        if (instanceId == null || !sReadyInterstitials.remove(instanceId)) {
            post(() -> {
                ISDemandOnlyInterstitialListener listener = sInterstitialListener;
                if (listener != null) {
                    listener.onInterstitialAdShowFailed(instanceId, noAdsToShow());
                }
            });
            return;
        }
        post(() -> {
            ISDemandOnlyInterstitialListener listener = sInterstitialListener;
            if (listener != null) {
                listener.onInterstitialAdOpened(instanceId);
            }
        });
        post(() -> {
            ISDemandOnlyInterstitialListener listener = sInterstitialListener;
            if (listener != null) {
                listener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return instanceId != null && sAvailableRewardedVideos.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        post(() -> {
            IronSourceError error = loadError(AD_UNIT.REWARDED_VIDEO);
            ISDemandOnlyRewardedVideoListener listener = sRewardedVideoListener;
            if (error == null) {
                sAvailableRewardedVideos.add(instanceId);
                if (listener != null) {
                    listener.onRewardedVideoAdLoadSuccess(instanceId);
                }
            } else if (listener != null) {
                listener.onRewardedVideoAdLoadFailed(instanceId, error);
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        if (instanceId == null || !sAvailableRewardedVideos.remove(instanceId)) {
            post(() -> {
                ISDemandOnlyRewardedVideoListener listener = sRewardedVideoListener;
                if (listener != null) {
                    listener.onRewardedVideoAdShowFailed(instanceId, noAdsToShow());
                }
            });
            return;
        }
        post(() -> {
            ISDemandOnlyRewardedVideoListener listener = sRewardedVideoListener;
            if (listener != null) {
                listener.onRewardedVideoAdOpened(instanceId);
            }
        });
        post(() -> {
            ISDemandOnlyRewardedVideoListener listener = sRewardedVideoListener;
            if (listener != null) {
                listener.onRewardedVideoAdRewarded(instanceId);
            }
        });
        post(() -> {
            ISDemandOnlyRewardedVideoListener listener = sRewardedVideoListener;
            if (listener != null) {
                listener.onRewardedVideoAdClosed(instanceId);
            }
        });
    }

    /** Null when a load for this unit can fill; otherwise the error it fails with. Judged on delivery. */
    private static IronSourceError loadError(AD_UNIT unit) {
        Context context = sContext;
        if (!sInitializedUnits.contains(unit) || context == null) {
            return new IronSourceError(508, "not initialized");
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            return new IronSourceError(520, "No internet connection");
        }
        return null;
    }

    private static IronSourceError noAdsToShow() {
        return new IronSourceError(509, "No ads to show");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
