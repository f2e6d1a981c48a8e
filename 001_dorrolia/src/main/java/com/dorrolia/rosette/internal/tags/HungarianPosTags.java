/*
 * Maps Hungarian part-of-speech tags from the RBL-JE tag set onto coarser treebank tags, and keeps
 * a numeric id and a short description for each tag. Each constant passes its four values through
 * the private constructor. Once all constants exist, the static block builds a map from tag string
 * to constant, and rbljeTag2treebankTag resolves its input through that map. The map is filled
 * once during class initialization and is only read afterwards.
 */
package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Every constant name equals its rbljeTag string, so each index key is distinct and no entry
 * overwrites another. Ids run from 1 to 65 in declaration order and UNKNOWN takes 0, so id() is
 * not ordinal(): ADJ has ordinal 0 but id 1.
 */
public enum HungarianPosTags {
    ADJ(1,"ADJ","JJ","(invariant) adjective"),
    ADV(2,"ADV","RB","adverb"),
    ADV_PART(3,"ADV_PART","RB","adverbial participle"),
    ART(4,"ART","DT","article"),
    AUX(5,"AUX","VB","auxiliary"),
    CM(6, "CM","PUNCT", "comma"),
    CONJ(7, "CONJ","CC","conjunction"),
    DEICT_PRON_ACC(8,"DEICT_PRON_ACC","PRP","deictic pronoun: accusative"),
    DEICT_PRON_CASE(9,"DEICT_PRON_CASE","PRP","deictic pronoun: other case"),
    DEICT_PRON_NOM(10,"DEICT_PRON_NOM","PRP","deictic pronoun: nominative"),
    FUT_PART_ACC(11,"FUT_PART_ACC","VB","future participle: accusative"),
    FUT_PART_CASE(12,"FUT_PART_CASE","VB","future participle: other case"),
    FUT_PART_NOM(13,"FUT_PART_NOM","NN","future participle: nominative"),
    GENE_PRON_ACC(14,"GENE_PRON_ACC","PRP","general pronoun: accusative"),
    GENE_PRON_CASE(15,"GENE_PRON_CASE","PRP","general pronoun: other case"),
    GENE_PRON_NOM(16,"GENE_PRON_NOM","NN","general pronoun: nominative"),
    INDEF_PRON_ACC(17,"INDEF_PRON_ACC","PRP","indefinite pronoun: accusative"),
    INDEF_PRON_CASE(18,"INDEF_PRON_CASE","PRP","indefinite pronoun: other case"),
    INDEF_PRON_NOM(19,"INDEF_PRON_NOM","JJ","indefinite pronoun: nominative"),
    INF(20,"INF","VB","infinitive (verb)"),
    INTERJ(21,"INTERJ","UH","interjection"),
    LS(22,"LS","LS","list item symbol"),
    MEA(23,"MEA","NN","measure, unit"),
    /**
     * Many constants share one treebank tag; for instance every NOUN_* and NADJ_* entry gives NN.
     * The mapping therefore runs one way only, and a treebank tag cannot be traced back to a
     * single RBL-JE tag.
     */
    NADJ_ACC(24,"NADJ_ACC","NN","noun or adjective: accusative"),
    NADJ_CASE(25,"NADJ_CASE","NN","noun or adjective: other case"),
    NADJ_NOM(26,"NADJ_NOM","NN","noun or adjective: nominative"),
    NOUN_ACC(27,"NOUN_ACC","NN","noun: accusative"),
    NOUN_CASE(28,"NOUN_CASE","NN","noun: other case"),
    NOUN_NOM(29,"NOUN_NOM","NN","noun: nominative"),
    NUM_ACC(30,"NUM_ACC","CD","numeral: accusative"),
    NUM_CASE(31,"NUM_CASE","CD","numeral: other case"),
    NUM_NOM(32,"NUM_NOM","CD","numeral: nominative"),
    NUM_PRON_ACC(33,"NUM_PRON_ACC","CD","numeral pronoun: accusative"),
    NUM_PRON_CASE(34,"NUM_PRON_CASE","CD","numeral pronoun: other case"),
    NUM_PRON_NOM(35,"NUM_PRON_NOM","CD","numeral pronoun: nominative"),
    NUMBER(36,"NUMBER","CD","numerals (digits)"),
    ORD_NUMBER(37,"ORD_NUMBER","LS","ordinal"),
    PAST_PART_ACC(38,"PAST_PART_ACC","VB","past participle: accusative"),
    PAST_PART_CASE(39,"PAST_PART_CASE","VB","past participle: other case"),
    PAST_PART_NOM(40,"PAST_PART_NOM","NN","past participle: nominative"),
    PERS_PRON(41,"PERS_PRON","PRP","personal pronoun"),
    POSTPOS(42,"POSTPOS","IN","postposition"),
    PREFIX(43,"PREFIX","IN","prefix"),
    PRES_PART_ACC(44,"PRES_PART_ACC","VB","present participle: accusative"),
    PRES_PART_CASE(45,"PRES_PART_CASE","VB","present participle: other case"),
    PRES_PART_NOM(46,"PRES_PART_NOM","NN","present participle: nominative"),
    PRON_ACC(47,"PRON_ACC","PRP","pronoun: accusative"),
    PRON_CASE(48,"PRON_CASE","PRP","pronoun: other case"),
    PRON_NOM(49,"PRON_NOM","PRP","pronoun: nominative"),
    PROPN_ACC(50,"PROPN_ACC","NN","proper noun: other case"),
    PROPN_CASE(51,"PROPN_CASE","NN","proper noun: nominative"),
    PROPN_NOM(52,"PROPN_NOM","NN","proper noun: accusative"),
    PUNCT(53,"PUNCT","PUNCT","punctuation (other than SENT or CM)"),
    REFL_PRON_ACC(54,"REFL_PRON_ACC","PRP","reflexive pronoun: other case"),
    REFL_PRON_CASE(55,"REFL_PRON_CASE","PRP","reflexive pronoun: nominative"),
    REFL_PRON_NOM(56,"REFL_PRON_NOM","PRP","reflexive pronoun: accusative"),
    REL_PRON_ACC(57,"REL_PRON_ACC","PRP","relative pronoun: accusative"),
    REL_PRON_CASE(58,"REL_PRON_CASE","PRP","relative pronoun: other case"),
    REL_PRON_NOM(59,"REL_PRON_NOM","PRP","relative pronoun: nominative"),
    ROM_NUMBER(60,"ROM_NUMBER","LS","Roman numeral"),
    SENT(61,"SENT","PUNCT","sentence final punctuation"),
    /**
     * SPEC, SUFF and TRUNC carry the literal "n/a" as their treebank tag, and the translator
     * returns it as an ordinary result rather than throwing.
     */
    SPEC(62,"SPEC","n/a","special string (URL, email)"),
    SUFF(63,"SUFF","n/a","suffix"),
    TRUNC(64,"TRUNC","n/a","compound part"),
    VERB(65,"VERB","VB","verb"),
    /**
     * Although it is declared last with id 0, UNKNOWN is still indexed, so the input "UNKNOWN"
     * translates to "n/a" instead of raising an error.
     */
    UNKNOWN(0,"UNKNOWN", "n/a", "unknown");

