/*
 * Translates Portuguese RBL-JE part-of-speech tag strings into Treebank tags. Each enum constant
 * holds a numeric id, its RBL-JE tag, a Treebank tag and a description. When the class loads, a
 * static initializer fills a string-keyed index from every constant. The static
 * rbljeTag2treebankTag method looks tags up in that index alone. It returns null or empty input
 * unchanged and throws RosetteRuntimeException for any tag not listed.
 */
package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Define RBL-JE POS tags used in Portuguese texts, along with a mapping to equivalent Treebank tags.
 */
public enum PortuguesePosTags {

  /**
   * The invariant, plural and singular adjective tags all collapse to JJ, so number distinctions
   * are lost in the Treebank output.
   */
  ADJ           (1,   "ADJ",      "JJ",     "invariant adjective"),
  ADJPL         (2,   "ADJPL",    "JJ",     "plural adjective"),
  ADJSG         (3,   "ADJSG",    "JJ",     "singular adjective"),
  ADV           (4,   "ADV",      "RB",     "adverb"),
  ADVCOMP       (5,   "ADVCOMP",  "RB",     "comparison adverb mais and menos"),
  /**
   * All thirteen auxiliary, gerund and infinitive tags from here through INFPRON map to VB, with
   * or without a clitic.
   */
  AUXBE         (6,   "AUXBE",    "VB",     "finite be (ser or estar)"),
  AUXBEINF      (7,   "AUXBEINF", "VB",     "infinitive be"),
  AUXBEINFPRON  (8,   "AUXBEINFPRON",  "VB",     "infinitive be with clitic"),
  AUXBEPRON     (9,   "AUXBEPRON", "VB",    "finite be with clitic"),
  AUXHAV        (10,  "AUXHAV",   "VB",     "finite have"),
  AUXHAVINF     (11,  "AUXHAVINF","VB",     "infinitive have (ter, haver)"),
  AUXHAVINFPRON (12,  "AUXHAVINFPRON","VB", "infinitive have with clitic"),
  AUXHAVPRON    (13,  "AUXHAVPRON","VB",    "finite have with clitic"),
  CM            (14,  "CM",       "PUNCT",  "comma"),
  CONJ          (15,  "CONJ",     "CC",     "(coordinating) conjunction"),
  CONJCOMP      (16,  "CONJCOMP", "CC",     "comparison conjunction do que"),
  CONJSUB       (17,  "CONJSUB",  "CC",     "subordination conjunction"),
  DEMPL         (18,  "DEMPL",    "PRP",    "plural demonstrative"),
  DEMSG         (19,  "DEMSG",    "PRP",    "singular demonstrative"),
  DETINT        (20,  "DETINT",   "WP",     "interrogative or exclamative que"),
  DETINTPL      (21,  "DETINTPL", "WDT",    "plural interrogative determiner"),
  DETINTSG      (22,  "DETINTSG", "WDT",    "singular interrogative determiner"),
  DETPL         (23,  "DETPL",    "DT",     "plural definite article"),
  DETRELPL      (24,  "DETRELPL", "DT",     "plural relative determiner"),
  DETRELSG      (25,  "DETRELSG", "DT",     "singular relative determiner"), 
  DETSG         (26,  "DETSG",    "DT",     "singular definite article"),
  DIG           (27,  "DIG",      "CD",     "digit"),
  GER           (28,  "GER",      "VB",     "gerundive"),
  GERPRON       (29,  "GERPRON",  "VB",     "gerundive with clitic"),
  INF           (30,  "INF",      "VB",     "verb infinitive"),
  INFPRON       (31,  "INFPRON",  "VB",     "infinitive with clitic"),
  INTERJ        (32,  "INTERJ",   "UH",     "interjection"),
  ITEM          (33,  "ITEM",     "LS",     "list item marker"),
  LETTER        (34,  "LETTER",   "SYM",    "isolated character"),
  NEG           (35,  "NEG",      "RB",     "negation"),
  NOUN          (36,  "NOUN",     "NN",     "invariant common noun"),
  NPL           (37,  "NPL",      "NN",     "plural common noun"),
  NPROP         (38,  "NPROP",    "NN",     "proper noun"),
  NSG           (39,  "NSG",      "NN",     "singular common noun"),
  /**
   * The possessive tags map to "POS", not to a pronoun tag.
   */
  POSSPL        (40,  "POSSPL",   "POS",    "plural possessive"),
  POSSSG        (41,  "POSSSG",   "POS",    "singular possessive"),
  /**
   * Each preposition contraction from PREP through PREPRELSG maps to IN, whatever word the
   * preposition is fused with.
   */
  PREP          (42,  "PREP",     "IN",     "preposition"),
  PREPADV       (43,  "PREPADV",  "IN",     "preposition + adverb"),
  PREPDEMPL     (44,  "PREPDEMPL","IN",     "preposition + plural demonstrative"),
  PREPDEMSG     (45,  "PREPDEMSG","IN",     "preposition + singular demonstrative"),
  PREPDETPL     (46,  "PREPDETPL","IN",     "preposition + plural determiner"),
  PREPDETSG     (47,  "PREPDETSG","IN",     "preposition + singular determiner"),
  PREPPRON      (48,  "PREPPRON", "IN",     "preposition + pronoun"),
  PREPQUANTPL   (49,  "PREPQUANTPL","IN",   "preposition + plural quantifier"),
  PREPQUANTSG   (50,  "PREPQUANTSG","IN",   "preposition + singular quantifier"),
  PREPREL       (51,  "PREPREL",  "IN",     "preposition + invariant relative pronoun"),
  PREPRELPL     (52,  "PREPRELPL","IN",     "preposition + plural relative pronoun"),
  PREPRELSG     (53,  "PREPRELSG","IN",     "preposition + singular relative pronoun"),
  PRON          (54,  "PRON",     "PRP",    "invariant pronoun"),
  PRONPL        (55,  "PRONPL",   "PRP",    "plural pronoun"),
  PRONREL       (56,  "PRONREL",  "PRP",    "invariant relative pronoun"),
  PRONRELPL     (57,  "PRONRELPL","PRP",    "plural relative pronoun"),
  PRONRELSG     (58,  "PRONRELSG","PRP",    "singular relative pronoun"),
  PRONSG        (59,  "PRONSG",   "PRP",    "singular pronoun"),
  PUNCT         (60,  "PUNCT",    "PUNCT",  "other punctuation"),
  /**
   * Quantifiers map to JJ, while the determiner tags above map to DT or WDT.
   */
  QUANTPL       (61,  "QUANTPL",  "JJ",     "plural quantifier"),
  QUANTSG       (62,  "QUANTSG",  "JJ",     "singular quantifier"),
  SENT          (63,  "SENT",     "PUNCT",  "sentence final punctuation"),
  SYM           (64,  "SYM",      "SYM",    "symbols"),
  VERBF         (65,  "VERBF",    "VB",     "finite verb form"),
  VERBFPRON     (66,  "VERBFPRON", "VB",    "finite verb form with clitic"),
  VPP           (67,  "VPP",      "VB",     "past participle (also adjectival use)"),

