/*
 * Turns the end of a purchase flow into one nativePurchaseUpdate call, or into a fresh inventory
 * query whose listener makes that call. Failures are split by the billing response code: cancelled
 * (1) and other errors report false, while already owned (7) re-runs the "pro" inventory query
 * when the helper is ready. A successful "pro" purchase is reported true with its payload value
 * only when the payload converts to nonzero and the purchase verifies, and only that case is also
 * sent to tracking.
 */
package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.LOG_ERROR;
import static nl.bellenia.beatonal.BeatonalMain.LOG_INFO;
import static nl.bellenia.beatonal.BeatonalMain.LOG_WARN;
import static nl.bellenia.beatonal.BeatonalMain.log;
import static nl.bellenia.beatonal.BeatonalMain.nativePurchaseUpdate;
import static nl.bellenia.beatonal.BeatonalMain.verifyPurchase;

import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.OnIabPurchaseFinishedListener;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;

class PurchaseFinishedListener implements OnIabPurchaseFinishedListener {
    final BeatonalMain activity;

    PurchaseFinishedListener(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        log(LOG_INFO, "onIabPurchaseFinished(): " + result + ", purchase:" + purchase);

        if (result.isFailure()) {
            final int responseCode = result.getResponse();
            if (responseCode == 1) {
                log(LOG_INFO, "OnIabPurchaseFinishedListener: user cancelled, " + result);
                nativePurchaseUpdate(false, 0l);
            } else if (responseCode == 7) {
                log(LOG_ERROR, "OnIabPurchaseFinishedListener: user already owned, " + result);
                log(LOG_INFO, "OnIabPurchaseFinishedListener: retying inventory update...");

                log(LOG_INFO, "numInventoryQueriesStarted:" + activity.inventoryQueryCount
                        + ", lastInventoryQuery:" + activity.lastInventoryQuery);
                // Both a helper and the ready flag set after billing setup are needed; otherwise
                // the retry is skipped and false is reported at once.
                if (activity.billingHelper != null && activity.billingReady) {
                    ArrayList<String> moreSkus = new ArrayList<String>();
                    moreSkus.add("pro");
                    try {
                        activity.billingHelper.queryInventoryAsync(true, moreSkus, activity.inventoryListener);
                        // As in setup, the counter counts only queries that started without
                        // throwing; a throw records 1 and reports false, since no inventory
                        // listener will answer.
                        activity.inventoryQueryCount++;
                    } catch (Exception e) {
                        log(LOG_WARN, "onIabPurchaseFinished(), mHelper failed: " + e.toString());
                        activity.lastInventoryQuery = 1;
                        nativePurchaseUpdate(false, 0l);
                    }
                } else {
                    log(LOG_WARN, "mHelper problem: mHelper:" + activity.billingHelper + ", mHelperReady:" + activity.billingReady);
                    nativePurchaseUpdate(false, 0l);
                }
            } else {
                // handle error
                log(LOG_ERROR, "Error purchasing: " + result);
                nativePurchaseUpdate(false, 0l);
            }
        } else if (purchase.getSku().equals("pro")) {
            String payload = purchase.getDeveloperPayload();
            log(LOG_INFO, "SKU_PRO purchased, payload:" + payload);
            long payloadLong = activity.payloadToLong(payload);
            // A zero payload value counts as a failed purchase here and reports false, whereas an
            // inventory query still reports such a purchase with true.
            if (payloadLong == 0l) {
                log(LOG_WARN, "payloadLong == 0");
                nativePurchaseUpdate(false, 0l);
            } else {
                log(LOG_INFO, "purchase:" + purchase.toString());
                // An unverified purchase reports true with 0 and skips tracking.
                if (!verifyPurchase(activity, purchase)) {
                    nativePurchaseUpdate(true, 0l);
                } else {
                    // The tracking event carries the activity's current track fields plus the
                    // payload and the order id.
                    activity.javaLogTrack(BeatonalMain.TRACK_PURCHASE, activity.trackCategory, activity.trackAction,
                            activity.trackLabel, activity.trackValue, payload, purchase.getOrderId(), 0);
                    nativePurchaseUpdate(true, payloadLong);
                }
            }
        } else {
            log(LOG_ERROR, "unknown SKU: " + purchase.getSku());
            nativePurchaseUpdate(false, 0l);
        }
    }
}
