/*
 * Receives store results: validated SKU details or an error, one purchase's outcome, and batches
 * of updated purchases.
 */
package com.dralerix.diguo.template.iap;

public interface UnityIapCallback {

    void onIapValidateSucceeded(UnitySkuDetails[] skuDetailsList);
    void onIapValidateFailed(String error);

    void onIapPurchaseFinished(UnityPurchase purchase);
    void onIapPurchaseFailed(String sku, String error);

    void onIapPurchasesUpdated(UnityPurchase[] purchases);
}
