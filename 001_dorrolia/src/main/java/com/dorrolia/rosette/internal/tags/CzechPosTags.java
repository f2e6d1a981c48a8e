package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 Czech POS tags.
 <p/>
 This enum defines an internal representation of POS tags, along with their translation into Treebank tags.
 <p/>
 As opposed to other external tag sets, the Treebank tag set is not the same for all languages.
 Therefore, tags in this enum that do not have an equivalent in Treebank are mapped to "n/a" (not available).
 */
public enum CzechPosTags {

    /**
     * Tag strings equal the constant names. Case is part of the tag: each NUM_*, PRON_* and REFL_*
     * variant is its own key, but each group collapses to one Treebank tag, so the translation
     * cannot be reversed.
     */
    ADJ(1, "ADJ", "JJ", "adjective: nominative"),
    ADV(2, "ADV", "RB", "adverb"),
    CLIT(3, "CLIT", "n/a", "clitic"),
    CM(4, "CM", "PUNCT", "comma"),
    CONJ(5, "CONJ", "CC", "conjunction"),
    DATE(6, "DATE", "CD", "date"),
    INTJ(7, "INTJ", "UH", "interjection"),
    NOUN(8, "NOUN", "NN", "noun: nominative"),
    /**
     * Spelled-out numerals map to NN. Only NUM_DIG and DATE map to CD.
     */
    NUM_ACC(9, "NUM_ACC", "NN", "numeral: accusative"),
    NUM_DAT(10, "NUM_DAT", "NN", "numeral: dative"),
    NUM_DIG(11, "NUM_DIG", "CD", "digit"),
    NUM_GEN(12, "NUM_GEN", "NN", "numeral: genitive"),
    NUM_INS(13, "NUM_INS", "NN", "numeral: instrumental"),
    NUM_LOC(14, "NUM_LOC", "NN", "numeral: locative"),
    NUM_NOM(15, "NUM_NOM", "NN", "numeral: nominative"),
    /**
     * NUM_ROM maps to LS, not CD.
     */
    NUM_ROM(16, "NUM_ROM", "LS", "Roman numeral"),
    NUM_VOC(17, "NUM_VOC", "NN", "numeral: vocative"),
    PREP(18, "PREP", "IN", "preposition"),
    PREPPRON(19, "PREPPRON", "IN", "prepositional pronoun"),
    PRON_ACC(20, "PRON_ACC", "PRP", "pronoun: accusative"),
    PRON_DAT(21, "PRON_DAT", "PRP", "pronoun: dative"),
    PRON_GEN(22, "PRON_GEN", "PRP", "pronoun: genitive"),
    PRON_INS(23, "PRON_INS", "PRP", "pronoun: instrumental"),
    PRON_LOC(24, "PRON_LOC", "PRP", "pronoun: locative"),
    PRON_NOM(25, "PRON_NOM", "PRP", "pronoun: nominative"),
    PRON_VOC(26, "PRON_VOC", "PRP", "pronoun: vocative"),
    /**
     * PROP maps to plain NN, and no Czech tag here yields NNP.
     */
    PROP(27, "PROP", "NN", "proper noun"),
    PTCL(28, "PTCL", "RP", "particle"),
    PUNCT(29, "PUNCT", "PUNCT", "punctuation"),
    REFL_ACC(30, "REFL_ACC", "PRP", "reflexive pronoun: accusative"),
    REFL_DAT(31, "REFL_DAT", "PRP", "reflexive pronoun: dative"),
    REFL_GEN(32, "REFL_GEN", "PRP", "reflexive pronoun: genitive"),
    REFL_INS(33, "REFL_INS", "PRP", "reflexive pronoun: instrumental"),
    REFL_LOC(34, "REFL_LOC", "PRP", "reflexive pronoun: locative"),
    SENT(35, "SENT", "PUNCT", "sentence final punctuation"),
    TRUNC(36, "TRUNC", "n/a", "truncated word"),
    VERB_IMP(37, "VERB_IMP", "VB", "verb: imperative"),
    VERB_INF(38, "VERB_INF", "VB", "verb: infinitive"),
    VERB_PAP(39, "VERB_PAP", "VB", "verb: past participle"),
    VERB_PRI(40, "VERB_PRI", "VB", "verb: present indicative"),
    VERB_TRA(41, "VERB_TRA", "VB", "verb: transgressive"),
    /**
     * UNKNOWN has id 0 although declared last. Ids 1 to 41 follow declaration order, so ordinal()
     * is one less than id() for every other constant.
     */
    UNKNOWN(0, "UNKNOWN", "n/a", "unknown");

    private static Map<String, CzechPosTags> rbljeTagIndex;

    private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

    static {
        //   "The expected number of entries in the map and its load factor should be taken into account when setting
        //    its initial capacity, so as to minimize the number of rehash operations. If the initial capacity is
        //    greater than the maximum number of entries divided by the load factor, no rehash operations will ever
        //    occur."
        int indexCapacity = (int)(values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
        // With 42 constants the capacity is (int)(42 / 0.75) = 56, rounded to 64 with a threshold
        // of 48, so the index is built without a rehash. A duplicate rbljeTag would overwrite the
        // earlier entry without any error.
        rbljeTagIndex = new HashMap<String, CzechPosTags>(indexCapacity);

        // Reverse index by RBL-JE tag.
        for (CzechPosTags posTagEntry : CzechPosTags.values())
            rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
    }

    private int id;
    private String rbljeTag;
    private String treebankTag;
    private String comment;

    private CzechPosTags(final int id, final String rbljeTag, final String treebankTag, final String comment)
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
        // Null and empty tags pass straight through and are never looked up.
        if ((rbljeTag == null) || rbljeTag.isEmpty())
            return rbljeTag;

        // Exact, case-sensitive lookup. Unlisted tags fall through to the exception, while
        // "UNKNOWN" is a real key and returns "n/a".
        CzechPosTags tags = rbljeTagIndex.get(rbljeTag);
        if (tags != null)
            return tags.treebankTag;

        String exMessage = String.format("Unrecognized Czech RBL-JE tag '%s'.", rbljeTag);
        throw new RosetteRuntimeException(exMessage);
    }
}
