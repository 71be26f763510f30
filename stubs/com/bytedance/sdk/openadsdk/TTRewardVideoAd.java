// Stand-in for the Pangle SDK class com.bytedance.sdk.openadsdk.TTRewardVideoAd, written for this project.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** A placeholder rewarded video: showing it plays through, grants the slot's reward and closes. */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    private final AdSlot mSlot;
    private volatile RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        deliver(RewardAdInteractionListener::onAdShow);
        deliver(RewardAdInteractionListener::onVideoComplete);
        deliver(l -> l.onRewardVerify(true, mSlot.getRewardAmount(), mSlot.getRewardName()));
        deliver(RewardAdInteractionListener::onAdClose);
    }

    /** Posts one event to whichever listener is set when it is delivered. */
    private void deliver(Consumer<RewardAdInteractionListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardAdInteractionListener l = mListener;
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
