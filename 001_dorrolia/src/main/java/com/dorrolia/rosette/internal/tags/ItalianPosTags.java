/*
 * Maps Italian part-of-speech tags from the RBL-JE set onto treebank tags, and stores an id and a
 * description alongside each tag. The constants are built through the private constructor. The
 * static block then indexes them by tag string, and rbljeTag2treebankTag is the single read path
 * into that index. The index is written only during class initialization, so concurrent lookups
 * afterwards only read shared state.
 */
package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant name matches its rbljeTag, so the 79 index keys never collide. Ids follow
 * declaration order from 1 to 78, and UNKNOWN, declared last, has id 0, so an id cannot be used as
 * an ordinal.
 */
public enum ItalianPosTags {
    ADJEX(1,"ADJEX","JJ","proclitic noun modifier ex"),
    ADJPL(2,"ADJPL","JJ","plural adjective"),
    ADJSG(3,"ADJSG","JJ","singular adjective"),
    ADV(4,"ADV","RB","adverb"),
    CLIT(5,"CLIT","PRP","clitic pronoun or adverb"),
    CM(6,"CM","PUNCT","comma"),
    CONJ(7,"CONJ","CC","conjunction"),
    CONNADV(8,"CONNADV","RB","adverbial connector"),
    CONNCHE(9,"CONNCHE","PRP","relative pronoun or conjunction"),
    CONNCHI(10,"CONNCHI","PRP","relative or interrogative pronoun chi"),
    DEMPL(11,"DEMPL","PRP","plural demonstrative"),
    DEMSG(12,"DEMSG","PRP","singular demonstrative"),
    DETPL(13,"DETPL","DT","plural determiner"),
    DETSG(14,"DETSG","DT","singular determiner"),
    DIG(15,"DIG","CD","digits"),
    INTERJ(16,"INTERJ","UH","interjection"),
    ITEM(17,"ITEM","LS","list item marker"),
    LET(18,"LET","SYM","single letter"),
    NPL(19,"NPL","NN","plural noun"),
    NSG(20,"NSG","NN","singular noun"),
    ORDPL(21,"ORDPL","LS","plural ordinal"),
    ORDSG(22,"ORDSG","LS","singular ordinal"),
    /**
     * Both possessive tags map to the treebank tag POS, and both ordinal tags above map to LS.
     */
    POSSPL(23,"POSSPL","POS","plural possessive"),
    POSSSG(24,"POSSSG","POS","singular possessive"),
    PRECLIT(25,"PRECLIT","PRP","pre-clitic"),
    PRECONJ(26,"PRECONJ","JJ","pre-conjunction"),
    PREDET(27,"PREDET","PDT","pre-determiner"),
    PREP(28,"PREP","IN","preposition"),
    PREPARTPL(29,"PREPARTPL","IN","preposition + plural article"),
    PREPARTSG(30,"PREPARTSG","IN","preposition + singular article"),
    PREPREP(31,"PREPREP","IN","pre-preposition"),
    PRON(32,"PRON","PRP","pronoun (3rd person singular/plural) se\u0301"),
    PRONINDPL(33,"PRONINDPL","PRP","plural indefinite pronoun"),
    PRONINDSG(34,"PRONINDSG","PRP","singular indefinite pronoun"),
    PRONINTPL(35,"PRONINTPL","PRP","plural interrrogative pronoun"),
    PRONINTSG(36,"PRONINTSG","PRP","singular interrogative pronoun"),
    PRONPL(37,"PRONPL","PRP","plural personal pronoun"),
    PRONREL(38,"PRONREL","PRP","invariant relative pronoun"),
    PRONRELPL(39,"PRONRELPL","PRP","plural relative pronoun"),
    PRONRELSG(40,"PRONRELSG","PRP","singular relative pronoun"),
    PRONSG(41,"PRONSG","PRP","singular personal pronoun"),
    PROP(42,"PROP","NN","proper noun"),
    PUNCT(43,"PUNCT","PUNCT","other punctuation"),
    QUANT(44,"QUANT","JJ","invariant quantifier"),
    QUANTPL(45,"QUANTPL","JJ","plural quantifier, numbers"),
    QUANTSG(46,"QUANTSG","JJ","singular quantifier"),
    SENT(47,"SENT","PUNCT","sentence final punctuation"),
    /**
     * All VAUX* and V* verb forms, with or without a clitic, collapse to VB. The translation
     * therefore loses number, mood and clitic information, and it cannot be reversed.
     */
    VAUXF(48,"VAUXF","VB","finite auxiliary essere or avere"),
    VAUXGER(49,"VAUXGER","VB","gerund auxiliary essere or avere"),
    VAUXGER_CLIT(50,"VAUXGER_CLIT","VB","gerund auxiliary + clitic"),
    VAUXIMP(51,"VAUXIMP","VB","imperative auxiliary"),
    VAUXIMP_CLIT(52,"VAUXIMP_CLIT","VB","imperative auxiliary + clitic"),
    VAUXINF(53,"VAUXINF","VB","infinitive auxiliary essere/avere"),
    VAUXINF_CLIT(54,"VAUXINF_CLIT","VB","infinitive auxiliary essere/avere + clitic"),
    VAUXPPPL(55,"VAUXPPPL","VB","plural past participle auxiliary"),
    VAUXPPPL_CLIT(56,"VAUXPPPL_CLIT","VB","plural past part. auxiliary + clitic"),
    VAUXPPSG(57,"VAUXPPSG","VB","singular past participle auxiliary"),
    VAUXPPSG_CLIT(58,"VAUXPPSG_CLIT","VB","singular past part. auxiliary + clitic"),
    VAUXPRPL(59,"VAUXPRPL","VB","plural present participle auxiliary"),
    VAUXPRPL_CLIT(60,"VAUXPRPL_CLIT","VB","plural present participle auxiliary + clitic"),
    VAUXPRSG(61,"VAUXPRSG","VB","singular present participle auxiliary"),
    VAUXPRSG_CLIT(62,"VAUXPRSG_CLIT","VB","singular present participle auxiliary + clitic"),
    VF(63,"VF","VB","finite verb form"),
    VF_CLIT(64,"VF_CLIT","VB","finite verb + clitic"),
    VGER(65,"VGER","VB","gerund"),
    VGER_CLIT(66,"VGER_CLIT","VB","gerund + clitic"),
    VIMP(67,"VIMP","VB","imperative"),
    VIMP_CLIT(68,"VIMP_CLIT","VB","imperative + clitic"),
    VINF(69,"VINF","VB","verb infinitive"),
    VINF_CLIT(70,"VINF_CLIT","VB","verb infinitive + clitic"),
    VPPPL(71,"VPPPL","VB","plural past participle"),
    VPPPL_CLIT(72,"VPPPL_CLIT","VB","plural past participle + clitic"),
    VPPSG(73,"VPPSG","VB","singular past participle"),
    VPPSG_CLIT(74,"VPPSG_CLIT","VB","singular past participle + clitic"),
    VPRPL(75,"VPRPL","VB","plural present participle"),
    VPRPL_CLIT(76,"VPRPL_CLIT","VB","plural present participle + clitic"),
    VPRSG(77,"VPRSG","VB","singular present participle"),
    VPRSG_CLIT(78,"VPRSG_CLIT","VB","singular present participle + clitic"),
    /**
     * UNKNOWN is indexed like any other constant, so the string "UNKNOWN" yields "n/a" rather than
     * an exception; no other Italian entry carries "n/a".
     */
    UNKNOWN(0,"UNKNOWN", "n/a", "unknown");

