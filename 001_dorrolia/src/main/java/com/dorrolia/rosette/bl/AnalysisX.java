/*
 * Read-only Map view over an Analysis. Every query rebuilds a fresh HashMap from the seven fields
 * through toMap, so results always reflect the current field values. All four mutating Map methods
 * throw UnsupportedOperationException.
 */
package com.dorrolia.rosette.bl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An Analysis viewed as a Map. The Map semantics are read-only.
 *
 */
@Deprecated
public final class AnalysisX extends Analysis implements Map<String, Object> {

    @Override
    public int size() {
        // toMap always inserts seven keys, even when their values are null, so this returns 7 and
        // isEmpty returns false.
        return toMap(this).size();
    }

    @Override
    public boolean isEmpty() {
        return toMap(this).isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return toMap(this).containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return toMap(this).containsValue(value);
    }

    @Override
    public Object get(Object key) {
        // A null result does not tell an unknown key apart from a null field; containsKey makes
        // that distinction.
        return toMap(this).get(key);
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
        return toMap(this).keySet();
    }

    @Override
    public Collection<Object> values() {
        return toMap(this).values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        // The sets and collections returned come from a throwaway copy, so changing them has no
        // effect on this analysis.
        return toMap(this).entrySet();
    }

    /**
     * @param analysis the analysis
     * @return the map.
     */
    public static Map<String, Object> toMap(Analysis analysis) {
        Map<String, Object> map = new HashMap<>();
        map.put("normalizedToken", analysis.normalizedToken);
        map.put("lemma", analysis.lemma);
        map.put("stem", analysis.stem);
        map.put("partOfSpeech", analysis.partOfSpeech);
        map.put("semiticRoot", analysis.semiticRoot);
        // The array fields go into the map by reference, so changing those arrays through the map
        // does alter the analysis.
        map.put("compoundComponents", analysis.compoundComponents);
        map.put("readings", analysis.readings);
        return map;
    }
}
