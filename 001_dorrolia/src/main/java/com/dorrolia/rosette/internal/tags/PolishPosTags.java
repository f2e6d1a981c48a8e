/*
 * Translates Polish RBL-JE part-of-speech tag strings into Treebank tags. Each enum constant holds
 * a numeric id, its RBL-JE tag, a Treebank tag and a description. A static initializer indexes
 * every constant by its RBL-JE tag when the class loads. The static rbljeTag2treebankTag method
 * reads only that index, so callers need no setup. Unrecognized tags raise
 * RosetteRuntimeException, and null or empty input passes through unchanged.
 */
package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Define RBL-JE POS tags used in Polish texts, along with a mapping to equivalent Treebank tags.
 */
public enum PolishPosTags {

  /**
   * Many constants share one Treebank tag: every pronoun form maps to PRP and most verb forms to
   * VB. The mapping therefore cannot be reversed to recover the RBL-JE tag.
   */
  ADJ     (1,     "ADJ",    "JJ",    "adjective: attributive (postnominal)"),
  ADV     (2,     "ADV",    "RB",    "adverb: adjectival"),
  CJ_AUX  (3,     "CJ/AUX", "CC",    "conjunction with auxiliary byc\u0301"),
  CM      (4,     "CM",     "PUNCT", "comma"),
  CMPND   (5,     "CMPND",  "n/a",   "compound part"),
  CONJ    (6,     "CONJ",   "CC",    "conjunction"),
  DATE    (7,     "DATE",   "CD",    "date expression"),
  EXCL    (8,     "EXCL",   "UH",    "interjection"),
  FRGN    (9,     "FRGN",   "FW",    "foreign material"),
  NOUN    (10,    "NOUN",   "NN",    "noun: common"),
  NUM     (11,    "NUM",    "CD",    "numeral (cardinal)"),
  ORD     (12,    "ORD",    "LS",    "numeral (ordinal)"),
  PHRAS   (13,    "PHRAS",  "n/a",   "phraseology"),
  PPERS   (14,    "PPERS",  "PRP",   "personal pronoun"),
  PR_AUX  (15,    "PR/AUX", "PRP",   "pronoun with auxiliary byc\u0301"),
  PREFL   (16,    "PREFL",  "PRP",   "reflexive pronoun"),
  PREL    (17,    "PREL",   "PRP",   "relative pronoun"),
  PREP    (18,    "PREP",   "IN",    "preposition"),
  PRON    (19,    "PRON",   "PRP",   "pronoun: demonstrative"),
  PRTCL   (20,    "PRTCL",  "RP",    "particle"),
  PT_AUX  (21,    "PT/AUX", "RP",    "particle with auxiliary byc\u0301"),
  PUNCT   (22,    "PUNCT",  "PUNCT", "punctuation (other than CM or SENT)"),
  QVRB    (23,    "QVRB",   "VB",    "quasi-verb"),
  SENT    (24,    "SENT",   "PUNCT", "sentence final punctuation"),
  SYMB    (25,    "SYMB",   "SYM",   "symbol"),
  TIME    (26,    "TIME",   "CD",    "time expression"),
  VAUX    (27,    "VAUX",   "VB",    "auxiliary"),
  VFIN    (28,    "VFIN",   "VB",    "finite verb form: present"),
  VGER    (29,    "VGER",   "VB",    "gerund"),
  VINF    (30,    "VINF",   "VB",    "infinitive"),
  VMOD    (31,    "VMOD",   "MD",    "modal"),
  VPRT    (32,    "VPRT",   "VB",    "verb participle: predicative"),

  /**
   * UNKNOWN is indexed like the other constants, so the literal tag "UNKNOWN" converts to "n/a"
   * instead of throwing.
   */
  UNKNOWN (0,     "UNKNOWN","n/a",   "unknown");

  private int id;
  private String rbljeTag;
  private String treebankTag;
  private String comment;

  // used for quickly translating rbljeTag (String) to a PosTag instance
  private static Map<String, PolishPosTags> rbljeTagIndex;
  private final static float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

  static {
    // The 33 constants give 33 / 0.75 = 44. HashMap rounds that up to a 64-slot table with a
    // resize threshold of 48, so filling the index never rehashes.
    int indexCapacity = (int) (PolishPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
    rbljeTagIndex = new HashMap<String, PolishPosTags>(indexCapacity);
    // Enum constants are built before this static block runs, so values() is complete here.
    for (PolishPosTags posTagEntry : PolishPosTags.values())
      rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
  }

  private PolishPosTags(int id, String rbljeTag, String treebankTag, String comment) {
    this.id            = id;
    this.rbljeTag      = rbljeTag;
    this.treebankTag   = treebankTag;
    this.comment       = comment;
  }

  public int id()                 { return this.id; }
  public String rbljeTag()        { return this.rbljeTag; }
  public String treebankTag()     { return this.treebankTag; }
  public String comment()         { return this.comment; }

  public static String rbljeTag2treebankTag(String rbljeTag) {
    // Null and empty strings return as given without a lookup.
    if ( rbljeTag == null || rbljeTag.isEmpty() )
      return rbljeTag;

    // The lookup is exact and case-sensitive, so "vmod" throws while "VMOD" returns "MD".
    PolishPosTags tags = rbljeTagIndex.get(rbljeTag);

    if ( tags == null ) {
      String exMessage = String.format("Unrecognized Polish RBL-JE tag '%s'.", rbljeTag);
      throw new RosetteRuntimeException(exMessage);
    }

    return tags.treebankTag;
  }
}