  /**
   * UNKNOWN is indexed with the rest, so the tag "UNKNOWN" resolves to "n/a" rather than raising
   * an error.
   */
  UNKNOWN       (0,   "UNKNOWN",  "n/a",    "unknown");

  private int id;
  private String rbljeTag;
  private String treebankTag;
  private String comment;

  // used for quickly translating rbljeTag (String) to a PosTag instance
  private static Map<String, PortuguesePosTags> rbljeTagIndex;
  /**
   * Used only to size the index so that it holds every constant without resizing.
   */
  private final static float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

  static {
    // The 68 constants give 68 / 0.75 = 90.67, truncated to 90. HashMap rounds this up to a
    // 128-slot table with a resize threshold of 96, above 68.
    int indexCapacity = (int) (PortuguesePosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
    rbljeTagIndex = new HashMap<String, PortuguesePosTags>(indexCapacity);
    // Enum constants exist before this block runs, so values() returns all of them. Keys match
    // exactly, and a repeated tag string would let the later constant replace the earlier one in
    // the index.
    for (PortuguesePosTags posTagEntry : PortuguesePosTags.values())
      rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
  }

  /**
   * Every field is set once here and never changed afterwards.
   */
  private PortuguesePosTags(int id, String rbljeTag, String treebankTag, String comment) {
    this.id            = id;
    this.rbljeTag      = rbljeTag;
    this.treebankTag   = treebankTag;
    this.comment       = comment;
  }

  public int id()             { return this.id; }
  public String rbljeTag()    { return this.rbljeTag; }
  public String treebankTag() { return this.treebankTag; }
  public String comment()     { return this.comment; }

  public static String rbljeTag2treebankTag(String rbljeTag) {
    // Null and empty strings skip the lookup and come back as given.
    if ( rbljeTag == null || rbljeTag.isEmpty() )
      return rbljeTag;

    PortuguesePosTags tags = rbljeTagIndex.get(rbljeTag);

    // A missing key means the tag is absent from the table above, including case variants such as
    // "prep". The message quotes the offending tag.
    if ( tags == null ) {
      String exMessage = String.format("Unrecognized Portuguese RBL-JE tag '%s'.", rbljeTag);
      throw new RosetteRuntimeException(exMessage);
    }

    // For example, "PREPDETSG" finds the PREPDETSG constant and returns "IN".
    return tags.treebankTag;
  }
}
