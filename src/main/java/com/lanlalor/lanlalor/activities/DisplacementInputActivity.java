/*
 * Lets the user enter a car's displacement with live thousands grouping and sends it to
 * AccountRepository for the car id passed in the intent. newIntent stores the id under KEY_CAR_ID,
 * and onCreate reads it back. The text consumer reformats the input as it is typed, and the save
 * click strips the commas before requestChangeDisplacement. The screen closes only after the user
 * dismisses the success alert.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.shop.AccountRepository;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DisplacementInputActivity extends BaseActivity {

    public static Intent newIntent(Context context, String carId) {
        return createIntent(context, carId);
    }

    private static Intent createIntent(Context context, String carId) {
        Intent intent = new Intent(context, DisplacementInputActivity.class);
        intent.putExtra("KEY_CAR_ID", carId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_displacement_input);

        Intent intent = getIntent();
        final String carId = intent.getStringExtra("KEY_CAR_ID");

        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.text_title_displacement_input));

        EditText displacementInput = findViewById(R.id.et_displacement);
        RxTextView.textChanges(displacementInput).subscribe(new Consumer<CharSequence>() {
            // Holds the last text this consumer produced. setText re-emits that same text, which
            // then equals lastText and is not reformatted again, so no loop occurs.
            String lastText;
            // US symbols fix the grouping mark as a comma and the decimal mark as a point whatever
            // the device locale. The pattern allows at most 4 fraction digits.
            DecimalFormat formatter = new DecimalFormat("###,###.####", DecimalFormatSymbols.getInstance(Locale.US));

            @Override
            public void accept(CharSequence charSequence) {
                // If parsing fails, the rest is skipped and the typed text and cursor stay as they
                // are.
                try {
                    if (charSequence != null && charSequence.length() > 0 &&
                                !charSequence.toString().equals(lastText)) {
                        // Commas and hyphens are removed before parsing, so the old grouping and
                        // any minus sign are dropped.
                        String tmp = charSequence.toString().replaceAll(",|-", "");
                        // Keeps a typed point and trailing zeros so decimals can be entered.
                        int point = tmp.indexOf('.');
                        formatter.setDecimalSeparatorAlwaysShown(point >= 0);
                        // Example: "1234.5" gives point 4, minimum 1 fraction digit and output
                        // "1,234.5". "1234." shows "1,234.". "1.23456" is capped at 4 digits and
                        // rounds to "1.2346".
                        formatter.setMinimumFractionDigits(
                                point >= 0 ? Math.min(4, tmp.length() - point - 1) : 0);
                        lastText = formatter.format(Double.parseDouble(tmp));
                        displacementInput.setText(lastText);
                    } else {
                        lastText = charSequence.toString();
                    }

                    // The cursor moves to the end after each change so typing continues after the
                    // reformatted text.
                    displacementInput.setSelection(lastText.length());
                } catch (Exception e) {
                }
            }
        });

        RxView.clicks(findViewById(R.id.tv_save)).subscribe(__ -> {
            try {
                String str = displacementInput.getText().toString();
                // Empty input sends no request.
                if (!TextUtils.isEmpty(str)) {
                    // remove the thousands separators
                    requestChangeDisplacement(carId, str.replaceAll(",", ""));
                }
            } catch (Exception e) {
            }
        });
    }

    private void requestChangeDisplacement(String carId, String displacement) {
        AccountRepository.getInstance().requestChangeDisplacement(this, carId,
                                  displacement, new ApiCallback<Boolean>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // On failure the server's message is shown and the screen stays open.
                showAlert(errorResponse.getMessage());
            }

            @Override
            public void onSuccess(Boolean result) {
                String message = getString(R.string.text_change_displacement);
                // The alert's button finishes the activity, so the screen closes only once the
                // user dismisses it.
                showAlert(message, (dialog, which) -> finish());
            }
        });
    }
}
