package com.dorrolia.rosette.csc;

import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Generic cache for CSC analyses, backed by a ConcurrentHashMap that is cleared whenever it reaches maxSize.
 * Note that the number of inserts this class supports is much greater than maxSize since the map is cleared whenever it reaches maxSize.
 * For this reason size() is loosely defined as the upper limit between 1 and maximum number of values in the map
 */
public class CSCAnalysisCache<T> {

    private static final int DEFAULT_CACHE_SIZE = 20000;
    private int maxSize;
    private ConcurrentMap<String, T> data;

    /**
     * maxSize must not be negative, since ConcurrentHashMap rejects a negative initial capacity;
     * with maxSize 0 every put would clear the map first.
     */
    public CSCAnalysisCache(int maxSize) {
        this.maxSize = maxSize;
        this.data = new ConcurrentHashMap<>(maxSize);
    }

    public CSCAnalysisCache(LanguageCode langCode) {
        this(getDefaultCacheSize(langCode));
    }

    private static int getDefaultCacheSize(LanguageCode langCode) {
        return DEFAULT_CACHE_SIZE;
    }

    public void put(String key, T value) {
        /*
         * The whole map is cleared once it holds maxSize entries; concurrent puts may race with the clear,
         * which only affects which entries survive. All thread contention is offloaded to the ConcurrentHashMap.
         */

        if (this.data.size() >= this.maxSize) {
            // Example with maxSize 3: after a, b and c, putting d clears all three and leaves only
            // d. Re-putting a key that is already present also triggers the clear.
            this.data.clear();
        }
        this.data.put(key, value);

    }

    public T get(String key) {
        return this.data.get(key);
    }

    public int size() {
        return this.data.size();
    }

    /**
     * Writes keys only, one per line, in no defined order; entries put during the loop may or may
     * not appear.
     */
    public void dump(Writer out) throws IOException {
        for (String key : this.data.keySet()) {
            out.write(key);
            out.write('\n');
        }
    }

}
