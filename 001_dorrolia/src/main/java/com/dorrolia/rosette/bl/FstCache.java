/*
 * A process-wide memoizing cache, with no size limit, keyed by a language's ISO 639-3 code plus a
 * lookup script name. The first request for a key builds a LookupSet from the script path
 * "iso/name", and later requests from any thread reuse that instance. Failures while loading come
 * back as RosetteRuntimeException.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.base.Throwables;
import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.com.google.common.util.concurrent.UncheckedExecutionException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.bl1.PerLanguageConfig;
import com.dorrolia.rosette.internal.fst.LookupSet;
import com.dorrolia.rosette.internal.fst.LookupSetFactory;
import com.dorrolia.util.LanguageCode;

import java.util.concurrent.ExecutionException;

/**
 * Common cache from (language, lookup name) to LookupSet.
 */
final class FstCache {
    /**
     * The key stores the ISO 639-3 string rather than the LanguageCode, so two language codes with
     * the same ISO code share one entry.
     */
    static class Key {
        final String lookupScriptName;
        final String iso;

        Key(LanguageCode language, String lookupScriptName) {
            this.iso = language.ISO639_3();
            this.lookupScriptName = lookupScriptName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Key key = (Key) o;

            if (!iso.equals(key.iso)) {
                return false;
            }
            return lookupScriptName.equals(key.lookupScriptName);

        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, keeping hashCode consistent with
            // equals.
            int result = lookupScriptName.hashCode();
            result = 31 * result + iso.hashCode();
            return result;
        }
    }

    private static final LookupSetFactory LOOKUP_SET_FACTORY = new
        LookupSetFactory(PerLanguageConfig.class);

    private static final LoadingCache<Key, LookupSet> CACHE = CacheBuilder.newBuilder().build(
            new CacheLoader<Key, LookupSet>() {

                @Override
                public LookupSet load(Key key) throws Exception {
                    // For example, iso "kor" and script name "lookup.txt" load the path
                    // "kor/lookup.txt".
                    return LOOKUP_SET_FACTORY.newLookupSet(key.iso + '/' + key.lookupScriptName, key.iso);
                }
            }
    );


    /**
     * The private constructor blocks instances; the class is used only through its static method.
     */
    private FstCache() {
    }

    static LookupSet getLookupSet(LanguageCode language, String lookupScriptName) {
        try {
            return CACHE.get(new Key(language, lookupScriptName));
        } catch (ExecutionException e) {
            throw new RosetteRuntimeException(e);
        } catch (UncheckedExecutionException uee) {
            // Unchecked exceptions thrown by the loader arrive wrapped in
            // UncheckedExecutionException. A RosetteRuntimeException cause is rethrown as it is,
            // and any other cause is wrapped.
            Throwables.propagateIfInstanceOf(uee.getCause(), RosetteRuntimeException.class);
            throw new RosetteRuntimeException(uee.getCause());
        }
    }
}
