/*
 * Typed success result, or a plain failure message string.
 */
package com.lanlalor.lanlalor.interfaces;

public interface ApiMessageCallback<T> {
    void onSuccess(T response);

    void onFailure(String message);
}
