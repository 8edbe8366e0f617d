/*
 * Exercises the ad-free purchase end to end. BillingHelper connects a test billing client at
 * launch, queries purchases and product details, verifies and acknowledges purchases, and stores
 * the paid flag in the activity's preferences. It reports each outcome to the engine as a
 * two-boolean list in ShadowMainActivity.purchaseResults. Tests seed purchases with putPurchase,
 * then drive queryInventory or launchPurchaseFlow through the engine's NDKHelper and idle so that
 * listener callbacks run. Counts of billing log lines show how often a step such as
 * acknowledgement happened, and setting connectionState directly steers initializeClient and the
 * setup listener's retry schedule.
 */
package com.zalvotia.blueattack;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import engine.ShadowMainActivity;
import engine.ShadowNativeActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The ad-free purchase, through BillingHelper and its listeners and the Play Billing stand-in. */
public class BillingTest extends AppTest {
    private static final String AD_FREE = "com.zalvotia.blueattack.adfree";
    /**
     * These are pairs in the form the engine receives, and the first element is the paid flag.
     * Billing's answers carry true as the second element; the report made from stored preferences
     * carries false.
     */
    private static final List<Boolean> UNPAID = asList(false, true);
    private static final List<Boolean> PAID = asList(true, true);

    /**
     * Builds purchase JSON for one product. For example, purchase(AD_FREE, 0, false) gives
     * productIds [AD_FREE], purchaseState 0, purchaseToken "token-" plus the id, and acknowledged
     * false.
     */
    private static String purchase(String productId, int state, boolean acknowledged) {
        return "{\"productIds\":[\"" + productId + "\"],\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + productId + "\",\"acknowledged\":" + acknowledged + "}";
    }

    private static BillingClientImpl client() {
        return (BillingClientImpl) BillingHelper.getInstance().billingClient;
    }

    private static List<Boolean> lastResult() {
        return ShadowMainActivity.purchaseResults.get(ShadowMainActivity.purchaseResults.size() - 1);
    }

