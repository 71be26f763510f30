/* Stand-in for the MoPub SDK's PersonalInfoManager class, written for this project: keeps the consent the app gives. */
package com.mopub.common.privacy;

import android.util.Log;

public class PersonalInfoManager {

    private volatile Boolean mConsent;

    public PersonalInfoManager() {
    }

    /** Null means unknown: with no server to ask, the stand-in never knows. */
    public Boolean gdprApplies() {
        return null;
    }

    public void grantConsent() {
        mConsent = Boolean.TRUE;
        Log.d("MoPub", "consent granted");
    }

    public void revokeConsent() {
        mConsent = Boolean.FALSE;
        Log.d("MoPub", "consent revoked");
    }
}
