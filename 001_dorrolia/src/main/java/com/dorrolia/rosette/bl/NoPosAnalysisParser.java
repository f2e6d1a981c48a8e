/*
 * Parses analyses the same way as Bl1AnalysisParser but always clears the part of speech, setting
 * the tag string to null and the symbol to -1 whatever the analysis holds.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.util.LanguageCode;

/**
 * do not store the PoS.
 */
class NoPosAnalysisParser extends Bl1AnalysisParser {
    public NoPosAnalysisParser(LanguageCode lang, ImmutableStringToTag stringToTag) {
        super(lang, stringToTag);
    }

    @Override
    protected void getPartOfSpeech(int[] analysis, Bl1Analysis result) {
        result.setPartOfSpeech(null);
        result.setPosSymbol(-1);
    }
}
