/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * See e.java for what it answers.
 */
package com.example.android.trivialdrivesample.util;

/** Told when an inventory query ends. */
public interface j {
    void a(k result, l inventory);
}
