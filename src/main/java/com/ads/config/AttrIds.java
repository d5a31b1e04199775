/*
 * Holds a constant public array of two integer values.
 */
package com.ads.config;

public final class AttrIds {
  public static final int[] attrIds = new int[] {
    0x7f0401a5, 0x7f0402db,
  };
}
