package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.LOG_DEBUG;
import static nl.bellenia.beatonal.BeatonalMain.LOG_ERROR;
import static nl.bellenia.beatonal.BeatonalMain.LOG_INFO;
import static nl.bellenia.beatonal.BeatonalMain.LOG_WARN;
import static nl.bellenia.beatonal.BeatonalMain.log;
import static nl.bellenia.beatonal.BeatonalMain.nativePurchaseUpdate;
import static nl.bellenia.beatonal.BeatonalMain.nativeSetPurchaseInfo;
import static nl.bellenia.beatonal.BeatonalMain.verifyPurchase;

import com.example.android.trivialdrivesample.util.j;
import com.example.android.trivialdrivesample.util.k;
import com.example.android.trivialdrivesample.util.l;
import com.example.android.trivialdrivesample.util.m;
import com.example.android.trivialdrivesample.util.o;

import java.util.List;

/**
 * Handles an inventory query result. Every path sets lastInventoryQuery and calls
 * nativePurchaseUpdate.
 */
class InventoryQueryListener implements j {
    final BeatonalMain activity;

    InventoryQueryListener(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public void a(k result,
                                    l inventory) {
        log(LOG_DEBUG, "mQueryFinishedListener.onQueryInventoryFinished(): "
                + "Query inventory finished. (result:" + result + ", inventory:" + inventory + ")");

        // lastInventoryQuery gets 2 for any failed or empty answer, 3 when there is no verified
        // purchase, and 4 for a verified one.
        if (result == null) {
            log(LOG_ERROR, "onQueryInventoryFinished(): result = null");
            activity.lastInventoryQuery = 2;
            nativePurchaseUpdate(false, 0l);
            return;
        }
        if (result.d()) {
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

        log(LOG_DEBUG, "onQueryInventoryFinished(): inventory.getSkuMapSize(): " + inventory.a());
        o skuProDetails = inventory.a("pro");
        if (skuProDetails == null) {
            log(LOG_ERROR, "onQueryInventoryFinished(): skuProDetails == null");
            activity.lastInventoryQuery = 2;
            nativePurchaseUpdate(false, 0l);
            return;
        }
        log(LOG_DEBUG, "onQueryInventoryFinished(): skuProDetails: " + skuProDetails);
        String proPrice = skuProDetails.b();
        String currency = skuProDetails.c();
        StringBuilder buffer = new StringBuilder();
        // Keeps only digits, dots and commas of the price, e.g. "$1,299.00" gives "1,299.00".
        for (char c : proPrice.toCharArray()) {
            if (String.valueOf(c).matches("[0-9.,]{1}")) {
                buffer.append(c);
            }
        }
        log(LOG_DEBUG, "onQueryInventoryFinished(): proPrice:" + proPrice + "(" + buffer.toString() + "), currency:" + currency);
        // Currency goes into purchaseInfo and to native code only while currencyReported is false.
        // After that, later queries skip it.
        if (!activity.currencyReported) {
            activity.purchaseInfo += ",cur:" + currency;
            activity.currencyReported = true;
            nativeSetPurchaseInfo(buffer.toString(), currency);
        }

        m purchase = inventory.b("pro");
        if (purchase != null) {
            log(LOG_INFO, "onQueryInventoryFinished(): purchase: " + purchase);

            String payload = purchase.d();
            log(LOG_DEBUG, "onQueryInventoryFinished(): payload:" + payload);
            // A zero payload is only logged; the purchase is still verified and reported.
            long payloadLong = activity.payloadToLong(payload);
            if (payloadLong == 0l) {
                log(LOG_WARN, "onQueryInventoryFinished(): payloadLong == 0");
            }

            // An unverified purchase still reports owned with payload 0; only a verified one
            // passes payloadLong.
            if (!verifyPurchase(activity, purchase)) {
                activity.lastInventoryQuery = 3;
                nativePurchaseUpdate(true, 0l);
            } else {
                activity.lastInventoryQuery = 4;
                nativePurchaseUpdate(true, payloadLong);
            }
        } else {
            // try to list all
            List<String> allOwnedSKUs = inventory.b();
            log(LOG_INFO, "onQueryInventoryFinished(): purchase == null, numPurchases:" + allOwnedSKUs.size());
            for (final String sku : allOwnedSKUs) {
                log(LOG_INFO, "onQueryInventoryFinished(): getAllOwnedSkus().sku:" + sku);
            }
            // Owned SKUs are only logged. Without a "pro" purchase the state becomes 3 and the
            // payload is 0.
            activity.lastInventoryQuery = 3;
            nativePurchaseUpdate(true, 0l);
        }
    }

}
