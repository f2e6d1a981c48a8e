package com.dorrolia.rosette.bl;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The read-only Map view that the *AnalysisX classes give of an analysis, as {@link AnalysisX}
 * does. Each Map call reads a fresh {@link #viewedMap()}, so the view follows later changes;
 * the modifying calls throw UnsupportedOperationException.
 */
public interface AnalysisMapView extends Map<String, Object> {
    /** The fields of the analysis as a map, built afresh for each call. */
    Map<String, Object> viewedMap();

    @Override
    default int size() {
        return viewedMap().size();
    }

    @Override
    default boolean isEmpty() {
        return viewedMap().isEmpty();
    }

    @Override
    default boolean containsKey(Object key) {
        return viewedMap().containsKey(key);
    }

    @Override
    default boolean containsValue(Object value) {
        return viewedMap().containsValue(value);
    }

    @Override
    default Object get(Object key) {
        return viewedMap().get(key);
    }

    @Override
    default Object put(String key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    default Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    default void putAll(Map<? extends String, ?> m) {
        throw new UnsupportedOperationException();
    }

    @Override
    default void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    default Set<String> keySet() {
        return viewedMap().keySet();
    }

    @Override
    default Collection<Object> values() {
        return viewedMap().values();
    }

    @Override
    default Set<Entry<String, Object>> entrySet() {
        return viewedMap().entrySet();
    }
}
