/*
 * Typed success result, or an ErrorResponse when the API call fails.
 */
package com.lanlalor.lanlalor.interfaces;

import com.lanlalor.lanlalor.apis.ErrorResponse;

public interface ApiCallback<T> {
    void onSuccess(T response);

    void onFailure(ErrorResponse error);
}
