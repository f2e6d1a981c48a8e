package com.dorrolia.rosette.breaks;

import com.dorrolia.com.google.common.base.Throwables;
import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.com.google.common.util.concurrent.UncheckedExecutionException;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.breaks.internal.Configuration;
import com.dorrolia.rosette.breaks.internal.DefaultBufferSentenceBreaker;
import com.dorrolia.rosette.breaks.internal.DefaultBufferWordBreaker;
import com.dorrolia.rosette.breaks.internal.DefaultScriptRegionBreaker;
import com.dorrolia.rosette.breaks.internal.FragmentBoundaryDetector;
import com.dorrolia.rosette.breaks.internal.LanguageData;
import com.dorrolia.rosette.breaks.internal.PerLanguageConfig;
import com.dorrolia.util.LanguageCode;

import java.util.List;
import java.util.Objects;

/**
 * Creates appropriate sentence and word breakers for given languages. Caches
 * language-specific data that is required to construct the breakers.
 */
public class BreakerFactory {

    /**
     * Fetches the list of languages supported by break detection.
     * @return A list of languages supported by sentence and word breakers.
     */
    public static List<LanguageCode> getSupportedLanguages() {
        return Configuration.getSupportedLanguages();
    }

    /**
     * Checks whether the specified language code is supported by the word/sentence breakers.
     * @param lang The language in question
     * @return True if the language is supported
     */
    public static boolean isLanguageSupported(LanguageCode lang) {
        return Configuration.isLanguageSupported(lang);
    }

    /**
     * Cache key of language plus case flag, so case-sensitive and case-insensitive data load and
     * cache as separate entries.
     */
    private static final class BreakerCacheKey {
        final LanguageCode language;
        final boolean caseSensitive;

        private BreakerCacheKey(LanguageCode language, boolean caseSensitive) {
            this.language = language;
            this.caseSensitive = caseSensitive;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            BreakerCacheKey that = (BreakerCacheKey) o;

            return Objects.equals(language, that.language) &&
                    caseSensitive == that.caseSensitive;
        }

        @Override
        public int hashCode() {
            // Language must be non-null, since hashing dereferences it; the flag adds 0 or 1 to 31
            // times the language hash.
            return 31 * language.hashCode() + (caseSensitive ? 1 : 0);
        }

    }

    private static class SentenceLanguageDataCacheLoader
            extends CacheLoader<BreakerCacheKey, LanguageData> {

        SentenceLanguageDataCacheLoader() {
        }

        /**
         * A thrown exception is not cached by the loading cache, so a later request for the same
         * key tries the load again.
         */
        @Override
        public LanguageData load(BreakerCacheKey key) throws Exception {
            PerLanguageConfig config = Configuration.getSentenceConfiguration(key.language, true, key.caseSensitive);
            if (config == null) {
                throw new RosetteUnsupportedLanguageException("No sentence break configuration for " + key.language);
            }
            return new LanguageData(key.language,
                    config.getBreakPath(),
                    config.getAbbrevPath(),
                    config.getSubtokenPath());
        }
    }

    private static class WordLanguageDataCacheLoader
            extends CacheLoader<BreakerCacheKey, LanguageData> {

        WordLanguageDataCacheLoader() {
        }

        @Override
        public LanguageData load(BreakerCacheKey key) throws Exception {
            PerLanguageConfig config = Configuration.getWordConfiguration(key.language, true, key.caseSensitive);
            if (config == null) {
                throw new RosetteUnsupportedLanguageException("No word break configuration for " + key.language);
            }
            return new LanguageData(key.language,
                    config.getBreakPath(),
                    config.getAbbrevPath(),
                    config.getSubtokenPath());
        }
    }

    /**
     * One pair of caches per factory instance; factories do not share loaded data with each other.
     */
    private LoadingCache<BreakerCacheKey, LanguageData> sentenceLanguageData;
    private LoadingCache<BreakerCacheKey, LanguageData> wordLanguageData;

