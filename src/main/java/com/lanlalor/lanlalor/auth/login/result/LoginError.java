/*
 * Carries a login failure message, either given directly or taken from an exception.
 */
package com.lanlalor.lanlalor.auth.login.result;

public class LoginError {


    private final String message;

    public LoginError(Exception exception) {
        // A null exception yields an empty message instead of null.
        this.message = exception != null ? exception.getMessage() : "";
    }

    public LoginError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }

}
