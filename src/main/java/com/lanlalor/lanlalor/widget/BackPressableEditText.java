/*
 * Lets the host handle the Back key while the soft keyboard is still showing, before the input
 * method closes it. The registered listener decides on key-down whether Back is consumed, and that
 * answer is reused for the matching key-up so both halves of one press agree. With no listener, or
 * for other keys, the default handling runs.
 */
package com.lanlalor.lanlalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackPressableEditText extends AppCompatEditText {
    private OnBackPressListener backPressListener;
    /**
     * Holds the listener's answer from ACTION_DOWN so the following ACTION_UP returns the same
     * value; it stays false until a first key-down arrives.
     */
    private boolean backPressConsumed;

    public BackPressableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressableEditText(Context context) {
        super(context);
    }

    public BackPressableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressListener != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backPressConsumed = backPressListener.onEditTextBackPressed();
            }
            return backPressConsumed;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        backPressListener = listener;
    }

    public interface OnBackPressListener {
        boolean onEditTextBackPressed();
    }
}
