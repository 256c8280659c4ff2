/*
 * Reacts to the end of in-app billing setup on the activity. On failure it only logs. On success,
 * and only while the activity still holds a billing helper, it marks billing ready, registers a
 * receiver for purchase-update broadcasts and starts the first asynchronous inventory query for
 * the "pro" item, whose answer goes to the activity's inventory listener. The purchase listener
 * checks the helper and the ready flag set here before it re-queries inventory.
 */
package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.LOG_DEBUG;
import static nl.bellenia.beatonal.BeatonalMain.LOG_ERROR;
import static nl.bellenia.beatonal.BeatonalMain.LOG_INFO;
import static nl.bellenia.beatonal.BeatonalMain.LOG_WARN;
import static nl.bellenia.beatonal.BeatonalMain.log;

import android.content.IntentFilter;

import com.example.android.trivialdrivesample.util.IabBroadcastReceiver;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.OnIabSetupFinishedListener;

import java.util.ArrayList;

class BillingSetupListener implements OnIabSetupFinishedListener {
    final BeatonalMain activity;

    BillingSetupListener(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            log(LOG_ERROR, "Problem setting up In-app Billing: " + result);
            return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        log(LOG_DEBUG, "onIabSetupFinished(): " + result);
        if (activity.billingHelper != null) {
            activity.billingReady = true;
            // Dynamically register for broadcast messages about updated purchases.
            activity.purchaseReceiver = new IabBroadcastReceiver(activity);
            // The receiver is registered only on this success path, after billingReady is set, so
            // a failed setup leaves purchaseReceiver untouched.
            IntentFilter purchaseFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            activity.registerReceiver(activity.purchaseReceiver, purchaseFilter);
            ArrayList<String> moreSkus = new ArrayList<String>();
            moreSkus.add("pro");
            log(LOG_INFO, "start first queryInventoryAsync");
            try {
                activity.billingHelper.queryInventoryAsync(true, moreSkus, activity.inventoryListener);
                // The counter rises only when the query call returned without throwing; a throw
                // leaves it unchanged and sets lastInventoryQuery to 1 instead.
                activity.inventoryQueryCount++;
            } catch (Exception e) {
                log(LOG_WARN, "onIabSetupFinished(), mHelper failed: " + e.toString());
                activity.lastInventoryQuery = 1;
            }
        }
    }
}
