// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationRewardedAdCallback, written for this project.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(String error);

    void reportAdClicked();

    void onVideoStart();

    void onVideoComplete();

    void onUserEarnedReward(RewardItem rewardItem);
}
