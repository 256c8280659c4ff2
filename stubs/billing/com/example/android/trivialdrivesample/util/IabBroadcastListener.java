// Stand-in for Google Play billing's helper package; see IabHelper.java.
package com.example.android.trivialdrivesample.util;

/** Told by IabBroadcastReceiver that the purchases were updated. */
public interface IabBroadcastListener {
    void receivedBroadcast();
}
