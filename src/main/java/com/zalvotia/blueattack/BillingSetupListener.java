/*
 * Reacts to the result of connecting BillingHelper's client. On success it asks the helper to
 * query purchases. While holding the helper's lock, it then requests details for the ad-free
 * in-app product and hands the response to a new PurchaseUpdateListener; if the client is missing
 * or not ready, it reinitializes the client instead. On failure it schedules initializeClient on a
 * Handler, with a delay that doubles after each attempt.
 */
package com.zalvotia.blueattack;

import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public final class BillingSetupListener {
    public final BillingHelper billingManager;
    /**
     * Starts at 1000 ms and doubles after each scheduled reconnect, up to 900000 ms: 1000, 2000,
     * 4000 and so on to 512000, then 900000 from the eleventh attempt on.
     */
    public long retryDelayMillis;
    public final Handler reconnectHandler;

    public BillingSetupListener(BillingHelper billingManager) {
        this.billingManager = billingManager;
        this.retryDelayMillis = 1000L;
        // The no-argument Handler binds to the Looper of the constructing thread, so this object
        // must be created on a thread that has one, and reconnects run on that thread.
        this.reconnectHandler = new Handler();
    }

    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.i("BlueAttack:Billing", "BillingHelper client connected");
            this.billingManager.queryPurchases();
            BillingHelper billingManager = this.billingManager;
            synchronized (billingManager) {
                BillingClient billingClient;
                if ((billingClient = billingManager.billingClient) != null && billingClient.isReady()) {
                    List skuList = new ArrayList();
                    skuList.add("com.zalvotia.blueattack.adfree");
                    ArrayList skuList2 = new ArrayList(skuList);
                    SkuDetailsParams params = new SkuDetailsParams();
                    String skuType = "inapp";
                    params.skuType = skuType;
                    params.skusList = skuList2;
                    billingClient.querySkuDetailsAsync(params, new PurchaseUpdateListener(billingManager));
                } else {
                    billingManager.initializeClient();
                }
            }
        } else {
            Log.e("BlueAttack:Billing", "BillingHelper failed to connect responseCode=" + billingResult.debugMessage);
            // A reconnect is skipped while the client is connecting.
            if (this.billingManager.billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTING) {
                this.scheduleReconnect();
            }

        }
    }

    public final void scheduleReconnect() {
        Log.i("BlueAttack:Billing", "Will try to reconnecting BillingClient in " + this.retryDelayMillis + " ms");
        try {
            Handler reconnectHandler = this.reconnectHandler;
            Runnable reconnectRunnable = () -> this.billingManager.initializeClient();
            reconnectHandler.postDelayed(reconnectRunnable, this.retryDelayMillis);
        }
        catch (Exception e) {
            Log.e("BlueAttack:Billing", "Unable to start reconnect timer " + e.getMessage());
        }

        // The delay is doubled after posting, so the first reconnect waits the initial 1000 ms; a
        // failed post still doubles it.
        this.retryDelayMillis = Math.min(this.retryDelayMillis * 2L, 900000L);
    }
}
