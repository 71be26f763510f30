// Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinAd, written for this project.
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
