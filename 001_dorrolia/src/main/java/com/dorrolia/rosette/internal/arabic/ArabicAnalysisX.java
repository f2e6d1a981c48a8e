package com.dorrolia.rosette.internal.arabic;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A ArabicAnalysis viewed as a Map, through getDelegate. The Map semantics are read-only.
 */
final class ArabicAnalysisX extends ArabicAnalysis implements Map<String, Object> {

    /**
     * An empty analysis, used as the null analysis.
     */
    ArabicAnalysisX() {
    }

    ArabicAnalysisX(ArabicAnalyzerInner generatingAnalyzer, String analysand,
            CategoryInfo<APOS> prefixCat, CategoryInfo<APOS> stemCat, CategoryInfo<APOS> suffixCat) {
        super(generatingAnalyzer, analysand, prefixCat, stemCat, suffixCat);
    }

    /**
     * Each Map call builds a fresh map from the current fields, so the view follows later changes.
     */
    @Override
    public int size() {
        return getDelegate().size();
    }

    @Override
    public boolean isEmpty() {
        return getDelegate().isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return getDelegate().containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return getDelegate().containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return getDelegate().get(key);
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
        return getDelegate().keySet();
    }

    @Override
    public Collection<Object> values() {
        return getDelegate().values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return getDelegate().entrySet();
    }
}
