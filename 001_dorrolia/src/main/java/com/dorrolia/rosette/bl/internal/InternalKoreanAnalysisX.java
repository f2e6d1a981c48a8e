package com.dorrolia.rosette.bl.internal;

import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.rosette.bl.AnalysisX;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An InternalKoreanAnalysis viewed as a Map of the Analysis fields. The Map semantics are
 * read-only.
 */
public final class InternalKoreanAnalysisX extends InternalKoreanAnalysis implements Map<String, Object> {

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

    /**
     * Each Map call builds a fresh map from the current fields, so the view follows later changes.
     */
    @Override
    public int size() {
        return AnalysisX.toMap(this).size();
    }

    @Override
    public boolean isEmpty() {
        return AnalysisX.toMap(this).isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return AnalysisX.toMap(this).containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return AnalysisX.toMap(this).containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return AnalysisX.toMap(this).get(key);
    }

    @Override
    public Object put(String key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> keySet() {
        return AnalysisX.toMap(this).keySet();
    }

    @Override
    public Collection<Object> values() {
        return AnalysisX.toMap(this).values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return AnalysisX.toMap(this).entrySet();
    }
}
