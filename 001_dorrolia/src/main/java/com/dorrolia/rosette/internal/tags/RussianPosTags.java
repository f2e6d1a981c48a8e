/*
 * Translates Russian RBL-JE part-of-speech tag strings into Treebank tags. Each enum constant
 * holds a numeric id, its RBL-JE tag, a Treebank tag and a description. A static initializer
 * indexes all constants by RBL-JE tag when the class loads. The static rbljeTag2treebankTag method
 * consults only that index. It returns null or empty input unchanged and throws
 * RosetteRuntimeException for any tag it does not know.
 */
package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Define RBL-JE POS tags used in Russian texts, along with a mapping to equivalent Treebank tags.
 */
public enum RussianPosTags {

  ADJ         (1,  "ADJ",       "JJ",     "adjective"),
  /**
   * Comparative forms share the base tag's Treebank value: ADJ_CMP gives JJ and ADV_CMP gives RB.
   * The comparative degree is dropped.
   */
  ADJ_CMP     (2,  "ADJ_CMP",   "JJ",     "adjective: comparative"),
  ADV         (3,  "ADV",       "RB",     "adverb"),
  ADV_CMP     (4,  "ADV_CMP",   "RB",     "adverb: comparative"),
  AMOUNT      (5,  "AMOUNT",    "CD",     "currency + cardinal, percentages"),
  CM          (6,  "CM",        "PUNCT",  "comma"),
  CONJ        (7,  "CONJ",      "CC",     "conjunction"),
  DET         (8,  "DET",       "DT",     "determiner"),
  DIG         (9,  "DIG",       "CD",     "numerals (digits)"),
  FRGN        (10, "FRGN",      "FW",     "foreign word"),
  IREL        (11, "IREL",      "WP",     "relative/interrogative pronoun"),
  ITJ         (12, "ITJ",       "UH",     "interjection"),
  /**
   * MISC and FRGN both map to FW, so the Treebank result cannot tell them apart.
   */
  MISC        (13, "MISC",      "FW",     "(miscellaneous)"),
  NOUN        (14, "NOUN",     "NN",      "common noun: nominative case"),
  NUM         (15, "NUM",       "CD",     "numerals (spelled out)"),
  ORD         (16, "ORD",       "LS",     "ordinal"),
  PERS        (17, "PERS",      "PRP",    "personal pronoun"),
  PREP        (18, "PREP",      "IN",     "preposition"),
  PRON        (19, "PRON",      "PRP",    "pronoun"),
  /**
   * Pronominal adverbs map to RB, not PRP like the other pronoun tags.
   */
  PRONADV     (20, "PRONADV",   "RB",     "pronominal adverb"),
  PROP        (21, "PROP",      "NN",     "proper noun"),
  PTCL        (22, "PTCL",      "RP",     "particle"),
  /**
   * All four particle tags map to RP.
   */
  PTCL_INT    (23, "PTCL_INT",  "RP",     "introduction particle"),
  PTCL_MOOD   (24, "PTCL_MOOD", "RP",     "mood marker"),
  PTCL_SENT   (25, "PTCL_SENT", "RP",     "stand-alone particle"),
  PUNCT       (26, "PUNCT",     "PUNCT",  "punctuation (other than CM or SENT)"),
  SENT        (27, "SENT",      "PUNCT",  "sentence final punctuation"),
  SYMB        (28, "SYMB",      "SYM",    "symbol"),
  VAUX        (29, "VAUX",      "VB",     "auxiliary verb"),
  VFIN        (30, "VFIN",      "VB",     "finite verb"),
  VGER        (31, "VGER",      "VB",     "verb gerund"),
  VINF        (32, "VINF",      "VB",     "verb infinitive"),
  VPRT        (33, "VPRT",      "VB",     "verb participle"),

  /**
   * UNKNOWN is indexed too, so the tag "UNKNOWN" returns "n/a" instead of throwing.
   */
  UNKNOWN     (0,  "UNKNOWN",   "n/a",    "unknown");

  private int id;
  private String rbljeTag;
  private String treebankTag;
  private String comment;

  // used for quickly translating rbljeTag (String) to a PosTag instance
  private static Map<String, RussianPosTags> rbljeTagIndex;
  private final static float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

  static {
    // The 34 constants give 34 / 0.75 = 45.33, truncated to 45. HashMap rounds this up to a
    // 64-slot table with a threshold of 48, so filling the index never rehashes.
    int indexCapacity = (int) (RussianPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
    rbljeTagIndex = new HashMap<String, RussianPosTags>(indexCapacity);
    // Enum constants are created before this block runs, so values() already lists all 34.
    for (RussianPosTags posTagEntry : RussianPosTags.values())
      rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
  }

  private RussianPosTags(int id, String rbljeTag, String treebankTag, String comment) {
    this.id            = id;
    this.rbljeTag      = rbljeTag;
    this.treebankTag   = treebankTag;
    this.comment       = comment;
  }

  public int id()               { return this.id; }
  public String rbljeTag()      { return this.rbljeTag; }
  public String treebankTag()   { return this.treebankTag; }
  public String comment()       { return this.comment; }

  public static String rbljeTag2treebankTag(String rbljeTag) {
    // Null and empty strings return without a lookup.
    if ( rbljeTag == null || rbljeTag.isEmpty() )
      return rbljeTag;

    RussianPosTags tags = rbljeTagIndex.get(rbljeTag);

    // Matching is exact and case-sensitive, so any other spelling of a listed tag lands here.
    if ( tags == null ) {
      String exMessage = String.format("Unrecognized Russian RBL-JE tag '%s'.", rbljeTag);
      throw new RosetteRuntimeException(exMessage);
    }

    // For example, "PTCL_MOOD" finds its constant and returns "RP".
    return tags.treebankTag;
  }
}
