package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 Chinese POS tags.
 <p/>
 This enum defines an internal representation of POS tags, along with their translation into Treebank tags.
 <p/>
 As opposed to other external tag sets, the Treebank tag set is not the same for all languages.
 Therefore, tags in this enum that do not have an equivalent in Treebank are mapped to "n/a" (not available).
 */
public enum ChinesePosTags {

    /**
     * Tag strings equal the constant names. The Chinese tag "NN" is a numeral and translates to
     * Treebank "CD", while Treebank "NN" comes from NC, NM, NOUN and NT.
     */
    A(1, "A", "JJ", "adjective"),
    D(2, "D", "RB", "adverb"),
    E(3, "E", "n/a", "idiom/phrase"),
    EOS(4, "EOS", "PUNCT", "sentence final punctuation"),
    F(5, "F", "n/a", "non-derivational affix"),
    FOREIGN(6, "FOREIGN", "FW", "non-Chinese"),
    I(7, "I", "UH", "interjection"),
    J(8, "J", "CC", "conjunction"),
    M(9, "M", "n/a", "onomatope"),
    NA(10, "NA", "n/a", "abbreviation"),
    NC(11, "NC", "NN", "common noun"),
    NM(12, "NM", "NN", "measure word"),
    NN(13, "NN", "CD", "numeral"),
    NP(14, "NP", "NNP", "proper noun"),
    NOUN(15, "NOUN", "NN", "noun"),
    NR(16, "NR", "PRP", "pronoun"),
    NT(17, "NT", "NN", "temporal noun"),
    OC(18, "OC", "VB", "construction"),
    PL(19, "PL", "RP", "particle"),
    PR(20, "PR", "IN", "preposition"),
    PUNCT(21, "PUNCT", "PUNCT", "non-sentence-final punctuation"),
    /**
     * U and UNKNOWN are separate keys that both translate to "n/a".
     */
    U(22, "U", "n/a", "unknown"),
    USER(23, "USER", "n/a", "defined in non-compiled user dictionary"),
    V(24, "V", "VB", "verb"),
    W(25, "W", "n/a", "derivational suffix"),
    WL(26, "WL", "IN", "direction word"),
    WV(27, "WV", "VB", "word element - verb"),
    X(28, "X", "n/a", "generic affix"),
    XP(29, "XP", "n/a", "generic prefix"),
    XS(30, "XS", "n/a", "generic suffix"),
    DUMMY(31, "DUMMY", "n/a", "dummy"),
    /**
     * UNKNOWN has id 0 although declared last, so id() never equals ordinal() here.
     */
    UNKNOWN(0, "UNKNOWN", "n/a", "unknown");

    private static Map<String, ChinesePosTags> rbljeTagIndex;

    private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

    static {
        //   "The expected number of entries in the map and its load factor should be taken into account when setting
        //    its initial capacity, so as to minimize the number of rehash operations. If the initial capacity is
        //    greater than the maximum number of entries divided by the load factor, no rehash operations will ever
        //    occur."
        int indexCapacity = (int)(values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
        // With 32 constants the capacity is (int)(32 / 0.75) = 42, rounded by HashMap to 64 with a
        // resize threshold of 48, so the fill loop never rehashes. Each rbljeTag must be unique,
        // or put() keeps only the later constant.
        rbljeTagIndex = new HashMap<String, ChinesePosTags>(indexCapacity);

        // Reverse index by RBL-JE tag.
        for (ChinesePosTags posTagEntry : ChinesePosTags.values())
            rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
    }

    private int id;
    private String rbljeTag;
    private String treebankTag;
    private String comment;

    private ChinesePosTags(final int id, final String rbljeTag, final String treebankTag, final String comment)
    {
        this.id = id;
        this.rbljeTag = rbljeTag;
        this.treebankTag = treebankTag;
        this.comment = comment;
    }

    /**
     * Retrieves the ID for this tag item.
     *
     * @return ID of this tag item
     */
    public int id()
    {
        return id;
    }

    /**
     * Retrieves the RBL-JE tag for this tag item.
     *
     * @return RBL-JE tag for this tag item
     */
    public String rbljeTag()
    {
        return rbljeTag;
    }

    /**
     * Retrieves the Treebank tag for this tag item.
     *
     * @return Treebank tag for this tag item
     */
    public String treebankTag()
    {
        return treebankTag;
    }

    /**
     * Retrieves the comment for this tag item.
     *
     * @return comment for this tag item
     */
    public String comment()
    {
        return comment;
    }

    /**
     * Translates from RBL-JE POS tags to Treebank equivalents.
     *
     * @param rbljeTag RBL-JE tag to translate from
     * @return Treebank equivalent tag, or {@code rbljeTag} itself if it is null or empty
     * @throws RosetteRuntimeException if {@code rbljeTag} is undefined for the given language
     */
    public static String rbljeTag2treebankTag(final String rbljeTag)
    {
        // Null and empty input come back unchanged instead of throwing.
        if ((rbljeTag == null) || rbljeTag.isEmpty())
            return rbljeTag;

        // Exact, case-sensitive match, so any spelling not listed above, such as lowercase "nc",
        // throws.
        ChinesePosTags tags = rbljeTagIndex.get(rbljeTag);
        if (tags != null)
            return tags.treebankTag;

        String exMessage = String.format("Unrecognized Chinese RBL-JE tag '%s'.", rbljeTag);
        throw new RosetteRuntimeException(exMessage);
    }
}
