/*
 * Sends events through javaLogTrack to a local tracking service and checks what arrives and what
 * is logged.
 */
package nl.bellenia.beatonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class TrackTest extends AppTestBase {
    @Test
    public void anEventReachesTheTrackingService() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        activity.javaLogTrack(2, "song", "play", "demo", 5, "", "", 0);
        // The request is enqueued, so the test settles before reading the events.
        Launcher.settle(activity);
        Map<String, String> event = Launcher.tracking.events.get(0);
        assertEquals("2 song play demo 5", String.join(" ", event.get("type"), event.get("category"),
                event.get("action"), event.get("label"), event.get("value")));
        // The success line is expected, and not the line for an answer other than ok.
        assertFalse(logged("javaLogTrack: result not 'ok', result:'ok'"));
        assertTrue(logged("javaLogTrack: onResponse(): success"));
    }

    @Test
    public void aRefusedEventIsLoggedAsAnError() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        // A null category is passed to the request as it is; the service is expected to refuse the
        // event.
        activity.javaLogTrack(2, null, "play", "demo", 5, "", "", 0);
        Launcher.settle(activity);
        assertTrue(Launcher.tracking.events.isEmpty());
        assertTrue(logged("javaLogTrack: result 'error', result:'error'"));
    }
}
