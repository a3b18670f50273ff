/*
 * Shows one coupon passed in the intent, in one of two modes chosen by an intent flag. For a
 * coupon already purchased it shows the coupon number with a copy-to-clipboard action; otherwise
 * it shows the required points and a purchase button that asks for confirmation. purchaseCoupon
 * posts the purchase through RequestHelper, updates the user's total points in AccountRepository
 * on success, and opens a completion dialog. Dismissing that dialog sends a coupon-purchased event
 * and closes the screen.
 */
package com.lanlalor.lanlalor.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.Coupon;
import com.lanlalor.lanlalor.model.PurchaseResult;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.TextStyler;
import com.lanlalor.lanlalor.widget.CustomDialogBuilder;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Locale;

public class CouponDetailActivity extends BaseActivity {

    private void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the text on the system clipboard as plain text under the label "text".
        ClipData clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    private void purchaseCoupon(String couponId) {
        RequestHelper.request(new LoggingRequest<PurchaseResult>() {
            @Override
            public PurchaseResult call() throws ResponseBody.ResponseBodyException {
                // Runs inside RequestHelper; a ResponseBodyException thrown here ends in onFailure
                // instead of onSuccess.
                return ApiService.postCoupon(couponId);
            }

            @Override
            public void onFailure(ErrorResponse response) {
                // Keeps the base class's failure handling before the server message is shown.
                super.onFailure(response);
                showAlert(response.getMessage());
            }

            @Override
            public void onSuccess(PurchaseResult purchaseResult) {
                // The total point is updated before the dialog is built, so other screens see the
                // new balance.
                AccountRepository.getInstance().updateTotalPoint(purchaseResult.getTotalPoint());

                showPurchaseComplete(purchaseResult);
            }
        });
    }

    private void bindCouponDetail() {
        // The coupon and the purchased flag come from the intent; the flag defaults to false,
        // which selects purchase mode.
        Coupon coupon = getIntent().getParcelableExtra("KEY_COUPON");
        boolean purchasedCoupon = getIntent().getBooleanExtra("KEY_PURCHAGED_COUPON", false);

        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(coupon.getCategoryName());
        ImageView ivIcon = findViewById(R.id.iv_icon);
        TextView tvCouponCategoryName = findViewById(R.id.tv_coupon_category_name);
        TextView tvCouponName = findViewById(R.id.tv_coupon_name);
        TextView tvPrice = findViewById(R.id.tv_price);
        TextView tvUsableShop = findViewById(R.id.tv_usable_shop);
        TextView tvExpiredAt = findViewById(R.id.tv_expired_at);
        TextView tvUsageDescription = findViewById(R.id.tv_usage_description);
        Button btPurchase = findViewById(R.id.bt_purchase);
        View vgCouponNumber = findViewById(R.id.vg_coupon_number);
        View vgNecessaryPoint = findViewById(R.id.vg_necessary_point);

        Glide.with(this)
                .load(coupon.getCategoryImageUrl())
                .into(ivIcon);
        tvCouponCategoryName.setText(coupon.getCategoryName());
        tvCouponName.setText(coupon.getName());
        // Both lines use the same dash pattern, filled with the category name and with the expiry
        // text.
        tvUsableShop.setText(String.format(Locale.US, getString(R.string.text_dash_value), coupon.getCategoryName()));
        tvExpiredAt.setText(String.format(Locale.US, getString(R.string.text_dash_value), coupon.getExpireDescription()));
        tvUsageDescription.setText(coupon.getUsageDescription());

        // The full formatted price text and the comma-formatted price are both passed to
        // TextStyler.convertBoldText.
        tvPrice.setText(
                TextStyler.convertBoldText(
                        String.format(Locale.US, getString(R.string.text_my_point_value), coupon.getPrice()),
                        String.format(Locale.US, getString(R.string.text_comma_price_pattern), coupon.getPrice())
                )
        );

        // Each mode picks one click source and one action, and the two are joined by the single
        // subscribe at the end of this method.
        Observable<Object> clicks;
        Consumer<Object> onCopyCouponNumber;
        if (purchasedCoupon) {
            // Read only in purchased mode; the copy action and the number label both use this
            // value.
            String purchasedCouponNumber = getIntent().getStringExtra("KEY_PURCHAGED_COUPON_NUMBER");
            btPurchase.setVisibility(View.GONE);
            vgNecessaryPoint.setVisibility(View.GONE);
            vgCouponNumber.setVisibility(View.VISIBLE);
            TextView tvCouponNumber = findViewById(R.id.tv_coupon_number);
            tvCouponNumber.setText(String.format(Locale.US, getString(R.string.text_coupon_number), purchasedCouponNumber));
            clicks = RxView.clicks(findViewById(R.id.tv_copy_coupon_number));
            onCopyCouponNumber = ignored -> {
                copyToClipboard(purchasedCouponNumber);
                showToast(getString(R.string.text_copy_coupon_number_complete));
            };
        } else {
            btPurchase.setVisibility(View.VISIBLE);
            vgNecessaryPoint.setVisibility(View.VISIBLE);
            vgCouponNumber.setVisibility(View.GONE);
            clicks = RxView.clicks(btPurchase);
            // In purchase mode the buy button asks for confirmation, and only the positive button
            // calls purchaseCoupon with the coupon id.
            onCopyCouponNumber = ignored -> {
                showConfirm(
                        String.format(Locale.US, getString(R.string.confirm_message_for_purchase), coupon.getPrice()),
                        true,
                        (dialog, which) -> purchaseCoupon(coupon.getId()),
                        null
                );
            };
        }
        clicks.subscribe(onCopyCouponNumber);
    }

