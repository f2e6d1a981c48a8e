package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The file is a square matrix of catCount by catCount bytes, with one row per category a. Each
 * byte holds the bit 1 << ordinal: AB=1, BC=2, AC=4.
 */
public class CompatibilityTable {
  /**
   * Compatibility type.
   */
  public static enum Type { AB, BC, AC }

  private final byte[] data;
  private final int catCount;

  /**
   * Compatibility Table constructor.
   *
   * @param f the compatibility file.
   * @throws IOException if the file fails to read.
   */
  public CompatibilityTable(File f) throws IOException {
    long length = f.length();
    try (FileInputStream fis = new FileInputStream(f)) {
      data = new byte[(int)length];
      fis.read(data);
    }
    // A 40000-byte file gives catCount 200. A size that is not a perfect square, or a side outside
    // 100..2000, is rejected.
    catCount = (int)Math.sqrt(data.length);
    if (catCount < 100 || catCount > 2000 || catCount * catCount != data.length) {
      throw new RosetteRuntimeException("Invalid compatibility file");
    }
  }

  /**
   * Check compatibility.
   *
   * @param cata category a.
   * @param catb category b.
   * @param type segmentation type.
   * @return result.
   */
  public boolean areCompatible(int cata, int catb, Type type) {
    // This compares the whole byte, so a cell counts as compatible only when it holds exactly this
    // type's bit. Reordering Type changes the bits that are read.
    return data[cata * catCount + catb] == 1 << type.ordinal();
  }
}
