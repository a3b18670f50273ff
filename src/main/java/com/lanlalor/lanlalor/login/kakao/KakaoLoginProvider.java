/*
 * Adapts the Kakao SDK session to the app's LoginProvider contract. The constructor accepts only a
 * KakaoOptions and initializes the SDK with it if no adapter is installed yet. login() registers a
 * one-shot session callback and opens the session; the hosting activity must forward
 * onActivityResult through handleActivityResult so the SDK can finish. Once the session opens,
 * requestMe fetches the nickname, profile image and email and reports a LoginSuccess through
 * notifyResultAndLogout. Failures go to notifyErrorResult or notifyErrorResultAndLogout.
 */
package com.lanlalor.lanlalor.login.kakao;

import android.content.Intent;
import android.util.Log;

import com.lanlalor.lanlalor.auth.login.LoginListener;
import com.lanlalor.lanlalor.auth.login.LoginProvider;
import com.lanlalor.lanlalor.auth.login.result.LoginError;
import com.lanlalor.lanlalor.auth.login.result.LoginSuccess;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;

/**
 * T only types the constructor argument; the value is checked at run time, so any type compiles
 * but only a KakaoOptions is accepted.
 */
public class KakaoLoginProvider<T> extends LoginProvider {
    private final KakaoOptions options;

    public KakaoLoginProvider(LoginListener loginListener, T option) {
        super(loginListener);

        // instanceof is already false for null, so a null or non-KakaoOptions option always ends
        // in the RuntimeException below.
        if (option != null && option instanceof KakaoOptions) {
            // 옵션객체를 KakaoOptions로 캐스팅
            options = (KakaoOptions) option;
        } else {
            // 잘못된 옵션값이 전달됨 - 예외처리
            throw new RuntimeException("option is not KakaoOptions type or null value");
        }

        // KakaoSDK 초기화
        if (KakaoSDK.getAdapter() == null) {
            // Only the first provider built while no adapter exists configures the SDK; later
            // instances still use their own options for the auth type and activity in login().
            KakaoSDK.init(this.options);
        }
    }

    @Override
    public String getToken() {
        return Session.getCurrentSession().getAccessToken();
    }

    @Override
    public boolean isLogin() {
        return Session.getCurrentSession().isOpened();
    }

    @Override
    public void login() {
        // 콜백 등록
        Session.getCurrentSession().addCallback(this.sessionCallback);
        // Only the first auth type is used, so the array from getAuthType() must have at least one
        // element or this throws ArrayIndexOutOfBoundsException.
        Session.getCurrentSession().open(this.options.getAuthType()[0], this.options.getActivity());
    }

    @Override
    public void logout() {
        Session.getCurrentSession().close();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the session's own answer on whether it consumed this activity result; login
        // cannot complete unless results reach this method.
        return Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Added in login() and removed on either outcome, so repeated login() calls do not stack up
     * copies of it.
     */
    private final ISessionCallback sessionCallback = new ISessionCallback() {
        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            if (exception != null) {
                Log.w("login", exception);
            }


            // The callback unregisters itself before reporting, so the failure is delivered once
            // per login() call.
            Session.getCurrentSession().removeCallback(this);
            KakaoLoginProvider.this.notifyErrorResult(new LoginError(exception));
        }

        @Override
        public void onSessionOpened() {
            // requestMe only starts an asynchronous profile request; the result is reported later
            // from its MeV2ResponseCallback.
            requestMe();
            Session.getCurrentSession().removeCallback(this);

        }
    };

    private void requestMe() {
        // 사용자 정보 요청 결과에 대한 콜백
        ArrayList<String> keys = new ArrayList<String>();
        // These keys limit the profile request to the nickname, profile image and account email
        // properties.
        keys.add("properties.nickname");
        keys.add("properties.profile_image");
        keys.add("kakao_account.email");
        UserManagement.getInstance().me(keys, new MeV2ResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                super.onFailure(errorResult);
                Log.e("login", "requestMe onFailure message : " + errorResult.getErrorMessage());
                // Only this failure path notifies the listener; the UI-thread and session-closed
                // callbacks below only log.
                KakaoLoginProvider.this.notifyErrorResultAndLogout(new LoginError(errorResult.getErrorMessage()));

            }

            @Override
            public void onFailureForUiThread(ErrorResult errorResult) {
                super.onFailureForUiThread(errorResult);
                Log.e("login", "requestMe onFailureForUiThread message : " + errorResult.getErrorMessage());
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Log.e("login", "requestMe onSessionClosed message : " + errorResult.getErrorMessage());
            }

            @Override
            public void onSuccess(MeV2Response result) {
                Log.e("login", "requestMe onSuccess message : " + result.getKakaoAccount().getEmail() + " " + result.getId() + " " + result.getNickname());
                // The numeric Kakao user id is turned into its decimal string, and the token slot
                // of LoginSuccess is passed as null.
                String id = String.valueOf(result.getId());
                String name = result.getNickname();
                String token = null;
                String profileImagePath = result.getProfileImagePath();
                KakaoLoginProvider.this.notifyResultAndLogout(new LoginSuccess(id,name,token,profileImagePath));
            }
        });
    }
}
