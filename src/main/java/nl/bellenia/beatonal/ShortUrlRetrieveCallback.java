/*
 * Handles the reply to a short URL lookup and passes the body, with percent-encoded tildes
 * decoded, to nativeRetrievedShortUrl. A missing response or body, a read error or a network
 * failure each report an empty string instead, and each handled path makes one call. The activity
 * field is stored but not read here.
 */
package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.LOG_ERROR;
import static nl.bellenia.beatonal.BeatonalMain.LOG_INFO;
import static nl.bellenia.beatonal.BeatonalMain.LOG_WARN;
import static nl.bellenia.beatonal.BeatonalMain.log;
import static nl.bellenia.beatonal.BeatonalMain.nativeRetrievedShortUrl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ShortUrlRetrieveCallback implements Callback {
    final BeatonalMain activity;

    ShortUrlRetrieveCallback(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        log(LOG_INFO, "javaRetrieveShortUrl: onResponse(): call:" + call.toString() + ", response:" + response.toString());
        String project = "";
        if (response == null) {
            log(LOG_ERROR, "javaRetrieveShortUrl: onResponse(): response == null");
            nativeRetrievedShortUrl(project);
            return;
        }
        String responseString = "";
        try {
            if (response.body() == null) {
                log(LOG_ERROR, "javaRetrieveShortUrl: onResponse(): response.body() == null");
                nativeRetrievedShortUrl(project);
                return;
            }
            // No status code is checked, so any body that can be read, including one sent with an
            // error status, is passed on.
            responseString = response.body().string();
        } catch (IOException e) {
            log(LOG_WARN, "javaRetrieveShortUrl: onResponse(): IOException:" + e.toString());
            nativeRetrievedShortUrl(project);
            return;
        }

        log(LOG_INFO, "javaRetrieveShortUrl: onResponse(): \"" + responseString + "\"");

        project = responseString;
        // Only %7E is decoded; for example "x%7Ey" becomes "x~y" while other escapes are left as
        // they are.
        project = project.replace("%7E", "~");
        nativeRetrievedShortUrl(project);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        log(LOG_ERROR, "javaRetrieveShortUrl: onFailure(): " + call.toString() + ", e:" + e.toString());
        nativeRetrievedShortUrl("");
    }
}
