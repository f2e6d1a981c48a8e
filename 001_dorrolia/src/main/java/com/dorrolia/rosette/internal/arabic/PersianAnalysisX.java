package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.rosette.bl.AnalysisMapView;

import java.util.Map;

/**
 * A PersianAnalysis viewed as a Map, through getDelegate. The Map semantics are read-only.
 */
final class PersianAnalysisX extends PersianAnalysis implements AnalysisMapView {

    /**
     * An empty analysis, used as the null analysis.
     */
    PersianAnalysisX() {
    }

    PersianAnalysisX(PersianAnalyzerInner generatingAnalyzer, String analysand,
            CategoryInfo<PPOS> prefixCat, CategoryInfo<PPOS> stemCat, CategoryInfo<PPOS> suffixCat) {
        super(generatingAnalyzer, analysand, prefixCat, stemCat, suffixCat);
    }

    @Override
    public Map<String, Object> viewedMap() {
        return getDelegate();
    }
}
