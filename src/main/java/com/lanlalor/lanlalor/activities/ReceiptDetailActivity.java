/*
 * Shows one saved receipt read-only and lets the user open it for editing or delete it. onCreate
 * calls setupToolbar, which reads the receipt id and optional category from the intent and starts
 * loadReceipt. When that request succeeds, showReceipt stores the receipt in the receipt field and
 * rebuilds the rows of the content container. The same showReceipt runs again whenever a
 * "KEY_RECEIPT_EDITED" event arrives. The edit menu item reads the stored receipt, and the delete
 * button asks for confirmation before calling deleteReceipt, which posts a deletion event and
 * closes the screen.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.model.ReceiptLineItem;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.ViewFactory;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.Calendar;
import java.util.List;

import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;

public class ReceiptDetailActivity extends BaseActivity {
    /**
     * Last receipt drawn; it stays null until the first load succeeds, which is why the edit menu
     * checks it before use.
     */
    private Receipt receipt;

    /**
     * Deletes the receipt on the server through the request helper: call runs the API with the
     * given id, and onSuccess posts "KEY_RECEIPT_DELETED" with no payload, then finishes this
     * activity.
     */
    private void deleteReceipt(String receiptId) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                return ApiService.deleteReceipt(receiptId);
            }

            @Override
            public void onSuccess(Boolean s) {
                EventProvider.getInstance().notify("KEY_RECEIPT_DELETED");
                ReceiptDetailActivity.this.finish();
            }
        }, this);
    }

    /**
     * Fills the screen from one receipt, with every field disabled so values are shown but cannot
     * be typed into. Rows are added in a fixed order: mileage, date, store, fuel quantity, price,
     * memo, then line items. Each optional row is added only when its value is present.
     */
    private void showReceipt(Receipt receipt) {
        // Kept so that onOptionsItemSelected can hand the receipt currently on screen to the edit
        // screen.
        this.receipt = receipt;
        ViewGroup container = findViewById(R.id.vg_content_container);
        // Clearing first lets this method run again, for example on the edit event, without
        // stacking duplicate rows; the cover and receipt image views sit outside this container
        // and are reloaded separately.
        container.removeAllViews();
        String imageUrl = receipt.getCoverImageUrl();
        // A null or empty cover URL skips loading and leaves the cover view as it was.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(((ImageView) findViewById(R.id.iv_cover)));
        }

        int mileage = this.receipt.getMileage();
        // Zero or negative mileage is treated as absent and adds no row.
        if (mileage > 0) {
            //주행거리 표시
            View editFieldMileage = ViewFactory.createNumberInputField(this, AppConstants.ID_MILEAGE,
                    R.string.text_mileage, R.string.text_hint_mileage, R.string.text_mileage_unit, false);

            EditText etMileage = editFieldMileage.findViewById(R.id.et_content);
            etMileage.setText(String.valueOf(mileage));
            etMileage.setEnabled(false);
            etMileage.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            container.addView(editFieldMileage);
        }

        //결제시간 표시
        View tvReceiptTime = ViewFactory.createSubjectTextView(this, AppConstants.ID_RECIEPT_TIME, R.string.text_date);
        // Calendar.getInstance uses the device's default time zone, so the shown day follows local
        // time.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(receipt.getReceiptTime());
        // Calendar.MONTH is zero-based, hence the +1: for a March receipt it returns 2 and the
        // text shows 3.
        CharSequence dateString = Phrase.from(this, R.string.text_today).put("year", cal.get(Calendar.YEAR))
                .put("month", cal.get(Calendar.MONTH) + 1)
                .put("day", cal.get(Calendar.DAY_OF_MONTH))
                .format();
        TextView tvReceiptDate = tvReceiptTime.findViewById(R.id.tv_content);
        tvReceiptDate.setText(dateString);
        tvReceiptDate.setEnabled(false);
        tvReceiptDate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        container.addView(tvReceiptTime);

        //영수증 거래처명 표시
        String storeName = receipt.getStoreName();
        if (!TextUtils.isEmpty(storeName)) {
            // Insurance receipts label the store as the insurance company; every other category
            // labels it as a location.
            int inputTitle = receipt.getCategory() == Receipt.Category.insurance ?
                    R.string.text_insurance_company : R.string.text_location;

            View editFieldStore = ViewFactory.createInputField(this, AppConstants.ID_STORE_NAME, inputTitle, false);
            EditText etStoreName = editFieldStore.findViewById(R.id.et_content);
            etStoreName.setEnabled(false);
            etStoreName.setText(storeName);
            // Together with the multi-line input type, this lets a long store name wrap over up to
            // ten lines.
            etStoreName.setMaxLines(10);
            etStoreName.setImeOptions(EditorInfo.IME_ACTION_NONE);
            etStoreName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etStoreName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            container.addView(editFieldStore);
        }

        //주유 영수증의 주유량(충전량) 표시
        if (this.receipt.getCategory() == Receipt.Category.gas) {
            // The fuel-quantity labels are the default; they are swapped below for the
            // recharge-quantity labels when the user's car has a fuel type beginning with the
            // given prefix.
            View editFieldOilType = ViewFactory.createInputField(this, AppConstants.ID_FUEL_QUANTITY, R.string.text_fuel_quantity,
                    R.string.text_hint_fuel_quantity, R.string.text_fuel_quantity_unit, false);

            Car my = AccountRepository.getInstance().getMyCar();
            // With no car, or a car whose fuel type is empty, the default labels are kept.
            if (my != null) {
                String fuelType = my.getFuelType();
                if (!TextUtils.isEmpty(fuelType) && fuelType.startsWith("전기")) {
                    editFieldOilType = ViewFactory.createInputField(this, AppConstants.ID_FUEL_QUANTITY, R.string.text_recharge_quantity, R.string.text_hint_recharge_quantity,
                            R.string.text_recharge_quantity_unit, false);
                }
            }

            EditText editOilType = editFieldOilType.findViewById(R.id.et_content);
            // The quantity comes from the receipt's custom field; when that is empty, the row
            // built above is dropped and nothing is added.
            String customField = receipt.getCustomField();
            if (!TextUtils.isEmpty(customField)) {
                editOilType.setText(customField);
                editOilType.setEnabled(false);
                editOilType.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                container.addView(editFieldOilType);
            }
        }

        //결제금액 표시, 아이템이 모두 도출이 되는 경우 생략
        if (!Receipt.canGetLineItems(receipt)) {
            View editFieldPrice = ViewFactory.createNumberInputField(this, AppConstants.ID_TOTAL_PRICE,
                    R.string.text_price, R.string.text_hint_price, R.string.text_price_unit, false);
            EditText etPrice = editFieldPrice.findViewById(R.id.et_content);
            etPrice.setEnabled(false);
            etPrice.setText(String.valueOf(receipt.getTotalPrice()));
            etPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            container.addView(editFieldPrice);
        }

        //영수증 메모 사용자 등록 메모
        if (!TextUtils.isEmpty(this.receipt.getMemo())) {
            View editFieldMemo = ViewFactory.createInputFieldWithHint(this, AppConstants.ID_MEMO, R.string.text_memo, R.string.text_hint_memo, false);
            EditText etMemo = editFieldMemo.findViewById(R.id.et_content);
            etMemo.setMaxLines(10);
            // The filter is set before setText, and TextView applies its filters to set text as
            // well, so a 1200-character memo is shown cut to its first 1000 characters.
            etMemo.setFilters(new InputFilter[]{(new InputFilter.LengthFilter(1000))});
            etMemo.setImeOptions(EditorInfo.IME_ACTION_NONE);
            etMemo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etMemo.setEnabled(false);
            etMemo.setText(this.receipt.getMemo());
            etMemo.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            container.addView(editFieldMemo);
        }

        //영수증 이미지 표시
        String url = receipt.getImageUrl();
        ImageView ivReceipt = findViewById(R.id.iv_receipt);
        // An empty receipt image URL makes the view GONE so it takes no space. Otherwise, tapping
        // the image opens PhotoViewActivity with the same URL under "KEY_URL".
        if (!TextUtils.isEmpty(url)) {
            ivReceipt.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).into(ivReceipt);
            RxView.clicks(ivReceipt).subscribe(s -> {
                Intent intent = new Intent(ReceiptDetailActivity.this, PhotoViewActivity.class);
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
            });
        } else {
            ivReceipt.setVisibility(View.GONE);
        }

        //영수증 내역 표시
        List<ReceiptLineItem> lineItems = receipt.getReceiptLineItems();
        // Each line item becomes a row showing its name and its total price as a plain number, and
        // every row uses the same category label. An empty list adds nothing, but the list itself
        // must not be null because size() is called on it.
        if (lineItems.size() > 0) {
            for (ReceiptLineItem lineItem : lineItems) {
                View vLineItem = ViewFactory.createLineItemForDisplay(this, R.string.text_category);
                TextView tvName = vLineItem.findViewById(R.id.tv_name);
                TextView tvPrice = vLineItem.findViewById(R.id.tv_price);

                tvName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tvPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                tvName.setText(lineItem.getName());
                tvPrice.setText(String.valueOf(lineItem.getTotalPrice()));
                container.addView(vLineItem);
            }
        }

        // The lambda captures the parameter, so confirming deletes the receipt drawn by this call.
        // The confirmation text names that receipt's category, and deleteReceipt runs only on the
        // positive choice.
        RxView.clicks(findViewById(R.id.delete)).subscribe(unit -> {
            CharSequence confirmMessage = Phrase.from(this, R.string.text_confirm_message_delete_receipt)
                    .put("name", receipt.getCategory().getName(this))
                    .format();
            showConfirm(confirmMessage.toString(), true, (dialog, which) -> {
                deleteReceipt(receipt.getId());
            }, null);
        });
    }

    /**
     * Builds the launch intent; the category may be null, in which case setupToolbar sets no
     * title.
     */
    public static Intent newIntent(Context context, String receiptId, Receipt.Category category) {
        Intent intent = new Intent(context, ReceiptDetailActivity.class);
        intent.putExtra("KEY_RECEIPT_ID", receiptId);
        if (category != null) intent.putExtra("KEY_RECEIPT_CATEGORY", category);
        return intent;
    }

    /**
     * Besides setting up the toolbar and back arrow, this starts the network load, so it must run
     * after setContentView has created the views that showReceipt looks up. The title comes from
     * the intent's category before the receipt arrives.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ico_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        String receiptId = getIntent().getStringExtra("KEY_RECEIPT_ID");
        Receipt.Category category = (Receipt.Category) getIntent().getSerializableExtra("KEY_RECEIPT_CATEGORY");
        loadReceipt(receiptId);
        if (category != null) setTitle(category.getName(this));
    }

    /**
     * The request's call fetches the receipt by id, and onSuccess passes it to showReceipt.
     */
    private void loadReceipt(String receiptId) {
        RequestHelper.request(new LoggingRequest<Receipt>() {
            @Override
            public Receipt call() throws ResponseBody.ResponseBodyException {
                return ApiService.getReceipt(receiptId);
            }

            @Override
            public void onSuccess(Receipt s) {
                showReceipt(s);
            }
        }, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_receipt_detail);
        setupToolbar();

        // The handler is registered with this class as its key, casts the event payload to Receipt
        // and redraws, so senders of this key must attach a Receipt.
        EventProvider.getInstance().register(ReceiptDetailActivity.class, "KEY_RECEIPT_EDITED", (eventKey, object) -> {
            showReceipt((Receipt) object);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_receipt_detail, menu);
        return true;
    }

    /**
     * Edit opens EditReceiptActivity with the shown receipt under "KEY_RECEIPT" and does nothing
     * until a receipt has loaded; home closes the screen. True is returned for every item,
     * including unmatched ones.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_edit:
                if (receipt != null) {
                    Intent intent = new Intent(ReceiptDetailActivity.this, EditReceiptActivity.class);
                    intent.putExtra("KEY_RECEIPT", receipt);
                    startActivity(intent);
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
