/*
 * Receives billing results for BillingHelper and acts on them. Updated or queried purchases go one
 * by one to BillingHelper.handlePurchase, SKU details are stored on the helper, and errors are
 * logged. A user-cancelled purchase triggers a fresh purchase query. Instances hold no state
 * beyond the helper, so a new one can be made per request, as BillingSetupListener does.
 */
package com.zalvotia.blueattack;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseUpdateListener {
    public final BillingHelper manager;

    public PurchaseUpdateListener(BillingHelper manager) {
        this.manager = manager;
    }

    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        // A null list is treated as an error even when the response code is OK.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            // Cancelling queries purchases again, so purchase state is refreshed after the aborted
            // flow; every other error is only logged.
            if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.i("BlueAttack:Billing", "User cancelled billing purchase");
                this.manager.queryPurchases();
            } else {
                Log.e("BlueAttack:Billing", "Error with purchase: responseCode=" + result.responseCode + ' ' + result.debugMessage);
            }
        } else {
            Log.i("BlueAttack:Billing", "Purchases updated numPurchases=" + purchases.size());

            for (Purchase item : (List<Purchase>) purchases) {
                Purchase purchase = item;
                // handlePurchase is static on BillingHelper and takes the manager explicitly.
                BillingHelper.handlePurchase(this.manager, purchase);
            }
        }

    }

    public final void onSkuDetailsResponse(BillingResult result, ArrayList skusDetailsList) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.i("BlueAttack:Billing", "BillingHelper received sku details size=" + skusDetailsList.size());
            // The received list replaces any earlier list.
            this.manager.skuDetailsList = skusDetailsList;
            InAppPurchaseAvailableCallback callback = this.manager.inAppPurchaseAvailableCallback;
            if (callback != null) {
                callback.getClass();
            }
        } else {
            // On an error, the earlier skuDetailsList is kept.
            Log.e("BlueAttack:Billing", "Error receiving sku details: " + result.debugMessage);
        }
    }

    public final void onQueryPurchases(BillingResult result, List purchases) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // When the response code is OK the list must be non-null. An empty list reports not purchased to the
            // verification listener.
            Log.i("BlueAttack:Billing", "BillingHelper received purchase list size=" + purchases.size());
            // Each owned purchase goes through handlePurchase, the same path that
            // onPurchasesUpdated uses.
            if (!purchases.isEmpty()) {
                for (Purchase item : (List<Purchase>) purchases) {
                    Purchase purchase = item;
                    BillingHelper.handlePurchase(this.manager, purchase);
                }
            } else {
                ((PurchaseVerifiedHandler) this.manager.purchaseVerificationCallback).handleVerification(false);
            }
        } else {
            Log.e("BlueAttack:Billing", "Error receiving purchases: " + result.debugMessage);
        }

    }

    /**
     * Only logs; being static, it needs no helper instance.
     */
    public static void onAcknowledgePurchase() {
        Log.i("BlueAttack:Billing", "BillingHelper acknowledge purchase succeeded");
    }
}
