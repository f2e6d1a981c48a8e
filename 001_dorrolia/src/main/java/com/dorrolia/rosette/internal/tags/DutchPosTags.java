package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 Dutch POS tags.
 <p/>
 This enum defines an internal representation of POS tags, along with their translation into Treebank tags.
 <p/>
 As opposed to other external tag sets, the Treebank tag set is not the same for all languages.
 Therefore, tags in this enum that do not have an equivalent in Treebank are mapped to "n/a" (not available).
 */
public enum DutchPosTags {

    /**
     * Tag strings equal the constant names. Several tags share one Treebank tag, such as ADJA,
     * ADJD and PADJ all mapping to JJ, so a Treebank tag cannot be mapped back to a single Dutch
     * tag.
     */
    ADJA(1, "ADJA", "JJ", "attributive adjective"),
    ADJD(2, "ADJD", "JJ", "adverbial or predicative adjective"),
    ADV(3, "ADV", "RB", "non-adjectival adverb"),
    ART(4, "ART", "DT", "article"),
    CARD(5, "CARD", "CD", "cardinals"),
    CIRCP(6, "CIRCP", "IN", "right part of circumposition"),
    CM(7, "CM", "PUNCT", "comma"),
    CMPDPART(8, "CMPDPART", "n/a", "right truncated part of compound"),
    COMCON(9, "COMCON", "CC", "comparative conjunction"),
    CON(10, "CON", "CC", "co-ordinating conjunction"),
    CWADV(11, "CWADV", "WRB", "interrogative adverb or subordinate conjunction"),
    DEMDET(12, "DEMDET", "DT", "demonstrative determiner"),
    DEMPRO(13, "DEMPRO", "PRP", "demonstrative pronoun"),
    DIG(14, "DIG", "CD", "digits"),
    INDDET(15, "INDDET", "DT", "indefinite determiner"),
    INDPOST(16, "INDPOST", "DT", "indefinite postdeterminer"),
    INDPRE(17, "INDPRE", "DT", "indefinite predeterminer"),
    INDPRO(18, "INDPRO", "PRP", "indefinite pronoun"),
    INFCON(19, "INFCON", "CC", "infinitive conjunction"),
    ITJ(20, "ITJ", "UH", "interjections"),
    /**
     * NOUN covers both common and proper nouns, so it maps to NN and no Dutch tag here yields NNP.
     */
    NOUN(21, "NOUN", "NN", "common noun or proper noun"),
    /**
     * ORD maps to LS, unlike CARD and DIG, which map to CD.
     */
    ORD(22, "ORD", "LS", "ordinals"),
    PADJ(23, "PADJ", "JJ", "postmodifying adjective"),
    PERS(24, "PERS", "PRP", "personal pronoun"),
    /**
     * The trailing "$" belongs to the Treebank tag string "PRP$", so callers matching on Treebank
     * tags must compare it exactly.
     */
    POSDET(25, "POSDET", "PRP$", "possessive pronoun"),
    POSTP(26, "POSTP", "IN", "postposition"),
    PREP(27, "PREP", "IN", "preposition"),
    PROADV(28, "PROADV", "RB", "pronominal adverb"),
    PTKA(29, "PTKA", "RB", "adverb modification"),
    PTKNEG(30, "PTKNEG", "RB", "negation"),
    PTKTE(31, "PTKTE", "RP", "infinitive particle"),
    PTKVA(32, "PTKVA", "IN", "separated prefix of pronominal adverb or verb"),
    PUNCT(33, "PUNCT", "PUNCT", "other punctuation"),
    RELPRO(34, "RELPRO", "PRP", "relative pronoun"),
    RELSUB(35, "RELSUB", "CC", "relative conjunction"),
    SENT(36, "SENT", "PUNCT", "sentence final punctuation"),
    SUBCON(37, "SUBCON", "IN", "subordinating conjunction"),
    SYM(38, "SYM", "SYM", "symbols"),
    VAFIN(39, "VAFIN", "VB", "finite auxiliary verb"),
    VAINF(40, "VAINF", "VB", "infinite auxiliary verb"),
    VAPP(41, "VAPP", "VB", "past participle auxiliary verb"),
    VVFIN(42, "VVFIN", "VB", "finite substantive verb"),
    VVINF(43, "VVINF", "VB", "infinitive substantive verb"),
    VVPP(44, "VVPP", "VB", "past participle substantive verb"),
    WADV(45, "WADV", "WRB", "interrogative adverb"),
    WDET(46, "WDET", "WDT", "interrogative or relative determiner"),
    WPRO(47, "WPRO", "WP", "interrogative or relative pronoun"),
    /**
     * UNKNOWN has id 0 although declared last, so id() and ordinal() differ for every constant.
     */
    UNKNOWN(0, "UNKNOWN", "n/a", "unknown");

    private static Map<String, DutchPosTags> rbljeTagIndex;

    private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

    static {
        //   "The expected number of entries in the map and its load factor should be taken into account when setting
        //    its initial capacity, so as to minimize the number of rehash operations. If the initial capacity is
        //    greater than the maximum number of entries divided by the load factor, no rehash operations will ever
        //    occur."
        int indexCapacity = (int)(values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
        // With 48 constants the capacity is (int)(48 / 0.75) = 64 exactly, and the threshold is
        // 0.75 * 64 = 48. HashMap resizes only when the size exceeds the threshold, so 48 entries
        // just fit; one more constant would cause one resize during the loop, which is slower but
        // still correct.
        rbljeTagIndex = new HashMap<String, DutchPosTags>(indexCapacity);

        // Reverse index by RBL-JE tag.
        for (DutchPosTags posTagEntry : DutchPosTags.values())
            rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
    }

    private int id;
    private String rbljeTag;
    private String treebankTag;
    private String comment;

    private DutchPosTags(final int id, final String rbljeTag, final String treebankTag, final String comment)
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
        // Null and empty input are returned as given, so a null argument yields null.
        if ((rbljeTag == null) || rbljeTag.isEmpty())
            return rbljeTag;

        // Exact, case-sensitive lookup. Any key not in the index reaches the exception below.
        DutchPosTags tags = rbljeTagIndex.get(rbljeTag);
        if (tags != null)
            return tags.treebankTag;

        String exMessage = String.format("Unrecognized Dutch RBL-JE tag '%s'.", rbljeTag);
        throw new RosetteRuntimeException(exMessage);
    }
}
