/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * See e.java for what it answers.
 */
package com.example.android.trivialdrivesample.util;

/** Told when a purchase flow ends. */
public interface h {
    void a(k result, m purchase);
}
