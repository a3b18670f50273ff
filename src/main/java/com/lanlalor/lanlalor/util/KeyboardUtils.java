/*
 * Opens the soft keyboard through InputMethodManager without needing a view's window token.
 */
package com.lanlalor.lanlalor.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Brings up the soft keyboard whichever view has focus, so the caller may focus its field
     * afterwards.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when no text field has focus, and it then stays
        // until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
