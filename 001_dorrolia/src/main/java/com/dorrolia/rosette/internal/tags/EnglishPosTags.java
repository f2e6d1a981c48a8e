package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides convenient mappings for English Rosette Base Lingustics RBL-JE POS tags.
 */
public enum EnglishPosTags {
  /**
   * Each constant's second argument is its lookup key and must be unique among the constants. A
   * repeated key would silently replace the earlier entry in the index. Treebank tags repeat
   * freely, so the mapping is many-to-one and cannot be reversed.
   */
  ADJ(1, "ADJ", "JJ", "adjective"),
  ADJCMP(2, "ADJCMP", "JJ", "comparative adjective"), 
  ADJING(3, "ADJING", "JJ", "adjectival ing-form"),
  /**
   * The constant is named ADJPOP but is indexed under the string "ADJPAP". Lookups go by the
   * string, so only "ADJPAP" resolves to this entry.
   */
  ADJPOP(4, "ADJPAP", "JJ", "adjectival past participle"),
  ADJPRON(5, "ADJPRON", "JJ", "pronoun (with determiner) or adjective"),
  ADJSUP(6, "ADJSUP", "JJ", "superlative adjective"),
  
  ADV(7, "ADV", "RB", "adverb"),
  ADVCMP(8, "ADVCMP", "RB", "comparative adverb"),
  ADVSUP(9, "ADVSUP", "RB", "superlative adverb"),
  
  CARD(10, "CARD", "CD", "cardinal (except one)"),
  CARDONE(11, "CARDONE", "CD", "cardinal one"),
  /**
   * CM, PUNCT and SENT all map to "PUNCT", so a Treebank tag cannot be traced back to one RBL-JE
   * tag.
   */
  CM(12, "CM", "PUNCT", "comma"),
  COADV(13, "COADV", "CC", "coordination adverbs either, neither"),
  COORD(14, "COORD", "CC", "coordinating conjunction"),
  COSUB(15, "COSUB", "IN", "subordinating conjunction"),
  COTHAN(16, "COTHAN", "CC", "conjunction than"),

  DET(17, "DET", "DT", "determiner"),
  DETREL(18, "DETREL", "DT", "relative determiner whose"),
  
  INFTO(19, "INFTO", "TO", "infinitive marker to"),
  ITJ(20, "ITJ", "UH", "interjection"),
  MEAS(21, "MEAS", "NN", "measure abbreviation"),
  
  MONEY(22, "MONEY", "CD", "currency plus cardinal"),
  NOT(23, "NOT", "RB", "negation not"),
  NOUN(24, "NOUN", "NN", "common noun"),
  NOUNING(25, "NOUNING", "NN", "nominal ing-form"),
  ORD(26, "ORD", "LS", "ordinal"),
  PARTPAST(27, "PARTPAST", "VB", "past participle (in subclause)"),
  PARTPRES(28, "PARTPRES", "VB", "present participle (in subclause), gerund"),
  POSS(29, "POSS", "POS", "possessive suffix 's"),
  PREDET(30, "PREDET", "PDT", "pre-determiner such"),
  PREP(31, "PREP", "IN", "preposition"),
  PREPADVAS(32, "PREPADVAS", "IN", "preposition or adverbial as"),
  PRON(33, "PRON", "PRP", "(non-personal) pronoun"),
  PRONONE(34, "PRONONE", "PRP", "pronoun one"),
  PRONPERS(35, "PRONPERS", "PRP", "personal pronoun"),
  PRONREFL(36, "PRONREFL", "PRP", "reflexive pronoun"),
  PRONREL(37, "PRONREL", "PRP", "relative pronoun"),
  PROP(38, "PROP", "NN", "proper noun"),
  PUNCT(39, "PUNCT", "PUNCT", "punctuation (other than SENT and CM)"),
  QUANT(40, "QUANT", "JJ", "quantifier all, any, both"),
  QUANTADV(41, "QUANTADV", "RB", "quantifier or adverb much, little"),
  QUANTCMP(42, "QUANTCMP", "RB", "quantifier or comparative adverb more, less"),
  QUANTSUP(43, "QUANTSUP", "RB", "quantifier or superlative adverb most, least"),
  SENT(44, "SENT", "PUNCT", "sentence final punctuation"),
  TIT(45, "TIT", "NN", "title"),
  
  VAUX(46, "VAUX", "MD", "auxiliary (modal)"),
  VBI(47, "VBI", "VB", "infinitive or imperative of be"),
  
  VBPAP(48, "VBPAP", "VB", "past participle of be"),
  VBPAST(49, "VBPAST", "VB", "past tense of be"),
  VBPRES(50, "VBPRES", "VB", "present tense of be"),
  VBPROG(51, "VBPROG", "VB", "ing-form of be"),
  
  VDI(52, "VDI", "VB", "infinitive of do"),
  VDPAP(53, "VDPAP", "VB", "past participle of do"),
  VDPAST(54, "VDPAST", "VB", "past tense of do"),
  VDPRES(55, "VDPRES", "VB", "present tense of do"),
  VDPROG(56, "VDPROG", "VB", "ing-form of do"),
  
