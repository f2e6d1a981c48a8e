package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides convenient mappings for Greek Rosette Base Lingustics RBL-JE POS tags.
 *
 */
public enum GreekPosTags {
  /**
   * Each tag string keys the index and must be unique. This enum has no lowercase "int" entry, so
   * "int" throws here.
   */
  ADJ(1, "ADJ", "JJ", "(basic) adjective"),
  ADV(2, "ADV", "RB", "(basic) adverb"),
  ART(3, "ART", "DT", "article"),
  CARD(4, "CARD", "CD", "cardinal"),
  CLIT(5, "CLIT", "PRP", "clitic (pronoun)"),
  CM(6, "CM", "PUNCT", "comma"),
  COORD(7, "COORD", "CC", "coordinating conjunction"),
  COSUBJ(8, "COSUBJ", "IN", "conjunction with subjunctive"),
  /**
   * CURR maps to "--" rather than to "n/a".
   */
  CURR(9, "CURR", "--", "currency"),
  DIG(10, "DIG", "CD", "digits"),
  FM(11, "FM", "FW", "foreign word"),
  FUT(12, "FUT", "VB", "future tense particle"),
  INTJ(13, "INTJ", "UH", "interjection"),
  ITEM(14, "ITEM", "LS", "item"),
  NEG(15, "NEG", "RB", "negation particle"),
  NOUN(16, "NOUN", "NN", "common noun"),
  ORD(17, "ORD", "LS", "ordinal"),
  PERS(18, "PERS", "PRP", "personal pronoun"),
  POSS(19, "POSS", "PRP$", "possessive pronoun"),
  PREP(20, "PREP", "IN", "preposition"),
  PREPART(21, "PREPART", "IN", "preposition with article"),
  PRON(22, "PRON", "PRP", "pronoun"),
  PRONREL(23, "PRONREL", "PRP", "relative pronoun"),
  PROP(24, "PROP", "NNP", "proper noun"),
  PTCL(25, "PTCL", "RP", "particle"),
  PUNCT(26, "PUNCT", "PUNCT", "punctuation (other than SENT and CM)"),
  QUOTE(27, "QUOTE", "PUNCT", "quotation marks"),
  SENT(28, "SENT", "PUNCT", "sentence final punctuation"),
  SUBJ(29, "SUBJ", "RP", "subjunctive particle"),
  SUBORD(30, "SUBORD", "IN", "subordinating conjunction"),
  SYMB(31, "SYMB", "SYM", "special symbols"),
  VIMP(32, "VIMP", "VB", "verb (imperative)"),
  VIND(33, "VIND", "VB", "verb (indicative)"),
  VINF(34, "VINF", "VB", "verb (infinitive)"),
  VPP(35, "VPP", "VB", "past participle"),
  
  /**
   * UNKNOWN has id 0 but is declared last, so id does not equal ordinal(). Looking up "UNKNOWN"
   * returns "n/a".
   */
  UNKNOWN(0, "UNKNOWN", "n/a", "unknown");

  //
  // Lookup of Greek POS tags by their RBL-JE tag string.
  //

  /**
   * Index of POS tags used for mapping RBLJE POS tag values.
   */
  private static Map<String, GreekPosTags> rbljeTagIndex;

  /**
   * Default load factor used in java.util.HashMap API
   */
  private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

  static {
    // 36 constants / 0.75 = 48 exactly. HashMap uses capacity 64 with a threshold of 48, which
    // holds all 36 entries without a resize.
    int indexCapacity = (int) (GreekPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
    rbljeTagIndex = new HashMap<>(indexCapacity);
    // The index is built in the static block because the map is null while the constants are
    // constructed.
    for (GreekPosTags posTagEntry : GreekPosTags.values()) {
      rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
    }
  }

  /** ID of this {@link GreekPosTags} item. */
  private int id;

  /** RBLJE tag associated with this {@link GreekPosTags} item. */
  private String rbljeTag;

  /** TreeBank tag equivalent. */
  private String treebankTag;

  /**
   * Brief comment describing this {@link GreekPosTags} item.
   */
  private String comment;

  GreekPosTags(int id, String rbljeTag, String treebankTag, String comment) {
    this.id = id;
    this.rbljeTag = rbljeTag;
    this.treebankTag = treebankTag;
    this.comment = comment;
  }

  /**
   * Returns the integer associated with this {@link GreekPosTags} item.
   * @return integer
   */
  public int id() {
    return id;
  }
  
  /**
   * Return RBLJE string representation of this {@link GreekPosTags} POS tag.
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
   * Returns the comment for this {@link GreekPosTags} item.
   * @return comment
   */
  public String comment() {
    return comment;
  }
  
  /**
   * Returns the TreeBank standard POS tag equivalent of a Greek RBL-JE tag,
   * or returns <code>rbljeTag</code> directly if it is null or empty.
   * @param rbljeTag RBLJE part-of-speech tag to be converted to Treebank equivalent
   * @return Treebank tag equivalent (or <code>rbljeTag</code> if null or empty)
   * @throws RosetteRuntimeException if the tag is not a known Greek RBL-JE tag
   */
  public static String rbljeTag2treebankTag(String rbljeTag) {
    // Null or empty input passes through unchanged.
    if (rbljeTag == null || rbljeTag.isEmpty()) {
      return rbljeTag;
    }
    // Find the matching Greek RBL-JE tag.
    GreekPosTags tags = rbljeTagIndex.get(rbljeTag);
    // The lookup is case-sensitive, and unknown tags throw rather than falling back to UNKNOWN.
    if (tags == null) {
      String exMessage = String.format("Unrecognized Greek RBL-JE tag '%s'.", rbljeTag);
      throw new RosetteRuntimeException(exMessage);
    }
    return tags.treebankTag;
  }
}
