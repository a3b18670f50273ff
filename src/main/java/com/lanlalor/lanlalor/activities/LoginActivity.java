/*
 * Offers email, Facebook and Kakao sign-in and a link to account creation. The SocialLoginManager
 * singleton runs the social flows: it is told when this activity is created and destroyed and
 * receives every activity result. A successful social login sends the provider's token to
 * AccountRepository.requestLogin. Leaving the screen does not happen in that callback but in the
 * "KEY_LOGIN_STATUS_CHANGED" event handler, which registers the device token, opens MainActivity
 * and finishes.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.auth.facebook.ActivityWrapper;
import com.lanlalor.lanlalor.login.kakao.KakaoOptions;
import com.lanlalor.lanlalor.auth.login.LoginListener;
import com.lanlalor.lanlalor.auth.login.result.LoginError;
import com.lanlalor.lanlalor.auth.login.result.LoginSuccess;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.controller.SocialLoginManager;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.controller.EventProvider;

import app.log.Logger;

public class LoginActivity extends BaseActivity {

    private SocialLoginManager loginController;

    /**
     * One listener per provider, so the provider type sent to requestLogin matches the button that
     * started the flow.
     */
    private LoginListener createLoginListener(final User.LoginProvider loginType) {
        return new LoginListener() {
            @Override
            public void onLoginSuccess(LoginSuccess success) {
                Logger.d(">> onLoginSuccess");
                Logger.d(success.toString());
                // The token is read from the manager at success time. requestLogin's success
                // branch is empty because navigation is driven by the login status event
                // registered in onCreate.
                AccountRepository.getInstance().requestLogin(LoginActivity.this, loginType, loginController.getToken(), new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                    }

                    @Override
                    public void onFailure(ErrorResponse error) {
                        showAlert(R.string.error_message_for_login);
                    }
                });
            }

            @Override
            public void onLoginFailure(LoginError error) {
                Logger.d(">> onLoginFailure");
                showAlert(R.string.error_message_for_login);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the social SDK screens are passed to the manager so it can complete the
        // login flow.
        loginController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        loginController = SocialLoginManager.getInstance();
        loginController.onActivityCreated();

        // Registered under this class as key; the handler is the only place the screen moves on
        // after a login.
        EventProvider.getInstance().register(LoginActivity.class, "KEY_LOGIN_STATUS_CHANGED", (observer, data) -> {
            GlobalApplication.checkAndRegisterDeviceToken();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });

        RxView.clicks(findViewById(R.id.tv_create_account)).subscribe(
        o -> {
            Intent intent = new Intent(this, CreateAccountActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginController.onActivityDestroyed();
    }

    /**
     * The public methods taking one View have the form the framework needs for onClick handlers
     * declared in a layout.
     */
    public void onLoginDirect(View view) {
        Intent intent = new Intent(this, EmailLoginActivity.class);
        startActivity(intent);
    }

    public void onLoginFacebook(View view) {
        loginController.login(SocialLoginManager.LoginType.Facebook, new ActivityWrapper(this), createLoginListener(User.LoginProvider.Facebook));
    }

    public void onLoginKakao(View view) {
        KakaoOptions kakaoOptions = new KakaoOptions(this);
        loginController.login(SocialLoginManager.LoginType.Kakao, kakaoOptions, createLoginListener(User.LoginProvider.Kakao));
    }
}
