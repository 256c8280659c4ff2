/*
 * Stand-in for the Google Play in-app-billing helper package (not in the sources, not rebuilt).
 * See e.java for what it answers.
 */
package com.example.android.trivialdrivesample.util;

/** The details of a SKU: the price as shown to the user and its currency code. */
public class o {
    final String sku;
    final String price;
    final String currency;

    public o(String sku, String price, String currency) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
    }

    public String b() {
        return price;
    }

    public String c() {
        return currency;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku + " " + price + " " + currency;
    }
}
