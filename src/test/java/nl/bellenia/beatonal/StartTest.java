/*
 * Checks the activity's start: immersive mode, touches handed to the engine as pointer ids with
 * whole coordinates, and, without GLES 2.0, only a toast with nothing else set up.
 */
package nl.bellenia.beatonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import nl.bellenia.beatonal.host.EngineShadow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {
    /** Immersive-sticky, fullscreen and hide-navigation, with their layout flags. */
    static final int IMMERSIVE = 0x1706;

    static View engineView(BeatonalMain activity) {
        // The view that onCreate set as content; null when onCreate returned early.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** An event of pointers 3, 7, ... at the given x, y pairs. */
    static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int n = 0; n < pointers.length; n++) {
            pointers[n] = new MotionEvent.PointerProperties();
            // Ids 3, 7, ... differ from the indexes 0, 1, ..., so a check can tell an id from an
            // index.
            pointers[n].id = 3 + 4 * n;
            coords[n] = new MotionEvent.PointerCoords();
            coords[n].x = xy[2 * n];
            coords[n].y = xy[2 * n + 1];
        }
        return MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void startsImmersiveWithTouchOnTheEngineView() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        // 0x1706 is LAYOUT_STABLE 0x100, LAYOUT_HIDE_NAVIGATION 0x200, LAYOUT_FULLSCREEN 0x400,
        // HIDE_NAVIGATION 0x2, FULLSCREEN 0x4 and IMMERSIVE_STICKY 0x1000 together, the flags that
        // updateImmersiveMode sets.
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue(shadowOf(engineView(activity)).getOnTouchListener() instanceof TouchListener);
        // IabHelper's set-up always succeeds, so billing is expected to be ready.
        assertTrue(activity.billingReady);
    }

    @Test
    public void withoutGles2OnlyAToastShows() {
        // Below 0x20000, so onCreate shows the error and returns before setting up the view, MIDI
        // and billing.
        Launcher.gles(0x10000);
        BeatonalMain activity = Robolectric.buildActivity(BeatonalMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No GLES 2.0 available, can't run app!", ShadowToast.getTextOfLatestToast());
        assertNull(engineView(activity));
        assertNull(activity.midiManager);
        assertNull(activity.billingHelper);
        assertTrue(EngineShadow.calls.isEmpty());
    }

    @Test
    public void touchesReachTheEngine() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        EngineShadow.calls.clear();
        View view = engineView(activity);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 12.7f, 30.2f));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 13.9f, 31f, 100.5f, 200f));
        // POINTER_UP with index 1 in the bits above ACTION_POINTER_INDEX_SHIFT, 6 | 1 << 8 =
        // 0x106, lifts the second pointer, id 7.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                14f, 32f, 101f, 201.9f));
        // Coordinates are cut toward zero (201.9 gives 201), a move gives one call per pointer,
        // and the pointer-up gives a call only for the lifted pointer.
        assertCalls("handleInputDown[3, 12, 30]", "handleInputMove[3, 13, 31]", "handleInputMove[7, 100, 200]",
                "handleInputUp[7, 101, 201]");
    }

    @Test
    public void immersiveModeIsReappliedWhenTheBarsChange() throws Exception {
        View decor = Launcher.start(null).getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        // The listener is expected to set the flags again on any change.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }
}
