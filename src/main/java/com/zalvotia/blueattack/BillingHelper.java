package com.zalvotia.blueattack;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper for the billing client connection and the verification of purchases.
 */
public final class BillingHelper {
    public static BillingHelper instance;
    public Object context;
    public Object helper;
    public Object pending;
    public Object purchaseListener;
    public Object extra;
    public Object mStateListener;
    public Object purchaseUpdateListener;

    public BillingHelper(int mode) {
        if (mode != 2 && mode != 3) {
            mStateListener = new BillingSetupListener(this);
            purchaseUpdateListener = new PurchaseUpdateListener(this);
        }
    }

    public BillingHelper() {}

    public static BillingHelper getInstance() {
        if (instance == null) {
            synchronized (BillingHelper.class) {
                if (instance == null) {
                    instance = new BillingHelper(0);
                }
            }
        }

        return instance;
    }

    /**
     * Ends the current billing client, if any, and builds a new one.
     */
    public final synchronized void createClient() {
        if (this.context == null) {
            Log.e("BlueAttack:Billing", "BillingClient has not be initialized!");
            return;
        }
        if (this.helper != null) {
            ((h1.a_2) this.helper).b();
        }
        Log.i("BlueAttack:Billing", "BillingClient building a new client!");
        final Context context = (Context) this.context;
        final PurchaseUpdateListener purchasesUpdatedListener = (PurchaseUpdateListener) this.purchaseUpdateListener;
        final h1.g_2 params = new h1.g_2();
        params.a = true;
        params.b = false;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (purchasesUpdatedListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        this.helper = new h1.a_2(params, context, purchasesUpdatedListener);
    }

    /**
     * Connects the billing client, building a new one if needed.
     */
    public final synchronized void initializeClient() {
        if (this.helper == null) {
            createClient();
            if (this.helper == null) {
                return;
            }
        }
        if (((h1.a_2) this.helper).a == 2) {
            Log.i("BlueAttack:Billing", "BillingClient already connected");
            return;
        }
        if (((h1.a_2) this.helper).a == 1) {
            Log.i("BlueAttack:Billing", "BillingClient already trying to connect");
            return;
        }
        if (((h1.a_2) this.helper).a == 3) {
            createClient();
        }
        Log.i("BlueAttack:Billing", "BillingClient startConnection");
        ((h1.a_2) this.helper).g((BillingSetupListener) this.mStateListener);
    }

    /**
     * Queries for current purchases if there is a ready client, otherwise connects one.
     */
    public final synchronized void queryPurchases() {
        if (this.helper != null && ((h1.a_2) this.helper).c()) {
            ((h1.a_2) this.helper).e(new PurchaseUpdateListener(this));
            return;
        }
        this.initializeClient();
    }

    public static void handlePurchase(final BillingHelper billingHelper, final Purchase purchase) {
        synchronized (billingHelper) {
            Log.i("BlueAttack", "BillingHelper handle purchase");
            final boolean verifyPurchase = billingHelper.verifyPurchase(purchase);
            final int purchaseState = purchase.c.optInt("purchaseState", 1);
            int mappedState = 4;
            if (purchaseState != 4) {
                mappedState = 1;
            }
            // Only verified, unacknowledged purchases are acknowledged.
            if (mappedState == 1 && verifyPurchase && !purchase.c.optBoolean("acknowledged", true)) {
                final String purchaseToken = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                final androidx.emoji2.text.t_2 params = new androidx.emoji2.text.t_2();
                params.a = purchaseToken;
                ((h1.a_2) billingHelper.helper).a(params, new PurchaseUpdateListener(billingHelper));
            }
        }
    }

    public final boolean verifyPurchase(Purchase purchase) {
        final ArrayList list = new ArrayList();
        final JSONObject json = purchase.c;
        boolean verified = false;
        if (json.has("productIds")) {
            final JSONArray productIds = json.optJSONArray("productIds");
            if (productIds != null) {
                for (int i = 0; i < productIds.length(); ++i) {
                    list.add(productIds.optString(i));
                }
            }
        }
        else if (json.has("productId")) {
            list.add(json.optString("productId"));
        }
        if (list.contains("com.zalvotia.blueattack.adfree")
                && (json.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            verified = true;
        }
        Log.i("BlueAttack:Billing", "Purchase verification=" + verified);
        final PurchaseVerificationCallback callback = (PurchaseVerificationCallback) this.purchaseListener;
        if (callback != null) {
            ((PurchaseVerifiedHandler) callback).handleVerification(verified);
        }
        return verified;
    }
}