    /**
     * Creates a new BreakerFactory.
     */
    public BreakerFactory() {
        // No size bound or expiry is set, so each loaded language stays cached for the factory's
        // lifetime.
        sentenceLanguageData = CacheBuilder.newBuilder()
            .build(new SentenceLanguageDataCacheLoader());
        wordLanguageData = CacheBuilder.newBuilder()
                .build(new WordLanguageDataCacheLoader());
    }

    /**
     * Creates a BufferSentenceBreaker for the specified language. The caller of this method is
     * responsible for persisting a reference to the new instance for use.
     * @param language The language for the BufferSentenceBreaker
     * @param caseSensitive True if abbreviations detection should be case sensitive, else false
     * @return A new BufferSentenceBreaker instance.
     */
    public BufferSentenceBreaker
    createBufferSentenceBreaker(LanguageCode language, boolean caseSensitive) {
        return createBufferSentenceBreaker(language, caseSensitive, false);
    }

    /**
     * Creates a BufferSentenceBreaker for the specified language. The caller of this method is
     * responsible for persisting a reference to the new instance for use.
     * @param language The language for the BufferSentenceBreaker
     * @param caseSensitive True if abbreviations detection should be case sensitive, else false
     * @param detectFragmentBoundary  True if should end sentence detection at first
     *                                fragment-ending punctuation.
     * @return A new BufferSentenceBreaker instance.
     */
    public BufferSentenceBreaker
    createBufferSentenceBreaker(LanguageCode language, boolean caseSensitive, boolean detectFragmentBoundary) {
        // Data is loaded before the branch, so an unsupported language fails even when fragment
        // detection is requested.
        LanguageData thisLanguageData = getSentenceLanguageData(language, caseSensitive);
        if (detectFragmentBoundary) {
            return new FragmentBoundaryDetector(thisLanguageData);
        }
        // Each call builds a new breaker around the cached data's breaker and abbreviation
        // breaker.
        return new DefaultBufferSentenceBreaker(thisLanguageData.getBreaker(),
                thisLanguageData.getAbbrevBreaker());
    }

    /**
     * Creates a BufferWordBreaker for the specified language. The caller of this method is
     * responsible for persisting a reference to the new instance for use.
     * @param language The language for the BufferWordBreaker
     * @param caseSensitive True if abbreviations detection should be case sensitive, else false
     * @return A new BufferWordBreaker instance.
     */
    public BufferWordBreaker createBufferWordBreaker(LanguageCode language, boolean caseSensitive) {
        LanguageData thisLanguageData = getWordLanguageData(language, caseSensitive);
        return new DefaultBufferWordBreaker(thisLanguageData);
    }

    /**
     * Loads or reuses cached sentence data; a RuntimeException cause is rethrown as itself rather
     * than wrapped.
     */
    private LanguageData getSentenceLanguageData(LanguageCode language, boolean caseSensitive) {
        try {
            BreakerCacheKey key = new BreakerCacheKey(language, caseSensitive);
            return sentenceLanguageData.getUnchecked(key);
        } catch (UncheckedExecutionException e) {
            // rethrow RuntimeException causes (such as unsupported-language errors) unwrapped
            Throwables.propagateIfInstanceOf(e.getCause(), RuntimeException.class);
            // Reached only when the cause is not a RuntimeException, or there is no cause; the
            // wrapper itself propagates.
            throw e;
        }
    }

    /**
     * Same unwrapping rule as the sentence lookup, applied to the word-data cache.
     */
    private LanguageData getWordLanguageData(LanguageCode language, boolean caseSensitive) {
        try {
            BreakerCacheKey key = new BreakerCacheKey(language, caseSensitive);
            return wordLanguageData.getUnchecked(key);
        } catch (UncheckedExecutionException e) {
            // rethrow RuntimeException causes (such as unsupported-language errors) unwrapped
            Throwables.propagateIfInstanceOf(e.getCause(), RuntimeException.class);
            throw e;
        }
    }

    /**
     * Create a scriptRegionBreaker.
     * @return A new scriptRegionBreaker instance
     */
    public ScriptRegionBreaker createScriptRegionBreaker() {
        // Needs no cached language data, so a fresh instance is built on every call.
        return new DefaultScriptRegionBreaker();
    }
}
