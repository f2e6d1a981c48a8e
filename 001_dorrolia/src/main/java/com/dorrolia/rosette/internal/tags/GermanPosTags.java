package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides convenient mappings for German Rosette Base Lingustics RBL-JE POS tags.
 *
 */
public enum GermanPosTags {
  /**
   * Tag strings are the lookup keys and must stay unique, since a duplicate silently replaces the
   * earlier entry. Ids run from 1 to 68 in declaration order, with UNKNOWN at 0.
   */
  ADJA(1, "ADJA", "JJ", "(positive) attributive adjective"),
  ADJA2(2, "ADJA2", "JJ", "comparative attributive adjective"),
  ADJA3(3, "ADJA3", "JJ", "superlative attributive adjective"),
  
  ADJD(4, "ADJD", "JJ", "(positive) predicative or adverbial adjective"),
  ADJD2(5, "ADJD2", "JJ", "comparative predicative or adverbial adjective"),
  ADJD3(6, "ADJD3", "JJ", "superlative predicative or adverbial adjective"),

  ADV(7, "ADV", "RB", "non-adjectival adverb"),
  ART(8, "ART", "DT", "article"),
  CARD(9, "CARD", "CD", "cardinal"),
  CIRCP(10, "CIRCP", "IN", "circumposition, right part"),
  CM(11, "CM", "PUNCT", "comma"),
  COADV(12, "COADV", "CC", "adverbial conjunction"),
  COALS(13, "COALS", "CC", "conjunction als"),
  COINF(14, "COINF", "CC", "infinitival conjunction"),
  COORD(15, "COORD", "CC", "coordinating conjunction"),
  COP1(16, "COP1", "CC", "coordination 1st part"),
  COP2(17, "COP2", "CC", "coordination 2nd part"),
  COSUB(18, "COSUB", "IN", "subordinating conjunction"),
  COWIE(19, "COWIE", "CC", "conjunction wie"),
  DATE(20, "DATE", "NN", "date"),
  DEMADJ(21, "DEMADJ", "JJ", "demonstrative adjective"),
  DEMDET(22, "DEMDET", "DT", "demonstrative determiner"),
  DEMINV(23, "DEMINV", "RB", "invariant demonstrative"),
  DEMPRO(24, "DEMPRO", "PRP", "demonstrative pronoun"),
  FM(25, "FM", "FW", "foreign word"),
  INDADJ(26, "INDADJ", "JJ", "indefinite adjective"),
  INDDET(27, "INDDET", "DT", "indefinite determiner"),
  INDINV(28, "INDINV", "JJ", "invariant indefinite"),
  INDPRO(29, "INDPRO", "PRP", "indefinite pronoun"),
  ITJ(30, "ITJ", "UH", "interjection"),
  NOUN(31, "NOUN", "NN", "common noun, nominalized adjective, nominalized infinitive, or proper noun"),
  ORD(32, "ORD", "LS", "ordinal"),
  PERSPRO(33, "PERSPRO", "PRP", "personal pronoun"),
  POSDET(34, "POSDET", "PRP$", "possessive determiner"),
  POSPRO(35, "POSPRO", "PRP$", "possessive pronoun"),
  POSTP(36, "POSTP", "CC", "postposition"),
  PREP(37, "PREP", "IN", "preposition"),
  PREPART(38, "PREPART", "IN", "preposition article"),
  PTKANT(39, "PTKANT", "RP", "sentential particle"),
  PTKCOM(40, "PTKCOM", "RP", "comparative particle"),
  PTKINF(41, "PTKINF", "RP", "particle: infinitival zu"),
  PTKNEG(42, "PTKNEG", "RB", "particle: negation nicht"),
  PTKPOS(43, "PTKPOS", "TO", "positive modifier"),
  PTKSUP(44, "PTKSUP", "IN", "superlative modifier"),
  PUNCT(45, "PUNCT", "PUNCT", "other punctuation, bracket"),
  REFLPRO(46, "REFLPRO", "PRP", "reflexive sich"),
  RELPRO(47, "RELPRO", "PRP", "relative pronoun"),
  REZPRO(48, "REZPRO", "PRP", "reciprocal einander"),
  SENT(49, "SENT", "PUNCT", "sentence final punctuation"),
  /**
   * SGML and TRUNC have no Treebank equivalent and return "n/a", as do "int" and "UNKNOWN".
   */
  SGML(50, "SGML", "n/a", "Standard Generalized Markup Language"),
  SYMB(51, "SYMB", "SYM", "symbols"),
  TRUNC(52, "TRUNC", "n/a", "truncated word, (first part of a compound or verb prefix)"),
  VAFIN(53, "VAFIN", "VB", "finite auxiliary"),
  VAINF(54, "VAINF", "VB", "auxiliary infinitive"),
  VAPP(55, "VAPP", "VB", "auxiliary past participle"),
  VMFIN(56, "VMFIN", "MD", "finite modal"),
  VMINF(57, "VMINF", "MD", "modal infinitive"),
  VMPP(58, "VMPP", "MD", "modal past participle"),
  VPREF(59, "VPREF", "VB", "separated verbal prefix"),
  VVFIN(60, "VVFIN", "VB", "finite verb form"),
  VVINF(61, "VVINF", "VB", "infinitive"),
  VVIZU(62, "VVIZU", "VB", "infinitive with incorporated zu"),
  VVPP(63, "VVPP", "VB", "past participle"),
  WADV(64, "WADV", "WRB", "interrogative adverb"),
  WDET(65, "WDET", "WDT", "interrogative determiner"),
  WINV(66, "WINV", "WP", "invariant interrogative"),
  WPRO(67, "WPRO", "WP", "interrogative pronoun"),
  
