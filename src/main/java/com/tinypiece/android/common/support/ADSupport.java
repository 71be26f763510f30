/*
 * Holds AdInfo, an immutable record of one ad impression with plain getters plus checks of its ad
 * type and platform that ignore case.
 */
package com.tinypiece.android.common.support;

public class ADSupport {

    /**
     * One ad impression, as the ad layer reports it to UnitySta.
     */
    public static class AdInfo {
        /**
         * The type checks compare against these ignoring case, so "Rewarded" counts as REWARDED.
         */
        public static final String BANNER = "banner";
        public static final String INTERSTITIAL = "interstitial";
        public static final String REWARDED = "rewarded";

        private final String mAdType;
        private final String mPlatform;
        private final String mNetworkPlacementId;
        private final String mTransactionId;
        private final double mPrice;
        private final boolean mIsSubs;
        private final boolean mHighGrade;

        /**
         * @param adType one of BANNER, INTERSTITIAL, REWARDED
         * @param price  the impression's price as the network reports it
         */
        public AdInfo(String adType, String platform, String networkPlacementId, String transactionId,
                      double price, boolean isSubs, boolean highGrade) {
            mAdType = adType;
            mPlatform = platform;
            mNetworkPlacementId = networkPlacementId;
            mTransactionId = transactionId;
            mPrice = price;
            mIsSubs = isSubs;
            mHighGrade = highGrade;
        }

        public String getAdType() { return mAdType; }
        public String getPlatform() { return mPlatform; }
        public String getNetworkPlacementId() { return mNetworkPlacementId; }
        public String getTransactionId() { return mTransactionId; }
        public double getPrice() { return mPrice; }
        public boolean getIsSubs() { return mIsSubs; }
        public boolean isHighGradeAd() { return mHighGrade; }

        /**
         * A null or unknown ad type makes all three type checks false, since equalsIgnoreCase
         * returns false for null.
         */
        public boolean isBanner() { return BANNER.equalsIgnoreCase(mAdType); }
        public boolean isInterstitialAd() { return INTERSTITIAL.equalsIgnoreCase(mAdType); }
        public boolean isRewardedAd() { return REWARDED.equalsIgnoreCase(mAdType); }
        /**
         * Banners and unknown types are not full screen.
         */
        public boolean isFullScreenAd() { return isInterstitialAd() || isRewardedAd(); }

        /**
         * Audience Network ads, whose platform name holds "facebook".
         */
        public boolean isFacebookAd() {
            // A null platform gives false; otherwise this is a substring match after lower-casing,
            // so "Facebook_bidding" counts.
            return mPlatform != null && mPlatform.toLowerCase().contains("facebook");
        }
    }
}
