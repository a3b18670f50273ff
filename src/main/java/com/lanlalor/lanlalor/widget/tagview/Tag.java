/*
 * Plain holder whose public fields TagView.addTag copies into the view once, so changing a Tag
 * after it was added does not restyle its view.
 */
package com.lanlalor.lanlalor.widget.tagview;

import android.graphics.Color;

/**
 * One tag of a TagView: its text and how it is drawn. Sizes are in sp (text) and dp (border).
 */
public class Tag {
    public String text;
    public int tagTextColor = Color.WHITE;
    public int layoutColor = Color.GRAY;
    public int layoutColorPress = Color.DKGRAY;
    public float tagTextSize = 14f;
    public float layoutBorderSize = 0f;
    public boolean isDeletable = false;

    public Tag(String text) {
        this.text = text;
    }
}
