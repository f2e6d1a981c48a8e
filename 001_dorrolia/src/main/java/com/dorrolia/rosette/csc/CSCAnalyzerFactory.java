package com.dorrolia.rosette.csc;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.com.google.common.base.Throwables;
import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.com.google.common.util.concurrent.UncheckedExecutionException;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.bl.InvalidFactoryCreateOptionException;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.util.LanguageCode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

/**
 * Factory to create instances of the Chinese script converter analyzer.
 *
 */
public class CSCAnalyzerFactory {

    /**
     * Substituted for "${endian}" in user dictionary paths, matching the byte-order suffix of the
     * standard dictionary files.
     */
    private static final String ENDIAN = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? "BE" : "LE";

    /**
     * Key of the candidate generator factory cache. It ignores the conversion level, so all levels
     * for one language pair share the same dictionaries.
     */
    private static final class CandidateGeneratorCacheKey {
        final LanguageCode language, targetLanguage;

        private CandidateGeneratorCacheKey(LanguageCode language, LanguageCode targetLanguage) {
            this.language = language;
            this.targetLanguage = targetLanguage;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CandidateGeneratorCacheKey that = (CandidateGeneratorCacheKey) o;
            return language == that.language && targetLanguage == that.targetLanguage;
        }

        @Override
        public int hashCode() {
            int result = language.hashCode();
            result = 31 * result + targetLanguage.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return Objects.toStringHelper(this).add("language", language).add("targetLanguage", targetLanguage).toString();
        }
    }

    private static final EnumSet<LanguageCode> SUPPORTED_LANGUAGES = EnumSet.of(LanguageCode.SIMPLIFIED_CHINESE, LanguageCode.TRADITIONAL_CHINESE);

    /**
     * The loader reads dictionaryDirectory when a pair is first requested, so that option must be
     * set before the first create for the pair; a factory already cached keeps its directory.
     * Guava does not cache a failed load, so a later request retries it.
     */
    private LoadingCache<CandidateGeneratorCacheKey, CSCCandidateGeneratorFactory> candidateGenerators =
            CacheBuilder.newBuilder().build(new CacheLoader<CandidateGeneratorCacheKey, CSCCandidateGeneratorFactory>() {
                @Override
                public CSCCandidateGeneratorFactory load(CandidateGeneratorCacheKey key) throws Exception {
                    return new CSCCandidateGeneratorFactory(key.language, key.targetLanguage, dictionaryDirectory);
                }
            });

    /**
     * Languages that have already passed the license check, so the license manager is consulted
     * once per language per factory.
     */
    private final EnumSet<LanguageCode> licenseCheckedLanguages = EnumSet.noneOf(LanguageCode.class);
    /**
     * One analysis cache per language, target and level, shared by every analyzer created with
     * that combination.
     */
    private final ConcurrentMap<CSCAnalysisCacheKey, CSCAnalysisCache<CSCAnalysis>> analysisCaches = Maps.newConcurrentMap();

    /**
     * Any options that are set here are defaults for analyzers that are created with the create() calls.
     */
    private EnumMap<CSCAnalyzerOption, String> defaultOptions;

    private LicenseChecker licenseChecker;
    private File dictionaryDirectory;

    /**
     * Instantiate a new factory with default parameters. Dictionary data is loaded when analyzers
     * are first created and is shared by all analyzers for the same language pair.
     */
    public CSCAnalyzerFactory() {
        this.licenseChecker = new LicenseChecker();
        this.setDefaultOptions();
    }

    /**
     * @return The supported languages as a {@link EnumSet} of {@link LanguageCode}.
     */
    public static EnumSet<LanguageCode> getSupportedLanguages() {
        return SUPPORTED_LANGUAGES;
    }

    /**
     * Only cacheSize and conversionLevel have defaults; language and targetLanguage must come from
     * setOption or from the create arguments.
     */
    private void setDefaultOptions() {
        this.defaultOptions = new EnumMap<CSCAnalyzerOption, String>(CSCAnalyzerOption.class);
        this.defaultOptions.put(CSCAnalyzerOption.cacheSize, "100000");
        this.defaultOptions.put(CSCAnalyzerOption.conversionLevel, "lexemic");
    }

