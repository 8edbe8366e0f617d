/*
 * Declares no methods; MainActivity gives BillingHelper a PurchaseVerifiedHandler as this type.
 */
package com.zalvotia.blueattack;

public interface InAppPurchaseAvailableCallback {
}
