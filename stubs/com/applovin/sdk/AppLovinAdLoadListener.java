// Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinAdLoadListener, written for this project.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
