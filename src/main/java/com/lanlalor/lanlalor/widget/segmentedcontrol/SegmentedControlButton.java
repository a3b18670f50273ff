/*
 * Radio button meant for SegmentedControl. Only the two-argument XML constructor applies the theme
 * attribute segmentedControlButtonStyle as its default style; the one-argument constructor does
 * not.
 */
package com.lanlalor.lanlalor.widget.segmentedcontrol;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.lanlalor.lanlalor.R;

public class SegmentedControlButton extends AppCompatRadioButton {

    public SegmentedControlButton(Context context) {
        super(context);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.segmentedControlButtonStyle);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
