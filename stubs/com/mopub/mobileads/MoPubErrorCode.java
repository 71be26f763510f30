/* Stand-in for the MoPub SDK's MoPubErrorCode enum, written for this project. */
package com.mopub.mobileads;

/**
 * Only some of the real SDK's error codes.
 */
public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    SERVER_ERROR,
    NETWORK_TIMEOUT,
    NO_CONNECTION,
    VIDEO_PLAYBACK_ERROR,
    VIDEO_NOT_AVAILABLE,
    UNSPECIFIED
}
