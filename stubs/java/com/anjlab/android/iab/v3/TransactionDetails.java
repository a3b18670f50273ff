// Stand-in for anjlab billing's TransactionDetails: a completed purchase.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final String productId;

    /**
     * Only the product id here; the library's also carries order and token data.
     */
    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
