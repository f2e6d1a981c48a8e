/*
 * Translates Spanish RBL-JE part-of-speech tag strings into Treebank tags. Each enum constant
 * holds a numeric id, its RBL-JE tag, a Treebank tag and a description. When the class loads, a
 * static initializer builds a string-keyed index over every constant. The static
 * rbljeTag2treebankTag method reads only that index. It returns null or empty input unchanged and
 * throws RosetteRuntimeException for tags not in the table.
 */
package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Define RBL-JE POS tags used in Spanish texts, along with a mapping to equivalent Treebank tags.
 */
public enum SpanishPosTags {

  ADJ           (1,   "ADJ",      "JJ",     "invariant adjective"),
  ADJPL         (2,   "ADJPL",    "JJ",     "plural adjective"),
  ADJSG         (3,   "ADJSG",    "JJ",     "singular adjective"),
  ADV           (4,   "ADV",      "RB",     "adverb"),
  ADVADJ        (5,   "ADVADJ",   "RB",     "adverb, modifying an adjective"),
  /**
   * Interrogative and relative adverbs map to WRB, as does COMO below. The other adverb tags map
   * to RB.
   */
  ADVINT        (6,   "ADVINT",   "WRB",    "interrogative adverb"),
  ADVNEG        (7,   "ADVNEG",   "RB",     "negation no"),
  ADVREL        (8,   "ADVREL",   "WRB",    "relative adverb"),
  /**
   * All auxiliary, haber and verb forms map to VB, including the past participles. Tense, mood and
   * clitic marking are dropped.
   */
  AUX           (9,   "AUX",      "VB",     "finite auxiliary ser or estar"),
  AUXINF        (10,  "AUXINF",   "VB",     "infinitive ser, estar"),
  AUXINFCL      (11,  "AUXINFCL", "VB",     "infinitive ser, estar with clitic"),
  CM            (12,  "CM",       "PUNCT",  "comma"),
  /**
   * COMO, QUE and SE each cover a single word. They map to WRB, WP and PRP respectively.
   */
  COMO          (13,  "COMO",     "WRB",    "reserved for word como"),
  CONADV        (14,  "CONADV",   "CC",     "adverbial conjunction"),
  CONJ          (15,  "CONJ",     "CC",     "conjunction"),
  DETPL         (16,  "DETPL",    "DT",     "plural determiner"),
  /**
   * The quantifier tags map to JJ even though their names start with DET, while the plain
   * determiners map to DT.
   */
  DETQUANT      (17,  "DETQUANT", "JJ",     "invariant quantifier"),
  DETQUANTPL    (18,  "DETQUANTPL", "JJ",   "plural quantifier"),
  DETQUANTSG    (19,  "DETQUANTSG", "JJ",   "singular quantifier"),
  DETSG         (20,  "DETSG",    "DT",     "singular determiner"),
  DIG           (21,  "DIG",      "CD",     "numerals (digits)"),
  HAB           (22,  "HAB",      "VB",     "finite auxiliary haber"),
  HABINF        (23,  "HABINF",   "VB",     "infinitive haber"),
  HABINFCL      (24,  "HABINFCL", "VB",     "infinitive haber with clitic"),
  INTERJ        (25,  "INTERJ",   "UH",     "interjection"),
  ITEM          (26,  "ITEM",     "LS",     "list item marker"),
  NOUN          (27,  "NOUN",     "NN",     "invariant noun"),
  NOUNPL        (28,  "NOUNPL",   "NN",     "plural noun"),
  NOUNSG        (29,  "NOUNSG",   "NN",     "singular noun"),
  NUM           (30,  "NUM",      "CD",     "numerals (spelled out)"),
  PAPPL         (31,  "PAPPL",    "VB",     "past participle, plural"),
  PAPSG         (32,  "PAPSG",    "VB",     "past participle, singular"),
  PREDETPL      (33,  "PREDETPL", "DT",     "plural pre-determiner"),
  PREDETSG      (34,  "PREDETSG", "DT",     "singular pre-determiner"),
  PREP          (35,  "PREP",     "IN",     "preposition"),
  PREPDET       (36,  "PREPDET",  "IN",     "preposition + determiner"),
  PRON          (37,  "PRON",     "PRP",    "pronoun"),
  PRONCLIT      (38,  "PRONCLIT", "PRP",    "clitic pronoun"),
  PRONDEM       (39,  "PRONDEM",  "PRP",    "demonstrative pronoun"),
  PRONINT       (40,  "PRONINT",  "WP",     "interrogative pronoun"),
  /**
   * Only the possessive pronoun maps to "PRP$". Other pronoun tags give PRP, or WP for the
   * interrogative one.
   */
  PRONPOS       (41,  "PRONPOS",  "PRP$",   "possessive pronoun"),
  PRONREL       (42,  "PRONREL",  "PRP",    "relative pronoun"),
  PROP          (43,  "PROP",     "NN",     "proper noun"),
  PUNCT         (44,  "PUNCT",    "PUNCT",  "punctuation (other than CM or SENT)"),
  QUE           (45,  "QUE",      "WP",     "reserved for word que"),
  SE            (46,  "SE",       "PRP",    "reserved for word se"),
  SENT          (47,  "SENT",     "PUNCT",  "sentence final punctuation"),
  VERBFIN       (48,  "VERBFIN",  "VB",     "finite verb form"),
  VERBIMP       (49,  "VERBIMP",  "VB",     "verb imperative"),
  VERBIMPCL     (50,  "VERBIMPCL","VB",     "imperative with clitic"),
  VERBINF       (51,  "VERBINF",  "VB",     "verb infinitive"),
  VERBINFCL     (52,  "VERBINFCL","VB",     "infinitive with clitic"),
  VERBPRP       (53,  "VERBPRP",  "VB",     "present participle"),
  VERBPRPCL     (54,  "VERBPRPCL","VB",     "present participle with clitic"),

  /**
   * UNKNOWN is indexed with the rest, so the tag "UNKNOWN" converts to "n/a" rather than raising
   * an error.
   */
  UNKNOWN       (0,   "UNKNOWN",  "n/a",    "unknown");

  private int id;
  private String rbljeTag;
  private String treebankTag;
  private String comment;

  // used for quickly translating rbljeTag (String) to a PosTag instance
  private static Map<String, SpanishPosTags> rbljeTagIndex;
  private final static float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

  static {
    // The 55 constants give 55 / 0.75 = 73.33, truncated to 73. HashMap rounds this up to a
    // 128-slot table with a resize threshold of 96, so the index never grows.
    int indexCapacity = (int) (SpanishPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
    rbljeTagIndex = new HashMap<String, SpanishPosTags>(indexCapacity);
    // Enum constants are built before this block runs, so values() is complete. A repeated tag
    // string would let the later constant replace the earlier one in the index.
    for (SpanishPosTags posTagEntry : SpanishPosTags.values())
      rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
  }

  /**
   * Every field is assigned once here and never changed afterwards.
   */
  private SpanishPosTags(int id, String rbljeTag, String treebankTag, String comment) {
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

    SpanishPosTags tags = rbljeTagIndex.get(rbljeTag);

    // The lookup is exact and case-sensitive, so a tag missing from the table, or written in
    // another case, ends here with the tag quoted in the message.
    if ( tags == null ) {
      String exMessage = String.format("Unrecognized Spanish RBL-JE tag '%s'.", rbljeTag);
      throw new RosetteRuntimeException(exMessage);
    }

    // For example, "PRONPOS" finds its constant and returns "PRP$".
    return tags.treebankTag;
  }
}
