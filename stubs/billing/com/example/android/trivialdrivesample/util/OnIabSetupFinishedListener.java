// Stand-in for Google Play billing's helper package; see IabHelper.java.
package com.example.android.trivialdrivesample.util;

/** Told when set-up ends. */
public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
