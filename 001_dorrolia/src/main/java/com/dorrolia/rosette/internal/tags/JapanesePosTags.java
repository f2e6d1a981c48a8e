/*
 * Maps Japanese part-of-speech tags from the RBL-JE set onto treebank tags, each with an id and a
 * description. The static block indexes the constants by tag string once the class loads.
 * rbljeTag2treebankTag then resolves input through that index and throws on a tag it does not
 * hold.
 */
package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Tag strings equal the constant names, so the 23 keys are distinct. Ids run 1 to 22, and UNKNOWN
 * has id 0.
 */
public enum JapanesePosTags {
    AA(1, "AA","JJ","adnominal adjective"),
    AJ(2, "AJ","JJ","normal adjective"),
    AN(3, "AN","JJ","adjectival noun"),
    AUXVB(4, "AUXVB","MD","auxiliary verb"),
    D(5, "D","RB","adverb"),
    FS(6, "FS","N/A","non-derivational suffix"),
    HS(7, "HS","N/A","honorific suffix"),
    I(8, "I","UH","interjection"),
    J(9, "J","CC","conjunction"),
    NC(10, "NC","NN","common noun"),
    /**
     * The RBL-JE tag "NN" means numeral here and translates to "CD", while the treebank "NN" comes
     * from NC. So "NN" in and "NN" out refer to different tags.
     */
    NN(11, "NN","CD","numeral"),
    NP(12, "NP","NNP","proper noun"),
    NR(13, "NR","PRP","pronoun"),
    /**
     * The result is copied verbatim: FS, HS and NU return uppercase "N/A", while WP, WS, DUMMY and
     * UNKNOWN return lowercase "n/a".
     */
    NU(14, "NU","N/A","classifier"),
    O(15, "O","FW","others"),
    PL(16, "PL","RP","particle"),
    PUNCT(17, "PUNCT","PUNCT","punctuation other than end of sentence"),
    V(18, "V","VB","verb"),
    VN(19, "VN","VB","verbal noun"),
    WP(20, "WP","n/a","derivational prefix"),
    WS(21, "WS","n/a","derivational suffix"),
    DUMMY(22, "DUMMY","n/a","dummy"),
    UNKNOWN(0, "UNKNOWN", "n/a", "unknown");

    private int id;
    private String rbljeTag;
    private String treebankTag = null;
    private String comment = null;

    private static Map<String,JapanesePosTags> rbljeTagIndex;
    private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

    static {
        // initialize rbljeTag index
        int indexCapacity = (int) (JapanesePosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
        // 23 divided by 0.75 gives 30.67, which truncates to 30. HashMap rounds that to a 32-slot
        // table with threshold 24, so the 23 entries fit without a resize.
        rbljeTagIndex = new HashMap<String,JapanesePosTags>(indexCapacity);
        for (JapanesePosTags posTagEntry : JapanesePosTags.values()) {
            rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
        }
    }

    private JapanesePosTags(int id, String rbljeTag, String treebankTag, String comment) {
        this.id = id;
        this.rbljeTag = rbljeTag;
        this.treebankTag = treebankTag;
        this.comment = comment;
    }

    public int id() {
        return id;
    }

    public String rbljeTag() {
        return rbljeTag;
    }

    public String treebankTag() {
        return treebankTag;
    }

    public String comment() {
        return comment;
    }

    /**
     * Translates the RBL-JE Japanese POS tag to the equivalent treebank tag.
     *
     * @param rbljeTag RBL-JE tag
     * @return equivalent Treebank tag, or the input itself if it is null or empty
     * @throws RosetteRuntimeException if the tag is unrecognized
     */
    public static String rbljeTag2treebankTag(String rbljeTag) {
        String treebankTag = rbljeTag;
        if (rbljeTag != null && !rbljeTag.isEmpty()) {
            // An exact, case-sensitive match: "NC" returns "NN", and "nc" throws.
            JapanesePosTags t = rbljeTagIndex.get(rbljeTag);
            if (t == null) {
                String exMessage = String.format("Unrecognized Japanese RBL-JE tag '%s'.", rbljeTag);
                throw new RosetteRuntimeException(exMessage);
            }
            return t.treebankTag;
        }
        return treebankTag;
    }

}
