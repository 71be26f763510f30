// Stand-in for the Pangle SDK class com.bytedance.sdk.openadsdk.AdSlot, written for this project.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String mCodeId;
    private final int mOrientation;
    private final int mImageWidth;
    private final int mImageHeight;
    private final String mUserId;
    private final int mRewardAmount;
    private final String mRewardName;

    /**
     * Only the reward amount and name are read back in this stub. The code id, size, orientation
     * and user id go unused, whereas the real SDK requests ads for the code id.
     */
    private AdSlot(Builder b) {
        mCodeId = b.mCodeId;
        mOrientation = b.mOrientation;
        mImageWidth = b.mImageWidth;
        mImageHeight = b.mImageHeight;
        mUserId = b.mUserId;
        mRewardAmount = b.mRewardAmount;
        mRewardName = b.mRewardName;
    }

    int getRewardAmount() {
        return mRewardAmount;
    }

    String getRewardName() {
        return mRewardName;
    }

    public static class Builder {
        private String mCodeId;
        private int mOrientation;
        private int mImageWidth;
        private int mImageHeight;
        private String mUserId;
        private int mRewardAmount;
        private String mRewardName;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mImageWidth = width;
            mImageHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            mRewardAmount = rewardAmount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            mRewardName = rewardName;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