    private int id;
    private String rbljeTag;
    private String treebankTag = null;
    private String comment = null;

    /**
     * The static block fills this map, so it is complete before any caller can reach
     * rbljeTag2treebankTag.
     */
    private static Map<String,HungarianPosTags> rbljeTagIndex;
    /**
     * Used only to size the index so that it holds every constant without growing.
     */
    private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

    static {
        // initialize rbljeTag index
        int indexCapacity = (int) (HungarianPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
        // 66 constants divided by 0.75 gives 88, which HashMap rounds up to a 128-slot table with
        // a resize threshold of 96. That threshold is above the 66 entries put below.
        rbljeTagIndex = new HashMap<String,HungarianPosTags>(indexCapacity);
        for (HungarianPosTags posTagEntry : HungarianPosTags.values()) {
            rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
        }
    }

    /**
     * Runs once per constant in declaration order, before the static block, and stores the
     * arguments unchanged.
     */
    private HungarianPosTags(int id, String rbljeTag, String treebankTag, String comment) {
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
     * Translates the RBL-JE Hungarian POS tag to the equivalent treebank tag.
     *
     * @param rbljeTag RBL-JE tag
     * @return equivalent Treebank tag, or the input itself if it is null or empty
     * @throws RosetteRuntimeException if the tag is unrecognized
     */
    public static String rbljeTag2treebankTag(String rbljeTag) {
        // Seeding the result with the input lets the final return hand back a null or empty
        // argument untouched, with no lookup.
        String treebankTag = rbljeTag;
        if (rbljeTag != null && !rbljeTag.isEmpty()) {
            // The lookup is exact and case-sensitive. "NOUN_ACC" finds NOUN_ACC and yields "NN",
            // while "noun_acc" or " NOUN_ACC" finds nothing and throws below.
            HungarianPosTags t = rbljeTagIndex.get(rbljeTag);
            if (t == null) {
                String exMessage = String.format("Unrecognized Hungarian RBL-JE tag '%s'.", rbljeTag);
                throw new RosetteRuntimeException(exMessage);
            }
            return t.treebankTag;
        }
        return treebankTag;
    }

}
