// Stand-in for Google Play billing's helper package; see IabHelper.java.
package com.example.android.trivialdrivesample.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives "com.android.vending.billing.PURCHASES_UPDATED" and tells its listener. */
public class IabBroadcastReceiver extends BroadcastReceiver {
    final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast();
    }
}
