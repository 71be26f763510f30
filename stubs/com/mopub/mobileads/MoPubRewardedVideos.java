/* Stand-in for the MoPub SDK's MoPubRewardedVideos class, written for this project: placeholder ads cached per ad unit. */
package com.mopub.mobileads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Imitates MoPub rewarded video with a map from each ad unit to a fixed placeholder reward of
 * amount 1. show removes that entry and posts started, completed and closed one right after
 * another, so the reward arrives without any video playing.
 */
public class MoPubRewardedVideos {

    private static final Map<String, MoPubReward> sCachedAds = new ConcurrentHashMap<>();
    private static volatile MoPubRewardedVideoListener sListener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return adUnitId != null && sCachedAds.containsKey(adUnitId);
    }

    public static void loadRewardedVideo(final String adUnitId) {
        Context context = MoPub.getAppContext();
        final boolean online = context == null || context.checkCallingOrSelfPermission(
                Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        post(() -> {
            MoPubRewardedVideoListener listener = sListener;
            if (adUnitId == null) {
                if (listener != null) {
                    listener.onRewardedVideoLoadFailure(null, MoPubErrorCode.UNSPECIFIED);
                }
            } else if (online) {
                sCachedAds.put(adUnitId, new MoPubReward("placeholder", 1));
                if (listener != null) {
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                }
            } else if (listener != null) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_CONNECTION);
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId) {
        final MoPubReward reward = adUnitId == null ? null : sCachedAds.remove(adUnitId);
        if (reward == null) {
            post(() -> {
                MoPubRewardedVideoListener listener = sListener;
                if (listener != null) {
                    listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                }
            });
            return;
        }
        post(() -> {
            MoPubRewardedVideoListener listener = sListener;
            if (listener != null) {
                listener.onRewardedVideoStarted(adUnitId);
            }
        });
        post(() -> {
            MoPubRewardedVideoListener listener = sListener;
            if (listener != null) {
                listener.onRewardedVideoCompleted(Set.of(adUnitId), reward);
            }
        });
        post(() -> {
            MoPubRewardedVideoListener listener = sListener;
            if (listener != null) {
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
