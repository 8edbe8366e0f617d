package com.zalvotia.blueattack;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseUpdateListener {
    public final BillingHelper manager;

    public PurchaseUpdateListener(BillingHelper manager) {
        this.manager = manager;
    }

    public final void onPurchasesUpdated(h1.e_2 result, List purchases) {
        // A null list is treated as an error even when a is 0.
        if (result.a != 0 || purchases == null) {
            if (result.a == 1) {
                Log.i((String)"BlueAttack:Billing", (String)"User cancelled billing purchase");
                // After a cancel, purchases are queried again so the stored state gets refreshed.
                this.manager.queryPurchases();
            } else {
                Log.e((String)"BlueAttack:Billing", (String)("Error with purchase: responseCode=" + result.a + ' ' + result.b));
            }
        } else {
            Log.i((String)"BlueAttack:Billing", (String)("Purchases updated numPurchases=" + purchases.size()));

            for (Purchase item : (List<Purchase>) purchases) {
                Purchase purchase = item;
                BillingHelper.handlePurchase(this.manager, purchase);
            }
        }

    }

    public final void onSkuDetailsResponse(h1.e_2 result, ArrayList skusDetailsList) {
        if (result.a == 0) {
            Log.i((String)"BlueAttack:Billing", (String)("BillingHelper received sku details size=" + skusDetailsList.size()));
            // The received list is stored as pending and replaces any earlier list.
            this.manager.pending = skusDetailsList;
            InAppPurchaseAvailableCallback callback = (InAppPurchaseAvailableCallback) this.manager.extra;
            if (callback != null) {
                callback.getClass();
            }
        } else {
            Log.e((String)"BlueAttack:Billing", (String)("Error receiving sku details: " + result.b));
        }
    }

    public final void onQueryPurchases(h1.e_2 result, List purchases) {
        if (result.a == 0) {
            // When a is 0 the list must be non-null. An empty list reports not purchased to the
            // verification listener.
            Log.i((String)"BlueAttack:Billing", (String)("BillingHelper received purchase list size=" + purchases.size()));
            if (!purchases.isEmpty()) {
                for (Purchase item : (List<Purchase>) purchases) {
                    Purchase purchase = item;
                    BillingHelper.handlePurchase(this.manager, purchase);
                }
            } else {
                ((PurchaseVerifiedHandler) this.manager.purchaseListener).handleVerification(false);
            }
        } else {
            Log.e((String)"BlueAttack:Billing", (String)("Error receiving purchases: " + result.b));
        }

    }

    public static void onAcknowledgePurchase() {
        Log.i((String)"BlueAttack:Billing", (String)"BillingHelper acknowledge purchase succeeded");
    }
}
