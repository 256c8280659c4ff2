/*
 * Runnable that, when run, shows a long toast built on the activity's application context, telling
 * the user the app cannot run without GLES 2.0.
 */
package nl.bellenia.beatonal;

import android.widget.Toast;

class GlesErrorRunnable implements Runnable {
    final BeatonalMain activity;

    GlesErrorRunnable(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), "No GLES 2.0 available, can't run app!", Toast.LENGTH_LONG).show();
    }
}
