/*
 * Builds HMM-based disambiguators per language. Parameters come from a bundled tagger.hmm
 * resource, loaded once per language and tag mapping and then reused from a cache.
 * newDisambiguator fetches the parameters and wraps them in a new HMM. It pairs that HMM with a
 * new CompoundDisambiguator when the language supports compound disambiguation, and with null
 * otherwise.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.rosette.internal.hmm.HMM;
import com.dorrolia.rosette.internal.hmm.HMMParameterFactory;
import com.dorrolia.rosette.internal.hmm.HMMParameters;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.InputStream;

/**
 * Factory for getting parameters and HMM and CompoundDisambiguator instances,
 * given a language code.
 */
@SuppressWarnings("PMD.ClassNamingConventions")
public class HMMDisambiguatorFactory {

    /**
     * Cache key: two keys are equal only when both language and tag mapping are equal, so one
     * language used with two mappings loads its parameters twice.
     */
    private static final class ParamKey {
        final LanguageCode language;
        final ImmutableStringToTag stringToTag;

        private ParamKey(LanguageCode language, ImmutableStringToTag stringToTag) {
            this.language = language;
            this.stringToTag = stringToTag;
        }

        public LanguageCode getLanguage() {
            return language;
        }

        public ImmutableStringToTag getStringToTag() {
            return stringToTag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ParamKey paramKey = (ParamKey) o;
            return this.language == paramKey.language
                    && Objects.equal(this.stringToTag, paramKey.stringToTag);
        }

        @Override
        public int hashCode() {
            // Both fields must be non-null here, since hashCode is called on each directly.
            return 31 * language.hashCode() + stringToTag.hashCode();
        }
    }

    private static class HMMCacheLoader extends CacheLoader<ParamKey, HMMParameters> {
        @Override
        public HMMParameters load(ParamKey key) throws Exception {
            // The path has no leading slash, so it resolves against this class's package, e.g. a
            // language whose ISO 639-3 code is dan reads "dan/tagger.hmm" there.
            try (InputStream hmmData = HMMDisambiguatorFactory.class.getResourceAsStream(String.format("%s/tagger.hmm", key.getLanguage().ISO639_3()))) {
                if (hmmData == null) {
                    // A failed load leaves no cache entry, so the next request for that key tries
                    // again.
                    throw new RosetteRuntimeException(String.format("Attempt to create HMM disambiguator for language '%s' with no HMM data.", key.getLanguage().ISO639_3()));
                }
                HMMParameterFactory factory = new HMMParameterFactory(key.getStringToTag());
                try {
                    return factory.load(hmmData);
                } catch (IOException e) {
                    throw new RosetteRuntimeException("Exception reading HMM data", e);
                }

            }
        }
    }

    // The cache is never shrunk.
    private LoadingCache<ParamKey, HMMParameters> parameters = CacheBuilder.newBuilder().build(
            new HMMCacheLoader()
    );

    /**
     * Creates a new HMM disambiguator for a given language.
     *
     * @param language    language code
     * @param stringToTag string to tag mapping
     * @return new HMM disambiguator
     */
    public synchronized Bl1HMMDisambiguator newDisambiguator(LanguageCode language, ImmutableStringToTag stringToTag) {
        // getUnchecked loads on the first miss and rethrows loader failures wrapped in an
        // unchecked exception.
        HMMParameters perLanguageParameters = parameters.getUnchecked(new ParamKey(language, stringToTag));

        CompoundDisambiguator cd = null;
        if (CompoundDisambiguator.hasCompoundDisambiguation(language)) {
            cd = new CompoundDisambiguator(language);
        }

        // Disambiguators for the same key share one HMMParameters object, but each gets its own
        // HMM.
        return new Bl1HMMDisambiguator(new HMM(perLanguageParameters), cd);
    }

}
