/*
 * ApiRequest whose default failure handling only logs the error as a warning.
 */
package com.lanlalor.lanlalor.request;

import app.log.Logger;

import com.lanlalor.lanlalor.apis.ErrorResponse;

public abstract class LoggingRequest<T> extends ApiRequest<T> {
    @Override
    public void onFailure(ErrorResponse errorResponse) {
        Logger.w(errorResponse);
    }
}
