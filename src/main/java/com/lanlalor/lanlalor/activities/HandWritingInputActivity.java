/*
 * Lets the user enter a receipt by hand for the category passed in the intent and submit it to the
 * server. A ParamStep built by ViewControllerFactory for that category lays out the input views.
 * It reports through onEnableChanged whether the complete button may be pressed and supplies the
 * request parameters on submit. After a successful post, an alert shows the receipt's date and
 * category and closes the screen, and other components are notified through EventProvider.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.controller.ViewControllerFactory;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.interfaces.ParamStep;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.Calendar;

public class HandWritingInputActivity extends BaseActivity implements EnableListener {

    /**
     * Created in onCreate before any click can reach submitReceipt, which reads its parameters and
     * the mileage value.
     */
    private ParamStep viewController;

    private void submitReceipt() {

        // On failure the server message is shown and the screen stays open, so the user can try
        // again.
        RequestHelper.request(new LoggingRequest<Receipt>() {
            @Override
            public Receipt call() throws ResponseBody.ResponseBodyException {
                return ApiService.postReceipt(viewController.getParams());
            }

            @Override
            public void onFailure(ErrorResponse e) {
                super.onFailure(e);
                showAlert(e.getMessage());
            }

            @Override
            public void onSuccess(Receipt loaded) {
                // Calendar.getInstance uses the device's default time zone, so the date parts
                // below are local to the device.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(loaded.getReceiptTime());
                long receiptTime = loaded.getReceiptTime();
                // Calendar months are zero-based, so a receipt in March gives MONTH 2 and the
                // message shows 3.
                String msg = com.squareup.phrase.Phrase.from(HandWritingInputActivity.this, R.string.text_alert_message_add_receipt_handwriting)
                        .put("year", cal.get(Calendar.YEAR))
                        .put("month", cal.get(Calendar.MONTH) + 1)
                        .put("day", cal.get(Calendar.DAY_OF_MONTH))
                        .put("category", loaded.getCategory().getName(HandWritingInputActivity.this))
                        .format().toString();
                // Pressing the alert's button finishes the activity.
                showAlert(msg, false, (dialog, which) -> finish());
                EventProvider.getInstance().notify("KEY_RECEIPT_REQUESTED", loaded.getCategory());
                String strMileage = viewController.getValue(AppConstants.ID_MILEAGE);
                // Asks for an account reload only when the entered mileage exceeds the mileage
                // stored on the current user, e.g. 12000 entered against 11500 stored; a null
                // mileage value skips the check.
                if (strMileage != null && Long.valueOf(strMileage) > AccountRepository.getInstance().getUser().getExtra().getMileage()) {
                    EventProvider.getInstance().notify("KEY_NEED_TO_RELOAD_ACCOUNT");
                }
            }
        }, this);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back, like the home-up button, needs confirmation before the activity
        // finishes.
        showConfirm(
                getString(R.string.text_confirm_message_exit_handwriting),
                true,
                (dialog, which) -> finish(),
                null
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hand_writing_input);
        setSupportActionBar(findViewById(R.id.toolbar));
        Receipt.Category category = (Receipt.Category) getIntent().getSerializableExtra("KEY_RECEIPT_CATEGORY");

        ((TextView) findViewById(R.id.title)).setText(category.getName(this));
        viewController = ViewControllerFactory.createViewController(
                category,
                findViewById(R.id.vg_content_container),
                findViewById(R.id.vg_line_item_container),
                this
        );
        viewController.onCreateView(this);
        viewController.onViewCreated();
        // The button starts disabled and becomes usable only through onEnableChanged calls from
        // the controller.
        findViewById(R.id.tv_complete).setEnabled(false);
        RxView.clicks(findViewById(R.id.tv_complete)).subscribe(v -> submitReceipt());
    }

    @Override
    public void onEnableChanged(boolean isEnabled) {
        findViewById(R.id.tv_complete).setEnabled(isEnabled);
    }

    @Override
    public void onHomeAsUpClicked(View v) {
        showConfirm(
                getString(R.string.text_confirm_message_exit_handwriting),
                true,
                (dialog, which) -> finish(),
                null
        );
    }
}
