/*
 * A TextView that keeps its entire text underlined. The initial text and every later change are
 * wrapped in one UnderlineSpan covering the whole string. A text watcher reapplies the span after
 * each change, and a flag stops the setText inside that step from starting the cycle again.
 */
package com.lanlalor.lanlalor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderlineTextView extends AppCompatTextView {

    /**
     * True only while underlineText is inside its own setText, which fires afterTextChanged again;
     * both the watcher and underlineText check it to end the recursion.
     */
    private boolean isUnderlining = false;

    public UnderlineTextView(Context context) {
        super(context);
        init();
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUnderlining) return;

                underlineText();
            }
        });

        underlineText();
    }

    private void underlineText() {
        if (isUnderlining) return;

        isUnderlining = true;

        SpannableString spannableString = new SpannableString(getText());
        // The span runs from 0 to the length, so for empty text it is zero-length.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);


        setText(spannableString);

        isUnderlining = false;
    }
}
