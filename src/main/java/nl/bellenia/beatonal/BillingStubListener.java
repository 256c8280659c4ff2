/*
 * Holds a reference to the activity and adds no behaviour of its own.
 */
package nl.bellenia.beatonal;

import com.example.android.trivialdrivesample.util.g;

class BillingStubListener implements g {
    final BeatonalMain activity;

    BillingStubListener(BeatonalMain activity) {
        this.activity = activity;
    }
}
