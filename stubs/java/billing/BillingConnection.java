/*
 * Stand-in for the Play Billing client's purchase screen interface (see h1.a_2).
 */
package billing;

import android.app.Activity;

public interface BillingConnection {
    boolean isReady();

    FlowResult launchFlow(Activity activity, FlowParams params);
}
