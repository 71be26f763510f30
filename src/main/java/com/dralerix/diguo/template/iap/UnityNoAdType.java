/*
 * Single-bit flags, one per purchase kind, tested against a combined mask; for example hit(5) is
 * true for CONSUMABLE and SUBSCRIPTION, and never for NONE.
 */
package com.dralerix.diguo.template.iap;

public enum UnityNoAdType {

    NONE(0),
    CONSUMABLE(1 << 0),
    ENTITLED(1 << 1),
    SUBSCRIPTION(1 << 2);

    private final long mValue;

    private UnityNoAdType(final long v) {
        this.mValue = v;
    }

    public long getValue() {
        return mValue;
    }

    public boolean hit(final long type) {
        return 0 != (type & mValue);
    }
}
