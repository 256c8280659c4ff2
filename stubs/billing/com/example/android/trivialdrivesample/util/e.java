/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * This helper answers as Google Play would for a user who has paid nothing: set-up succeeds, the
 * inventory gives the catalogue's details of the SKUs asked for and owns nothing unless a test's
 * own call put a purchase in owned, and a purchase flow ends cancelled (code 1), or already owned
 * (code 7) for an owned SKU.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The billing helper. */
public class e {
    /** The stand-in's catalogue: SKU, price as shown, currency code. */
    static final String[][] CATALOGUE = {{"pro", "€ 3,49", "EUR"}};
    /** Purchases owned, by SKU: only a test's own call puts one here. */
    public static final Map<String, m> owned = new HashMap<>();
    boolean setupDone;

    public e(Context context, String base64PublicKey) {
    }

    /** Starts set-up. */
    public void a(i listener) {
        setupDone = true;
        listener.a(new k(0, "Setup successful."));
    }

    /** Queries the inventory, with the details of moreSkus when querySkuDetails is set. */
    public void a(boolean querySkuDetails, List<String> moreSkus, j listener) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: queryInventory");
        }
        l inventory = new l();
        inventory.purchases.putAll(owned);
        for (String[] sku : CATALOGUE) {
            if (querySkuDetails && moreSkus.contains(sku[0])) {
                inventory.details.put(sku[0], new o(sku[0], sku[1], sku[2]));
            }
        }
        listener.a(new k(0, "Inventory refresh successful."), inventory);
    }

    /** Launches the purchase flow of a SKU. */
    public void a(Activity activity, String sku, int requestCode, h listener, String developerPayload) {
        listener.a(owned.containsKey(sku) ? new k(7, "Item Already Owned") : new k(1, "User canceled."), null);
    }
}
