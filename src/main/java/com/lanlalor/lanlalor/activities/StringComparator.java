/*
 * Orders strings by String.compareTo, that is, lexicographically by UTF-16 code unit.
 */
package com.lanlalor.lanlalor.activities;

import java.util.Comparator;

class StringComparator implements Comparator<String> {

    @Override
    public int compare(String s, String t1) {
        return s.compareTo(t1);
    }
}
