/*
 * Mutable, chainable holder for product fields; each setter returns this so calls can be chained,
 * and build() copies the current values into a new UnitySkuDetails.
 */
package com.dralerix.diguo.template.iap;

public class UnitySkuDetailsBuilder {
    private String mSku;
    private UnitySkuType mSkuType;
    private String mPrice;
    private String mTitle;
    private String mDescription;

    public String getSku() { return mSku; }
    public UnitySkuDetailsBuilder setSku(final String value) {
        mSku = value;
        return this;
    }

    public UnitySkuType getSkuType() { return mSkuType; }
    public UnitySkuDetailsBuilder setSkuType(final UnitySkuType value) {
        mSkuType = value;
        return this;
    }

    public String getPrice() { return mPrice; }
    public UnitySkuDetailsBuilder setPrice(final String value) {
        mPrice = value;
        return this;
    }

    public String getTitle() { return mTitle; }
    public UnitySkuDetailsBuilder setTitle(final String value) {
        mTitle = value;
        return this;
    }

    public String getDescription() { return mDescription; }
    public UnitySkuDetailsBuilder setDescription(final String value) {
        mDescription = value;
        return this;
    }

    /**
     * Nothing is validated here; unset fields reach the details object as null.
     */
    public UnitySkuDetails build() {
        return new UnitySkuDetails(this);
    }
}
