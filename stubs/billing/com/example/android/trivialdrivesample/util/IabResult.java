// Stand-in for Google Play billing's helper package; see IabHelper.java.
package com.example.android.trivialdrivesample.util;

/** The result of a billing operation: a response code (0 is success) and a message. */
public class IabResult {
    final int code;
    final String message;

    public IabResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getResponse() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + code + ")";
    }
}