    /**
     * Set an option for the factory. This is generally used when the option needs to be set once for
     * all analyzers.
     *
     * @param option the option to set
     * @param value for the option
     * @see CSCAnalyzerOption
     */
    public void setOption(CSCAnalyzerOption option, String value) {
        // Set options that affect many analyzers returned from the create() calls
        this.defaultOptions.put(option, value);

        // Derived paths are filled in only when not already set, so an explicit licensePath or
        // dictionaryDirectory wins in either order of calls. Example: rootDirectory R gives
        // R/licenses/rlp-license.xml and R/dicts.
        if (option == CSCAnalyzerOption.rootDirectory) {
            if (this.defaultOptions.get(CSCAnalyzerOption.licensePath) == null) {
                String path = String.format("%s/licenses/rlp-license.xml", value);
                this.defaultOptions.put(CSCAnalyzerOption.licensePath, path);
                this.licenseChecker.setLicensePathname(path);
            }
            if (this.defaultOptions.get(CSCAnalyzerOption.dictionaryDirectory) == null) {
                String path = String.format("%s/dicts", value);
                this.defaultOptions.put(CSCAnalyzerOption.dictionaryDirectory, path);
                this.setDictionaryDirectory(path);
            }
        } else if (option == CSCAnalyzerOption.licenseString) {
            // The license text is passed on as UTF-8 bytes; setting it does not change
            // licensePath.
            InputStream licenseStream = new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
            this.licenseChecker.setLicenseStream(licenseStream);
        } else if (option == CSCAnalyzerOption.licensePath) {
            this.licenseChecker.setLicensePathname(value);
        } else if (option == CSCAnalyzerOption.dictionaryDirectory) {
            this.setDictionaryDirectory(value);
        }
    }

    private void setDictionaryDirectory(String path) {
        this.dictionaryDirectory = new File(path);
    }

    /**
     * Unsupported languages fail before any license check and are never added to the checked set.
     */
    private void checkSupported(LanguageCode languageCode) {
        if (!this.licenseCheckedLanguages.contains(languageCode)) {
            if (!SUPPORTED_LANGUAGES.contains(languageCode)) {
                throw new RosetteUnsupportedLanguageException("Language " + languageCode + " not supported.");
            }
 
           // Use 'chinese' as the common language code for both 
           // simplified and traditional chinese
            LanguageCode commonLanguage = null;
            // Both supported scripts are checked against the single CHINESE license entry.
            if (languageCode == LanguageCode.SIMPLIFIED_CHINESE || languageCode == LanguageCode.TRADITIONAL_CHINESE) {
                commonLanguage = LanguageCode.CHINESE;
            } else {
                commonLanguage = languageCode;
            }           
            
            this.licenseChecker.getLicenseManager().checkLanguage(commonLanguage,
                                                                  262144,
                                                                  true);
            this.licenseCheckedLanguages.add(languageCode);
        }
    }

    /**
     * Create a Chinese script converter analyzer for the given language and target language,
     * with default values for the other options.
     * @return the created analyzer
     */
    public CSCAnalyzer create(LanguageCode language, LanguageCode targetLanguage) {
        EnumMap<CSCAnalyzerOption, String> langOptions = Maps.newEnumMap(CSCAnalyzerOption.class);
        langOptions.put(CSCAnalyzerOption.language, language.ISO639_3());
        langOptions.put(CSCAnalyzerOption.targetLanguage, targetLanguage.ISO639_3());
        return create(langOptions);
    }

    /**
     * Create a Chinese script converter analyzer using the factory's default options.
     * @return the created analyzer
     */
    public CSCAnalyzer create() {
        return create(Maps.<CSCAnalyzerOption, String>newEnumMap(CSCAnalyzerOption.class));
    }

