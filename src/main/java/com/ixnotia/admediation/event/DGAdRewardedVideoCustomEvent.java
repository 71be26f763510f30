/*
 * Declares the rewarded-video contract each network subclass implements: load with a listener and
 * extras, isReady, show and onInvalidate, reporting through DGAdRewardedVideoCustomEventListener.
 * Each instance may hold its own listener, while one static listener is shared by all subclasses
 * and instances. DGAdRewardedVideoAdapter.show sets that shared listener just before showing.
 */
package com.ixnotia.admediation.event;

import android.content.Context;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * Base of the rewarded-video custom events, one subclass per network. The global listener belongs
 * to whoever showed last, so events of an ad whose own listener is gone still reach the shower.
 */
public abstract class DGAdRewardedVideoCustomEvent {

    public interface DGAdRewardedVideoCustomEventListener {
        void onRewardedVideoLoadSuccess();

        void onRewardedVideoLoadFailure(DGAdErrorCode errorCode);

        void onRewardedVideoStarted();

        void onRewardedVideoPlaybackError(DGAdErrorCode errorCode);

        void onRewardedVideoClicked();

        void onRewardedVideoClosed();

        void onRewardedVideoCompleted();
    }

    /**
     * Static, so one value covers every instance of every subclass, and each set replaces the
     * previous one.
     */
    private static DGAdRewardedVideoCustomEventListener sGlobalAdListener;

    public static DGAdRewardedVideoCustomEventListener getGlobalAdListener() {
        return sGlobalAdListener;
    }

    public static void setGlobalAdListener(DGAdRewardedVideoCustomEventListener listener) {
        sGlobalAdListener = listener;
    }

    /**
     * Per-instance listener, independent of the global one and of the listener passed to
     * loadRewardedVideo.
     */
    private DGAdRewardedVideoCustomEventListener mAdListener;

    public DGAdRewardedVideoCustomEventListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(DGAdRewardedVideoCustomEventListener listener) {
        mAdListener = listener;
    }

    public abstract String sdkPlacementId(Map<String, Object> config);

    public abstract void loadRewardedVideo(Context context, DGAdRewardedVideoCustomEventListener listener, Map<String, Object> extras);

    public abstract boolean isReady();

    public abstract void show();

    public abstract void onInvalidate();

    public boolean isSingleton() {
        return false;
    }
}
