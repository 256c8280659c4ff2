/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * See e.java for what it answers.
 */
package com.example.android.trivialdrivesample.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives "com.android.vending.billing.PURCHASES_UPDATED" and tells its listener. */
public class a_2 extends BroadcastReceiver {
    final b listener;

    public a_2(b listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.a();
    }
}
