/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * See e.java for what it answers.
 */
package com.example.android.trivialdrivesample.util;

/** Told when set-up ends. */
public interface i {
    void a(k result);
}
