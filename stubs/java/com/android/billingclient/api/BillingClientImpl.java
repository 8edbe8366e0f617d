/*
 * Stand-in for the Play Billing client. The served library needs Google Play's billing service,
 * which this host lacks, and this code sets its parameters' fields and reads a purchase's JSON
 * directly. State 0 is disconnected.
 * Answers come on the main looper.
 * It answers unpaid: it holds no purchase unless a test's own call to putPurchase puts one in.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvotia.blueattack.BillingSetupListener;
import com.zalvotia.blueattack.PurchaseUpdateListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClientImpl extends BillingClient {
    public int connectionState;
    private final PurchaseUpdateListener updatesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<JSONObject> purchases = new ArrayList<>();

    public BillingClientImpl(PendingPurchasesParams options, Context context, PurchaseUpdateListener purchasesUpdatedListener) {
        updatesListener = purchasesUpdatedListener;
    }

    /** Test hook: holds a purchase, given as Play Billing's purchase JSON. */
    public void putPurchase(String json) throws JSONException {
        purchases.add(new JSONObject(json));
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    /** Starts connecting and answers the listener once connected. */
    @Override
    public void startConnection(BillingSetupListener listener) {
        connectionState = ConnectionState.CONNECTING;
        mainHandler.post(() -> {
            if (connectionState == ConnectionState.CONNECTING) {
                connectionState = ConnectionState.CONNECTED;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    @Override
    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    @Override
    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    /** Queries the purchases held. */
    @Override
    public void queryPurchasesAsync(PurchaseUpdateListener listener) {
        ArrayList<Purchase> held = held();
        mainHandler.post(() -> listener.onQueryPurchases(new BillingResult(BillingResponseCode.OK, ""), held));
    }

    /** Queries the details of the products asked for, one per id. */
    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, PurchaseUpdateListener listener) {
        ArrayList<SkuDetails> details = new ArrayList<>();
        for (String id : params.skusList) {
            details.add(new SkuDetails(id));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /** Acknowledges the purchase with the token given. */
    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, PurchaseUpdateListener listener) {
        for (JSONObject purchase : purchases) {
            if (params.purchaseToken.equals(purchase.optString("purchaseToken"))) {
                try {
                    purchase.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                mainHandler.post(PurchaseUpdateListener::onAcknowledgePurchase);
            }
        }
    }

    /** Shows the purchase screen: the user cancels unless a purchase is held, which it delivers. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ArrayList<Purchase> held = held();
        mainHandler.post(() -> {
            if (held.isEmpty()) {
                updatesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            } else {
                updatesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), held);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private ArrayList<Purchase> held() {
        ArrayList<Purchase> copies = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            copies.add(new Purchase(purchase.toString()));
        }
        return copies;
    }
}
