/*
 * Stand-in for the in-app billing library's purchase (see IabHelper).
 * The purchase state is 0 for purchased, 1 for canceled, 2 for refunded.
 */
package com.solvalix.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final int purchaseState;

    public Purchase(String sku, String developerPayload, int purchaseState) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
