/*
 * Callback receiving the position and Tag of a clicked tag.
 */
package com.lanlalor.lanlalor.widget.tagview;

public interface OnTagClickListener {
  void onTagClick(int position, Tag tag);
}
