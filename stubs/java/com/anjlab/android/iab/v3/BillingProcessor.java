// Stand-in for anjlab's BillingProcessor (Google Play in-app billing). No store is reachable here,
// so nothing is paid: the products listed are only those a run registers with addProduct, and a
// purchase the app asks for stays pending until a run itself calls completePurchase.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BillingProcessor {
    private static final Map<String, SkuDetails> products = new HashMap<>();

    private final IBillingHandler handler;
    private final Set<String> owned = new HashSet<>();
    private String pendingProductId;

    /**
     * The context and license key are ignored. The library binds to the billing service and uses
     * the key to check purchase signatures.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public static void addProduct(SkuDetails product) {
        products.put(product.productId, product);
    }

    /**
     * Always true in this stub, whereas the library reports whether the Play billing service
     * exists on the device.
     */
    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void initialize() {
        handler.onBillingInitialized();
    }

    // The store holds no purchases of this install; only completePurchase makes one.
    public void loadOwnedPurchasesFromGoogle() {
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return products.get(productId);
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId);
    }

    public boolean consumePurchase(String productId) {
        return owned.remove(productId);
    }

    public boolean purchase(Activity activity, String productId) {
        pendingProductId = productId;
        return true;
    }

    // No purchase screen is started, so no activity result is ever billing's.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // A run's own call: the store reports the pending purchase as paid.
    public void completePurchase() {
        String productId = pendingProductId;
        pendingProductId = null;
        owned.add(productId);
        handler.onProductPurchased(productId, new TransactionDetails(productId));
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
