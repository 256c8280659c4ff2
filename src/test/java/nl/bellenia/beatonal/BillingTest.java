/*
 * Checks what billing answers make the engine hear, through start, the broadcast receiver and the
 * activity's listeners. IabHelper succeeds at set-up, gives the details of asked catalogue SKUs,
 * owns only what a test put in IabHelper.owned, and ends a purchase flow cancelled (code 1) or,
 * for an owned SKU, already owned (code 7).
 */
package nl.bellenia.beatonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import nl.bellenia.beatonal.host.EngineShadow;

import org.json.JSONException;
import org.junit.Test;

public class BillingTest extends AppTestBase {
    static final IabResult OK = new IabResult(0, "OK");

    /** A purchase whose signature, like every one here, doesn't verify. */
    static Purchase purchase(String sku, String payload) throws JSONException {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload + "\"}",
                "c2lnbmF0dXJl");
    }

    @Test
    public void setUpRegistersTheReceiverAndReportsTheInventory() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(
                new Intent("com.android.vending.billing.PURCHASES_UPDATED")));
        // Set-up's one query is expected to leave state 3 and to give the catalogue price € 3,49
        // as 3,49 with EUR.
        assertEquals(1, activity.inventoryQueryCount);
        assertEquals(3, activity.lastInventoryQuery);
        assertCalls("nativeSetPurchaseInfo[3,49, EUR]", "nativePurchaseUpdate[true, 0]");
    }

    @Test
    public void purchasesUpdatedQueriesAgainWithoutPriceTwice() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        EngineShadow.calls.clear();
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // The receiver runs on the main looper, which must idle before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The second answer brings no price info: the price is expected only once.
        assertEquals(2, activity.inventoryQueryCount);
        assertCalls("nativePurchaseUpdate[true, 0]");
    }

    @Test
    public void failedSetUpRegistersAndQueriesNothing() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        // Start already set these up; resetting them shows whether a failed set-up sets them
        // again.
        activity.billingReady = false;
        activity.purchaseReceiver = null;
        EngineShadow.calls.clear();
        new BillingSetupListener(activity).onIabSetupFinished(new IabResult(3, "Billing unavailable"));
        assertFalse(activity.billingReady);
        assertNull(activity.purchaseReceiver);
        assertEquals(1, activity.inventoryQueryCount);
        assertCalls();
    }

    @Test
    public void failedOrEmptyInventoriesReportNotOwned() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        // No result, a failure (code 6), no inventory and an empty one; each must set state 2
        // again and report not owned.
        Object[][] answers = {{null, new Inventory()}, {new IabResult(6, "Error"), new Inventory()}, {OK, null}, {OK, new Inventory()}};
        for (Object[] answer : answers) {
            EngineShadow.calls.clear();
            activity.lastInventoryQuery = 0;
            activity.inventoryListener.onQueryInventoryFinished((IabResult) answer[0], (Inventory) answer[1]);
            assertEquals(2, activity.lastInventoryQuery);
            assertCalls("nativePurchaseUpdate[false, 0]");
        }
    }

    @Test
    public void anOwnedProThatDoesntVerifyIsReportedWithoutPayload() throws Exception {
        // Owned before start, so set-up's query sees pro; the engine is still expected to get
        // payload 0, not 42.
        IabHelper.owned.put("pro", purchase("pro", "42"));
        BeatonalMain activity = Launcher.start(null);
        assertEquals(3, activity.lastInventoryQuery);
        assertCalls("nativeSetPurchaseInfo[3,49, EUR]", "nativePurchaseUpdate[true, 0]");
    }

    @Test
    public void purchaseResultsReachTheEngine() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        EngineShadow.calls.clear();
        // Nothing owned, so the flow ends cancelled (code 1).
        activity.javaPurchase("store", "buy", "pro", 1, 42);
        assertCalls("nativePurchaseUpdate[false, 0]");
        IabHelper.owned.put("pro", purchase("pro", "42"));
        // Owned now, so the flow answers code 7, which is expected to query again and report
        // owned.
        activity.javaPurchase("store", "buy", "pro", 1, 42);
        assertEquals(2, activity.inventoryQueryCount);
        assertCalls("nativePurchaseUpdate[true, 0]");

        PurchaseFinishedListener listener = new PurchaseFinishedListener(activity);
        // Rows of result, purchase and expected flag: only a success for pro with payload 42
        // expects true.
        Object[][] results = {{new IabResult(6, "Error"), null, "false"}, {OK, purchase("pro", "0"), "false"},
                {OK, purchase("pro", "42"), "true"}, {OK, purchase("gold", "42"), "false"}};
        for (Object[] result : results) {
            listener.onIabPurchaseFinished((IabResult) result[0], (Purchase) result[1]);
            assertCalls("nativePurchaseUpdate[" + result[2] + ", 0]");
        }
        // When billing isn't ready, javaPurchase reports not owned without starting a flow.
        activity.billingReady = false;
        activity.javaPurchase("store", "buy", "pro", 1, 42);
        assertCalls("nativePurchaseUpdate[false, 0]");
    }
}