  /**
   * Only the lowercase "int" matches, because the lookup is case-sensitive.
   */
  INT(68, "int", "n/a", "n/a"), 

  UNKNOWN(0, "UNKNOWN", "n/a", "unknown");

  //
  // Lookup of German POS tags by their RBL-JE tag string.
  //

  /**
   * Index of POS tags used for mapping RBLJE POS tag values.
   */
  private static Map<String, GermanPosTags> rbljeTagIndex;

  /**
   * Default load factor used in java.util.HashMap API
   */
  private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

  static {
    // 69 constants / 0.75 = 92. HashMap rounds this to 128 with a threshold of 96, so filling the
    // index never triggers a resize. The figure follows values().length when constants are added.
    int indexCapacity = (int) (GermanPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
    rbljeTagIndex = new HashMap<>(indexCapacity);
    // The index is filled after all constants exist. The constructor cannot do this, because
    // rbljeTagIndex is not yet assigned when the constants are built.
    for (GermanPosTags posTagEntry : GermanPosTags.values()) {
      rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
    }
  }

  /** ID of this {@link GermanPosTags} item. */
  private int id;

  /** RBLJE tag associated with this {@link GermanPosTags} item. */
  private String rbljeTag;

  /** TreeBank tag equivalent. */
  private String treebankTag;

  /**
   * Brief comment describing this {@link GermanPosTags} item.
   */
  private String comment;

  GermanPosTags(int id, String rbljeTag, String treebankTag, String comment) {
    this.id = id;
    this.rbljeTag = rbljeTag;
    this.treebankTag = treebankTag;
    this.comment = comment;
  }

  /**
   * Returns the integer associated with this {@link GermanPosTags} item.
   * @return integer
   */
  public int id() {
    return id;
  }
  
  /**
   * Return RBLJE string representation of this {@link GermanPosTags} POS tag.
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
   * Returns the comment for this {@link GermanPosTags} item.
   * @return comment
   */
  public String comment() {
    return comment;
  }
  
  /**
   * Returns the TreeBank standard POS tag equivalent of a German RBL-JE tag,
   * or returns <code>rbljeTag</code> directly if it is null or empty.
   * @param rbljeTag RBLJE part-of-speech tag to be converted to Treebank equivalent
   * @return Treebank tag equivalent (or <code>rbljeTag</code> if null or empty)
   * @throws RosetteRuntimeException if the tag is not a known German RBL-JE tag
   */
  public static String rbljeTag2treebankTag(String rbljeTag) {
    // Null or empty tags are returned unchanged rather than rejected.
    if (rbljeTag == null || rbljeTag.isEmpty()) {
      return rbljeTag;
    }
    // Find the matching DEU RBL-JE tag.
    GermanPosTags tags = rbljeTagIndex.get(rbljeTag);
    // Unrecognized input, including tags that differ only in case, throws instead of mapping to
    // UNKNOWN. The tag is a format argument, so a '%' in it is printed literally.
    if (tags == null) {
      String exMessage = String.format("Unrecognized German RBL-JE tag '%s'.", rbljeTag);
      throw new RosetteRuntimeException(exMessage);
    }
    return tags.treebankTag;
  }
}