    /**
     * Create a Chinese script converter analyzer with explicitly specified parameters.
     * @param perAnalyzerOptions Optional provide adhoc parameters for this analyzer. It might be cache size for example.
     * @return the created analyzer
     */
    public CSCAnalyzer create(Map<CSCAnalyzerOption, String> perAnalyzerOptions) {
        // The license is checked on every create, before any option is read.
        this.licenseChecker.checkLicense();

        // Default-only options (root directory, paths, license) are accepted only by setOption.
        for (CSCAnalyzerOption option : perAnalyzerOptions.keySet()) {
            if (option.isDefaultOnly()) {
                throw new InvalidFactoryCreateOptionException(String.format("%s is not valid for create.", option.name()));
            }
        }

        LanguageCode language;
        // Per-analyzer options override the factory defaults; a language missing from both fails
        // here.
        if (perAnalyzerOptions.containsKey(CSCAnalyzerOption.language)) {
            language = LanguageCode.lookupByISO639(perAnalyzerOptions.get(CSCAnalyzerOption.language));
        } else if (this.defaultOptions.containsKey(CSCAnalyzerOption.language)) {
            language = LanguageCode.lookupByISO639(this.defaultOptions.get(CSCAnalyzerOption.language));
        } else {
            throw new RosetteRuntimeException("The language option is missing.");
        }

        LanguageCode targetLanguage;
        if (perAnalyzerOptions.containsKey(CSCAnalyzerOption.targetLanguage)) {
            targetLanguage = LanguageCode.lookupByISO639(perAnalyzerOptions.get(CSCAnalyzerOption.targetLanguage));
        } else if (this.defaultOptions.containsKey(CSCAnalyzerOption.targetLanguage)) {
            targetLanguage = LanguageCode.lookupByISO639(this.defaultOptions.get(CSCAnalyzerOption.targetLanguage));
        } else {
            throw new RosetteRuntimeException("The target language option is missing.");
        }

        // Both scripts must be supported and licensed before the equality check below runs.
        checkSupported(language);
        checkSupported(targetLanguage);

        CSConversionLevel conversionLevel;
        if (perAnalyzerOptions.containsKey(CSCAnalyzerOption.conversionLevel)) {
            conversionLevel = CSConversionLevel.lookupByName(perAnalyzerOptions.get(CSCAnalyzerOption.conversionLevel));
        } else {
            // This default is always present, since the constructor puts "lexemic" into the
            // defaults.
            conversionLevel = CSConversionLevel.lookupByName(this.defaultOptions.get(CSCAnalyzerOption.conversionLevel));
        }

        if (language == targetLanguage) {
            throw new RosetteRuntimeException("The target language must be different from the language.");
        }

        // The cache and the dictionaries are obtained only after every check has passed.
        CSCAnalysisCache<CSCAnalysis> analysisCache = createCache(perAnalyzerOptions, language, targetLanguage, conversionLevel);

        return createCSCAnalyzer(language, targetLanguage, analysisCache, conversionLevel);
    }

    private CSCAnalysisCache<CSCAnalysis> createCache(Map<CSCAnalyzerOption, String> perAnalyzerOptions, LanguageCode language, LanguageCode targetLanguage,
            CSConversionLevel conversionLevel) {
        int cacheSize;
        // A non-numeric size throws NumberFormatException; a size of 0 means the analyzer gets no
        // cache.
        if (perAnalyzerOptions.containsKey(CSCAnalyzerOption.cacheSize)) {
            cacheSize = Integer.parseInt(perAnalyzerOptions.get(CSCAnalyzerOption.cacheSize));
        } else {
            cacheSize = Integer.parseInt(this.defaultOptions.get(CSCAnalyzerOption.cacheSize));
        }

        CSCAnalysisCache<CSCAnalysis> analysisCache = null;
        if (cacheSize != 0) {
            CSCAnalysisCacheKey key = new CSCAnalysisCacheKey(language, targetLanguage, conversionLevel);
            analysisCache = new CSCAnalysisCache<CSCAnalysis>(cacheSize);
            // putIfAbsent followed by get returns the one shared instance even when creates run
            // concurrently. The cacheSize of the first create for the key wins, and later sizes
            // are ignored.
            analysisCaches.putIfAbsent(key, analysisCache);
            analysisCache = analysisCaches.get(key);
        }
        return analysisCache;
    }

