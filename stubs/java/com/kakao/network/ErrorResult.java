// Stand-in for the Kakao SDK's ErrorResult: why a Kakao request failed.
package com.kakao.network;

public class ErrorResult {
    private final Exception exception;

    public ErrorResult(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public String getErrorMessage() {
        return exception.getMessage();
    }
}
