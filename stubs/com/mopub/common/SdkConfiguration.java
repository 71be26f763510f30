/* Stand-in for the MoPub SDK's SdkConfiguration class, written for this project: holds the ad unit used for init. */
package com.mopub.common;

public class SdkConfiguration {

    private final String mAdUnitId;

    private SdkConfiguration(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    String getAdUnitId() {
        return mAdUnitId;
    }

    public static class Builder {

        private final String mAdUnitId;

        public Builder(String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(mAdUnitId);
        }
    }
}
