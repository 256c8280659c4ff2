/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * See e.java for what it answers.
 */
package com.example.android.trivialdrivesample.util;

/** Told by a_2 that the purchases were updated. */
public interface b {
    void a();
}
