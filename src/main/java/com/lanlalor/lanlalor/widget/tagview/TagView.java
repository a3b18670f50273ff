/*
 * addTag keeps the tags list and the child views in the same order, one TextView per Tag, so an
 * index into one is an index into the other, and removeTag relies on this. onMeasure and onLayout
 * run the same row-wrapping walk: the first to size the view, the second to place the children
 * where that size assumed.
 */
package com.lanlalor.lanlalor.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tags out left to right, wrapping to a new line when a row is full. Tapping a deletable
 * tag (marked with ×) removes it and tells the delete listener.
 */
public class TagView extends ViewGroup {
    private static final String TAG = "TagView";

    private final List<Tag> tags = new ArrayList<>();
    private final int spacing;
    private OnTagDeleteListener deleteListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(6);
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        TextView view = new TextView(getContext());
        view.setText(tag.isDeletable ? tag.text + "  ×" : tag.text);
        view.setTextColor(tag.tagTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        view.setPadding(dp(10), dp(4), dp(10), dp(4));
        StateListDrawable background = new StateListDrawable();
        // The pressed state goes first because StateListDrawable uses the first matching entry,
        // and the empty state set matches everything.
        background.addState(new int[]{android.R.attr.state_pressed}, shape(tag.layoutColorPress, tag));
        background.addState(new int[]{}, shape(tag.layoutColor, tag));
        view.setBackground(background);
        if (tag.isDeletable) {
            // The index is looked up at tap time because earlier deletions shift positions. Tag
            // does not override equals, so indexOf finds this exact instance even when two tags
            // share their text.
            view.setOnClickListener(v -> removeTag(tags.indexOf(tag)));
        }
        addView(view);
    }

    private void removeTag(int position) {
        Tag tag = tags.remove(position);
        removeViewAt(position);
        TagLogger.d(TAG, "deleted " + tag.text);
        deleteListener.onTagDeleted(position, tag);
    }

    private GradientDrawable shape(int color, Tag tag) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(4));
        // The border always uses the pressed color, in both states.
        shape.setStroke(dp(tag.layoutBorderSize), tag.layoutColorPress);
        return shape;
    }

    private int dp(float value) {
        // Rounds to whole pixels; for example, 6dp at density 2.625 is 15.75, which gives 16.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // x > 0 keeps at least one tag per row, so a tag wider than the row still gets a row
            // of its own. x already includes the trailing spacing. Example: maxWidth 300, spacing
            // 12, widths 100, 150, 80. x becomes 112, then 274; since 274 + 80 > 300, the third
            // tag starts row two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here, because a row only moves into y when the next row
        // starts; no spacing follows the last row.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Must match onMeasure's wrap test exactly, or children land outside the height
            // measured for them.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
