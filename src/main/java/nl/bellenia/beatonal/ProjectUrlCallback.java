/*
 * Handles the HTTP reply to a project URL lookup and passes the result to
 * nativeExternalStartupUrl, one call per handled path. A missing response, a missing body, a read
 * error or a network failure each pass an empty string. Otherwise the whole body is passed on
 * after one decoding step. The activity field is stored but not read here.
 */
package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.LOG_ERROR;
import static nl.bellenia.beatonal.BeatonalMain.LOG_INFO;
import static nl.bellenia.beatonal.BeatonalMain.LOG_WARN;
import static nl.bellenia.beatonal.BeatonalMain.log;
import static nl.bellenia.beatonal.BeatonalMain.nativeExternalStartupUrl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ProjectUrlCallback implements Callback {
    final BeatonalMain activity;

    ProjectUrlCallback(BeatonalMain activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        log(LOG_INFO, "retrieveProjectUrl: onResponse(): call:" + call.toString() + ", response:" + response.toString());
        String project = "";
        if (response == null) {
            log(LOG_ERROR, "retrieveProjectUrl: onResponse(): response == null");
            nativeExternalStartupUrl(project);
            return;
        }
        String responseString = "";
        try {
            if (response.body() == null) {
                log(LOG_ERROR, "retrieveProjectUrl: onResponse(): response.body() == null");
                nativeExternalStartupUrl(project);
                return;
            }
            // The body is read in full whatever the HTTP status; a read error is caught and
            // reported as an empty project.
            responseString = response.body().string();
        } catch (IOException e) {
            log(LOG_WARN, "retrieveProjectUrl: onResponse(): IOException:" + e.toString());
            nativeExternalStartupUrl(project);
            return;
        }

        log(LOG_INFO, "retrieveProjectUrl: onResponse(): \"" + responseString + "\"");

        project = responseString;
        // Only the percent-encoded tilde is decoded and other escapes stay as received; for
        // example "a%7Eb%20c" becomes "a~b%20c".
        project = project.replace("%7E", "~");
        nativeExternalStartupUrl(project);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        log(LOG_ERROR, "retrieveProjectUrl: onFailure(): " + call.toString() + ", e:" + e.toString());
        nativeExternalStartupUrl("");
    }
}
