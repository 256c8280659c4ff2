// Stand-in for Google Play billing's helper package; see IabHelper.java.
package com.example.android.trivialdrivesample.util;

/** The details of a SKU: the price as shown to the user and its currency code. */
public class SkuDetails {
    final String sku;
    final String price;
    final String currency;

    public SkuDetails(String sku, String price, String currency) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku + " " + price + " " + currency;
    }
}
