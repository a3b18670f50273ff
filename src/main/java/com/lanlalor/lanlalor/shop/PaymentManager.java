/*
 * Wraps an anjlab BillingProcessor in a process-wide singleton for buying point packages. init()
 * must run before any purchase, since billingProcessor stays null until then. When billing is
 * ready, onBillingInitialized loads the four price tier listings into productList. purchaseProduct
 * stores the caller's context and callback, consumes any copy already owned and starts the
 * purchase; onProductPurchased then consumes the new purchase and calls the server through
 * addPoint, which reports a message to the stored callback.
 */
package com.lanlalor.lanlalor.shop;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiMessageCallback;
import com.lanlalor.lanlalor.model.PriceTier;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class PaymentManager implements BillingProcessor.IBillingHandler {
    /**
     * Null until init() runs; every handler and purchaseProduct use it.
     */
    public BillingProcessor billingProcessor;

    /**
     * The same list instance is always returned by getProductList, so callers holding it see the
     * contents filled in after initialization.
     */
    private final List<SkuDetails> productList = new ArrayList<>();

    /**
     * Starts as the application instance; purchaseProduct replaces it with the caller's context,
     * which addPoint later uses for its request.
     */
    private Context context;

    /**
     * Only the callback from the most recent purchaseProduct call is kept and used for the server
     * result.
     */
    ApiMessageCallback<String> callback;

    private PaymentManager() {
        context = GlobalApplication.getInstance();
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that one-time and thread-safe.
     */
    private static class PaymentManagerHolder {
        static final PaymentManager instance = new PaymentManager();
    }

    public static PaymentManager getInstance() {
        return PaymentManagerHolder.instance;
    }

    public List<SkuDetails> getProductList() { return productList; }

    public void init() {
        // create a BillingProcessor object
        // it is important to pass your RSA public key
        billingProcessor = new BillingProcessor(context, context.getString(R.string.license_key_google), this);

        billingProcessor.initialize();

        Log.d("lanlalor_log", "PaymentManager init");
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {
        Log.d("lanlalor_log", "onBillingError: code : " + i);
        // A user cancel ends here without more logging; other codes are logged with the throwable
        // message when present.
        if (Constants.BILLING_RESPONSE_RESULT_USER_CANCELED == i) return;
        if (throwable != null) {
            Log.d("lanlalor_log", "onBillingError: " + throwable.getLocalizedMessage());
        }
    }

    @Override
    public void onBillingInitialized() {
        // Owned purchases are refreshed before the listings are read, so later isPurchased checks
        // reflect the store.
        billingProcessor.loadOwnedPurchasesFromGoogle();

        Log.d("lanlalor_log", "onBillingInitialized");

        SkuDetails p1000 = billingProcessor.getPurchaseListingDetails(PriceTier.P1000.getValue());
        SkuDetails p5000 = billingProcessor.getPurchaseListingDetails(PriceTier.P5000.getValue());
        SkuDetails p10000 = billingProcessor.getPurchaseListingDetails(PriceTier.P10000.getValue());
        SkuDetails p50000 = billingProcessor.getPurchaseListingDetails(PriceTier.P50000.getValue());

        Log.d("lanlalor_log", "onLoaded Product");

        // The list is replaced all-or-nothing: if any of the four listings is missing, the
        // previous contents (empty at first) are kept.
        if (p1000 != null && p5000 != null && p10000 != null && p50000 != null) {
            productList.clear();

            productList.add(p1000);
            productList.add(p5000);
            productList.add(p10000);
            productList.add(p50000);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails purchaseInfo) {
        Log.d("lanlalor_log", "onProductPurchased");

        // 구매 후 상품을 사용하려면 구매된 상품을 소모 시켜야 한다.
        billingProcessor.consumePurchase(productId);
        // Every "p" is removed from the id to get the tier string, e.g. a product id "p1000"
        // becomes "1000".
        addPoint(context, productId.replace("p", ""));
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("lanlalor_log", "onPurchaseHistoryRestored");
    }

    public void purchaseProduct(Context context, String productId, ApiMessageCallback<String> callback) {
        Log.d("lanlalor_log", "purchaseProduct");

        // When the billing service is unavailable it returns here without touching the callback,
        // which is never called.
        if (! BillingProcessor.isIabServiceAvailable(this.context)) return;
        this.callback = callback;
        this.context = context;

        Activity currentActivity = GlobalApplication.getCurrentActivity();
        if (currentActivity != null) {
            // A product still owned from an earlier purchase is consumed first so that it can be
            // bought again.
            if (billingProcessor.isPurchased(productId)) {
                billingProcessor.consumePurchase(productId);
            }
            // With no current activity nothing is started and the stored callback is not invoked.
            billingProcessor.purchase(currentActivity, productId);
        }
    }

    private void addPoint(Context context, String priceTier) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                // The server gets the tier string and a Korean description built from it, e.g.
                // "포인트 1000 구매" for tier "1000".
                return ApiService.requestAddPoint(priceTier, "포인트 " + priceTier + " 구매");
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                if (null != callback) {
                    callback.onFailure("포인트 구매에 실패하였습니다.");
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (null != callback) {
                    callback.onSuccess("포인트 구매가 완료 되었습니다.");
                }
            }
        }, context);
    }
}
