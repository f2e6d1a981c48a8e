/*
 * Maps Korean part-of-speech tags from the RBL-JE set onto treebank tags, each with an id and a
 * description. The static block indexes the constants by tag string after they are constructed.
 * rbljeTag2treebankTag looks input up in that index, passes null or empty input through, and
 * throws on an unknown tag.
 */
package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Constant names equal their tag strings, so the 34 keys are distinct. Ids are 1 to 33, but PAN
 * takes 33 after SSY's 32, and UNK, declared last, takes 0.
 */
public enum KoreanPosTags {
    NPR(1,"NPR","NNP","proper noun"),
    NNC(2,"NNC","NN","common noun"),
    NNX(3,"NNX","NN","dependent noun"),
    NPN(4,"NPN","PRP","personal or demonstrative pronoun"),
    NNU(5,"NNU","CD","ordinal or cardinal number"),
    NFW(6,"NFW","FW","word written in foreign characters"),
    VV(7,"VV","VB","verb"),
    VJ(8,"VJ","JJ","adjective"),
    VX(9,"VX","MD","auxiliary predicate"),
    ADV(10,"ADV","RB","consituent or clausal adverb"),
    ADC(11,"ADC","RB","conjunctive adverb"),
    DAN(12,"DAN","JJ","configurative or demonstrative adnominal"),
    IJ(13,"IJ","UH","exclamation"),
    /**
     * All postposition tags, here and PAN below, map to IN. The ending and affix tags that follow
     * map to RP, so the result cannot be turned back into one Korean tag.
     */
    PCA(14,"PCA","IN","case postposition"),
    PAD(15,"PAD","IN","adverbial postposition"),
    PCJ(16,"PCJ","IN","conjunctive postposition"),
    PAU(17,"PAU","IN","auxiliary postposition"),
    CO(18,"CO","VB","copula"),
    EFN(19,"EFN","RP","final ending"),
    ECS(20,"ECS","RP","coordinate, subordinate, adverbial, complementizer ending"),
    EAN(21,"EAN","RP","adnominal ending"),
    ENM(22,"ENM","RP","nominal ending"),
    EPF(23,"EPF","RP","pre-final ending (tense, honorific)"),
    XSF(24,"XSF","RP","suffix"),
    XPF(25,"XPF","RP","prefix"),
    XSV(26,"XSV","RP","verbalization prefix"),
    XSJ(27,"XSJ","RP","adjectivization suffix"),
    SCM(28,"SCM","PUNCT","comma"),
    SFN(29,"SFN","PUNCT","sentence ending marker"),
    SLQ(30,"SLQ","PUNCT","left quotation mark"),
    SRQ(31,"SRQ","PUNCT","right quotation mark"),
    SSY(32,"SSY","SYM","symbol"),
    PAN(33,"PAN","IN","adnominal postposition"),
    /**
     * The unknown entry is keyed "UNK", so "UNK" translates to "n/a", while the string "UNKNOWN"
     * is not a key and throws.
     */
    UNK(0,"UNK","n/a","unknown");

    private int id;
    private String rbljeTag;
    private String treebankTag;
    private String comment;

    private static Map<String,KoreanPosTags> rbljeTagIndex;
    private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

    static {
        // initialize rbljeTag index
        int indexCapacity = (int) (KoreanPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
        // 34 divided by 0.75 gives 45.33, which truncates to 45. HashMap rounds that up to a
        // 64-slot table with threshold 48, above the 34 entries.
        rbljeTagIndex = new HashMap<String,KoreanPosTags>(indexCapacity);
        for (KoreanPosTags posTagEntry : KoreanPosTags.values()) {
            rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
        }
    }

    /**
     * Runs once per constant, before the static block builds the index, and stores the arguments
     * as given.
     */
    private KoreanPosTags(int id, String rbljeTag, String treebankTag, String comment) {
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
     * Translates the RBL-JE Korean POS tag to the equivalent treebank tag.
     *
     * @param rbljeTag RBL-JE tag
     * @return equivalent Treebank tag, or the input itself if it is null or empty
     * @throws RosetteRuntimeException if the tag is unrecognized
     */
    public static String rbljeTag2treebankTag(String rbljeTag) {
        String treebankTag = rbljeTag;
        if (rbljeTag != null && !rbljeTag.isEmpty()) {
            // The lookup is exact: "VV" yields "VB" and "SFN" yields "PUNCT", while "vv" or a tag
            // with padding finds nothing.
            KoreanPosTags t = rbljeTagIndex.get(rbljeTag);
            if (t == null) {
                String exMessage = String.format("Unrecognized Korean RBL-JE tag '%s'.", rbljeTag);
                throw new RosetteRuntimeException(exMessage);
            }
            return t.treebankTag;
        }
        return treebankTag;
    }

}
