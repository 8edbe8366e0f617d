/*
 * Stand-in for a Play Billing product's details (see BillingClientImpl).
 */
package com.android.billingclient.api;

public final class SkuDetails {
    public final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }
}
