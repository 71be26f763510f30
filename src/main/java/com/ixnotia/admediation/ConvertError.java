package com.ixnotia.admediation;

import com.ixnotia.admediation.type.DGAdErrorCode;
import com.mopub.mobileads.MoPubErrorCode;

/**
 * Maps the networks' error codes to DGAdErrorCode; anything without a match is UNSPECIFIED.
 */
public class ConvertError {

    /**
     * IronSource reports errors as plain ints. Only the codes listed below have a DGAdErrorCode of
     * their own.
     */
    public static DGAdErrorCode fromIronSource(int code) {
        switch (code) {
            case 509: // no ads to show
                return DGAdErrorCode.NETWORK_NO_FILL;
            case 520: // no internet connection
                return DGAdErrorCode.NO_CONNECTION;
            // Both demand-only timeouts give the same code.
            case 1052: // demand-only interstitial load timed out
            case 1055: // demand-only rewarded video load timed out
                return DGAdErrorCode.NETWORK_TIMEOUT;
            default:
                return DGAdErrorCode.UNSPECIFIED;
        }
    }

    /**
     * MoPub's codes that mean the same thing carry the same name.
     */
    public static DGAdErrorCode fromMopub(MoPubErrorCode code) {
        // A null code, or one whose name has no DGAdErrorCode, falls through to UNSPECIFIED.
        if (code != null) {
            for (DGAdErrorCode errorCode : DGAdErrorCode.values()) {
                // Matching is by exact, case-sensitive enum name, so renaming a DGAdErrorCode
                // constant drops its MoPub match.
                if (errorCode.name().equals(code.name())) {
                    return errorCode;
                }
            }
        }
        return DGAdErrorCode.UNSPECIFIED;
    }
}
