/*
 * Declares what each network's interstitial must do: load with a listener and extras, report
 * readiness, show, and release on invalidate, with results returned through
 * DGAdInterstitialCustomEventListener. Apart from that, the base class stores one listener through
 * setAdListener and getAdListener, separate from the one passed to loadInterstitial.
 */
package com.ixnotia.admediation.event;

import android.content.Context;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * Base of the interstitial custom events, one subclass per network.
 */
public abstract class DGAdInterstitialCustomEvent {

    public interface DGAdInterstitialCustomEventListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(DGAdErrorCode errorCode);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onInterstitialDismissed();
    }

    private DGAdInterstitialCustomEventListener mAdListener;

    public DGAdInterstitialCustomEventListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(DGAdInterstitialCustomEventListener listener) {
        mAdListener = listener;
    }

    public abstract String sdkPlacementId(Map<String, Object> config);

    public abstract void loadInterstitial(Context context, DGAdInterstitialCustomEventListener listener, Map<String, Object> extras);

    /**
     * Lets a caller check readiness before showInterstitial; the base class keeps no state for it.
     */
    public abstract boolean isReady();

    public abstract void showInterstitial();

    public abstract void onInvalidate();

    /**
     * False unless a subclass overrides it.
     */
    public boolean isSingleton() {
        return false;
    }
}
