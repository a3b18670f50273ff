// Stand-in for anjlab billing's SkuDetails: a product's store listing.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String productId;
    public final String title;
    public final String description;
    public final String priceText;

    /**
     * Built from plain values, where the library builds it from the store's JSON.
     */
    public SkuDetails(String productId, String title, String description, String priceText) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.priceText = priceText;
    }
}
