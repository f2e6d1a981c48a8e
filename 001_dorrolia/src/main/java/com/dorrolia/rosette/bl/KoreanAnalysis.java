package com.dorrolia.rosette.bl;

import java.util.List;

/**
 * Korean-specific analysis fields.
 */
public interface KoreanAnalysis {
    /**
     * Return raw tags from the FST.
     * @return the list of tags from the FST.
     */
    List<String> getTags();

    /**
     * Return the morphemes.
     * @return a parallel array of morphemes to the tags. It is expected but not guaranteed that morpheme and its tag
     * will occur at the same offset in the list.
     */
    List<String> getMorphemes();

    /**
     * Reports if the lemma is guessed or present in the dictionary.
     *
     * @return the dictionary status.
     */

    boolean isGuessed();
}
