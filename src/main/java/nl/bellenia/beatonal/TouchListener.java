/*
 * Forwards touch events from a view to the static input handlers one pointer at a time, with
 * coordinates cast to whole pixels. Returning true consumes every event, so the view does no
 * further handling of it.
 */
package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.handleInputDown;
import static nl.bellenia.beatonal.BeatonalMain.handleInputMove;
import static nl.bellenia.beatonal.BeatonalMain.handleInputUp;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final BeatonalMain activity;

    TouchListener(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getActionMasked() == MotionEvent.ACTION_DOWN) ||
                (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)) {
            // For down and up actions only the pointer that changed, found through the action
            // index, is passed; its pointer id stays the same while it is down, unlike its index.
            handleInputDown(event.getPointerId(event.getActionIndex()),
                    (int) event.getX(event.getActionIndex()), (int) event.getY(event.getActionIndex()));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A move event carries all active pointers, so each one is reported.
            for (int i = 0; i < event.getPointerCount(); ++i) {
                handleInputMove(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
            }
        } else if ((event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) ||
                (event.getActionMasked() == MotionEvent.ACTION_UP)) {
            handleInputUp(event.getPointerId(event.getActionIndex()),
                    (int) event.getX(event.getActionIndex()), (int) event.getY(event.getActionIndex()));
        }
        // Actions such as cancel reach no handler but are still consumed.
        return true;
    }
}
