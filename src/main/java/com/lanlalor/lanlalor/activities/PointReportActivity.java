/*
 * Builds and sends a point-error report as an inquiry from two text fields, an order number and
 * free-form content. setupViews wires the views, keeps the complete button enabled only while at
 * least one field has text, and sends clicks to submitReport. submitReport merges the fields into
 * one content string, adds a fixed title and category, and posts it through RequestHelper. On
 * success a dialog closes the screen when dismissed; on failure an error alert is shown.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.params.ParamBuilder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.ResponseBody;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PointReportActivity extends BaseActivity {

    private EditText contentInput;
    private EditText orderNumberInput;
    private TextView completeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_point_report);
        setupViews();
    }

    private void submitReport() {
        // Stays empty and is sent as the photo list, so the report carries no attachments.
        final List photos = new ArrayList<>();
        final ParamBuilder params = new ParamBuilder();

        String content = this.contentInput.getText().toString();
        String orderNumber = this.orderNumberInput.getText().toString();
        String orderInfo = "";

        // The order number becomes a labelled first line only when it was entered; otherwise
        // orderInfo stays empty.
        if (!TextUtils.isEmpty(orderNumber)) {
            orderInfo = "주문번호 : " + orderNumber;
        }

        // Example: order "123" and content "abc" give the label, "123", a newline, then "abc".
        // Content alone gives just "abc", and the newline appears only when both are present.
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(orderInfo)) orderInfo += "\n";
            content = orderInfo + content;
        } else {
            content = orderInfo;
        }

        params.add("content", content);
        params.add("title", "포인트 오류신고");
        params.add("category", "incorrect_info");

        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() throws ResponseBody.ResponseBodyException {
                ApiService.postInquiries(params.build(), photos);
                return true;
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                // Finishing in the dialog callback keeps the screen open until the user
                // acknowledges the success message.
                showAlert(R.string.text_report_success, (dialog, which) -> {
                    PointReportActivity.this.finish();
                });

            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                showAlert(R.string.error_message_for_report);
            }
        }, this);
    }


    private void setupViews() {
        getIntent();

        completeButton = findViewById(R.id.tv_complete);
        completeButton.setEnabled(false);

        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.text_request_point_error);

        contentInput = findViewById(R.id.et_content);
        orderNumberInput = findViewById(R.id.et_order_number);

        // Every click submits again, and nothing in this class disables the button while a request
        // is running.
        RxView.clicks(completeButton).subscribe(o -> {
            submitReport();
        });

        // The button is enabled as soon as either field has text
        Observable.combineLatest(
                RxTextView.textChanges(this.orderNumberInput).map(s -> s.length() <= 0),
                RxTextView.textChanges(this.contentInput).map(s -> s.length() <= 0),

                (s1, s2) -> {
                    return  !s1 || !s2;
                }
        ).subscribe(result -> completeButton.setEnabled(result));
    }

}
