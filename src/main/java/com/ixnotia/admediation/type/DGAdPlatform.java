package com.ixnotia.admediation.type;

/**
 * The networks that a placement can name; a placement is "<platform>_<id>", e.g. "mopub_abc".
 */
public enum DGAdPlatform {
    /**
     * Names are matched against the placement prefix ignoring case, so renaming a constant changes
     * which placements choose it.
     */
    Mopub,
    IronSource2,
    Toutiao,
}
