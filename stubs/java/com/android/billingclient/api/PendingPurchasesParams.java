/*
 * Stand-in for the Play Billing client's pending purchases options (see BillingClientImpl).
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    public boolean enableOneTimeProducts;
    public boolean enablePrepaidPlans;
}
