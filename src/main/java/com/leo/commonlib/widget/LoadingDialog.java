/*
 * Keeps one static Dialog that is created and torn down only on the main thread, so the null check
 * in show and the reset in dismiss cannot interleave.
 */
package com.leo.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.annotation.LayoutRes;

/**
 * The one global waiting dialog. show and dismiss may be called from any thread; both run on the
 * main thread in call order. show while it is showing does nothing.
 */
public class LoadingDialog {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Dialog dialog;

    public static void show(Context context, @LayoutRes int layoutId) {
        handler.post(() -> {
            // A second show, even with another context or layout, is ignored until dismiss runs,
            // and the first dialog stays.
            if (dialog != null) {
                return;
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);
            // Not cancelable, so back presses and outside taps leave it up; only dismiss closes
            // it.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });
    }

    public static void dismiss() {
        handler.post(() -> {
            if (dialog != null) {
                dialog.dismiss();
                // Cleared so the next show builds a fresh dialog, possibly for a different
                // context.
                dialog = null;
            }
        });
    }
}
