/*
 * Stand-in for the Play Billing acknowledge parameters (see BillingClientImpl).
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public String purchaseToken;
}
