/*
 * Handles the reply to a URL-shortening request and reports the short URL, or an empty string,
 * through nativeGeneratedShortUrl. A body is accepted only when it starts with the service's http
 * or https address. A name-clash error makes it ask the activity to generate again for the same
 * long URL kept in this callback, counting attempts in the activity's shortUrlAttempts. That
 * counter is reset on any non-clash body and after the last retry, but not on a network failure, a
 * read error or a missing response or body.
 */
package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.LOG_ERROR;
import static nl.bellenia.beatonal.BeatonalMain.LOG_INFO;
import static nl.bellenia.beatonal.BeatonalMain.LOG_WARN;
import static nl.bellenia.beatonal.BeatonalMain.log;
import static nl.bellenia.beatonal.BeatonalMain.nativeGeneratedShortUrl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ShortUrlGenerateCallback implements Callback {

    final BeatonalMain activity;
    /**
     * The long URL to shorten, reused unchanged on each retry.
     */
    final String url;


    ShortUrlGenerateCallback(BeatonalMain activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onResponse(Call call, Response response) {
        log(LOG_INFO, "javaGenerateShortUrl: onResponse(): call:" + call.toString() + ", response:" + response.toString());
        // This stays empty on every failure path.
        String shortUrl = "";
        if (response == null) {
            log(LOG_ERROR, "javaGenerateShortUrl: onResponse(): response == null");
            nativeGeneratedShortUrl(shortUrl);
            return;
        }
        String responseString = "";
        try {
            if (response.body() == null) {
                log(LOG_ERROR, "javaGenerateShortUrl: onResponse(): response.body() == null");
                nativeGeneratedShortUrl(shortUrl);
                return;
            }
            responseString = response.body().string();
        } catch (IOException e) {
            log(LOG_WARN, "javaGenerateShortUrl: onResponse(): IOException:" + e.toString());
            nativeGeneratedShortUrl(shortUrl);
            return;
        }

        // Name clash: retry with the same URL while shortUrlAttempts is below 8, so
        // at most 8 retries. After that, report empty and reset the counter.
        if (responseString.equals("Error: The shortened URL you picked already exists, please choose another.")) {
            log(LOG_WARN, "javaGenerateShortUrl: onResponse(): shortUrl already exist, shortUrlAttemps:" + activity.shortUrlAttempts);
            if (activity.shortUrlAttempts < 8) {
                activity.shortUrlAttempts++;
                // This path reports nothing itself; the answer comes from whatever handles the
                // retried request.
                activity.javaGenerateShortUrl(url);
            } else {
                nativeGeneratedShortUrl(shortUrl);
                activity.shortUrlAttempts = 0;
            }
        } else {
            activity.shortUrlAttempts = 0;
            // indexOf(...) == 0 is a starts-with test, so a body that merely contains the address
            // further along is rejected.
            if (responseString.indexOf("http://is.gd/") == 0 || responseString.indexOf("https://is.gd/") == 0) {
                log(LOG_INFO, "javaGenerateShortUrl: onResponse() success: \"" + responseString + "\"");
                shortUrl = responseString;
                nativeGeneratedShortUrl(shortUrl);
            } else {
                log(LOG_WARN, "javaGenerateShortUrl: onResponse(): not a valid shortUrl:\"" + responseString + "\"");
                nativeGeneratedShortUrl(shortUrl);
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        log(LOG_ERROR, "javaGenerateShortUrl: onFailure(): " + call.toString() + ", e:" + e.toString());
        nativeGeneratedShortUrl("");
    }
}
