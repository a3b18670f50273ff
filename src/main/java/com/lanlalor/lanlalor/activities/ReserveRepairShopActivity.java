/*
 * Asks for a phone number and sends it as an inquiry to reserve a repair shop. The intent carries
 * an InquiryType as its int value plus a title. onCreate maps the value back to the type, enables
 * the confirm button from TextValidators.phoneNumberVerifier and asks for confirmation with the
 * number formatted into a message. Confirming posts the title, the number as content and the
 * type's name as category, then shows an alert that closes the screen.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.leo.commonlib.network.response.ResponseBody;
import com.squareup.phrase.Phrase;

import app.params.ParamBuilder;

public class ReserveRepairShopActivity extends BaseActivity {

    private String title;
    private WriteInquiryActivity.InquiryType inquiryType;

    /**
     * The type travels as its int value, not as the enum. onCreate turns it back with
     * InquiryType.valueOf(int) and falls back to RepairShop's value when the extra is missing.
     */
    public static Intent newIntent(Context context, WriteInquiryActivity.InquiryType type, String title) {
        Intent intent = new Intent(context, ReserveRepairShopActivity.class);
        intent.putExtra("KEY_TYPE", type.getValue());
        intent.putExtra("KEY_TITLE", title);
        return intent;
    }

    private void submitReservation(final String phoneNumber) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() throws ResponseBody.ResponseBodyException {
                // The parameters are built inside call from the title and inquiryType fields, so
                // onCreate must have set both first.
                ParamBuilder params = new ParamBuilder();
                params.add("title", title);
                params.add("content", phoneNumber);
                params.add("category", inquiryType.getName());
                // No files are attached; the result is true whenever postInquiries returns a
                // non-null value.
                return ApiService.postInquiries(params.build(), null) != null;
            }
            @Override
            public void onFailure(ErrorResponse e) {
                super.onFailure(e);
                showAlert(R.string.error_message_for_add_phone_number);
            }
            @Override
            public void onSuccess(Boolean aBoolean) {
                // finish runs only from the alert's button, so the screen stays open until the
                // user dismisses the alert.
                showAlert(getString(R.string.confirm_text_reserve_repair_shop), false, (dialog, which) -> {
                    finish();
                });
            }
        }, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reserve_repair_shop);

        Intent intent = getIntent();

        title = intent.getStringExtra("KEY_TITLE");
        inquiryType = WriteInquiryActivity.InquiryType.valueOf(intent.getIntExtra("KEY_TYPE", WriteInquiryActivity.InquiryType.RepairShop.getValue()));

        ((TextView)findViewById(R.id.title)).setText(title);

        // text watcher
        Button confirmButton = findViewById(R.id.btn_confirm);
        EditText phoneNumberInput = findViewById(R.id.et_phone_number);

        TextValidators.phoneNumberVerifier(phoneNumberInput)
                .subscribe(b -> confirmButton.setEnabled(b));

        RxView.clicks(confirmButton)
                .subscribe(o -> {
                    String phoneNumber = phoneNumberInput.getText().toString();
                    // Phrase fills the {number} key of confirm_message_for_reservation with the
                    // typed number.
                    CharSequence message = Phrase.from(this, R.string.confirm_message_for_reservation)
                            .put("number", phoneNumber)
                            .format();
                    showConfirm(message.toString(), false, (dialog, which) -> {
                        // The number is read from the field again when the dialog is confirmed,
                        // not reused from the message built above.
                        submitReservation(phoneNumberInput.getText().toString());
                    }, null);
                });

    }
}
