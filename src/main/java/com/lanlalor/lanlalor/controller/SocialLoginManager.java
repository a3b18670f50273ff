/*
 * Keeps one shared holder for the current social login provider. login builds a Kakao or Facebook
 * provider for the requested type, logs out any existing session on it, then starts a new login.
 * The activity lifecycle and result callbacks go to whichever provider was created last, and
 * getToken returns null until login has been called.
 */
package com.lanlalor.lanlalor.controller;

import android.content.Intent;

import com.lanlalor.lanlalor.auth.facebook.FacebookLoginProvider;
import com.lanlalor.lanlalor.auth.login.LoginListener;
import com.lanlalor.lanlalor.auth.login.LoginProvider;
import com.lanlalor.lanlalor.login.kakao.KakaoLoginProvider;

public class SocialLoginManager {

    public enum LoginType {
        Kakao, Facebook
    }

    /**
     * The provider from the most recent login call, replaced on each call. It is null before the
     * first one.
     */
    private LoginProvider loginHandler;

    private SocialLoginManager() {

    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SocialLoginManager instance = null;

    /**
     * Assigns the field as well as returning it, so the new provider replaces the old one even
     * before login uses the result.
     */
    private <T> LoginProvider createLoginHandler(LoginType loginType, T context, LoginListener listener){

        switch (loginType){
            case Kakao:
                loginHandler = new KakaoLoginProvider<>(listener, context);
                break;
            case Facebook:
                loginHandler = new FacebookLoginProvider<>(listener, context);
                break;
        }
        return loginHandler;
    }

    public static SocialLoginManager getInstance(){
        if(instance == null){
            synchronized (SocialLoginManager.class){
                if(instance == null){
                    instance = new SocialLoginManager();
                }
            }
        }

        return instance;
    }

    public String getToken(){
        return loginHandler ==null? null: loginHandler.getToken();

    }

    /**
     * An already logged-in provider is logged out before login, so each call starts a fresh
     * session.
     */
    public <T> void login(LoginType loginType, T contoext, LoginListener listener){
        loginHandler = createLoginHandler(loginType, contoext, listener);
        if(loginHandler != null){
            if(loginHandler.isLogin()){
                loginHandler.logout();
            }
            loginHandler.login();
        }
    }

    public void onActivityCreated() {
        if(loginHandler != null) {
            loginHandler.handleActivityCreated();
        }
    }

    public void onActivityDestroyed() {
        if(loginHandler != null) {
            loginHandler.handleActivityDestroyed();
        }
    }

    /**
     * Returns false when no provider exists, so the caller can treat the result as not handled.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(loginHandler != null) {
            return loginHandler.handleActivityResult(requestCode, resultCode, data);
        }

        return false;
    }
}
