// Stand-in for Google Play billing's helper package; see IabHelper.java.
package com.example.android.trivialdrivesample.util;

/** A billing listener with no methods of its own. */
public interface g {
}
