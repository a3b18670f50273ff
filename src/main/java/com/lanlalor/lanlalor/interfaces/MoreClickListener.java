/*
 * Reports taps on a "more" control, with no arguments.
 */
package com.lanlalor.lanlalor.interfaces;

public interface MoreClickListener {
    void onMoreClicked();
}
