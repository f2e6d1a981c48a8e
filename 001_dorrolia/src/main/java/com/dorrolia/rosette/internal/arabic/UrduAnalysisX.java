package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.rosette.bl.AnalysisMapView;

import java.util.Map;

/**
 * A UrduAnalysis viewed as a Map, through getDelegate. The Map semantics are read-only.
 */
final class UrduAnalysisX extends UrduAnalysis implements AnalysisMapView {

    /**
     * An empty analysis, used as the null analysis.
     */
    UrduAnalysisX() {
    }

    UrduAnalysisX(UrduAnalyzerInner generatingAnalyzer, String analysand,
            CategoryInfo<UPOS> prefixCat, CategoryInfo<UPOS> stemCat, CategoryInfo<UPOS> suffixCat) {
        super(generatingAnalyzer, analysand, prefixCat, stemCat, suffixCat);
    }

    @Override
    public Map<String, Object> viewedMap() {
        return getDelegate();
    }
}
