/*
 * Store product kinds; a subscription also gets a renewal flag in purchase JSON.
 */
package com.dralerix.diguo.template.iap;

public enum UnitySkuType {
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION,
}
