// Stand-in for Google Play billing's helper package; see IabHelper.java.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase: its original JSON as the store signed it, and that signature. */
public class Purchase {
    final String json;
    final String signature;
    final JSONObject fields;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.fields = new JSONObject(json);
    }

    /** The original JSON. */
    public String getOriginalJson() {
        return json;
    }

    /** The order id. */
    public String getOrderId() {
        return fields.optString("orderId");
    }

    /** The SKU. */
    public String getSku() {
        return fields.optString("productId");
    }

    /** The developer payload. */
    public String getDeveloperPayload() {
        return fields.optString("developerPayload");
    }

    /** The signature. */
    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + json;
    }
}
