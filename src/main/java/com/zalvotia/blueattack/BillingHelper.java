/*
 * Owns the Play Billing client for the app. It builds and connects the client, queries purchases,
 * checks each purchase against the ad-free product and acknowledges verified ones. The public
 * methods are synchronized on the helper, and handlePurchase locks the same monitor, so connection
 * changes and purchase handling never overlap. The context field must be set before the client is
 * built. BillingSetupListener receives connection setup results, and PurchaseUpdateListener
 * receives purchase updates, query results and acknowledgements. A verification result is pushed
 * to purchaseVerificationCallback, when one is set.
 */
package com.zalvotia.blueattack;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper for the billing client connection and the verification of purchases.
 */
public final class BillingHelper {
    /**
     * Created lazily by getInstance with mode 0, so the shared helper always has both listeners.
     */
    public static BillingHelper instance;
    /**
     * Must hold an Android Context before createClient runs. While it is null, createClient only
     * logs an error and leaves billingClient unchanged.
     */
    public Object context;
    public BillingClient billingClient;
    public List skuDetailsList;
    public PurchaseVerificationCallback purchaseVerificationCallback;
    public InAppPurchaseAvailableCallback inAppPurchaseAvailableCallback;
    public Object mStateListener;
    public Object purchaseUpdateListener;

    /**
     * Modes 2 and 3 leave both listeners null. createClient then throws IllegalArgumentException
     * for the missing purchase listener. Any other mode creates both listeners.
     */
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
                // Checked again inside the lock, so two threads that both saw null build only one
                // instance.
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
        // The old client's connection is ended before the field is overwritten, so a replaced
        // client does not stay connected.
        if (this.billingClient != null) {
            this.billingClient.endConnection();
        }
        Log.i("BlueAttack:Billing", "BillingClient building a new client!");
        final Context context = (Context) this.context;
        final PurchaseUpdateListener purchasesUpdatedListener = (PurchaseUpdateListener) this.purchaseUpdateListener;
        // Pending purchases are accepted for one-time products only, not for prepaid plans.
        final PendingPurchasesParams params = new PendingPurchasesParams();
        params.enableOneTimeProducts = true;
        params.enablePrepaidPlans = false;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Reached when the helper was built with mode 2 or 3, because the purchase listener was
        // never created.
        if (purchasesUpdatedListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        this.billingClient = new BillingClientImpl(params, context, purchasesUpdatedListener);
    }

    /**
     * Connects the billing client, building a new one if needed.
     */
    public final synchronized void initializeClient() {
        if (this.billingClient == null) {
            createClient();
            // createClient returns without a client when context is null, so there is nothing to
            // connect.
            if (this.billingClient == null) {
                return;
            }
        }
        // CONNECTED and CONNECTING both return early, so startConnection is never issued twice for
        // the same client.
        if (this.billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            Log.i("BlueAttack:Billing", "BillingClient already connected");
            return;
        }
        if (this.billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
            Log.i("BlueAttack:Billing", "BillingClient already trying to connect");
            return;
        }
        // A CLOSED client is replaced with a fresh one before connecting. Other states, such as
        // DISCONNECTED, reuse the current client.
        if (this.billingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED) {
            createClient();
        }
        Log.i("BlueAttack:Billing", "BillingClient startConnection");
        this.billingClient.startConnection((BillingSetupListener) this.mStateListener);
    }

    /**
     * Queries for current purchases if there is a ready client, otherwise connects one.
     */
    public final synchronized void queryPurchases() {
        // When the client is not ready, this call only starts a connection. No query is issued in
        // that case.
        if (this.billingClient != null && this.billingClient.isReady()) {
            this.billingClient.queryPurchasesAsync(new PurchaseUpdateListener(this));
            return;
        }
        this.initializeClient();
    }

    /**
     * Locks on the helper itself, so it cannot interleave with the synchronized instance methods.
     * billingClient must already be set when acknowledgement is needed.
     */
    public static void handlePurchase(final BillingHelper billingHelper, final Purchase purchase) {
        synchronized (billingHelper) {
            Log.i("BlueAttack", "BillingHelper handle purchase");
            final boolean verifyPurchase = billingHelper.verifyPurchase(purchase);
            // A missing purchaseState reads as 1. State 4 keeps mappedState at 4, which skips
            // acknowledgement, and every other state maps to 1. For example, state 1 gives 1 and
            // state 4 gives 4.
            final int purchaseState = purchase.json.optInt("purchaseState", 1);
            int mappedState = 4;
            if (purchaseState != 4) {
                mappedState = 1;
            }
            // Only verified, unacknowledged purchases are acknowledged.
            if (mappedState == 1 && verifyPurchase && !purchase.json.optBoolean("acknowledged", true)) {
                // A missing "acknowledged" field reads as true, so only purchases explicitly
                // marked false get here. The token comes from "token", falling back to
                // "purchaseToken".
                final String purchaseToken = purchase.json.optString("token", purchase.json.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
                params.purchaseToken = purchaseToken;
                // The acknowledgement outcome is delivered to a new PurchaseUpdateListener for
                // this helper.
                billingHelper.billingClient.acknowledgePurchase(params, new PurchaseUpdateListener(billingHelper));
            }
        }
    }

    /**
     * Gathers product ids from the "productIds" array or, only when that key is absent, from a
     * single "productId". The purchase is verified when the ids include the ad-free product and
     * the state is not 4. For example, productId com.zalvotia.blueattack.adfree with purchaseState
     * 4 gives false. If "productIds" exists but is not an array, the list stays empty and the
     * result is false.
     */
    public final boolean verifyPurchase(Purchase purchase) {
        final ArrayList list = new ArrayList();
        final JSONObject json = purchase.json;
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
        // The result is reported to the callback before being returned. The callback must be a
        // PurchaseVerifiedHandler, or the cast throws ClassCastException.
        final PurchaseVerificationCallback callback = this.purchaseVerificationCallback;
        if (callback != null) {
            ((PurchaseVerifiedHandler) callback).handleVerification(verified);
        }
        return verified;
    }
}
