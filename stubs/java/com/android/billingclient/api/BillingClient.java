/*
 * Stand-in for the Play Billing client: the members this code calls (see BillingClientImpl).
 */
package com.android.billingclient.api;

import android.app.Activity;

import com.zalvotia.blueattack.BillingSetupListener;
import com.zalvotia.blueattack.PurchaseUpdateListener;

public abstract class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ConnectionState {
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public abstract int getConnectionState();

    public abstract void startConnection(BillingSetupListener listener);

    public abstract void endConnection();

    public abstract boolean isReady();

    /**
     * Play Billing's queryPurchasesAsync also takes the product type to query; this stub takes
     * only the listener.
     */
    public abstract void queryPurchasesAsync(PurchaseUpdateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, PurchaseUpdateListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, PurchaseUpdateListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
}
