package com.dorrolia.rosette.bl;

import java.util.Map;

/**
 * A Bl1Analysis viewed as a Map of the Analysis fields. The Map semantics are read-only.
 */
public final class Bl1AnalysisX extends Bl1Analysis implements AnalysisMapView {

    public Bl1AnalysisX() {
    }

    @Override
    public Map<String, Object> viewedMap() {
        return AnalysisX.toMap(this);
    }
}
