/*
 * Runs short URLs through a local service: a generated short URL must lead back to its project, a
 * start link must open its project, and clashes or failures must end in an empty short URL.
 */
package nl.bellenia.beatonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicInteger;

import nl.bellenia.beatonal.host.EngineShadow;
import nl.bellenia.beatonal.host.ShortUrlService;

import org.junit.Test;

public class ShortUrlTest extends AppTestBase {
    /**
     * Its ~ and & must survive the trip as a query parameter and back.
     */
    static final String PROJECT = "https://beatonal.nl/project?user=~demo&song=1";

    @Test
    public void generatedShortUrlRetrievesTheProject() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        activity.javaGenerateShortUrl(PROJECT);
        // Requests are enqueued on OkHttp's own threads, so the test waits for the engine call by
        // name.
        String generated = EngineShadow.await("nativeGeneratedShortUrl");
        assertTrue(generated.startsWith("nativeGeneratedShortUrl[https://is.gd/"));
        activity.javaRetrieveShortUrl(Launcher.argument(generated));
        assertEquals("nativeRetrievedShortUrl[" + PROJECT + "]", EngineShadow.await("nativeRetrievedShortUrl"));
    }

    @Test
    public void startLinkOpensItsProject() throws Exception {
        Launcher.start(Launcher.shortUrls.create(PROJECT, null));
        assertEquals("nativeExternalStartupUrl[" + PROJECT + "]", EngineShadow.await("nativeExternalStartupUrl"));
    }

    @Test
    public void aNameClashIsRetriedEightTimes() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer clashing = ShortUrlService.serve(exchange -> {
            requests.incrementAndGet();
            ShortUrlService.reply(exchange, ShortUrlService.CLASH);
        });
        // Points shortUrlService() at a server that answers every request with a clash.
        System.setProperty(BeatonalMain.SHORT_URL_SETTING, "http://127.0.0.1:" + clashing.getAddress().getPort() + "/");
        BeatonalMain activity = Launcher.start(null);
        activity.javaGenerateShortUrl(PROJECT);
        assertEquals("nativeGeneratedShortUrl[]", EngineShadow.await("nativeGeneratedShortUrl"));
        clashing.stop(0);
        // One request plus eight retries, after which the attempt counter must be back at 0.
        assertEquals(9, requests.get());
        assertEquals(0, activity.shortUrlAttempts);
    }

    @Test
    public void anErrorAnswerOrNoServiceGivesNoShortUrl() throws Exception {
        BeatonalMain activity = Launcher.start(null);
        // An empty URL is expected to get an error answer from the service.
        activity.javaGenerateShortUrl("");
        assertEquals("nativeGeneratedShortUrl[]", EngineShadow.await("nativeGeneratedShortUrl"));
        EngineShadow.calls.clear();
        // Port 1 on the loopback address, where no service is expected, so the request fails.
        System.setProperty(BeatonalMain.SHORT_URL_SETTING, "http://127.0.0.1:1/");
        activity.javaGenerateShortUrl(PROJECT);
        assertEquals("nativeGeneratedShortUrl[]", EngineShadow.await("nativeGeneratedShortUrl"));
    }
}