    private int id;
    private String rbljeTag;
    private String treebankTag = null;
    private String comment = null;

    /**
     * Populated by the static block before any static method of the enum can run; after that it is
     * never modified.
     */
    private static Map<String,ItalianPosTags> rbljeTagIndex;
    /**
     * Serves only to size the index so that inserting all constants triggers no rehash.
     */
    private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

    static {
        // initialize rbljeTag index
        int indexCapacity = (int) (ItalianPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
        // 79 constants divided by 0.75 gives 105.33, which truncates to 105. HashMap rounds that
        // up to a 128-slot table with threshold 96, which stays above the 79 entries.
        rbljeTagIndex = new HashMap<String,ItalianPosTags>(indexCapacity);
        for (ItalianPosTags posTagEntry : ItalianPosTags.values()) {
            // Keys are the exact tag strings, so a later lookup must match case and spelling, for
            // example "VINF_CLIT".
            rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
        }
    }

    /**
     * Invoked once per constant, before the static block runs, and it stores its arguments as
     * given.
     */
    private ItalianPosTags(int id, String rbljeTag, String treebankTag, String comment) {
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
     * Translates the RBL-JE Italian POS tag to the equivalent treebank tag.
     *
     * @param rbljeTag RBL-JE tag
     * @return equivalent Treebank tag, or the input itself if it is null or empty
     * @throws RosetteRuntimeException if the tag is unrecognized
     */
    public static String rbljeTag2treebankTag(String rbljeTag) {
        // Holding the input here means a null or empty argument skips the lookup and is returned
        // as it came.
        String treebankTag = rbljeTag;
        if (rbljeTag != null && !rbljeTag.isEmpty()) {
            // For example, "PREPARTSG" finds PREPARTSG and returns "IN", while "prep" is not a key
            // and leads to the exception below.
            ItalianPosTags t = rbljeTagIndex.get(rbljeTag);
            if (t == null) {
                String exMessage = String.format("Unrecognized Italian RBL-JE tag '%s'.", rbljeTag);
                throw new RosetteRuntimeException(exMessage);
            }
            // Returns the stored string directly, so the caller receives the same value that
            // treebankTag() would give.
            return t.treebankTag;
        }
        return treebankTag;
    }

}