    private CSCAnalyzer createCSCAnalyzer(LanguageCode language, LanguageCode targetLanguage, CSCAnalysisCache<CSCAnalysis> analysisCache, CSConversionLevel conversionLevel) {

        // The candidate generator factory is cached per (language, targetLanguage) pair; user dictionaries
        // added through addUserDefinedDictionary are added to that cached factory.

        CSCCandidateGeneratorFactory candidateGeneratorFactory = candidateGeneratorFactory(language, targetLanguage);

        // Each analyzer gets its own generator and converter. The generator shares the factory's
        // dictionary list, so dictionaries added later are also seen by existing analyzers.
        return new CSCCandidateGeneratorAnalyzer(
                candidateGeneratorFactory.newCandidateGenerator(),
                candidateGeneratorFactory.newCodePointConverter(),
                analysisCache,
                language,
                targetLanguage,
                conversionLevel);
    }


    /**
     * Returns the cached factory for the pair, building it and loading its standard dictionary on
     * first use.
     */
    private CSCCandidateGeneratorFactory candidateGeneratorFactory(LanguageCode language, LanguageCode targetLanguage) {
        try {
            return candidateGenerators.get(new CandidateGeneratorCacheKey(language, targetLanguage));
        } catch (ExecutionException e) {
            throw new RosetteRuntimeException(String.format("Failed to create candidate generator for (%s, %s)", language, targetLanguage), e.getCause());
        } catch (UncheckedExecutionException uee) {
            Throwables.propagateIfInstanceOf(uee.getCause(), RuntimeException.class);
            throw uee;
        }
    }

    /**
     * Add a user defined dictionary.
     * Uses the options {@link CSCAnalyzerOption#language} and {@link CSCAnalyzerOption#targetLanguage}
     * to find the correct dictionary.
     * @param path to a user defined dictionary. "${rootDirectory}" in the path is replaced
     * by the value of the parameter rootDirectory of the factory. "${endian}" is replaced by
     * the endianness of the platform ("BE" or "LE").
     * @throws IOException if the dictionary cannot be added
     */
    public void addUserDefinedDictionary(String path) throws IOException {
        // Only the factory defaults are used, so per-analyzer language options cannot select the
        // dictionary.
        String languageISO639 = this.defaultOptions.get(CSCAnalyzerOption.language);
        if (languageISO639 == null) {
            throw new RosetteRuntimeException("The language option is missing.");
        }
        String targetLanguageISO639 = this.defaultOptions.get(CSCAnalyzerOption.targetLanguage);
        if (targetLanguageISO639 == null) {
            throw new RosetteRuntimeException("The target language option is missing.");
        }
        LanguageCode language = LanguageCode.lookupByISO639(languageISO639);
        LanguageCode targetLanguage = LanguageCode.lookupByISO639(targetLanguageISO639);
        addUserDefinedDictionary(language, targetLanguage, path);
    }

    /**
     * Add a user defined dictionary.
     * @param path to a user defined dictionary. "${rootDirectory}" in the path is replaced
     * by the value of the parameter rootDirectory of the factory. "${endian}" is replaced by
     * the endianness of the platform ("BE" or "LE").
     * @throws IOException if the dictionary cannot be added
     */
    public void addUserDefinedDictionary(LanguageCode language, LanguageCode targetLanguage ,String path) throws IOException {
        String rootDirectory = this.defaultOptions.get(CSCAnalyzerOption.rootDirectory);
        if (rootDirectory != null) {
            // Without rootDirectory, a "${rootDirectory}" placeholder stays in the path unchanged.
            path = path.replace("${rootDirectory}", rootDirectory);
        }
        path = path.replace("${endian}", ENDIAN);
        // This check runs after substitution but before any dictionary is loaded.
        if (language == targetLanguage) {
            throw new RosetteRuntimeException("The target language must be different from the language.");
        }
        try {
            // Adds the dictionary to the shared factory for the pair, creating that factory if
            // needed, and reads it through its "main" entry point. Only a RosetteException from
            // addDictionary becomes an IOException; failures while building the factory propagate
            // as runtime exceptions.
            candidateGeneratorFactory(language, targetLanguage).addDictionary(new File(path), "main");
        } catch (RosetteException e) {
            throw new IOException("Error adding CSC user dictionary " + path, e);
        }
    }

    public Map<CSCAnalyzerOption, String> getOptions() {
        // Read-only view, so later setOption calls show through it.
        return Collections.unmodifiableMap(this.defaultOptions);
    }
}
