/*
 * Turns the result of an asynchronous inventory query into a purchase state for the native side.
 * Each path ends in one nativePurchaseUpdate call and sets the activity's lastInventoryQuery: 2
 * for a null or failed result, a null inventory or missing "pro" details; 3 when there is no
 * purchase or it fails verification; 4 when the "pro" purchase verifies. Along the way it reports
 * the stripped price and currency to native code once per activity, guarded by currencyReported.
 */
package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.LOG_DEBUG;
import static nl.bellenia.beatonal.BeatonalMain.LOG_ERROR;
import static nl.bellenia.beatonal.BeatonalMain.LOG_INFO;
import static nl.bellenia.beatonal.BeatonalMain.LOG_WARN;
import static nl.bellenia.beatonal.BeatonalMain.log;
import static nl.bellenia.beatonal.BeatonalMain.nativePurchaseUpdate;
import static nl.bellenia.beatonal.BeatonalMain.nativeSetPurchaseInfo;
import static nl.bellenia.beatonal.BeatonalMain.verifyPurchase;

import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.QueryInventoryFinishedListener;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.List;

class InventoryQueryListener implements QueryInventoryFinishedListener {
    final BeatonalMain activity;

    InventoryQueryListener(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        log(LOG_DEBUG, "mQueryFinishedListener.onQueryInventoryFinished(): "
                + "Query inventory finished. (result:" + result + ", inventory:" + inventory + ")");

        // Each failure check below sets 2 and calls nativePurchaseUpdate with false and 0, so the
        // native side still receives an answer.
        if (result == null) {
            log(LOG_ERROR, "onQueryInventoryFinished(): result = null");
            activity.lastInventoryQuery = 2;
            nativePurchaseUpdate(false, 0l);
            return;
        }
        if (result.isFailure()) {
            log(LOG_ERROR, "onQueryInventoryFinished(): result.isFailure(), result:" + result.toString());
            activity.lastInventoryQuery = 2;
            nativePurchaseUpdate(false, 0l);
            return;
        }
        if (inventory == null) {
            log(LOG_ERROR, "onQueryInventoryFinished(): inventory == null");
            activity.lastInventoryQuery = 2;
            nativePurchaseUpdate(false, 0l);
            return;
        }

        log(LOG_DEBUG, "onQueryInventoryFinished(): inventory.getSkuMapSize(): " + inventory.getSkuMapSize());
        SkuDetails skuProDetails = inventory.getSkuDetails("pro");
        // A missing "pro" entry is handled the same way as a failed query.
        if (skuProDetails == null) {
            log(LOG_ERROR, "onQueryInventoryFinished(): skuProDetails == null");
            activity.lastInventoryQuery = 2;
            nativePurchaseUpdate(false, 0l);
            return;
        }
        log(LOG_DEBUG, "onQueryInventoryFinished(): skuProDetails: " + skuProDetails);
        String proPrice = skuProDetails.getPrice();
        String currency = skuProDetails.getPriceCurrencyCode();
        // Keeps only digits, dots and commas from the formatted price, dropping currency symbols
        // and spaces; for example "€ 4,99" becomes "4,99".
        StringBuilder buffer = new StringBuilder();
        for (char c : proPrice.toCharArray()) {
            if (String.valueOf(c).matches("[0-9.,]{1}")) {
                buffer.append(c);
            }
        }
        log(LOG_DEBUG, "onQueryInventoryFinished(): proPrice:" + proPrice + "(" + buffer.toString() + "), currency:" + currency);
        // Currency and stripped price go to native code only on the first query that gets this
        // far; later queries log the price but change nothing here.
        if (!activity.currencyReported) {
            activity.purchaseInfo += ",cur:" + currency;
            activity.currencyReported = true;
            nativeSetPurchaseInfo(buffer.toString(), currency);
        }

        Purchase purchase = inventory.getPurchase("pro");
        if (purchase != null) {
            log(LOG_INFO, "onQueryInventoryFinished(): purchase: " + purchase);

            String payload = purchase.getDeveloperPayload();
            log(LOG_DEBUG, "onQueryInventoryFinished(): payload:" + payload);
            long payloadLong = activity.payloadToLong(payload);
            // A zero payload value is only logged here; unlike the purchase-finished path, the
            // purchase is still reported with true.
            if (payloadLong == 0l) {
                log(LOG_WARN, "onQueryInventoryFinished(): payloadLong == 0");
            }

            // An unverified purchase is passed on as true with payload 0 and recorded as 3, the
            // same as having no purchase; only a verified one passes its payload value on,
            // recorded as 4.
            if (!verifyPurchase(activity, purchase)) {
                activity.lastInventoryQuery = 3;
                nativePurchaseUpdate(true, 0l);
            } else {
                activity.lastInventoryQuery = 4;
                nativePurchaseUpdate(true, payloadLong);
            }
        } else {
            // try to list all
            List<String> allOwnedSKUs = inventory.getAllOwnedSkus();
            // The owned SKUs are only logged; the outcome is then true with payload 0, recorded as
            // 3.
            log(LOG_INFO, "onQueryInventoryFinished(): purchase == null, numPurchases:" + allOwnedSKUs.size());
            for (final String sku : allOwnedSKUs) {
                log(LOG_INFO, "onQueryInventoryFinished(): getAllOwnedSkus().sku:" + sku);
            }
            activity.lastInventoryQuery = 3;
            nativePurchaseUpdate(true, 0l);
        }
    }

}
