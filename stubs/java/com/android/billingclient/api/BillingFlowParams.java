/*
 * Stand-in for the Play Billing purchase screen parameters, with their builder (see BillingClientImpl).
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public final class BillingFlowParams {
    public static final class Builder {
        public SubscriptionUpdateParams subscriptionUpdateParams;
        public ArrayList skuDetailsList;

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class SubscriptionUpdateParams {
        public boolean enabled;
    }
}
