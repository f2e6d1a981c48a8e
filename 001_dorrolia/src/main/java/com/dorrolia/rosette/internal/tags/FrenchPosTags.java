package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides convenient mappings for French Rosette Base Lingustics RBL-JE POS tags.
 *
 */
public enum FrenchPosTags {
  /**
   * Tag strings are the case-sensitive lookup keys and must be unique. A duplicate would overwrite
   * the earlier entry in the index without error.
   */
  ADJ_INV(1, "ADJ_INV", "JJ", "number invariant adjective"),
  ADJ_PL(2, "ADJ_PL", "JJ", "plural adjective"),
  ADJ_SG(3, "ADJ_SG", "JJ", "singular adjective"),
  ADJ2_INV(4, "ADJ2_INV", "JJ", "special number invariant adjective"),
  ADJ2_PL(5, "ADJ2_PL", "JJ", "special plural adjective"),
  ADJ2_SG(6, "ADJ2_SG", "JJ", "special singular adjective"),
  ADV(7, "ADV", "RB", "adverb"),

  /**
   * CM, PUNCT and SENT all map to "PUNCT", so a Treebank tag cannot be traced back to one French
   * tag.
   */
  CM(8, "CM", "PUNCT", "comma"),
  COMME(9, "COMME", "IN", "reserved for the word comme"),
  CONJQUE(10, "CONJQUE", "CC", "reserved for the word que'"),
  CONN(11, "CONN", "IN", "connector subordinate conjunction"),
  COORD(12, "COORD", "CC", "coordinate conjunction"),
  
  DET_PL(13, "DET_PL", "DT", "plural determiner"),
  DET_SG(14, "DET_SG", "DT", "singular determiner"),
  
  MISC(15, "MISC", "FW", "miscellaneous"),
  NEG(16, "NEG", "RP", "negation particle"),

  NOUN_INV(17, "NOUN_INV", "NN", "number invariant noun"),
  NOUN_PL(18, "NOUN_PL", "NN", "plural noun"),
  NOUN_SG(19, "NOUN_SG", "NN", "singular noun"),
  NUM(20, "NUM", "CD", "numeral"),

  PAP_INV(21, "PAP_INV", "VB", "number invariant past participle"),
  PAP_PL(22, "PAP_PL", "VB", "plural past participle"),
  PAP_SG(23, "PAP_SG", "VB", "singular past participle"),
  PC(24, "PC", "PRP", "clitic pronoun"),
  PREP(25, "PREP", "IN", "preposition (other than a\u0300, au, de, du, des)"),
  PREP_A(26, "PREP_A", "IN", "preposition a\u0300"),
  PREP_DE(27, "PREP_DE", "IN", "preposition de"),
  PRON(28, "PRON", "PRP", "pronoun"),
  PRON_P1P2(29, "PRON_P1P2", "PRP", "1st or 2nd person pronoun"),
  PUNCT(30, "PUNCT", "PUNCT", "punctuation (other than comma)"),

  RELPRO(31, "RELPRO", "PRP", "relative/interrogative pronoun (except que)"),
  SENT(32, "SENT", "PUNCT", "sentence final punctuation"),
  SYM(33, "SYM", "SYM", "symbols"),

  VAUX_INF(34, "VAUX_INF", "VB", "infinitive auxiliary"),
  VAUX_P1P2(35, "VAUX_P1P2", "VB", "1st or 2nd person auxiliary verb, any tense"),
  VAUX_P3PL(36, "VAUX_P3PL", "VB", "3rd person plural auxiliary verb, any tense"),
  VAUX_P3SG(37, "VAUX_P3SG", "VB", "3rd person singular auxiliary verb, any tense"),
  VAUX_PAP(38, "VAUX_PAP", "VB", "past participle auxiliary"),
  VAUX_PRP(39, "VAUX_PRP", "VB", "present participle auxiliary verb"),

