package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This enum type enumerates the English Penn Treebank part-of-speech tags and their mapping
 * to universal part-of-speech tags.
 */
public enum TreebankPosTags {
    /**
     * The actual Treebank tags.
     */
    EXCPT(0, "!", "."),
    POUND(1, "#", "."),
    DOLLAR(2, "$", "."),
    DOUBLE_QUOTE(3, "''", "."),
    LEFT_PAREN(4, "(", "."),
    RIGHT_PAREN(5, ")", "."),
    COMMA(6, ",", "."),
    LRB(7, "-LRB-", "."),
    RRB(8, "-RRB-", "."),
    PERIOD(9, ".", "."),
    COLON(10, ":", "."),
    QUESTION_MARK(11, "?", "."),
    CC(12, "CC", "CONJ"),
    CD(13, "CD", "NUM"),
    /**
     * A combined tag such as "CD|RB" is matched as one whole string and is never split at the bar.
     * Each combination therefore needs its own constant.
     */
    CD_RB(14, "CD|RB", "X"),
    DT(15, "DT", "DET"),
    EX(16, "EX", "DET"),
    FW(17, "FW", "X"),
    IN(18, "IN", "ADP"),
    IN_RP(19, "IN|RP", "ADP"),
    JJ(20, "JJ", "ADJ"),
    JJR(21, "JJR", "ADJ"),
    JJRJR(22, "JJRJR", "ADJ"),
    JJS(23, "JJS", "ADJ"),
    JJ_RB(24, "JJ|RB", "ADJ"),
    JJ_VBG(25, "JJ|VBG", "ADJ"),
    LS(26, "LS", "X"),
    MD(27, "MD", "VERB"),
    NN(28, "NN", "NOUN"),
    NNP(29, "NNP", "NOUN"),
    NNPS(30, "NNPS", "NOUN"),
    NNS(31, "NNS", "NOUN"),
    NN_NNS(32, "NN|NNS", "NOUN"),
    NN_SYM(33, "NN|SYM", "NOUN"),
    NN_VBG(34, "NN|VBG", "NOUN"),
    NP(35, "NP", "NOUN"),
    PDT(36, "PDT", "DET"),
    POS(37, "POS", "PRT"),
    PRP(38, "PRP", "PRON"),
    PRP$(39, "PRP$", "PRON"),
    PRP_VBP(40, "PRP|VBP", "PRON"),
    PRT(41, "PRT", "PRT"),
    RB(42, "RB", "ADV"),
    RBR(43, "RBR", "ADV"),
    RBS(44, "RBS", "ADV"),
    RB_RP(45, "RB|RP", "ADV"),
    RB_VBG(46, "RB|VBG", "ADV"),
    RN(47, "RN", "X"),
    RP(48, "RP", "PRT"),
    SYM(49, "SYM", "X"),
    TO(50, "TO", "PRT"),
    UH(51, "UH", "X"),
    VB(52, "VB", "VERB"),
    VBD(53, "VBD", "VERB"),
    VBD_VBN(54, "VBD|VBN", "VERB"),
    VBG(55, "VBG", "VERB"),
    VBG_NN(56, "VBG|NN", "VERB"),
    VBN(57, "VBN", "VERB"),
    VBP(58, "VBP", "VERB"),
    VBP_TO(59, "VBP|TO", "VERB"),
    VBZ(60, "VBZ", "VERB"),
    VP(61, "VP", "VERB"),
    WDT(62, "WDT", "DET"),
    WH(63, "WH", "X"),
    WP(64, "WP", "PRON"),
    WP$(65, "WP$", "PRON"),
    WRB(66, "WRB", "ADV"),

    /**
     * Extra tags.
     */
    DOUBLE_BACK_QUOTE(67, "``", "."),
    /**
     * "N/A" and "n/a" need separate entries because the lookup is case-sensitive.
     */
    N_A(68, "N/A", "X"),
    n_a(69, "n/a", "X"),
    DASHES(70, "--", "."),
    PUNCT(71, "PUNCT", "."), ;

    /**
     * This initializer runs before the static block below because it appears earlier in the class.
     * Moved after the block, it would reset the filled index to null.
     */
    private static Map<String, TreebankPosTags> treebankTagIndex = null;

    private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * Each id here equals the constant's declaration position, 0 through 71. Nothing in this class
     * checks or relies on that.
     */
    private int id;
    private String treebankTag;
    private String universalTag;

    /**
     * A static constructor to initialize the lookup table for treebank POS tag lookups.
     */
    static {
        // With the 72 constants, 72 / 0.75 = 96. So the map is sized to hold every tag without a
        // resize (HashMap rounds this up to 128).
        int indexCapacity = (int) (TreebankPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
        treebankTagIndex = new HashMap<String, TreebankPosTags>(indexCapacity);
        // Populate the index
        for (TreebankPosTags posTagEntry : TreebankPosTags.values()) {
            // Keys must be unique. A second constant with the same treebank string would replace
            // the first, and lookups would then return only the later one.
            treebankTagIndex.put(posTagEntry.treebankTag(), posTagEntry);
        }
    }

    /**
     * Constructor
     * 
     * @param id
     *            Numerical part-of-speech tag ID
     * @param treebankTag
     *            Treebank part-of-speech tag
     * @param universalTag
     *            Corresponding universal part-of-speech tag.
     */
    TreebankPosTags(int id, String treebankTag, String universalTag) {
        this.id = id;
        this.treebankTag = treebankTag;
        this.universalTag = universalTag;
    }

    /**
     * Returns the integer id of the tag.
     * 
     * @return the integer id of the tag.
     */
    public int id() {
        return id;
    }

    /**
     * Returns the Treebank part-of-speech tag.
     * 
     * @return the Treebank part-of-speech tag.
     */
    public String treebankTag() {
        return treebankTag;
    }

    /**
     * Returns the corresponding universal part-of-speech tag.
     * 
     * @return the corresponding universal part-of-speech tag.
     */
    public String universalTag() {
        return universalTag;
    }

    /**
     * Given a Treebank part-of-speech tag, return the mapping to
     * a universal part-of-speech tag.
     * 
     * If the Treebank part-of-speech tag isn't recognized, an
     * exception is thrown. A null or empty tag is returned unchanged.
     * 
     * @param treebankTag
     *            The Treebank part-of-speech tag
     * @return The mapping of the input {@code treebankTag} to the universal part-of-speech tag.
     * @throws RosetteRuntimeException
     *             If the Treebank part-of-speech tag isn't recognized.
     */
    public static String treebankTag2universalTag(String treebankTag) {

        // Null and empty input pass through unchanged rather than throwing, so callers may forward
        // a missing tag as it is.
        if ((treebankTag == null) || (treebankTag.isEmpty())) {
            return treebankTag;
        }

        // This is an exact, case-sensitive match: "nn" throws, while "NN" maps to "NOUN".
        TreebankPosTags tags = treebankTagIndex.get(treebankTag);
        if (tags == null) {
            String exMessage = String.format("Unrecognized English Penn Treebank tag '%s'.", treebankTag);
            throw new RosetteRuntimeException(exMessage);
        }
        // For example, "VBD|VBN" gives "VERB" and "-LRB-" gives ".".
        return tags.universalTag;
    }

}
