/*
 * Holds one category number, four int cookies that all start at zero, and a list of PosInfo
 * entries. The POS list stays null until setPosInfos is called, so getPosCount, getPosCharCount,
 * getPosCode and toString throw NullPointerException before that call.
 */
package com.dorrolia.rosette.internal.arabic;

import java.util.ArrayList;

public final class CategoryInfo<POSTAGS> {

  private short category;

  private int lemmaCookie;
  private int rootCookie;
  private int glossCookie;
  private int vocalizationCookie;

  private ArrayList<PosInfo<POSTAGS>> poses;

  public CategoryInfo(short cat) {
    category = cat;
    setLemmaCookie(0);
    glossCookie = 0;
    rootCookie = 0;
    vocalizationCookie = 0;
  }

  public int getCategory() {
    return category;
  }

  public int getLemmaCookie() {
    return lemmaCookie;
  }

  public int getRootCookie() {
    return rootCookie;
  }

  public int getGlossCookie() {
    return glossCookie;
  }

  public int getVocalizationCookie() {
    return vocalizationCookie;
  }

  public int getPosCount() {
    return poses.size();
  }

  public int getPosCharCount(int n) {
    return poses.get(n).getCharCount();
  }

  public POSTAGS getPosCode(int n) {
    return poses.get(n).getPosCode();
  }

  public ArrayList<PosInfo<POSTAGS>> getPosInfos() {
    return poses;
  }

  @Override
  public String toString() {
    // Cookies are printed as eight hex digits, so 255 appears as 0x000000FF.
    return String.format("category: %d, "
        + "lemmaCookie: 0x%08X, "
        + "rootCookie 0x%08X, "
        + "vocCookie 0x%08X, "
        + "pos count %d", category,
        getLemmaCookie(),
        rootCookie,
        vocalizationCookie,
        poses.size());
  }

  /**
   * Builds a fresh list from the first posCount elements of tempPosInfos and drops any elements
   * after them. Later adds or removals on the caller's list do not change this list, though the
   * PosInfo objects are shared. A posCount larger than the source size throws
   * IndexOutOfBoundsException.
   */
  public void setPosInfos(ArrayList<PosInfo<POSTAGS>> tempPosInfos, int posCount) {
    poses = new ArrayList<>(posCount);

    for (int i = 0; i < posCount; i++) {
      poses.add(i, tempPosInfos.get(i));
    }
  }

  public void setVocalizationCookie(int vocalizationCookie) {
    this.vocalizationCookie = vocalizationCookie;
  }

  public void setGlossCookie(int glossCookie) {
    this.glossCookie = glossCookie;
  }

  public void setRootCookie(int rootCookie) {
    this.rootCookie = rootCookie;
  }

  public void setLemmaCookie(int lemmaCookie) {
    this.lemmaCookie = lemmaCookie;
  }
}
