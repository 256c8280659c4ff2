/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * See e.java for what it answers.
 */
package com.example.android.trivialdrivesample.util;

/** A billing listener with no methods of its own. */
public interface g {
}
