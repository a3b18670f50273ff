/*
 * Receives a boolean each time something switches between enabled and disabled.
 */
package com.lanlalor.lanlalor.interfaces;

public interface EnableListener {
    void onEnableChanged(boolean enable);
}
