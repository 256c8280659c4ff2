/*
 * Calls the activity's updateImmersiveMode on each system UI visibility change; the new visibility
 * flags passed in are not used.
 */
package nl.bellenia.beatonal;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final BeatonalMain activity;

    SystemUiVisibilityListener(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        activity.updateImmersiveMode();
    }
}
