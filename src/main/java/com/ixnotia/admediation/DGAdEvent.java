/*
 * Records the type, platform and config of a ready ad. dispatch only writes these to the debug
 * log, so the event has no effect beyond logging.
 */
package com.ixnotia.admediation;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

import java.util.Map;

/**
 * An ad that became ready with nobody waiting for it.
 */
public class DGAdEvent {
    private final DGAdType mType;
    private final DGAdPlatform mPlatform;
    private final Map<String, Object> mConfig;

    private DGAdEvent(DGAdType type, DGAdPlatform platform, Map<String, Object> config) {
        mType = type;
        mPlatform = platform;
        mConfig = config;
    }

    /**
     * Factory around the private constructor; the config map is kept by reference, not copied.
     */
    public static DGAdEvent build(DGAdType type, DGAdPlatform platform, Map<String, Object> config) {
        return new DGAdEvent(type, platform, config);
    }

    public void dispatch() {
        // Each field is formatted with %s, so a null field prints as "null".
        DGAdLog.d("DGAdEvent ready: type=%s, platform=%s, config=%s", mType, mPlatform, mConfig);
    }
}
