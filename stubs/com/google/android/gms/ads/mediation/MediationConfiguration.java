// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.mediation.MediationConfiguration, written for this project.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public class MediationConfiguration {
    private final Bundle mServerParameters;

    public MediationConfiguration(Bundle serverParameters) {
        mServerParameters = serverParameters;
    }

    public Bundle getServerParameters() {
        return mServerParameters;
    }
}
