/* Stand-in for the MoPub SDK's MoPubInterstitial class, written for this project: a placeholder interstitial per instance. */
package com.mopub.mobileads;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Imitates a MoPub interstitial with no network and no screen. load becomes ready on a main-thread
 * post when the app holds the INTERNET permission. show displays nothing and posts shown, then
 * dismissed, at once. Callbacks are dropped after destroy.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity mActivity;
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;
    private boolean mDestroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        final boolean online = mActivity.checkCallingOrSelfPermission(
                Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        post(() -> {
            InterstitialAdListener listener = mListener;
            if (online) {
                mReady = true;
                if (listener != null) {
                    listener.onInterstitialLoaded(this);
                }
            } else if (listener != null) {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_CONNECTION);
            }
        });
    }

    public boolean isReady() {
        return mReady && !mDestroyed;
    }

    public boolean show() {
        if (!isReady()) {
            return false;
        }
        mReady = false;
        post(() -> {
            InterstitialAdListener listener = mListener;
            if (listener != null) {
                listener.onInterstitialShown(this);
            }
        });
        post(() -> {
            InterstitialAdListener listener = mListener;
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mReady = false;
        mListener = null;
    }

    private void post(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed) {
                runnable.run();
            }
        });
    }
}
