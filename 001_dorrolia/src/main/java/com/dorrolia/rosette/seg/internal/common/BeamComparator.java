package com.dorrolia.rosette.seg.internal.common;

import com.dorrolia.rosette.seg.internal.features.Hyp;

import java.util.Comparator;

/**
 * A comparator that deals with the one feature for which this exists, prioritizing something in
 * the dictionary if it is very close.
 */
public class BeamComparator implements Comparator<Hyp> {

  private Dictionary softDictionary;

  // the net effect of this is to admit 1% score differences.
  private float epsilon = 0.01f;

  @Override
  public int compare(Hyp o1, Hyp o2) {
    double score1 = o1.getScore();
    double score2 = o2.getScore();
    // When scores differ by under epsilon, relative to the larger score, a soft-dictionary word
    // outranks a non-dictionary word; if both or neither are entries, plain scores decide.
    if (softDictionary != null && tooCloseForComfort(score1, score2)) {
      boolean dict1 =
              this.softDictionary.lookupExact(o1.getData(), o1.getStartOffset(),
                      o1.getEndOffset() - o1.getStartOffset());
      boolean dict2 =
              this.softDictionary.lookupExact(o2.getData(), o2.getStartOffset(),
                      o2.getEndOffset() - o2.getStartOffset());
      if (dict1 && !dict2) {
        score1 = score2 + 1;
      } else if (!dict1 && dict2) {
        score2 = score1 + 1;
      }

    }
    return Double.compare(score2, score1);
  }

  private boolean tooCloseForComfort(double s1, double s2) {
    double e = Math.abs(s1 - s2);
    // Example: 100 and 99.5 give 0.5 / 100 = 0.005, under the default 0.01.
    double max = Math.max(s1, s2);
    e = e / max;
    return e < epsilon;
  }

  public Dictionary getSoftDictionary() {
    return softDictionary;
  }

  public void setSoftDictionary(Dictionary softDictionary) {
    this.softDictionary = softDictionary;
  }

  public float getEpsilon() {
    return epsilon;
  }

  public void setEpsilon(float epsilon) {
    this.epsilon = epsilon;
  }
}
