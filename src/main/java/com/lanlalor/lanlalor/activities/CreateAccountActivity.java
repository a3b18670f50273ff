/*
 * Collects an email, a password typed twice and an agreement checkbox, and enables the confirm
 * button only while all of them pass their checks. setupViews feeds RxBinding streams from each
 * field into one combineLatest, and its result sets whether the button is enabled. A click
 * compares the two passwords again before calling requestSignup on AccountRepository. The terms
 * and privacy links open WebviewActivity with a generated URL, and the login-status event moves on
 * to PhoneAuthenticationActivity.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.Logger;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.ApiEndpoints;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.controller.EventProvider;

import io.reactivex.Observable;

public class CreateAccountActivity extends BaseActivity {
    /**
     * Kept as fields because the match streams, the mismatch snackbar and isPasswordMatched read
     * them outside setupViews.
     */
    private EditText passwordInput, passwordConfirmInput;

    private void setupViews() {
        CheckBox agreeBox = findViewById(R.id.cb_agreement);
        TextView title = findViewById(R.id.title);
        EditText emailInput = findViewById(R.id.et_email);
        View confirmButton = findViewById(R.id.btn_confirm);
        ImageView emailErrorImage = findViewById(R.id.email_check);
        ImageView emailDividerImage = findViewById(R.id.email_underline);
        passwordInput = findViewById(R.id.et_password);
        passwordConfirmInput = findViewById(R.id.et_password_confirm);

        InitialValueObservable<Boolean> agreementChanged = RxCompoundButton.checkedChanges(agreeBox);
        // Emits true while fewer than 4 characters are typed: "abc" gives true and "abcd" gives
        // false.
        Observable<Boolean> passwordTooShortChanged = RxTextView.textChanges(passwordInput)
                                                .map(charSequence -> charSequence.length() < 4);
        Observable<Boolean> confirmTooShortChanged =
                RxTextView.textChanges(passwordConfirmInput)
                                                        .map(charSequence -> charSequence.length() <
                                                                             4);

        // Each match stream reads the other field's current text whenever its own field changes,
        // so editing either field compares it against the latest value of the other.
        Observable<Boolean> passwordMatchChanged =
                RxTextView.textChanges(passwordInput)
                                      .map(charSequence -> charSequence.length() ==
                                                           passwordConfirmInput.getText().length() &&
                                                           charSequence.toString().equals(
                                                                  passwordConfirmInput.getText().toString()));
        Observable<Boolean> passwordConfirmMatchChanged =
                RxTextView.textChanges(passwordConfirmInput)
                                             .map(charSequence -> charSequence.length() ==
                                                                  passwordInput.getText().length() &&
                                                                  charSequence.toString().equals(
                                                                         passwordInput.getText().toString()));

        // combineLatest waits until every source has emitted once. The text, checkbox and focus
        // streams each emit their current value on subscribe, so the button's state is set
        // straight away.
        Observable.combineLatest(RxView.focusChanges(emailInput).map(isFocused -> {
            // The email indicator is hidden while the field has focus. Once focus leaves, it is
            // shown with an icon chosen by validity.
            emailErrorImage.setVisibility(isFocused ? View.GONE : View.VISIBLE);

            final String email = emailInput.getText() != null ? emailInput.getText().toString() : null;
            boolean isValid = isValidEmail(email);
            if (isValid) {
                emailErrorImage.setImageResource(R.drawable.ico_check);
                emailDividerImage.setBackgroundResource(R.color.text_color_subtype_03);
            } else {
                emailErrorImage.setImageResource(R.drawable.ico_complete);
                emailDividerImage.setBackgroundResource(R.color.color_bg_point);
            }

            // While the field has focus, the divider always uses this colour, overriding the one
            // picked by validity above.
            if (isFocused)
                emailDividerImage.setBackgroundResource(R.color.text_color_subtype_03);

            return isValid;
        }), passwordTooShortChanged, confirmTooShortChanged, passwordMatchChanged, passwordConfirmMatchChanged,
                         agreementChanged, (emailValid, passwordShort, confirmShort, passwordMatches, confirmMatches, agreed) -> {
                            Logger.d("++ isValid=%s, isEmpty=%s, isEmpty2=%s, isValid2=%s, isValid3=%s, isChecked=%s",
                                            emailValid, passwordShort, confirmShort, passwordMatches, confirmMatches, agreed);
        // Either match flag is enough here. Example: a valid email, both passwords "abcd" and the
        // box checked give true, which enables the button.
        return emailValid && !passwordShort && !confirmShort && (passwordMatches || confirmMatches) && agreed;
        }).subscribe(confirmButton::setEnabled);

        RxView.clicks(confirmButton).subscribe(__ -> {
            // Checked again on click because the enabled state needs only one of the two match
            // streams to agree.
            if (isPasswordMatched()) {
                AccountRepository.getInstance().requestSignup(this, emailInput.getText().toString(),
                        passwordInput.getText().toString());
            } else {
                showPasswordMismatch();
            }
        });

        // The URL is built with the "http" scheme on API_WEB_HOST and passed to the web view along
        // with a localized title.
        RxView.clicks(findViewById(R.id.tv_terms_agreement)).map(
                      o -> ApiEndpoints.generateURL("http", ApiEndpoints.API_WEB_HOST, "/app_pages/terms.htm"))
                      .subscribe(url -> {
                          Intent i = new Intent(CreateAccountActivity.this, WebviewActivity.class);
                          i.putExtra("KEY_URL", url);
                          i.putExtra("KEY_TITLE", getString(R.string.text_terms));
                          CreateAccountActivity.this.startActivity(i);
                      });

        RxView.clicks(findViewById(R.id.tv_privacy_agreement)).map(
                      o -> ApiEndpoints.generateURL("http", ApiEndpoints.API_WEB_HOST, "/app_pages/privacy.htm"))
                      .subscribe(url -> {
                          Intent i = new Intent(CreateAccountActivity.this, WebviewActivity.class);
                          i.putExtra("KEY_URL", url);
                          i.putExtra("KEY_TITLE", getString(R.string.text_privacy));
                          CreateAccountActivity.this.startActivity(i);
                      });

        title.setText(getString(R.string.text_create_new_account));
    }

    /**
     * The snackbar action clears both password fields and puts focus back on the first one so the
     * user can retype both.
     */
    private void showPasswordMismatch() {
        showSnacbar(findViewById(R.id.root), getString(R.string.text_not_equal_password),
                v -> {
                    passwordInput.setText("");
                    passwordConfirmInput.setText("");
                    findViewById(R.id.et_password).requestFocus();
                });
    }

    /**
     * Null is rejected before the text is matched against Android's standard EMAIL_ADDRESS
     * pattern.
     */
    private static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Returns false if either field's Editable is null; otherwise the check is an exact,
     * case-sensitive string comparison.
     */
    private boolean isPasswordMatched() {
        String passwordStr = (passwordInput.getText() != null) ? passwordInput.getText().toString() : null;
        String passwordConfirmStr =
                      (passwordConfirmInput.getText() != null) ? passwordConfirmInput.getText().toString() : null;

        if (passwordStr != null && passwordConfirmStr != null) {
            return passwordStr.equals(passwordConfirmStr);
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_create_account);

        setupViews();

        // On the login-status event this screen hands off to phone authentication, flagged as
        // coming from registration, and finishes so Back does not return here.
        EventProvider.getInstance().register(CreateAccountActivity.class, "KEY_LOGIN_STATUS_CHANGED", (__, ____) -> {
            Intent i = new Intent(CreateAccountActivity.this, PhoneAuthenticationActivity.class);
            i.putExtra("KEY_FROM_REGISTER", true);
            CreateAccountActivity.this.startActivity(i);
            finish();
        });
    }
}
