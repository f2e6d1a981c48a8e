/*
 * Disambiguatable analysis that also exposes its tags as an int list.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;

public interface KoreanDisambiguatableAnalysis extends DisambiguatableAnalysis {
    IntList getIntTags();
}