    //쿠폰 구입완료 다이얼로그 출력
    private void showPurchaseComplete(PurchaseResult purchaseResult) {
        // Inflated without a parent because the dialog builder attaches the view.
        View customDialogView = getLayoutInflater().inflate(R.layout.view_coupon_purchase_complete, null);

        ImageView ivIcon = customDialogView.findViewById(R.id.iv_icon);
        TextView tvCouponCategoryName = customDialogView.findViewById(R.id.tv_coupon_category_name);
        TextView tvCouponName = customDialogView.findViewById(R.id.tv_coupon_name);
        TextView tvUsedPoint = customDialogView.findViewById(R.id.tv_used_point);
        TextView tvRemainingPoint = customDialogView.findViewById(R.id.tv_remaining_point);
        // The coupon shown here comes from the purchase result, not from the intent.
        Coupon coupon = purchaseResult.getPurchaseCouponNumber().getCoupon();
        Glide.with(this)
                .load(coupon.getCategoryImageUrl())
                .into(ivIcon);
        tvCouponCategoryName.setText(coupon.getCategoryName());
        tvCouponName.setText(coupon.getName());
        tvUsedPoint.setText(
                TextStyler.convertBoldText(
                        String.format(Locale.US, getString(R.string.text_my_point_value), coupon.getPrice() * -1),
                        String.format(Locale.US, getString(R.string.text_comma_price_pattern), coupon.getPrice() * -1)
                )
        );
        tvRemainingPoint.setText(
                TextStyler.convertBoldText(
                        String.format(Locale.US, getString(R.string.text_my_point_value), purchaseResult.getTotalPoint()),
                        String.format(Locale.US, getString(R.string.text_comma_price_pattern), purchaseResult.getTotalPoint())
                )
        );
        new CustomDialogBuilder(this)
                .setView(customDialogView)
                .setOnDismissListener(dialog -> {
                    EventProvider.getInstance().notify("KEY_COUPON_PURCHASED");
                    finish();
                })
                .setPositiveButton(R.string.text_ok, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because bindCouponDetail looks up views by id.
        setContentView(R.layout.layout_coupon_detail);
        bindCouponDetail();
    }
}
