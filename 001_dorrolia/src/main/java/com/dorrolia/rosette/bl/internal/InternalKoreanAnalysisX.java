package com.dorrolia.rosette.bl.internal;

import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.rosette.bl.AnalysisMapView;
import com.dorrolia.rosette.bl.AnalysisX;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;

import java.util.List;
import java.util.Map;

/**
 * An InternalKoreanAnalysis viewed as a Map of the Analysis fields. The Map semantics are
 * read-only.
 */
public final class InternalKoreanAnalysisX extends InternalKoreanAnalysis implements AnalysisMapView {

    public InternalKoreanAnalysisX() {
    }

    /**
     * See {@link InternalKoreanAnalysis#InternalKoreanAnalysis(String, String, List, List, String,
     * boolean, ImmutableStringToTag, int[], IntList)}.
     */
    public InternalKoreanAnalysisX(String surface, String asString,
                                   List<String> morphemes, List<String> tags, String lemma,
                                   boolean guessed, ImmutableStringToTag stringToTag,
                                   int[] rawAnalysis, IntList disambigRawTags) {
        super(surface, asString, morphemes, tags, lemma, guessed, stringToTag, rawAnalysis, disambigRawTags);
    }

    @Override
    public Map<String, Object> viewedMap() {
        return AnalysisX.toMap(this);
    }
}
