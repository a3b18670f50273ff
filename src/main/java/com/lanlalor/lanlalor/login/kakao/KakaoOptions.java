/*
 * Holds the settings the Kakao SDK reads and serves as the KakaoAdapter passed to KakaoSDK.init.
 * The constructor sets defaults: KakaoTalk-only auth, no webview timer, form data saved,
 * individual approval. getSessionConfig and getApplicationConfig return small views that read this
 * object's fields and activity at call time, so setter changes made after construction are seen by
 * later SDK reads. The activity also supplies the application context and is used by
 * KakaoLoginProvider to open the session.
 */
package com.lanlalor.lanlalor.login.kakao;

import android.app.Activity;
import android.content.Context;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;

/**
 * 카카오 로그인 옵션값이 저장될 클래스입니다.
 */
public class KakaoOptions extends KakaoAdapter {
    private AuthType[] authTypes;
    private boolean usingTimer;
    private boolean saveFormData;

    private ApprovalType approvalType;

    /**
     * Kept for the object's lifetime; both the application context and the login screen are taken
     * from it.
     */
    private final Activity activity;

    public KakaoOptions(Activity activity) {
        this.activity = activity;
        // Default auth is KakaoTalk only; KakaoLoginProvider.login() opens the session with
        // element 0 of this array.
        this.authTypes = new AuthType[]{AuthType.KAKAO_TALK};
        this.usingTimer = false;
        this.saveFormData = true;
        this.approvalType = ApprovalType.INDIVIDUAL;
    }

    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public IApplicationConfig getApplicationConfig() {
        // A new config object is built on every call; it asks the activity for its application
        // context each time.
        IApplicationConfig iApplicationConfig = new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
                return activity.getApplicationContext();
            }
        };
        return iApplicationConfig;
    }

    public ApprovalType getApprovalType() {
        return this.approvalType;
    }

    // 인증방식 설정
    public AuthType[] getAuthType() {
        return this.authTypes;
    }

    @Override
    public ISessionConfig getSessionConfig() {
        // The getters read the enclosing fields rather than copies, so a later setApprovalType or
        // setAuthType is reflected through an already returned config.
        ISessionConfig iSessionConfig = new ISessionConfig() {
            @Override
            public ApprovalType getApprovalType() {
                return KakaoOptions.this.approvalType;
            }

            @Override
            public AuthType[] getAuthTypes() {
                return KakaoOptions.this.authTypes;
            }

            @Override
            public boolean isSaveFormData() {
                return KakaoOptions.this.saveFormData;
            }

            @Override
            public boolean isSecureMode() {
                // Secure mode is fixed to false and has no setter.
                return false;
            }

            @Override
            public boolean isUsingWebviewTimer() {
                return KakaoOptions.this.usingTimer;
            }
        };
        return iSessionConfig;
    }

    public boolean isSaveFormData() {
        return this.saveFormData;
    }

    // 웹뷰 타이머 사용 여부 반환
    public boolean isUsingTimer() {
        return this.usingTimer;
    }

    public void setApprovalType(ApprovalType approvalType) {
        this.approvalType = approvalType;
    }

    public void setAuthType(AuthType[] type) {
        // The array is stored as given, so later changes to it by the caller are seen here; it
        // must stay non-empty for login() to work.
        this.authTypes = type;
    }

    public void setSaveFormData(boolean bl) {
        this.saveFormData = bl;
    }

    // 웹뷰 타이머 설정
    public void setUsingTimer(boolean bl) {
        this.usingTimer = bl;
    }
}
