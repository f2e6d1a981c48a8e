package com.dorrolia.rosette.internal.arabic;

/**
 * MAX_DT and VOCS both have value 3, so getValue() does not identify a single constant.
 */
public enum DictType {
  // Dictionaries
  PREFIX(0), STEM(1), SUFFIX(2),
  // The number of dictionaries
  MAX_DT(3),
  // pseudo dictionaries
  VOCS(3), GLOSSES(4), LEMMAS(5), ROOTS(6);

  private int value;

  DictType(int v) {
    value = v;
  }

  public int getValue() {
    return value;
  }
}