    /**
     * Counts the lines under the billing log tag that start with the given text.
     */
    private static long billingLogs(String start) {
        return ShadowLog.getLogsForTag("BlueAttack:Billing").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    /**
     * The activity's private preferences, where the paid flag is kept under saved_purchase_key.
     */
    private static SharedPreferences preferences(MainActivity activity) {
        return activity.getPreferences(0);
    }

    @Test
    public void launchChecksPurchasesAndLoadsTheAdFreeProduct() throws InterruptedException {
        MainActivity first = launch().get();
        String key = first.getString(R.string.saved_purchase_key);
        // Marks the ad-free purchase as stored, then relaunches with the engine records cleared.
        preferences(first).edit().putBoolean(key, true).commit();

        ShadowMainActivity.reset();
        ActivityController<MainActivity> controller = launch();
        // The stored purchase is reported before billing answers, which then finds none.
        assertEquals(asList(asList(true, false), UNPAID), ShadowMainActivity.purchaseResults);
        // When billing finds no purchase it removes the stored flag; this happens off the main
        // thread, so the test polls for it.
        await(() -> !preferences(controller.get()).contains(key));
        List<?> skus = BillingHelper.getInstance().skuDetailsList;
        assertEquals(1, skus.size());
        assertEquals(AD_FREE, ((SkuDetails) skus.get(0)).sku);

        // Resuming queries purchases again, which adds a third report.
        controller.pause().resume();
        idle();
        assertEquals(3, ShadowMainActivity.purchaseResults.size());
    }

    @Test
    public void anAdFreePurchaseIsVerifiedStoredAndAcknowledgedOnce() throws Exception {
        MainActivity activity = launch().get();
        // An unacknowledged ad-free purchase in state 0.
        client().putPurchase(purchase(AD_FREE, 0, false));

        ShadowNativeActivity.helper.queryInventory();
        idle();
        assertEquals(PAID, lastResult());
        await(() -> preferences(activity).contains(activity.getString(R.string.saved_purchase_key)));
        // The paid flag is saved, and acknowledgement succeeds exactly once.
        assertEquals(1, billingLogs("BillingHelper acknowledge purchase succeeded"));

        // A second query still reports paid, but the log count stays at 1, so the purchase is not
        // acknowledged again.
        ShadowNativeActivity.helper.queryInventory();
        idle();
        assertEquals(PAID, lastResult());
        assertEquals(1, billingLogs("BillingHelper acknowledge purchase succeeded"));
    }

    @Test
    public void pendingOrOtherProductPurchasesVerifyAsFalseAndAreNotAcknowledged() throws JSONException {
        launch();
        int before = ShadowMainActivity.purchaseResults.size();
        // Two purchases: the ad-free product in state 4 and another product in state 0. Each
        // yields one unpaid report, and neither is acknowledged.
        client().putPurchase(purchase(AD_FREE, 4, false));
        client().putPurchase(purchase("com.zalvotia.blueattack.other", 0, false));

        ShadowNativeActivity.helper.queryInventory();
        idle();
        assertEquals(asList(UNPAID, UNPAID), ShadowMainActivity.purchaseResults.subList(before, before + 2));
        assertEquals(0, billingLogs("BillingHelper acknowledge purchase succeeded"));

        // A purchase naming a single product id is read too.
        assertTrue(BillingHelper.getInstance().verifyPurchase(new Purchase("{\"productId\":\"" + AD_FREE + "\"}")));
    }

    @Test
    public void purchaseFlowEndsCancelledOrDeliversThePurchase() throws JSONException {
        launch();
        int before = ShadowMainActivity.purchaseResults.size();

        // With no purchase in the test client, the flow ends as a user cancellation; it still
        // returns true and reports unpaid.
        assertTrue(ShadowNativeActivity.helper.launchPurchaseFlow());
        idle();
        assertEquals(1, billingLogs("User cancelled billing purchase"));
        assertEquals(before + 1, ShadowMainActivity.purchaseResults.size());
        assertEquals(UNPAID, lastResult());

        // Once a purchase exists, the same flow delivers it as paid and acknowledges it.
        client().putPurchase(purchase(AD_FREE, 0, false));
        assertTrue(ShadowNativeActivity.helper.launchPurchaseFlow());
        idle();
        assertEquals(PAID, lastResult());
        assertEquals(1, billingLogs("BillingHelper acknowledge purchase succeeded"));
    }

    @Test
    public void purchaseFlowFailsWithoutProductsOrConnection() {
        MainActivity activity = launch().get();
        BillingHelper billingHelper = BillingHelper.getInstance();
        List<?> skus = billingHelper.skuDetailsList;

        // With no product details the flow returns false and toasts the error. It also runs the
        // connect check, which logs that the client is already connected.
        billingHelper.skuDetailsList = null;
        assertFalse(ShadowNativeActivity.helper.launchPurchaseFlow());
        idle();
        assertEquals(activity.getString(R.string.purchase_flow_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, billingLogs("BillingClient already connected"));

        billingHelper.skuDetailsList = skus;
        BillingClientImpl closed = client();
        // With the connection ended the flow fails again, and a new client that is ready replaces
        // the old one.
        closed.endConnection();
        ShadowToast.reset();
        assertFalse(ShadowNativeActivity.helper.launchPurchaseFlow());
        idle();
        assertEquals(activity.getString(R.string.purchase_flow_error), ShadowToast.getTextOfLatestToast());
        assertNotSame(closed, client());
        assertTrue(client().isReady());
    }

    @Test
    public void connectRebuildsOnlyAClosedClient() {
        launch();
        BillingClientImpl connected = client();
        // A connected client is kept, and the call only logs.
        BillingHelper.getInstance().initializeClient();
        assertSame(connected, client());
        assertEquals(1, billingLogs("BillingClient already connected"));

        long connecting = billingLogs("BillingClient already trying to connect");
        // State 1 counts as connecting: the client is kept, and the call logs one more line.
        connected.connectionState = 1;
        BillingHelper.getInstance().initializeClient();
        assertSame(connected, client());
        assertEquals(connecting + 1, billingLogs("BillingClient already trying to connect"));

        // With state 3 a new client is built, whereas the two states above kept the old one.
        connected.connectionState = 3;
        BillingHelper.getInstance().initializeClient();
        assertNotSame(connected, client());
    }

    @Test
    public void failedSetupReconnectsWithADoublingDelayUpToFifteenMinutes() {
        launch();
        // The setup listener holds the retry delay, which doubles on each failed setup.
        BillingSetupListener setup = (BillingSetupListener) BillingHelper.getInstance().mStateListener;
        BillingClientImpl client = client();
        // State 0 lets a failed setup schedule a reconnect.
        client.connectionState = 0;

        // The reconnect fires at 1000 ms, not at 999, and the stored delay has already doubled to
        // 2000 for the next failure.
        setup.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
        assertEquals(2000L, setup.retryDelayMillis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, client.connectionState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(client.isReady());

        // No reconnect is scheduled while the client is connecting.
        client.connectionState = 1;
        setup.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
        assertEquals(2000L, setup.retryDelayMillis);

        client.connectionState = 0;
        // Eight more failures double 2000 eight times: 2000 × 256 = 512000.
        for (int i = 0; i < 8; ++i) {
            setup.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
        }
        assertEquals(512000L, setup.retryDelayMillis);
        // The next doubling, 1024000, is capped at 900000, which is fifteen minutes, and later
        // failures stay at that cap.
        setup.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
        assertEquals(900000L, setup.retryDelayMillis);
        setup.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
        assertEquals(900000L, setup.retryDelayMillis);
    }

    @Test
    public void failedAnswersAreLoggedAndChangeNothing() {
        launch();
        BillingHelper billingHelper = BillingHelper.getInstance();
        List<?> skus = billingHelper.skuDetailsList;
        int before = ShadowMainActivity.purchaseResults.size();
        // A listener built directly on the helper, so that error results can be fed to its
        // callbacks without going through the client.
        PurchaseUpdateListener listener = new PurchaseUpdateListener(billingHelper);

        listener.onPurchasesUpdated(new BillingResult(6, "Error"), null);
        // An OK response with a null purchase list is logged as an error too, with responseCode=0.
        listener.onPurchasesUpdated(new BillingResult(0, ""), null);
        listener.onSkuDetailsResponse(new BillingResult(6, "no details"), null);
        listener.onQueryPurchases(new BillingResult(6, "no purchases"), null);

        assertEquals(1, billingLogs("Error with purchase: responseCode=6"));
        assertEquals(1, billingLogs("Error with purchase: responseCode=0"));
        assertEquals(1, billingLogs("Error receiving sku details: no details"));
        assertEquals(1, billingLogs("Error receiving purchases: no purchases"));
        // None of these answers changed the product list or sent a report to the engine.
        assertSame(skus, billingHelper.skuDetailsList);
        assertEquals(before, ShadowMainActivity.purchaseResults.size());
    }
}
