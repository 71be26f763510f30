// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.mediation.VersionInfo, written for this project.
package com.google.android.gms.ads.mediation;

public class VersionInfo {
    private final int mMajor;
    private final int mMinor;
    private final int mMicro;

    public VersionInfo(int major, int minor, int micro) {
        mMajor = major;
        mMinor = minor;
        mMicro = micro;
    }

    public int getMajorVersion() {
        return mMajor;
    }

    public int getMinorVersion() {
        return mMinor;
    }

    public int getMicroVersion() {
        return mMicro;
    }
}
