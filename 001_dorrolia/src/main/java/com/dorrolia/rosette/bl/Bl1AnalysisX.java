package com.dorrolia.rosette.bl;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A Bl1Analysis viewed as a Map of the Analysis fields. The Map semantics are read-only.
 */
public final class Bl1AnalysisX extends Bl1Analysis implements Map<String, Object> {

    public Bl1AnalysisX() {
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
