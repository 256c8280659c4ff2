/*
 * Handles the reply to a tracking request by logging whether the server accepted it; nothing is
 * returned or reported to native code. A missing response or body, a read error, an empty body or
 * a body that is not a JSON object ends the method early. Otherwise the "result" field is checked
 * against "error" and "ok", but those checks only log, and the final success line is written even
 * when the result is not "ok".
 */
package nl.bellenia.beatonal;

import static nl.bellenia.beatonal.BeatonalMain.LOG_DEBUG;
import static nl.bellenia.beatonal.BeatonalMain.LOG_ERROR;
import static nl.bellenia.beatonal.BeatonalMain.LOG_INFO;
import static nl.bellenia.beatonal.BeatonalMain.LOG_WARN;
import static nl.bellenia.beatonal.BeatonalMain.log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class TrackLogCallback implements Callback {
    final BeatonalMain activity;

    TrackLogCallback(BeatonalMain activity) {
        this.activity = activity;
    }


    @Override
    public void onResponse(Call call, Response response) {
        log(LOG_DEBUG, "javaLogTrack: onResponse(): call:" + call.toString() + ", response:" + response.toString());
        if (response == null) {
            log(LOG_ERROR, "javaLogTrack: onResponse(): response == null");
            return;
        }
        String responseString = "";
        try {
            if (response.body() == null) {
                log(LOG_ERROR, "javaLogTrack: onResponse(): response.body() == null");
                return;
            }
            responseString = response.body().string();
        } catch (IOException e) {
            log(LOG_ERROR, "javaLogTrack: onResponse(): IOException:" + e.toString());
            return;
        }

        log(LOG_DEBUG, "javaLogTrack: onResponse(): \"" + responseString + "\"");

        if (responseString.length() == 0) {
            log(LOG_ERROR, "javaLogTrack: responseString.length() == 0");
            return;
        }
        JSONObject jsonObj;
        try {
            // Any parse problem, not only a JSON exception, is caught, so a body such as a plain
            // word or an HTML page ends here with a log line.
            jsonObj = new JSONObject(responseString);
        } catch (Exception e) {
            log(LOG_ERROR, "javaLogTrack: JSONException: " + e.toString());
            return;
        }
        // optString gives an empty string when the key is absent, so a body like {} falls through
        // to the not-ok log.
        String result = jsonObj.optString("result");
        if (result == null) {
            log(LOG_WARN, "javaLogTrack: no result key!");
        }
        // A result of "error" writes both this log line and the not-ok line below.
        if (result.equals("error")) {
            log(LOG_ERROR, "javaLogTrack: result 'error', result:'" + result + "'");
        }
        if (!result.equals("ok")) {
            log(LOG_ERROR, "javaLogTrack: result not 'ok', result:'" + result + "'");
        }
        log(LOG_INFO, "javaLogTrack: onResponse(): success");
    }

    @Override
    public void onFailure(Call call, IOException e) {
        log(LOG_ERROR, "javaLogTrack: onFailure(): " + call.toString() + ", e:" + e.toString());
    }
}
