// Stand-in for Google Play billing's helper package; see IabHelper.java.
package com.example.android.trivialdrivesample.util;

/** Told when a purchase flow ends. */
public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
