/*
 * Checks that the purchase and SKU-details builders serialise to JSON under the keys readers
 * expect, that unset optional fields are left out, and that no-ad types test their own bit in a
 * mask. Each record goes through build().toString() and is parsed back with org.json's JSONObject,
 * so the assertions see the serialised text rather than the builder's fields.
 */
package com.dralerix.diguo.template.iap;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPurchaseTest {

    @Test
    public void builtRecordsSerialiseWithTheirKeys() throws Exception {
        // The value given to setSku comes back under "productId", the sku type comes back as its
        // enum name under "itemType", and a purchase time of 42 reads back as a long.
        JSONObject p = new JSONObject(new UnityPurchaseBuilder().setOrderId("o1").setSku("gems")
                .setPurchaseToken("t1").setSkuType(UnitySkuType.SUBSCRIPTION)
                .setPurchaseTime(42).setAutoRenewing(true).build().toString());
        assertEquals("o1", p.getString("orderId"));
        assertEquals("gems", p.getString("productId"));
        assertEquals("t1", p.getString("purchaseToken"));
        assertEquals("SUBSCRIPTION", p.getString("itemType"));
        assertEquals(42, p.getLong("purchaseTime"));
        assertTrue(p.getBoolean("autoRenewing"));

        JSONObject d = new JSONObject(new UnitySkuDetailsBuilder().setSku("gems").setPrice("$1")
                .setSkuType(UnitySkuType.CONSUMABLE).setTitle("Gems").setDescription("Shiny")
                .build().toString());
        assertEquals("gems", d.getString("productId"));
        assertEquals("$1", d.getString("price"));
        assertEquals("CONSUMABLE", d.getString("itemType"));
        assertEquals("Gems", d.getString("title"));
        assertEquals("Shiny", d.getString("description"));
    }

    @Test
    public void optionalKeysAreLeftOut() throws Exception {
        // autoRenewing is set to true here, yet with type ENTITLED no "autoRenewing" key is
        // expected, whereas the SUBSCRIPTION record above kept it.
        JSONObject p = new JSONObject(new UnityPurchaseBuilder().setSku("gems")
                .setSkuType(UnitySkuType.ENTITLED).setAutoRenewing(true).build().toString());
        assertFalse(p.has("orderId"));
        assertFalse(p.has("purchaseToken"));
        assertFalse(p.has("autoRenewing"));

        // Title and description are never set, so their keys must be absent rather than present
        // with an empty string.
        JSONObject d = new JSONObject(new UnitySkuDetailsBuilder().setSku("gems").setPrice("$1")
                .setSkuType(UnitySkuType.ENTITLED).build().toString());
        assertFalse(d.has("title"));
        assertFalse(d.has("description"));
    }

    @Test
    public void noAdTypeHitsOnlyItsOwnBit() {
        // The mask is the OR of two values, so each of those two types must hit it and ENTITLED
        // must miss it.
        long mask = UnityNoAdType.CONSUMABLE.getValue() | UnityNoAdType.SUBSCRIPTION.getValue();
        assertTrue(UnityNoAdType.CONSUMABLE.hit(mask));
        assertTrue(UnityNoAdType.SUBSCRIPTION.hit(mask));
        assertFalse(UnityNoAdType.ENTITLED.hit(mask));
        // -1L has every bit set, yet NONE must still miss, so NONE cannot hit any mask.
        assertFalse(UnityNoAdType.NONE.hit(-1L));
    }
}
