/*
 * Picks the per-language tag table for a LanguageCode and forwards the RBL-JE tag to that table's
 * own rbljeTag2treebankTag. Sixteen languages are routed. Any other LanguageCode raises
 * RosetteRuntimeException, and errors raised by a language's table pass through unchanged.
 */
package com.dorrolia.rosette.internal.tags;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.LanguageCode;

/**
 * Gathers together and provides a uniform interface to all internal RBL-JE POS tagsets.
 */
public final class RbljePosTags {

  /**
   * The private constructor prevents instances; the class offers only the static method.
   */
  private RbljePosTags() {}

  public static String rbljeTag2treebankTag(LanguageCode language, String rbljeTag) {
    // A switch on a null enum throws NullPointerException, so a null language fails here before
    // any table is consulted.
    switch(language) {
      case ARABIC:
        return ArabicPosTags.rbljeTag2treebankTag(rbljeTag);
      case CHINESE:
        return ChinesePosTags.rbljeTag2treebankTag(rbljeTag);
      case CZECH:
        return CzechPosTags.rbljeTag2treebankTag(rbljeTag);
      case DUTCH:
        return DutchPosTags.rbljeTag2treebankTag(rbljeTag);
      case ENGLISH:
        return EnglishPosTags.rbljeTag2treebankTag(rbljeTag);
      case FRENCH:
        return FrenchPosTags.rbljeTag2treebankTag(rbljeTag);
      case GERMAN:
        return GermanPosTags.rbljeTag2treebankTag(rbljeTag);
      case GREEK:
        return GreekPosTags.rbljeTag2treebankTag(rbljeTag);
      case HUNGARIAN:
        return HungarianPosTags.rbljeTag2treebankTag(rbljeTag);
      case ITALIAN:
        return ItalianPosTags.rbljeTag2treebankTag(rbljeTag);
      case JAPANESE:
        return JapanesePosTags.rbljeTag2treebankTag(rbljeTag);
      case KOREAN:
        return KoreanPosTags.rbljeTag2treebankTag(rbljeTag);
      case POLISH:
        return PolishPosTags.rbljeTag2treebankTag(rbljeTag);
      case PORTUGUESE:
        return PortuguesePosTags.rbljeTag2treebankTag(rbljeTag);
      case RUSSIAN:
        return RussianPosTags.rbljeTag2treebankTag(rbljeTag);
      case SPANISH:
        return SpanishPosTags.rbljeTag2treebankTag(rbljeTag);
      // Reached by every LanguageCode without a case above. The message names the unsupported
      // constant through name().
      default:
        String exMessage =
            String.format("RBL-JE tag to Treebank tag conversion unsupported for" +
            " LanguageCode.%s.", language.name());
        throw new RosetteRuntimeException(exMessage);
    }
  }
}
