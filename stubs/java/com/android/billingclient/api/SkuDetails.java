/*
 * Stand-in for a Play Billing product's details (see h1.a_2).
 */
package com.android.billingclient.api;

public final class SkuDetails {
    public final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }
}
