/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * See e.java for what it answers.
 */
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An inventory: the SKU details asked for and the purchases owned. */
public class l {
    final Map<String, o> details = new HashMap<>();
    final Map<String, m> purchases = new HashMap<>();

    public int a() {
        return details.size();
    }

    public o a(String sku) {
        return details.get(sku);
    }

    public m b(String sku) {
        return purchases.get(sku);
    }

    public List<String> b() {
        return new ArrayList<>(purchases.keySet());
    }

    @Override
    public String toString() {
        return "Inventory: details " + details.keySet() + ", purchases " + purchases.keySet();
    }
}
