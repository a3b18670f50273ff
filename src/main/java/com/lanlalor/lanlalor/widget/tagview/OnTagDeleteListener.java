/*
 * Callback receiving the position and Tag of a deleted tag.
 */
package com.lanlalor.lanlalor.widget.tagview;

public interface OnTagDeleteListener {
  void onTagDeleted(int position, Tag tag);
}