  VERB_INF(40, "VERB_INF", "VB", "infinitive verb"),
  VERB_P1P2(41, "VERB_P1P2", "VB", "1st or 2nd person verb, any tense"),
  VERB_P3PL(42, "VERB_P3PL", "VB", "3rd person plural verb, any tense"),
  VERB_P3SG(43, "VERB_P3SG", "VB", "3rd person singular verb, any tense"),
  VERB_PRP(44, "VERB_PRP", "VB", "present participle verb"),

  VOICILA(45, "VOICILA", "UH", "reserved for voici, voila\u0300''"),
 
  /**
   * UNKNOWN has id 0 but sits last, so ids are not ordinal() values. Looking up "UNKNOWN" returns
   * "n/a" rather than throwing.
   */
  UNKNOWN(0, "UNKNOWN", "n/a", "unknown");

  //
  // Lookup of French POS tags by their RBL-JE tag string.
  //

  /**
   * Index of POS tags used for mapping RBLJE POS tag values.
   */
  private static Map<String, FrenchPosTags> rbljeTagIndex;

  /**
   * Default load factor used in java.util.HashMap API
   */
  private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

  static {
    // 46 constants / 0.75 = 61.33, truncated to 61. HashMap rounds this to 64, whose resize
    // threshold of 48 holds all 46 entries.
    int indexCapacity = (int) (FrenchPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
    rbljeTagIndex = new HashMap<>(indexCapacity);
    // The index is built here, not in the constructor, because the static map is still null while
    // the constants are constructed.
    for (FrenchPosTags posTagEntry : FrenchPosTags.values()) {
      rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
    }
  }

  /** ID of this {@link FrenchPosTags} item. */
  private int id;

  /** RBLJE tag associated with this {@link FrenchPosTags} item. */
  private String rbljeTag;

  /** TreeBank tag equivalent. */
  private String treebankTag;

  /**
   * Brief comment describing this {@link FrenchPosTags} item.
   */
  private String comment;

  FrenchPosTags(int id, String rbljeTag, String treebankTag, String comment) {
    this.id = id;
    this.rbljeTag = rbljeTag;
    this.treebankTag = treebankTag;
    this.comment = comment;
  }

  /**
   * Returns the integer associated with this {@link FrenchPosTags} item.
   * @return integer
   */
  public int id() {
    return id;
  }
  
  /**
   * Return RBLJE string representation of this {@link FrenchPosTags} POS tag.
   * @return Returns RBLJE string representation of POS tag.
   */
  public String rbljeTag() {
    return rbljeTag;
  }

  /**
   * Returns the TreeBank tag equivalent.
   * @return TreeBank tag equivalent
   */
  public String treebankTag() {
    return treebankTag;
  }

  /**
   * Returns the comment for this {@link FrenchPosTags} item.
   * @return comment
   */
  public String comment() {
    return comment;
  }
  
  /**
   * Returns the TreeBank standard POS tag equivalent of a French RBL-JE tag,
   * or returns <code>rbljeTag</code> directly if it is null or empty.
   * @param rbljeTag RBLJE part-of-speech tag to be converted to Treebank equivalent
   * @return Treebank tag equivalent (or <code>rbljeTag</code> if null or empty)
   * @throws RosetteRuntimeException if the tag is not a known French RBL-JE tag
   */
  public static String rbljeTag2treebankTag(String rbljeTag) {
    // Null or empty input is handed back as-is, with no exception.
    if (rbljeTag == null || rbljeTag.isEmpty()) {
      return rbljeTag;
    }
    // Find the matching FRF RBL-JE tag.
    FrenchPosTags tags = rbljeTagIndex.get(rbljeTag);
    // Unknown tags, including ones that differ only in case, throw; there is no fallback to
    // UNKNOWN.
    if (tags == null) {
      String exMessage = String.format("Unrecognized French RBL-JE tag '%s'.", rbljeTag);
      throw new RosetteRuntimeException(exMessage);
    }
    return tags.treebankTag;
  }
}
