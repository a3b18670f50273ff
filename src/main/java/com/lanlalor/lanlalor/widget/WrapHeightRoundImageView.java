/*
 * A rounded image view that takes the width it is offered and derives its height from the
 * drawable's aspect ratio; with no drawable it measures normally.
 */
package com.lanlalor.lanlalor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class WrapHeightRoundImageView extends RoundedImageView {

    public WrapHeightRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapHeightRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public WrapHeightRoundImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored. Example: width 300 and a 400x200 drawable give ceil(300
            // * 200 / 400) = 150, and any fraction rounds up.
            int height = (int) Math.ceil((float) width *
                    (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
