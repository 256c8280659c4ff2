// Stand-in for Google Play billing's helper package; see IabHelper.java.
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An inventory: the SKU details asked for and the purchases owned. */
public class Inventory {
    final Map<String, SkuDetails> details = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    public int getSkuMapSize() {
        return details.size();
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(purchases.keySet());
    }

    @Override
    public String toString() {
        return "Inventory: details " + details.keySet() + ", purchases " + purchases.keySet();
    }
}
