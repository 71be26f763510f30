/*
 * Immutable description of one store product, built from UnitySkuDetailsBuilder and turned into
 * JSON for the caller. Values are copied from the builder at construction, so later builder
 * changes don't reach it. SKU, type and price are always written to the JSON; title and
 * description are written only when present.
 */
package com.dralerix.diguo.template.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitySkuDetails {

    /**
     * Key names used by toJSON; productId and itemType match UnityPurchase.
     */
    public final static String kSku = "productId";
    public final static String kSkuType = "itemType";
    public final static String kPrice = "price";
    public final static String kTitle = "title";
    public final static String kDescription = "description";

    private final String mSku;
    private final UnitySkuType mSkuType;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;

    public String getSku() { return mSku; }
    public UnitySkuType getSkuType() { return mSkuType; }
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }

    public UnitySkuDetails(final UnitySkuDetailsBuilder builder) {
        this.mSku = builder.getSku();
        this.mSkuType = builder.getSkuType();
        this.mPrice = builder.getPrice();
        this.mTitle = builder.getTitle();
        this.mDescription = builder.getDescription();
    }

    /**
     * A JSONException is ignored, so a partially filled object can be returned rather than an
     * error.
     */
    public JSONObject toJSON () {
        JSONObject json = new JSONObject();
        try {
            json.put(kSku, mSku);
            json.put(kPrice, mPrice);
            json.put(kSkuType, mSkuType);
            if (null != mTitle) {
                json.put(kTitle, mTitle);
            }
            if (null != mDescription){
                json.put(kDescription, mDescription);
            }
        } catch (final JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        // Four-space indented JSON, or null if formatting throws.
        try {
            return toJSON().toString(4);
        } catch (final JSONException e) {
            return null;
        }
    }
}
