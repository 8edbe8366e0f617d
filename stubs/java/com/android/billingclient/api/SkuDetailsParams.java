/*
 * Stand-in for the Play Billing product details query (see BillingClientImpl).
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public final class SkuDetailsParams {
    public String skuType;
    public ArrayList<String> skusList;
}
