/*
 * A list entry that supplies its title and a drawable resource id.
 */
package com.lanlalor.lanlalor.interfaces;

public interface SelectableItem {
    String getTitle();
    int getResourceId();
}
