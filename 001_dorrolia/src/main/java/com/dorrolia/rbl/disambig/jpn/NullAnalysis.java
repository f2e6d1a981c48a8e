package com.dorrolia.rbl.disambig.jpn;

import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.AnalysisX;

/**
 * Factory for placeholder analyses with a NULL part of speech.
 */
public final class NullAnalysis {

    private NullAnalysis() {
    }

    /**
     * Its normalized token is empty, so SCRIPT gives O. The stem is not null, so STEM gives NONE.
     */
    public static Analysis newNullAnalysis() {
        Analysis analysis = new AnalysisX();
        analysis.setPartOfSpeech("NULL");
        analysis.setStem("NONE");
        analysis.setNormalizedToken("");

        return analysis;
    }
}
