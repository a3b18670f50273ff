/*
 * Signals that a load has completed, or reports its ErrorResponse.
 */
package com.lanlalor.lanlalor.interfaces;

import com.lanlalor.lanlalor.apis.ErrorResponse;

public interface LoadListener {
    void onLoadComplete();

    void onLoadFailure(ErrorResponse error);
}
