// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration, written for this project.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationRewardedAdConfiguration {
    private final Context mContext;
    private final Bundle mServerParameters;

    public MediationRewardedAdConfiguration(Context context, Bundle serverParameters) {
        mContext = context;
        mServerParameters = serverParameters;
    }

    public Context getContext() {
        return mContext;
    }

    public Bundle getServerParameters() {
        return mServerParameters;
    }
}
