// Stand-in for the Pangle SDK class com.bytedance.sdk.openadsdk.TTFullScreenVideoAd, written for this project.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** A placeholder video: showing it plays straight through and closes. */
public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private volatile FullScreenVideoAdInteractionListener mListener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        deliver(FullScreenVideoAdInteractionListener::onAdShow);
        deliver(FullScreenVideoAdInteractionListener::onVideoComplete);
        deliver(FullScreenVideoAdInteractionListener::onAdClose);
    }

    /** Posts one event to whichever listener is set when it is delivered. */
    private void deliver(Consumer<FullScreenVideoAdInteractionListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenVideoAdInteractionListener l = mListener;
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
