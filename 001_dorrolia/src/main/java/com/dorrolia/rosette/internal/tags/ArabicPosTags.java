package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 Arabic POS tags.
 <p/>
 This enum defines an internal representation of POS tags, along with their translation into Treebank tags.
 <p/>
 As opposed to other external tag sets, the Treebank tag set is not the same for all languages.
 Therefore, tags in this enum that do not have an equivalent in Treebank are mapped to "n/a" (not available).
 */
public enum ArabicPosTags {

    /**
     * Every rbljeTag string equals its constant name and must stay unique, because the static
     * index is keyed on it and a duplicate would silently replace the earlier constant.
     */
    ABBREV(1, "ABBREV", "n/a", "abbreviation"),
    ADJ(2, "ADJ", "JJ", "adjective"),
    ADV(3, "ADV", "RB", "adverb"),
    CONJ(4, "CONJ", "CC", "conjunction"),
    CV(5, "CV", "VB", "verb (imperative)"),
    DEM_PRON(6, "DEM_PRON", "PRP", "demonstrative pronoun"),
    DET(7, "DET", "DT", "determiner"),
    EMPH_PART(8, "EMPH_PART", "RP", "emphatic particle"),
    EOS(9, "EOS", "PUNCT", "end of sentence"),
    EXCEPT_PART(10, "EXCEPT_PART", "RP", "exception particle"),
    FOCUS_PART(11, "FOCUS_PART", "RP", "focus particle"),
    FUNC_WORD(12, "FUNC_WORD", "RB", "func word"),
    FUT_PART(13, "FUT_PART", "RP", "future particle"),
    INTERJ(14, "INTERJ", "UH", "interjection"),
    INTERROG_PART(15, "INTERROG_PART", "WRB", "interrogative particle"),
    IV(16, "IV", "VB", "verb (imperfect)"),
    IV_PASS(17, "IV_PASS", "VB", "verb (passive imperfect)"),
    JUS(18, "JUS", "VB", "jus (verb imperative)"),
    NEG_PART(19, "NEG_PART", "RP", "negative particle"),
    /**
     * NO_FUNC, NON_ALPHABETIC, ABBREV and UNKNOWN all translate to the string "n/a", not null, so
     * callers must test for that value.
     */
    NO_FUNC(20, "NO_FUNC", "n/a", "unknown part of speech"),
    NON_ALPHABETIC(21, "NON_ALPHABETIC", "n/a", "non alphabetic"),
    NON_ARABIC(22, "NON_ARABIC", "FW", "not Arabic script"),
    NOUN(23, "NOUN", "NN", "noun"),
    NOUN_PROP(24, "NOUN_PROP", "NNP", "proper noun"),
    NUM(25, "NUM", "CD", "numbers (Arabic-Indic numbers, Latin, and text-based cardinal)"),
    NUMERIC_COMMA(26, "NUMERIC_COMMA", "CD", "comma within a number"),
    OATH(27, "OATH", "UH", "oath"),
    PART(28, "PART", "RP", "particle"),
    PREP(29, "PREP", "IN", "preposition"),
    PRONOUN(30, "PRONOUN", "PRP", "pronoun"),
    PUNC(31, "PUNC", "PUNCT", "punctuation"),
    PV(32, "PV", "VB", "perfective verb"),
    PV_PASS(33, "PV_PASS", "VB", "passive perfective verb"),
    RC_PART(34, "RC_PART", "RP", "resultative clause particle"),
    REL_ADV(35, "REL_ADV", "RB", "relative adverb"),
    REL_PRON(36, "REL_PRON", "PRP", "relative pronoun"),
    SUB_CONJ(37, "SUB_CONJ", "IN", "subordinating conjunction"),
    VERB_PART(38, "VERB_PART", "RP", "verbal particle"),
    VERB_PASSIVE(39, "VERB_PASSIVE", "VB", "verb passive"),
    /**
     * UNKNOWN is declared last but carries id 0, so id() never equals ordinal() in this enum; use
     * id() wherever the number matters.
     */
    UNKNOWN(0, "UNKNOWN", "n/a", "unknown");

    private static Map<String, ArabicPosTags> rbljeTagIndex;

    private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

    static {
        //   "The expected number of entries in the map and its load factor should be taken into account when setting
        //    its initial capacity, so as to minimize the number of rehash operations. If the initial capacity is
        //    greater than the maximum number of entries divided by the load factor, no rehash operations will ever
        //    occur."
        int indexCapacity = (int)(values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
        // With 40 constants the capacity is (int)(40 / 0.75) = 53, which HashMap rounds up to 64;
        // the resize threshold of 48 exceeds 40, so filling the index never rehashes.
        rbljeTagIndex = new HashMap<String, ArabicPosTags>(indexCapacity);

        // Reverse index by RBL-JE tag.
        for (ArabicPosTags posTagEntry : ArabicPosTags.values())
            rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
    }

    private int id;
    private String rbljeTag;
    private String treebankTag;
    private String comment;

    private ArabicPosTags(final int id, final String rbljeTag, final String treebankTag, final String comment)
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
        // Null and empty input are returned unchanged, so a null argument yields null rather than
        // an exception.
        if ((rbljeTag == null) || rbljeTag.isEmpty())
            return rbljeTag;

        // Lookup is an exact, case-sensitive match on rbljeTag; "UNKNOWN" is itself a key and
        // returns "n/a" instead of throwing.
        ArabicPosTags tags = rbljeTagIndex.get(rbljeTag);
        if (tags != null)
            return tags.treebankTag;

        String exMessage = String.format("Unrecognized Arabic RBL-JE tag '%s'.", rbljeTag);
        throw new RosetteRuntimeException(exMessage);
    }
}
