/*
 * Signs a user in with email and password. The confirm button is enabled only when the email
 * passes Android's address pattern and the password has at least four characters, and pressing it
 * hands both to AccountRepository.requestLogin. The email is judged on focus changes, which also
 * switch its check icon and underline colour. The screen closes itself when a login status change
 * is broadcast.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.leo.commonlib.controller.EventProvider;

import io.reactivex.Observable;

public class EmailLoginActivity extends BaseActivity {

    /**
     * Null gives false; otherwise the whole text must match Patterns.EMAIL_ADDRESS.
     */
    private static boolean  isValidEmail(CharSequence email) {
        return (email == null) ? false : Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        EditText editEmail = findViewById(R.id.et_email);
        EditText editPassword = findViewById(R.id.et_password);
        TextView btnConfirm = findViewById(R.id.btn_confirm);
        ImageView emailCheck = findViewById(R.id.email_check);
        ImageView emailUnderline = findViewById(R.id.email_underline);

        // Example: "abc" counts as short and keeps the button disabled, "abcd" does not.
        Observable<Boolean> isPasswordShort = RxTextView.textChanges(editPassword).map((cs) -> {
            return editPassword.getText().length() < 4;
        });

        // validity marks are shown only while the email field is not focused
        Observable<Boolean> isEmailValid =
                RxView.focusChanges(editEmail).map((hasFocus) -> {
                    emailCheck.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                    boolean isEmail = isValidEmail((editEmail.getText() != null) ? editEmail.getText().toString() : null);
                    if (isEmail) {
                        emailCheck.setImageResource(R.drawable.ico_check);
                        emailUnderline.setBackgroundResource(R.color.text_color_subtype_03);
                    } else {
                        emailCheck.setImageResource(R.drawable.ico_complete);
                        emailUnderline.setBackgroundResource(R.color.color_bg_point);
                    }

                    // While focused the underline goes back to the neutral colour, overriding the
                    // invalid colour set just above.
                    if (hasFocus) {
                        emailUnderline.setBackgroundResource(R.color.text_color_subtype_03);
                    }
                    return isEmail;
                });

        // Needs a first value from both streams; focus changes and text changes each emit the
        // current state on subscribe.
        Observable.combineLatest(isEmailValid, isPasswordShort, (emailValid, passwordShort) -> {
                    return (emailValid && !passwordShort);
                })
                .subscribe((enabled) -> {
                    btnConfirm.setEnabled(enabled);
                });

        RxView.clicks(btnConfirm)
                .subscribe((v) -> {
                    AccountRepository.getInstance().requestLogin(this,
                            editEmail.getText().toString(),
                            editPassword.getText().toString(),
                            new EmailLoginCallback(this));
                });

        title.setText(getString(R.string.text_settings_login));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_email_login);

        initViews();

        RxView.clicks(findViewById(R.id.tv_create_account))
                .subscribe((v) -> startActivity(new Intent(this, CreateAccountActivity.class)));

        // Registration is keyed by this class, and the handler finishes the screen whatever data
        // comes with the event.
        EventProvider.getInstance().register(EmailLoginActivity.class,
                "KEY_LOGIN_STATUS_CHANGED",
                (key, data) -> finish());
    }
}
