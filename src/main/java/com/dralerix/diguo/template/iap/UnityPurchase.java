/*
 * Immutable record of one store purchase, filled only from a UnityPurchaseBuilder and serialised
 * to JSON for the caller. The builder's values are copied in the constructor, so later changes to
 * that builder leave this object unchanged. toJSON writes only the fields that make sense: absent
 * order id and token are skipped, and the renewal flag appears only for subscriptions.
 */
package com.dralerix.diguo.template.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPurchase {

    /**
     * JSON key names; the SKU and type keys match those in UnitySkuDetails, so both records share
     * field names.
     */
    public final static String kSku = "productId";
    public final static String kSkuType = "itemType";
    public final static String kPurchaseTime = "purchaseTime";
    public final static String kOrderId = "orderId";
    public final static String kPurchaseToken = "purchaseToken";
    public final static String kAutoRenewing = "autoRenewing";

    private final String mOrderId;
    private final String mSku;
    private final String mPurchaseToken;
    private final UnitySkuType mSkuType;
    private final long mPurchaseTime;
    private final boolean mAutoRenewing;

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getPurchaseToken() { return mPurchaseToken; }
    public UnitySkuType getSkuType() { return  mSkuType; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public boolean isAutoRenewing() { return mAutoRenewing; }

    public UnityPurchase(final UnityPurchaseBuilder builder) {
        this.mOrderId = builder.getOrderId();
        this.mSku = builder.getSku();
        this.mPurchaseToken = builder.getPurchaseToken();
        this.mSkuType = builder.getSkuType();
        this.mPurchaseTime = builder.getPurchaseTime();
        this.mAutoRenewing = builder.isAutoRenewing();
    }

    /**
     * Any JSONException is swallowed, so callers always get an object, possibly with fewer keys;
     * for example, a CONSUMABLE purchase with no token yields only productId, itemType and
     * purchaseTime.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(kSku, mSku);
            json.put(kSkuType, mSkuType);
            json.put(kPurchaseTime, mPurchaseTime);
            if (null != mOrderId) {
                json.put(kOrderId, mOrderId);
            }
            if (null != mPurchaseToken) {
                json.put(kPurchaseToken, mPurchaseToken);
            }
            if (UnitySkuType.SUBSCRIPTION == mSkuType) {
                json.put(kAutoRenewing, mAutoRenewing);
            }
        } catch (final JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        // Pretty-prints with four-space indent; if formatting throws, null is returned instead of
        // text.
        try {
            return toJSON().toString(4);
        } catch (final JSONException e) {
            return null;
        }
    }
}
