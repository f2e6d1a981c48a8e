package com.dorrolia.rosette.bl;

import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The AnalysisCache provides a very simple, lock-free cache of <token, analysis> pairs. The Analyses can be anything the user wishes.
 *
 */
public class AnalysisCache<T> {
    private static final int DEFAULT_CACHE_SIZE = 20000;
    private int maxSize;
    private ConcurrentMap<String, T> data;

    /**
     * Constructs an AnalysisCache which will hold up to maxSize entries.
     *
     * @param maxSize maximum number of Analyses to cache.
     */
    public AnalysisCache(int maxSize) {
        this.maxSize = maxSize;
        // maxSize is only the map's initial capacity here; the bound itself is kept by put.
        this.data = new ConcurrentHashMap<>(this.maxSize);
    }

    /**
     * Constructs an AnalysisCache with a default cache size of {@code DEFAULT_CACHE_SIZE} entries.
     */
    public AnalysisCache(LanguageCode langCode) {
        this(getDefaultCacheSize(langCode));
    }

    /**
     * Every language currently gets DEFAULT_CACHE_SIZE; langCode is not consulted.
     */
    private static int getDefaultCacheSize(LanguageCode langCode) {
        return DEFAULT_CACHE_SIZE;
    }

    /**
     * Add the token and an Analysis to the cache, replacing any existing entry. The cache is
     * emptied first when it is full.
     *
     * @param token    the token
     * @param analysis corresponding Analyses
     */
    public void put(String token, T analysis) {
        // Reaching maxSize drops all entries rather than evicting one, so the cache starts over
        // empty. ConcurrentHashMap rejects null keys and values with an exception.
        if (data.size() >= maxSize) {
            data.clear();
        }
        data.put(token, analysis);
    }

    /**
     * Get an Analysis object from the cache.
     *
     * @param token the token whose Analyses is requested
     * @return Analysis object
     */
    public T get(String token) {
        return data.get(token);
    }

    /**
     * Get the current number of entries in the Cache.
     *
     * @return number of entries in the Cache
     */
    public int size() {
        return data.size();
    }

    /**
     * Write out the contents of the cache to a writer.  Currently only
     * writes out the keys.
     * @param out the writer
     * @throws IOException if there are problems.
     */
    public void dump(Writer out) throws IOException {
        // Only keys are written, one per line, in the map's unspecified iteration order.
        for (String key : data.keySet()) {
            out.write(key);
            out.write('\n');
        }
    }
}
