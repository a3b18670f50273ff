/*
 * Terms agreement step that ignores the back button and leaves only after a successful agreement
 * request. onCreate wires Rx bindings: the checkbox state enables the next button, the next button
 * calls requestAgreeTerms, and two text links open the terms and privacy pages in WebviewActivity.
 * requestAgreeTerms posts the agreement. On success it sends a user who is not yet authenticated
 * to phone authentication and everyone else to MainActivity, finishing this screen either way.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.ApiEndpoints;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;

public class TermsAgreementActivity extends BaseActivity {

    /**
     * A failed request shows the error message and leaves the screen open for another try; finish
     * runs only in onSuccess.
     */
    private void requestAgreeTerms() {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                return ApiService.postAgreeTerms();
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                showAlert(error.getMessage());
            }

            @Override
            public void onSuccess(Boolean result) {
                User user = AccountRepository.getInstance().getUser();
                // A null user also goes to MainActivity. Only a known, unauthenticated user is
                // sent to phone authentication, with KEY_FROM_REGISTER set to true.
                if (user != null && !user.isAuth()) {
                    Intent intent = new Intent(TermsAgreementActivity.this, PhoneAuthenticationActivity.class);
                    intent.putExtra("KEY_FROM_REGISTER", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(TermsAgreementActivity.this, MainActivity.class));
                }
                finish();
            }
        }, this);
    }

    @Override
    public void onBackPressed() {
        // back pressing is blocked on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_terms_agreement);

        Button nextBtn = findViewById(R.id.btn_next);
        // The button follows every checkbox change, including the state emitted at subscription,
        // so it is enabled exactly while the agreement box is checked.
        RxCompoundButton.checkedChanges((CheckBox) findViewById(R.id.cb_agreement)).subscribe(nextBtn::setEnabled);

        RxView.clicks(nextBtn).subscribe((v) -> requestAgreeTerms());
        // Each link click is mapped to its page URL and then opened in WebviewActivity with a
        // matching title.
        RxView.clicks(findViewById(R.id.tv_terms_agreement))
                .map((v) -> ApiEndpoints.generateURL("http", ApiEndpoints.API_WEB_HOST, "/app_pages/terms.htm"))
                .subscribe((s) -> {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("KEY_URL", s);
                    intent.putExtra("KEY_TITLE", getString(R.string.text_terms));
                    startActivity(intent);
                });
        RxView.clicks(findViewById(R.id.tv_privacy_agreement))
                .map((v) -> ApiEndpoints.generateURL("http", ApiEndpoints.API_WEB_HOST, "/app_pages/privacy.htm"))
                .subscribe((s) -> {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("KEY_URL", s);
                    intent.putExtra("KEY_TITLE", getString(R.string.text_privacy));
                    startActivity(intent);
                });
    }
}
