package nl.bellenia.beatonal;

import android.app.Activity;
import android.app.ActivityManager;
import android.media.midi.MidiDevice;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.example.android.trivialdrivesample.util.IabBroadcastListener;
import com.example.android.trivialdrivesample.util.IabBroadcastReceiver;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's activity: hosts the native engine's view, and gives the engine touches, MIDI, billing,
 * short URLs and tracking.
 */
public class BeatonalMain extends Activity implements IabBroadcastListener {
    static final int LOG_DEBUG = Log.DEBUG;
    static final int LOG_INFO = Log.INFO;
    static final int LOG_WARN = Log.WARN;
    static final int LOG_ERROR = Log.ERROR;
    static final int TRACK_PURCHASE = 1;
    /** The app's base64 public key of in-app billing; it is not in the sources. */
    static final String BASE64_PUBLIC_KEY = "";
    static final int PURCHASE_REQUEST = 10001;
    /** Settings: the short URL service (is.gd by default) and the tracking service. */
    static final String SHORT_URL_SETTING = "beatonal.shortUrlService";
    static final String TRACK_SETTING = "beatonal.trackService";

    static {
        System.loadLibrary("beatonal");
    }

    MidiManager midiManager;
    MidiDevice midiDevice;
    MidiInputPort inputPort;

    IabHelper billingHelper;
    boolean billingReady;
    IabBroadcastReceiver purchaseReceiver;
    InventoryQueryListener inventoryListener;
    int inventoryQueryCount;
    int lastInventoryQuery;
    boolean currencyReported;
    String purchaseInfo = "";
    String trackCategory;
    String trackAction;
    String trackLabel;
    int trackValue;

    final OkHttpClient httpClient = new OkHttpClient();
    final Random random = new Random();
    int shortUrlAttempts;

    static native void nativePurchaseUpdate(boolean owned, long payload);

    static native void nativeSetPurchaseInfo(String price, String currency);

    static native void nativeExternalStartupUrl(String project);

    static native void nativeGeneratedShortUrl(String shortUrl);

    static native void nativeRetrievedShortUrl(String project);

    static native void handleInputDown(int pointerId, int x, int y);

    static native void handleInputMove(int pointerId, int x, int y);

    static native void handleInputUp(int pointerId, int x, int y);

    static void log(int level, String message) {
        Log.println(level, "beatonal", message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int glEsVersion = activityManager.getDeviceConfigurationInfo().reqGlEsVersion;
        log(LOG_INFO, "onCreate(): reqGlEsVersion:" + Integer.toHexString(glEsVersion));
        if (glEsVersion < 0x20000) {
            runOnUiThread(new GlesErrorRunnable(this));
            return;
        }
        // The engine draws on this view.
        View view = new View(this);
        view.setOnTouchListener(new TouchListener(this));
        setContentView(view);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        updateImmersiveMode();

        midiManager = (MidiManager) getSystemService(MIDI_SERVICE);
        if (midiManager != null) {
            midiManager.registerDeviceCallback(new MidiDeviceCallback(this, new MidiDeviceOpenedListener(this)), null);
        }

        inventoryListener = new InventoryQueryListener(this);
        billingHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
        billingHelper.startSetup(new BillingSetupListener(this));

        Uri data = getIntent().getData();
        if (data != null) {
            retrieveProjectUrl(data.toString());
        }
    }

    void updateImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Called by the engine: sends a MIDI message to the held device's input port, if any. */
    public void javaSendMidi(byte[] message) {
        synchronized (this) {
            if (inputPort != null) {
                try {
                    inputPort.send(message, 0, message.length);
                } catch (IOException e) {
                    log(LOG_ERROR, "javaSendMidi(): " + e);
                }
            }
        }
    }

    /** The purchases were updated: the inventory is queried again. */
    @Override
    public void receivedBroadcast() {
        log(LOG_INFO, "purchases updated, queryInventoryAsync");
        ArrayList<String> moreSkus = new ArrayList<String>();
        moreSkus.add("pro");
        try {
            billingHelper.queryInventoryAsync(true, moreSkus, inventoryListener);
            inventoryQueryCount++;
        } catch (Exception e) {
            log(LOG_WARN, "receivedBroadcast(), mHelper failed: " + e.toString());
            lastInventoryQuery = 1;
        }
    }

    /** Called by the engine: buys "pro" with the payload, keeping the values to track. */
    public void javaPurchase(String category, String action, String label, int value, long payload) {
        trackCategory = category;
        trackAction = action;
        trackLabel = label;
        trackValue = value;
        if (billingHelper != null && billingReady) {
            billingHelper.launchPurchaseFlow(this, "pro", PURCHASE_REQUEST, new PurchaseFinishedListener(this), Long.toString(payload));
        } else {
            log(LOG_WARN, "javaPurchase(): billing not ready");
            nativePurchaseUpdate(false, 0l);
        }
    }

    long payloadToLong(String payload) {
        try {
            return Long.parseLong(payload);
        } catch (NumberFormatException e) {
            return 0l;
        }
    }

    /** Checks the purchase's signature over its original JSON with the app's public key. */
    static boolean verifyPurchase(BeatonalMain activity, Purchase purchase) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT))));
            signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            log(LOG_ERROR, "verifyPurchase(): " + e);
            return false;
        }
    }

    Call request(String url, String... parameters) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (int n = 0; n < parameters.length; n += 2) {
            builder.addQueryParameter(parameters[n], parameters[n + 1]);
        }
        log(LOG_DEBUG, "request: " + builder);
        return httpClient.newCall(new Request.Builder().url(builder.build()).build());
    }

    static String shortUrlService() {
        return System.getProperty(SHORT_URL_SETTING, "https://is.gd/");
    }

    /** Called by the engine, and again after a name clash: makes a short URL of a project's URL. */
    public void javaGenerateShortUrl(String url) {
        // A random six-character name, so that a clash can be retried.
        String name = Integer.toString(60466176 + random.nextInt(2116316160), 36);
        request(shortUrlService() + "create.php", "format", "simple", "url", url, "shorturl", name)
                .enqueue(new ShortUrlGenerateCallback(this, url));
    }

    /** Asks the short URL service for the URL that a short URL stands for. */
    Call forward(String shortUrl) {
        return request(shortUrlService() + "forward.php", "format", "simple", "shorturl", shortUrl);
    }

    /** Called by the engine: looks up the project of a short URL. */
    public void javaRetrieveShortUrl(String shortUrl) {
        forward(shortUrl).enqueue(new ShortUrlRetrieveCallback(this));
    }

    /** Looks up the project of the link the app was started with. */
    void retrieveProjectUrl(String url) {
        forward(url).enqueue(new ProjectUrlCallback(this));
    }

    /** Called by the engine for its events, and for a verified purchase: sends one tracking event. */
    public void javaLogTrack(int type, String category, String action, String label, int value,
                             String payload, String orderId, int flags) {
        String service = System.getProperty(TRACK_SETTING);
        if (service == null) {
            log(LOG_WARN, "javaLogTrack(): no tracking service set");
            return;
        }
        request(service, "type", String.valueOf(type), "category", category, "action", action, "label", label,
                "value", String.valueOf(value), "payload", payload, "orderId", orderId, "flags", String.valueOf(flags))
                .enqueue(new TrackLogCallback(this));
    }
}
