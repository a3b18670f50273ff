/*
 * Lets the user enter a car's mileage and saves it to the server. The intent carries the car id
 * and the last known mileage, which pre-fills the field when positive. A text-change subscription
 * regroups digits with commas as the user types, and the save button strips the commas, asks for
 * confirmation when the new value is below the last one, then calls uploadMileage. On success an
 * alert shows the saved value, closing it finishes the screen, and "KEY_ACCOUNT_DATA_CHANGED" is
 * broadcast.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.controller.EventProvider;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class   MileageInputActivity extends BaseActivity {

    private static final String KEY_CAR_ID = "KEY_CAR_ID";
    private static final String KEY_MILEAGE = "KEY_MILEAGE";

    public static Intent newIntent(Context context, String carId, int mileage) {
        return buildIntent(context, carId, mileage);
    }

    private static Intent buildIntent(Context context, String carId, int mileage) {
        Intent intent = new Intent(context, MileageInputActivity.class);
        intent.putExtra(KEY_CAR_ID, carId);
        intent.putExtra(KEY_MILEAGE, mileage);

        return intent;
    }

    /**
     * The alert shows the mileage returned in the callback rather than the typed value, formatted
     * with Locale.US so the digits are not localized.
     */
    private void uploadMileage(final String carId, final int myMileage) {
        AccountRepository.getInstance().requestChangeMileage(this, carId, myMileage, new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer mileage) {
                String msg = String.format(Locale.US, getString(R.string.complete_message_for_upload_mileage), mileage);
                showAlert(msg, (dialogInterface, i) -> finish());
                EventProvider.getInstance().notify("KEY_ACCOUNT_DATA_CHANGED");
            }

            @Override
            public void onFailure(ErrorResponse error) {
                showAlert(error.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mileage_input);

        AccountRepository.getInstance().getUser();

        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getString(R.string.text_my_mileage));

        Intent intent = getIntent();
        final String carId = intent.getStringExtra(KEY_CAR_ID);
        // Missing extra reads as 0, and the field is pre-filled only for a positive value, so 0
        // leaves it empty.
        final Integer myMileage = intent.getIntExtra(KEY_MILEAGE, 0);

        final EditText mileage_input = findViewById(R.id.et_mileage);
        if (myMileage > 0) {
            mileage_input.setText(String.valueOf(myMileage));
        }

        com.jakewharton.rxbinding2.widget.RxTextView textChangeSource = null;
        textChangeSource.textChanges(mileage_input).subscribe(new Consumer<CharSequence>() {

            // Reformats as the user types. Grouping always uses commas, so "12345" becomes "12,345"
            // and "1234.5" becomes "1,234.5". lastText stops the loop: setText fires another
            // change with text equal to lastText, which is not reformatted again.
            DecimalFormat df = new DecimalFormat("###,###.####", DecimalFormatSymbols.getInstance(Locale.US));
            String lastText;

            @Override
            public void accept(CharSequence s) {
                try {
                    if (null != s && s.length() > 0 && !s.toString().equals(lastText)) {
                        // Commas from earlier formatting and minus signs are stripped before
                        // parsing, so "12,3456" parses to 123456 and is shown as "123,456".
                        String originStr = s.toString().replaceAll(",|-", "");
                        double inputValue = Double.parseDouble(originStr);
                        lastText = df.format(inputValue);
                        mileage_input.setText(lastText);
                    } else {
                        lastText = s.toString();
                    }

                    // The cursor is moved to the end after every change, because setText would
                    // otherwise leave it at the start.
                    mileage_input.setSelection(lastText.length());
                } catch (Exception e) {

                }
            }
        });

        RxView.clicks(findViewById(R.id.tv_save)).subscribe(o -> {
            try {
                String inputStr = mileage_input.getText().toString();
                if (!TextUtils.isEmpty(inputStr)) {
                    // Commas inserted by the formatter are removed first, so "12,345" parses to
                    // 12345; any parse error is swallowed by the catch and nothing is sent.
                    int inputValue = Integer.valueOf(inputStr.replaceAll(",", ""));
                    // Example: last mileage 15000 and input 12000 asks for confirmation first;
                    // input 15000 or more uploads directly.
                    if (myMileage > inputValue) {
                        showConfirm(getString(R.string.confirm_message_under_value_last_mileage), true, (dialogInterface, i) ->
                                uploadMileage(carId, inputValue), null);
                    } else {
                        uploadMileage(carId, inputValue);
                    }
                }
            } catch (Exception e) {

            }
        });
    }
}
