/*
 * Base for login providers: subclasses implement token, status, login, logout and activity-result
 * handling, and report outcomes through the notify methods, which forward to the listener given at
 * construction. Once handleActivityDestroyed clears the listener, every later notification is
 * dropped.
 */
package com.lanlalor.lanlalor.auth.login;

import android.content.Intent;

import com.lanlalor.lanlalor.auth.login.result.LoginError;
import com.lanlalor.lanlalor.auth.login.result.LoginSuccess;

public abstract class LoginProvider {


    public static final String TAG = "login";

    private LoginListener listener = null;

    public LoginProvider(LoginListener listener) {
        this.listener = listener;
    }

    public abstract String getToken();

    public abstract boolean isLogin();

    public abstract void login();

    public abstract void logout();

    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    public void handleActivityCreated() {

    }

    public void handleActivityDestroyed() {
        // After this, each notify method returns at its first null check.
        if (listener == null) {
            return;
        }

        synchronized (listener) {
            listener = null;
        }
    }

    /**
     * If the listener is already gone, this returns early and logout is skipped as well; otherwise
     * the result is delivered first and then the subclass's logout() runs.
     */
    public void notifyResultAndLogout(final LoginSuccess result) {
        if (listener == null) {
            return;
        }

        synchronized (listener) {
            if (listener != null) {
                listener.onLoginSuccess(result);
            }
        }

        this.logout();
    }

    public void notifyErrorResultAndLogout(final LoginError result) {

        if (listener == null) {
            return;
        }

        synchronized (listener) {
            if (listener != null) {
                listener.onLoginFailure(result);
            }
        }

        this.logout();
    }

    /**
     * Unlike the two methods above, this leaves the session logged in.
     */
    public void notifyErrorResult(final LoginError result) {
        if (listener == null) {
            return;
        }

        synchronized (listener) {
            if (listener != null) {
                listener.onLoginFailure(result);
            }
        }
    }

}
