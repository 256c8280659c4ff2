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
public class IabHelper {
    /** The stand-in's catalogue: SKU, price as shown, currency code. */
    static final String[][] CATALOGUE = {{"pro", "€ 3,49", "EUR"}};
    /** Purchases owned, by SKU: only a test's own call puts one here. */
    public static final Map<String, Purchase> owned = new HashMap<>();
    boolean setupDone;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Starts set-up. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    /** Queries the inventory, with the details of moreSkus when querySkuDetails is set. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: queryInventory");
        }
        Inventory inventory = new Inventory();
        inventory.purchases.putAll(owned);
        for (String[] sku : CATALOGUE) {
            if (querySkuDetails && moreSkus.contains(sku[0])) {
                inventory.details.put(sku[0], new SkuDetails(sku[0], sku[1], sku[2]));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    /** Launches the purchase flow of a SKU. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String developerPayload) {
        listener.onIabPurchaseFinished(owned.containsKey(sku) ? new IabResult(7, "Item Already Owned")
                : new IabResult(1, "User canceled."), null);
    }
}
