/*
 * Reports an exception message by logging it at error level under DGAdLog's tag.
 */
package com.ixnotia.admediation;

import com.ixnotia.admediation.common.DGAdLog;

public class DGAdSetting {

    public static void recordException(String message) {
        DGAdLog.e(message);
    }
}
