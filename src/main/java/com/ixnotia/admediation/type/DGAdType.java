/*
 * Ad formats used to tag adapters and ready events in their logs.
 */
package com.ixnotia.admediation.type;

public enum DGAdType {
    Interstitial,
    RewardedVideo,
}
