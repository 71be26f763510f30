// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationAdLoadCallback, written for this project.
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(String error);
}
