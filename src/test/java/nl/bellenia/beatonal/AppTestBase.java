/*
 * Gives each test a fresh host, plus helpers that check and clear recorded engine calls and find a
 * log line.
 */
package nl.bellenia.beatonal;

import static org.junit.Assert.assertEquals;

import com.example.android.trivialdrivesample.util.IabHelper;

import java.io.IOException;
import java.util.List;

import nl.bellenia.beatonal.host.EngineShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Runs each test on a host set up as the launcher sets it up, with no engine calls yet. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void host() throws IOException {
        // Clearing before Launcher.host() keeps calls and owned purchases from an earlier test out
        // of this one.
        EngineShadow.calls.clear();
        IabHelper.owned.clear();
        Launcher.host();
    }

    @After
    public void stop() {
        Launcher.shortUrls.server.stop(0);
        Launcher.tracking.server.stop(0);
    }

    static void assertCalls(String... calls) {
        // Order and count must match exactly; clearing afterwards lets the next check see only
        // newer calls.
        assertEquals(List.of(calls), EngineShadow.calls);
        EngineShadow.calls.clear();
    }

    static boolean logged(String message) {
        // Matches the whole message under the tag that BeatonalMain.log writes with.
        return ShadowLog.getLogsForTag("beatonal").stream().anyMatch(item -> item.msg.equals(message));
    }
}
