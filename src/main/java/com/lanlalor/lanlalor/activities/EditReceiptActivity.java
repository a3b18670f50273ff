/*
 * Edits the receipt passed under "KEY_RECEIPT": ReceiptViewController builds the form into two
 * containers and reports through onEnableChanged, which both enables the complete button and
 * records whether there are changes. Clicking complete sends the controller's multipart parameters
 * to ApiService.editReceipt; success broadcasts "KEY_RECEIPT_EDITED" and finishes. The back key
 * and the up button ask for confirmation before leaving while changes are recorded.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.controller.ReceiptViewController;
import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;
import lib.core.app.http.multipart.MultiPartItem;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;

public class EditReceiptActivity extends BaseActivity implements EnableListener {
    private TextView completeButton;
    /**
     * Mirrors the last value the controller reported, so it returns to false if the controller
     * reports disabled again.
     */
    private boolean hasChanges;

    private void setupReceiptView() {
        Receipt receipt = this.getIntent().getParcelableExtra("KEY_RECEIPT");

        setSupportActionBar(findViewById(R.id.toolbar));
        Receipt.Category category = receipt.getCategory();

        TextView title = this.findViewById(R.id.title);
        title.setText(category.getName(this) + " " + getString(R.string.text_edit));

        ViewGroup vgContentContainer = findViewById(R.id.vg_content_container);
        ViewGroup vgLineItemContainer = findViewById(R.id.vg_line_item_container);

        // Assigned before the controller is built, because onEnableChanged calls setEnabled on it.
        completeButton = findViewById(R.id.tv_complete);
        completeButton.setEnabled(false);

        // The controller is created, then onCreateView and onViewCreated run in that order to
        // build the form.
        ReceiptViewController controller = new ReceiptViewController(receipt, vgContentContainer, vgLineItemContainer, this);
        controller.onCreateView(this);
        controller.onViewCreated();

        // Parameters are read at click time, so they reflect the current edits.
        RxView.clicks(completeButton).subscribe(
            o -> submitReceiptEdit(receipt.getId(), controller.getParams())
        );
    }

    private void submitReceiptEdit(String receiptId, List<MultiPartItem> parts) {
        RequestHelper.request(new LoggingRequest<Receipt>() {
            @Override
            public Receipt call() throws ResponseBody.ResponseBodyException {
                return ApiService.editReceipt(receiptId, parts);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                // Shows the error response's message in an alert after the base handling.
                showAlert(errorResponse.getMessage());
            }

            @Override
            public void onSuccess(Receipt receipt) {
                // Listeners for "KEY_RECEIPT_EDITED" get the updated receipt before the screen
                // closes.
                EventProvider.getInstance().notify("KEY_RECEIPT_EDITED", receipt);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (hasChanges) {
            // Confirming finishes the screen; the null listener is passed for the other choice.
            showConfirm(getString(R.string.text_confirm_message_for_exit_edit), true, (dialog, which) -> {
                finish();
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_receipt);

        setupReceiptView();
    }

    @Override
    public void onEnableChanged(boolean enable) {
        // One flag serves both roles: the exit confirmation and the complete button.
        hasChanges = enable;
        completeButton.setEnabled(enable);
    }

    @Override
    public void onHomeAsUpClicked(View v) {
        // Same exit guard as onBackPressed, applied to the up button.
        if (hasChanges) {
            showConfirm(getString(R.string.text_confirm_message_for_exit_edit), true, (dialog, which) -> {
                finish();
            }, null);
        } else {
            super.onHomeAsUpClicked(v);
        }
    }
}
