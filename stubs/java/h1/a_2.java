/*
 * Stand-in for the Play Billing client (its version, as this code spells it, is not served).
 * State a: 0 disconnected, 1 connecting, 2 connected, 3 closed. Answers come on the main looper.
 * It answers unpaid: it holds no purchase unless a test's own call to putPurchase puts one in.
 */
package h1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billing.BillingConnection;
import billing.FlowParams;
import billing.FlowResult;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zalvotia.blueattack.BillingSetupListener;
import com.zalvotia.blueattack.PurchaseUpdateListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 implements BillingConnection {
    public int a;
    private final PurchaseUpdateListener updatesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<JSONObject> purchases = new ArrayList<>();

    public a_2(g_2 options, Context context, PurchaseUpdateListener purchasesUpdatedListener) {
        updatesListener = purchasesUpdatedListener;
    }

    /** Test hook: holds a purchase, given as Play Billing's purchase JSON. */
    public void putPurchase(String json) throws JSONException {
        purchases.add(new JSONObject(json));
    }

    /** Starts connecting and answers the listener once connected. */
    public void g(BillingSetupListener listener) {
        a = 1;
        mainHandler.post(() -> {
            if (a == 1) {
                a = 2;
                listener.onBillingSetupFinished(new e_2(0, ""));
            }
        });
    }

    /** Ends the connection. */
    public void b() {
        a = 3;
    }

    /** Whether the client is connected. */
    public boolean c() {
        return a == 2;
    }

    /** Queries the purchases held. */
    public void e(PurchaseUpdateListener listener) {
        ArrayList<Purchase> held = held();
        mainHandler.post(() -> listener.onQueryPurchases(new e_2(0, ""), held));
    }

    /** Queries the details of the products asked for, one per id. */
    public void f(h_2 params, PurchaseUpdateListener listener) {
        ArrayList<SkuDetails> details = new ArrayList<>();
        for (String id : params.b) {
            details.add(new SkuDetails(id));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new e_2(0, ""), details));
    }

    /** Acknowledges the purchase with the token given. */
    public void a(androidx.emoji2.text.t_2 params, PurchaseUpdateListener listener) {
        for (JSONObject purchase : purchases) {
            if (params.a.equals(purchase.optString("purchaseToken"))) {
                try {
                    purchase.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                mainHandler.post(PurchaseUpdateListener::onAcknowledgePurchase);
            }
        }
    }

    @Override
    public boolean isReady() {
        return c();
    }

    /** Shows the purchase screen: the user cancels unless a purchase is held, which it delivers. */
    @Override
    public FlowResult launchFlow(Activity activity, FlowParams params) {
        ArrayList<Purchase> held = held();
        mainHandler.post(() -> {
            if (held.isEmpty()) {
                updatesListener.onPurchasesUpdated(new e_2(1, "User canceled"), null);
            } else {
                updatesListener.onPurchasesUpdated(new e_2(0, ""), held);
            }
        });
        return new FlowResult(0, "");
    }

    private ArrayList<Purchase> held() {
        ArrayList<Purchase> copies = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            copies.add(new Purchase(purchase.toString()));
        }
        return copies;
    }
}
