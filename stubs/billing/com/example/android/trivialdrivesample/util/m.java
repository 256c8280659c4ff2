/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * See e.java for what it answers.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase: its original JSON as the store signed it, and that signature. */
public class m {
    final String json;
    final String signature;
    final JSONObject fields;

    public m(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.fields = new JSONObject(json);
    }

    /** The original JSON. */
    public String a() {
        return json;
    }

    /** The order id. */
    public String b() {
        return fields.optString("orderId");
    }

    /** The SKU. */
    public String c() {
        return fields.optString("productId");
    }

    /** The developer payload. */
    public String d() {
        return fields.optString("developerPayload");
    }

    /** The signature. */
    public String e() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + json;
    }
}
