/*
 * The start: does the host's part (Android's, here Robolectric's) and no more. It gives the device
 * GLES 2.0, brings up the stand-ins in nl.bellenia.beatonal.host with the app's settings pointed at
 * them, prints the log, builds BeatonalMain with the link given on the command line
 * (-Dbeatonal.link=LINK), plugs in a MIDI device, then makes the engine's calls into Java once
 * each: a MIDI note, a short URL of a project and its look-up (the link then opens in a new
 * BeatonalMain), the purchase of "pro" and an event.
 */
package nl.bellenia.beatonal;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;

import nl.bellenia.beatonal.host.EngineShadow;
import nl.bellenia.beatonal.host.ShortUrlService;
import nl.bellenia.beatonal.host.TrackService;
import nl.bellenia.beatonal.host.VirtualMidi;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static ShortUrlService shortUrls;
    static TrackService tracking;

    /** The host's part: GLES 2.0, the stand-ins up and the app's settings pointed at them. */
    static void host() throws IOException {
        gles(0x20000);
        VirtualMidi.install();
        shortUrls = new ShortUrlService();
        tracking = new TrackService();
        System.setProperty(BeatonalMain.SHORT_URL_SETTING, shortUrls.url());
        System.setProperty(BeatonalMain.TRACK_SETTING, tracking.url());
    }

    /** Sets the GLES version that the device reports (Robolectric's reports none). */
    static void gles(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** Waits until the activity's HTTP calls have ended, then runs the main looper. */
    static void settle(BeatonalMain activity) throws InterruptedException {
        for (int n = 0; n < 200 && activity.httpClient.dispatcher().runningCallsCount() > 0; n++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The argument of an engine call with one argument. */
    static String argument(String call) {
        return call.substring(call.indexOf('[') + 1, call.length() - 1);
    }

    static BeatonalMain start(String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN, link == null ? null : Uri.parse(link));
        BeatonalMain activity = Robolectric.buildActivity(BeatonalMain.class, intent).setup().get();
        settle(activity);
        return activity;
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        host();

        BeatonalMain activity = start(System.getProperty("beatonal.link"));
        VirtualMidi.attach(1);
        activity.javaSendMidi(new byte[] {(byte) 0x90, 60, 100});
        System.out.println("MIDI device 1 received " + Arrays.toString(VirtualMidi.received(1)));

        activity.javaGenerateShortUrl("https://beatonal.nl/project?user=~demo&song=1");
        String generated = EngineShadow.await("nativeGeneratedShortUrl");
        String link = argument(generated);
        activity.javaRetrieveShortUrl(link);
        EngineShadow.await("nativeRetrievedShortUrl");
        start(link);

        activity.javaPurchase("store", "buy", "pro", 1, 42);
        activity.javaLogTrack(2, "song", "play", "demo", 1, "", "", 0);
        settle(activity);
    }
}
