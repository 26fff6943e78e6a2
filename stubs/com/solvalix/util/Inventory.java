/*
 * Stand-in for the in-app billing library's inventory (see IabHelper).
 */
package com.solvalix.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * Returns whether it removed; the library's returns void.
     */
    boolean erasePurchase(String sku) {
        return purchases.remove(sku) != null;
    }
}
