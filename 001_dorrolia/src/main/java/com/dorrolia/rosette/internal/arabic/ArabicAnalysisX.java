package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.rosette.bl.AnalysisMapView;

import java.util.Map;

/**
 * A ArabicAnalysis viewed as a Map, through getDelegate. The Map semantics are read-only.
 */
final class ArabicAnalysisX extends ArabicAnalysis implements AnalysisMapView {

    /**
     * An empty analysis, used as the null analysis.
     */
    ArabicAnalysisX() {
    }

    ArabicAnalysisX(ArabicAnalyzerInner generatingAnalyzer, String analysand,
            CategoryInfo<APOS> prefixCat, CategoryInfo<APOS> stemCat, CategoryInfo<APOS> suffixCat) {
        super(generatingAnalyzer, analysand, prefixCat, stemCat, suffixCat);
    }

    @Override
    public Map<String, Object> viewedMap() {
        return getDelegate();
    }
}
