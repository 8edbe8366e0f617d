package com.zalvotia.blueattack;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class BillingSetupListener {
    public final BillingHelper billingManager;
    /**
     * Starts at 1000 ms and doubles on every reconnect up to 900000 ms: 1000, 2000, ... 512000,
     * then 900000. It is never reset.
     */
    public long retryDelayMillis;
    /**
     * new Handler() binds to the looper of the constructing thread, which must have one.
     */
    public final Handler reconnectHandler;

    public BillingSetupListener(BillingHelper billingManager) {
        this.billingManager = billingManager;
        this.retryDelayMillis = 1000L;
        this.reconnectHandler = new Handler();
    }

    public final void onBillingSetupFinished(h1.e_2 responseCode) {
        if (responseCode.a == 0) {
            Log.i((String)"BlueAttack:Billing", (String)"BillingHelper client connected");
            this.billingManager.queryPurchases();
            BillingHelper billingManager = this.billingManager;
            synchronized (billingManager) {
                h1.a_2 billingClient;
                // Product details are requested only while the client reports ready. Otherwise the
                // connection is restarted.
                if ((billingClient = (h1.a_2)billingManager.helper) != null && billingClient.c()) {
                    List skuList = new ArrayList();
                    skuList.add("com.zalvotia.blueattack.adfree");
                    ArrayList skuList2 = new ArrayList((Collection)skuList);
                    billingClient = (h1.a_2)billingManager.helper;
                    h1.h_2 params = new h1.h_2(1);
                    String skuType = "inapp";
                    params.a = skuType;
                    params.b = skuList2;
                    billingClient.f(params, new PurchaseUpdateListener(billingManager));
                } else {
                    billingManager.initializeClient();
                }
            }
        } else {
            Log.e((String)"BlueAttack:Billing", (String)("BillingHelper failed to connect responseCode=" + responseCode.b));
            // A reconnect is skipped when the client's a field is 1.
            if (((h1.a_2)this.billingManager.helper).a != 1) {
                this.scheduleReconnect();
            }

        }
    }

    public final void scheduleReconnect() {
        Log.i((String)"BlueAttack:Billing", (String)("Will try to reconnecting BillingClient in " + this.retryDelayMillis + " ms"));
        try {
            Handler reconnectHandler = this.reconnectHandler;
            Runnable reconnectRunnable = () -> this.billingManager.initializeClient();
            reconnectHandler.postDelayed((Runnable)reconnectRunnable, this.retryDelayMillis);
        }
        catch (Exception e) {
            Log.e((String)"BlueAttack:Billing", (String)("Unable to start reconnect timer " + e.getMessage()));
        }

        // The delay doubles even when posting the retry failed.
        this.retryDelayMillis = Math.min(this.retryDelayMillis * 2L, 900000L);
    }
}
