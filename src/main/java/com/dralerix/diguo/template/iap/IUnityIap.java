/*
 * Contract for in-app purchase support: lifecycle hooks, capability checks, asynchronous store
 * requests, and a direct snapshot of current subscriptions.
 */
package com.dralerix.diguo.template.iap;

public interface IUnityIap {
    // lifecycle
    void onResume();
    void onPause();
    void onDestroy();

    // query

    boolean isIAPSupported();
    boolean isSubscriptionsSupported();

    // async
    void validate(String[] skus);
    void purchase(String sku);
    void subscription(String sku);
    void restore();

    // non-async
    UnityPurchase[] getSubscriptions();

    // test only
    void testReset();
}
