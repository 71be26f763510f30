/* Stand-in for the MoPub SDK's MoPubReward class, written for this project: the reward handed to onRewardedVideoCompleted. */
package com.mopub.common;

public class MoPubReward {

    private final String mLabel;
    private final int mAmount;

    /**
     * No getters here; the real class has getLabel and getAmount.
     */
    public MoPubReward(String label, int amount) {
        mLabel = label;
        mAmount = amount;
    }
}
