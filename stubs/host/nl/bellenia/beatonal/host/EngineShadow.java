/*
 * Stand-in for the native engine, libbeatonal (C++, not in the sources and not rebuilt): a
 * Robolectric shadow of BeatonalMain whose static methods take the place of the activity's static
 * native ones. Each call is printed on standard output and kept in calls for the launcher and tests.
 */
package nl.bellenia.beatonal.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.bellenia.beatonal.BeatonalMain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(BeatonalMain.class)
public class EngineShadow extends ShadowActivity {
    /** The engine's calls, as "name[arguments]". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void call(String name, Object... arguments) {
        String call = name + Arrays.asList(arguments);
        System.out.println("engine: " + call);
        calls.add(call);
    }

    /** Runs the main looper until a call starting with start comes, for ten seconds at most. */
    public static String await(String start) throws InterruptedException {
        for (int n = 0; n < 200; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : calls) {
                if (call.startsWith(start)) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no engine call " + start + " in " + calls);
    }

    @Implementation
    protected static void nativePurchaseUpdate(boolean owned, long payload) {
        call("nativePurchaseUpdate", owned, payload);
    }

    @Implementation
    protected static void nativeSetPurchaseInfo(String price, String currency) {
        call("nativeSetPurchaseInfo", price, currency);
    }

    @Implementation
    protected static void nativeExternalStartupUrl(String project) {
        call("nativeExternalStartupUrl", project);
    }

    @Implementation
    protected static void nativeGeneratedShortUrl(String shortUrl) {
        call("nativeGeneratedShortUrl", shortUrl);
    }

    @Implementation
    protected static void nativeRetrievedShortUrl(String project) {
        call("nativeRetrievedShortUrl", project);
    }

    @Implementation
    protected static void handleInputDown(int pointerId, int x, int y) {
        call("handleInputDown", pointerId, x, y);
    }

    @Implementation
    protected static void handleInputMove(int pointerId, int x, int y) {
        call("handleInputMove", pointerId, x, y);
    }

    @Implementation
    protected static void handleInputUp(int pointerId, int x, int y) {
        call("handleInputUp", pointerId, x, y);
    }
}
