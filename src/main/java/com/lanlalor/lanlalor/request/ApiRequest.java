/*
 * Callable whose call() does the work in the background; RequestHelper then runs its start,
 * success, failure and end hooks.
 */
package com.lanlalor.lanlalor.request;

import com.lanlalor.lanlalor.apis.ErrorResponse;

import java.util.concurrent.Callable;

public abstract class ApiRequest<T> implements Callable<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorResponse errorResponse);

    public void onStart() {

    }

    public void onEnd() {

    }
}
