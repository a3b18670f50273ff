/*
 * Callback pair through which a LoginProvider reports a success or a failure result.
 */
package com.lanlalor.lanlalor.auth.login;

import com.lanlalor.lanlalor.auth.login.result.LoginError;
import com.lanlalor.lanlalor.auth.login.result.LoginSuccess;

public interface LoginListener {

    void onLoginSuccess(LoginSuccess result);

    void onLoginFailure(LoginError result);
}