  VHI(57, "VHI", "VB", "infinitive or imperative of have"),
  VHPAP(58, "VHPAP", "VB", "past participle of have"),
  VHPAST(59, "VHPAST", "VB", "past tense of have"),
  VHPRES(60, "VHPRES", "VB", "present tense of have"),
  VHPROG(61, "VHPROG", "VB", "ing-form of have"),
  
  VI(62, "VI", "VB", "verb infinitive or imperative"),
  VPAP(63, "VPAP", "VB", "verb past participle"),
  VPAST(64, "VPAST", "VB", "verb past tense"),
  VPRES(65, "VPRES", "VB", "verb present tense"),
  VPROG(66, "VPROG", "VB", "verb ing-form"),
  VS(67, "VS", "VB", "verbal 's (short for is or has)"),
  
  WADV(68, "WADV", "WRB", "interrogative adverb"),
  WDET(69, "WDET", "WDT", "interrogative determiner"),
  WPRON(70, "WPRON", "WP", "interrogative pronoun"),

  /**
   * Lookup is case-sensitive, so these entries match only the lowercase "int" forms and "INT"
   * throws. The bare "int" entry returns "n/a".
   */
  INT(71, "int", "n/a", "n/a"),
  INT_ADJ(72, "int_adj", "JJ", "Adjective"),
  INT_ADV(73, "int_adv", "RB", "Adverb"),
  INT_NOUN(74, "int_noun", "NN", "Noun"),
  INT_PROP(75, "int_prop", "NNP", "Proper Noun"),
  INT_VERB(76, "int_verb", "VB", "Verb"),


  /**
   * UNKNOWN has id 0 but is declared last, so ids are not ordinal() values. Looking up "UNKNOWN"
   * returns "n/a" rather than throwing.
   */
  UNKNOWN(0, "UNKNOWN", "n/a", "unknown");

  //
  // Lookup of English POS tags by their RBL-JE tag string.
  //

  /**
   * Index of POS tags used for mapping RBLJE POS tag values.
   */
  private static Map<String, EnglishPosTags> rbljeTagIndex;

  /**
   * Default load factor used in java.util.HashMap API
   */
  private static final float HASHMAP_DEFAULT_LOAD_FACTOR = 0.75f;

  static {
    // The index is sized so that every constant fits without a rehash. 77 constants / 0.75 =
    // 102.67, truncated to 102; HashMap rounds this up to 128, whose threshold of 96 exceeds 77.
    int indexCapacity = (int) (EnglishPosTags.values().length / HASHMAP_DEFAULT_LOAD_FACTOR);
    rbljeTagIndex = new HashMap<>(indexCapacity);
    // The index is filled here rather than in the constructor. Enum constants are built before
    // static fields are assigned, so rbljeTagIndex is still null while they run.
    for (EnglishPosTags posTagEntry : EnglishPosTags.values()) {
      rbljeTagIndex.put(posTagEntry.rbljeTag(), posTagEntry);
    }
  }

  /** ID of this {@link EnglishPosTags} item. */
  private int id;

  /** RBLJE tag associated with this {@link EnglishPosTags} item. */
  private String rbljeTag;

  /** TreeBank tag equivalent. */
  private String treebankTag;

  /**
   * Brief comment describing this {@link EnglishPosTags} item.
   */
  private String comment;

  EnglishPosTags(int id, String rbljeTag, String treebankTag, String comment) {
    this.id = id;
    this.rbljeTag = rbljeTag;
    this.treebankTag = treebankTag;
    this.comment = comment;
  }

  /**
   * Returns the integer associated with this {@link EnglishPosTags} item.
   * @return integer
   */
  public int id() {
    return id;
  }
  
  /**
   * Return RBLJE string representation of this {@link EnglishPosTags} POS tag.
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
   * Returns the comment for this {@link EnglishPosTags} item.
   * @return comment
   */
  public String comment() {
    return comment;
  }
  
  /**
   * Returns the TreeBank standard POS tag equivalent of an English RBL-JE tag,
   * or returns <code>rbljeTag</code> directly if it is null or empty.
   * @param rbljeTag RBLJE part-of-speech tag to be converted to Treebank equivalent
   * @return Treebank tag equivalent (or <code>rbljeTag</code> if null or empty)
   * @throws RosetteRuntimeException if the tag is not a known English RBL-JE tag
   */
  public static String rbljeTag2treebankTag(String rbljeTag) {
    // Null and empty input pass through unchanged instead of throwing.
    if (rbljeTag == null || rbljeTag.isEmpty()) {
      return rbljeTag;
    }
    // Find the matching ENG RBL-JE tag.
    EnglishPosTags tags = rbljeTagIndex.get(rbljeTag);
    // The tag is passed as a format argument, not as the format string, so a '%' in unknown input
    // prints literally.
    if (tags == null) {
      String exMessage = String.format("Unrecognized English RBL-JE tag '%s'.", rbljeTag);
      throw new RosetteRuntimeException(exMessage);
    }
    // Not every result is a Treebank tag: "int" and "UNKNOWN" return "n/a".
    return tags.treebankTag;
  }
}
