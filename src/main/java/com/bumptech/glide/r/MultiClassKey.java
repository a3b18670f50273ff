/*
 * Holds two or three Class objects as one composite key whose equality and hash code depend on all
 * three slots, with only the third slot allowed to be null. The set methods overwrite the slots in
 * place, so the same instance can be filled again with other classes after it is built.
 */
package com.bumptech.glide.r;

import com.bumptech.glide.util.Util;

/**
 * A class for making multi object keys.
 */
public class MultiClassKey {
  private Class<?> first;
  private Class<?> second;
  private Class<?> third;

  public MultiClassKey() {
    // Do nothing.
  }

  public MultiClassKey(Class<?> first, Class<?> second) {
    set(first, second);
  }

  public MultiClassKey(Class<?> first, Class<?> second, Class<?> third) {
    set(first, second, third);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || MultiClassKey.class != o.getClass()) {
      return false;
    }
    MultiClassKey other = (MultiClassKey) o;
    if (!first.equals(other.first)) { return false; }
    if (!second.equals(other.second)) { return false; }
    // The third class is optional, so two keys match here when both third slots are null or the
    // two classes are equal.
    if (!Util.bothNullOrEqual(third, other.third)) { return false; }
    return true;

  }

  @Override
  public int hashCode() {
    int result = first.hashCode();
    result = 31 * result + second.hashCode();
    // A null third slot adds 0, so a two-class key hashes as 31 * first + second.
    result = 31 * result + (third != null ? third.hashCode() : 0);
    return result;
  }

  public void set(Class<?> first, Class<?> second) {
    set(first, second, null);
  }

  public void set(Class<?> first, Class<?> second, Class<?> third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public String toString() {
    return "MultiClassKey{"
        + "first=" + first
        + ", second=" + second
        + '}';
  }
}
