/*
 * Mutable, chainable holder for UnityPurchase fields; each setter returns this, and build() hands
 * the builder to the UnityPurchase constructor, which copies the current values. The same builder
 * can be reused, because later setter calls do not affect purchases already built.
 */
package com.dralerix.diguo.template.iap;

public class UnityPurchaseBuilder {
    /**
     * Unset fields keep Java defaults: null strings, zero time, false renewal.
     */
    private String mOrderId = null;
    private String mSku;
    private String mPurchaseToken;

    private UnitySkuType mSkuType;
    private long mPurchaseTime;
    private boolean mAutoRenewing;

    public String getOrderId() { return this.mOrderId; }
    public UnityPurchaseBuilder setOrderId(final String value) {
        this.mOrderId = value;
        return this;
    }

    public String getSku() { return this.mSku; }
    public UnityPurchaseBuilder setSku(final String value) {
        this.mSku = value;
        return this;
    }

    public String getPurchaseToken() { return mPurchaseToken; }
    public UnityPurchaseBuilder setPurchaseToken(final String value) {
        this.mPurchaseToken = value;
        return this;
    }

    public UnitySkuType getSkuType() { return this.mSkuType; }
    public UnityPurchaseBuilder setSkuType(final UnitySkuType value) {
        this.mSkuType = value;
        return this;
    }

    public long getPurchaseTime() { return this.mPurchaseTime; }
    public UnityPurchaseBuilder setPurchaseTime(final long value) {
        this.mPurchaseTime = value;
        return this;
    }

    public boolean isAutoRenewing() { return this.mAutoRenewing; }
    public UnityPurchaseBuilder setAutoRenewing(final boolean value) {
        this.mAutoRenewing = value;
        return this;
    }

    /**
     * Each call makes a new UnityPurchase from the values set so far; no field is checked for
     * presence.
     */
    public UnityPurchase build() {
        return new UnityPurchase(this);
    }
}
