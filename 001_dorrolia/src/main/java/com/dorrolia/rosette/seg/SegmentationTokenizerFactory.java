package com.dorrolia.rosette.seg;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.breaks.BreakerFactory;
import com.dorrolia.rosette.breaks.BufferWordBreaker;
import com.dorrolia.rosette.breaks.GenericTokenizer;
import com.dorrolia.rosette.breaks.ScriptRegionBreaker;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.breaks.internal.MultiScriptWordBreaker;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.rosette.internal.bl1.FactoryUtility;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.seg.internal.APSentenceSegmenter;
import com.dorrolia.rosette.seg.internal.SegmentationUserDictionary;
import com.dorrolia.rosette.seg.internal.common.Dictionary;
import com.dorrolia.rosette.seg.internal.common.MultipleDictionaries;
import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * This is the class that creates Tokenizers for the segmentation
 * languages Chinese (all 3 flavors), Japanese, and Thai.
 */
public class SegmentationTokenizerFactory {

    /**
     * KOREAN is absent here although createSegmenter handles it. Korean therefore gets past
     * create() only when MODEL_PATHNAME is given.
     */
    private static final EnumSet<LanguageCode> SUPPORTED_LANGUAGES_LIST =
            EnumSet.of(LanguageCode.CHINESE, LanguageCode.SIMPLIFIED_CHINESE,
                    LanguageCode.TRADITIONAL_CHINESE, LanguageCode.JAPANESE,
                    LanguageCode.THAI);

    /**
     * The following enum type has the names of the various TokenizerFactory Options.
     */
    public enum Options {
        /**
         * Flag that indicates whether to apply Unicode normalization.
         */
        UNICODE_NORMALIZATION,

        /**
         * Flag to add a word breaker for each script not otherwise covered, using the
         * breaker of a language whose default script it is.
         */
        TOKENIZE_FOR_SCRIPT,

        /**
         * Set the minimum length for a non-primary-script (or else Other) region.
         */
        MIN_NON_PRIMARY_SCRIPT_REGION_LENGTH,

        /**
         * Sets the type of ordinary tokens; defaults to {@code <ALNUM>}.
         */
        ORDINARY_TOKEN_TYPE,

        /**
         * Sets the nature of this tokenizer to find the parts of speech of the tokens. By default this is
         * false.
         */
        PART_OF_SPEECH,

        /**
         * Sets the default tokenization language. This indicates the default language to rely on when nothing
         * else is clear.
         */
        DEFAULT_TOKENIZATION_LANGUAGE,

        /**
         * Sets the model pathname. This indicates an alternate pathname file for a segmentation model,
         * overriding the default model in the dictionary directory.
         */
        MODEL_PATHNAME,

        /**
         * Setting the FRAGMENT_BOUNDARY_DETECTION option controls the
         * detection of fragment boundaries, spots between fragments where no
         * punctuation marks a traditional sentence-ending boundary.
         */
        FRAGMENT_BOUNDARY_DETECTION,
    }

    /**
     * The model cache is static, so every factory instance shares the same loaded models.
     */
    private static ModelManager modelManager = new ModelManager();

    private final LicenseChecker licenseChecker;

    private FactoryUtility<SegmentationUserDictionary> factoryUtility;

    private BreakerFactory breakerFactory;

    /**
     * Creates a factory that checks language licenses with the given checker.
     * 
     * @param licenseChecker
     *            The licensechecker of the enclosing RBL component.
     */
    public SegmentationTokenizerFactory(LicenseChecker licenseChecker) {
        // This runs only with assertions enabled. Otherwise a null checker first fails in create()
        // at the license check.
        assert (licenseChecker != null);
        this.licenseChecker = licenseChecker;
        factoryUtility = new FactoryUtility<SegmentationUserDictionary>();

        // Used in creating BufferWordBreaker instances.
        breakerFactory = new BreakerFactory();
    }

    /**
     * The creation method, specifying the {@code language}, the {@code input Reader},
     * and a map of options {@code options}.
     * 
     * @param language
     *            The desired language.
     * @param input
     *            The reader with the input text.
     * @param options
     *            The options EnumMap of options for this segmentation element.
     * 
     * @return The tokenizer for the input text.
     */
    public Tokenizer create(
            LanguageCode language,
            Reader input,
            EnumMap<Options, String> options) {

        // Having the MODEL_PATHNAME key skips this check even when its value is null. In that case
        // the default model is used below for an otherwise unsupported language.
        if (!options.keySet().contains(Options.MODEL_PATHNAME) && !SUPPORTED_LANGUAGES_LIST.contains(language)) {
            throw new RosetteUnsupportedLanguageException("Language " + language + " not supported.");
        }

        MultipleDictionaries hardDictionaries = new MultipleDictionaries();
        List<Dictionary> dicts = new ArrayList<Dictionary>();

        // User dictionaries are fetched with the language as given, before Chinese variants are
        // collapsed. That is why Chinese dictionaries are registered under all three codes.
        List<SegmentationUserDictionary> userDictList =
                factoryUtility.getUserDefinedDictionaries().get(language);
        if (userDictList != null) {
            dicts.addAll(userDictList);
        }

        // From here on, licensing, the model file name and the segmenter all see CHINESE for both
        // variants.
        if (language == LanguageCode.SIMPLIFIED_CHINESE
                || language == LanguageCode.TRADITIONAL_CHINESE) {
            language = LanguageCode.CHINESE;
        }
        // The license is checked before any model file is read.
        licenseChecker.getLicenseManager().checkLanguage(language, 1, true);

        // Set the hard dictionaries, for the Factory to know about.
        hardDictionaries.setDictionaries(dicts);

        // This is null when the option is absent or mapped to null; either way the cached default
        // model is used.
        String overridePathname = options.get(Options.MODEL_PATHNAME);
        ModelData modelData;
        // An override path bypasses the cache, so every create() call reads the model file again.
        if (overridePathname != null) {
            // User-specified model file.
            modelData = modelManager.readInModel(new ModelKey(
                    new File(overridePathname), language));
        } else {
            modelData = modelManager.getModelData(getDictionaryDirectory(), language);
        }

        // The collapsed language is passed on, so the SIMPLIFIED and TRADITIONAL cases in
        // createSegmenter are reached only through the public createSegmenter(LanguageCode, File).
        return create(language, input, hardDictionaries, modelData, options);
    }

    /**
     * Internal creation method that takes the hard dictionaries and the
     * model data explicitly.
     * 
     * @param language
     *            The desired {@link LanguageCode}.
     * @param input
     *            The incoming text.
     * @param hardDictionaries
     *            A specific set of <b>Hard</b> dictionaries.
     * @param modelData
     *            Describes the model to supply to the Segmenter module.
     * @param options
     *            Controls the other Options.
     * @return The newly created Tokenizer.
     */
    Tokenizer create(LanguageCode language, Reader input,
            MultipleDictionaries hardDictionaries,
            ModelData modelData,
            EnumMap<Options, String> options) {

        APSentenceSegmenter segmenter = createSegmenter(language, hardDictionaries, modelData);
        // An absent option gives parseBoolean(null), which is false. Any value other than "true"
        // (ignoring case) is also false.
        segmenter.setPartOfSpeech(Boolean.parseBoolean(options.get(Options.PART_OF_SPEECH)));

        MultiScriptWordBreaker multiScriptWordBreaker =
                newMultiScript(language, segmenter, options);

        GenericTokenizer genericTokenizer = new GenericTokenizer();

        // Only Japanese tokenizers report that they provide analysis.
        if (language == LanguageCode.JAPANESE) {
            genericTokenizer.setProvidesAnalysis(true);
        }

        boolean unicodeNormalization = false;
        if (options.containsKey(Options.UNICODE_NORMALIZATION)) {
            unicodeNormalization =
                    Boolean.parseBoolean(options
                            .get(Options.UNICODE_NORMALIZATION));
        }

        String ordinaryTokenType = "<ALNUM>";
        // A key mapped to null replaces the "<ALNUM>" default with null.
        if (options.containsKey(Options.ORDINARY_TOKEN_TYPE)) {
            ordinaryTokenType = options.get(Options.ORDINARY_TOKEN_TYPE);
        }

        boolean fragmentBoundaryDetection = false;
        if (options.containsKey(Options.FRAGMENT_BOUNDARY_DETECTION)) {
            fragmentBoundaryDetection =
                    Boolean.parseBoolean(options
                            .get(Options.FRAGMENT_BOUNDARY_DETECTION));
        }

        genericTokenizer.setUnicodeNormalization(unicodeNormalization);
        genericTokenizer.setOrdinaryTokenType(ordinaryTokenType);

        // Normalize whitespace within Han text.
        genericTokenizer.setNormalizeHanWhitespace(true);
        genericTokenizer.setReader(input);
        genericTokenizer.setWordBreaker(multiScriptWordBreaker);

        // Use the UNKNOWN language code for a language-neutral sentence breaker.
        genericTokenizer.setSentenceBreaker(breakerFactory
                .createBufferSentenceBreaker(LanguageCode.UNKNOWN,
                        true, fragmentBoundaryDetection));

        // This is called after every setter, so it sees the final reader, breakers and flags.
        genericTokenizer.initialize();

        return genericTokenizer;
    }

    /**
     * Beam width and primary script are fixed per language. The primary script stays Hani unless a
     * case overrides it.
     */
    private APSentenceSegmenter createSegmenter(LanguageCode language,
            MultipleDictionaries hardDictionaries,
            ModelData modelData) {

        // Pick up the constants for this language.
        int beamWidth;
        // The primary (majority) script accepted for a particular language.
        ISO15924 primaryScript = ISO15924.Hani;

        // Every case must assign beamWidth; the default throws instead, so the value is always set
        // before use.
        switch (language) {
            case JAPANESE: {
                beamWidth = 5;
            }
                break;
            case SIMPLIFIED_CHINESE:
            case TRADITIONAL_CHINESE:
                // Intentionally fall through.
            case CHINESE: {
                beamWidth = 5;
            }
                break;
            case THAI: {
                // Thai searches a beam three times wider than the other languages, 15 against 5.
                beamWidth = 15;
                primaryScript = ISO15924.Thai;
            }
                break;
            case KOREAN:
                beamWidth = 5;
                primaryScript = ISO15924.Hang;
                break;
            default:
                // A language let in by MODEL_PATHNAME but not listed here fails only at this
                // point, after its model has already been read.
                throw new RosetteUnsupportedLanguageException("Language "
                        + language + " not supported.");
        }
        // The perceptron is shared by every segmenter built from the same cached ModelData.
        return new APSentenceSegmenter(language, modelData.getPerceptron(),
                modelData.getFeatureSet().newFeatureTemplates(), beamWidth, primaryScript,
                hardDictionaries);
    }

    /**
     * Creates a segmenter of the kind used by this module, for use
     * outside of it (e.g. testing, tuning, and profiling).
     * 
     * @param language
     *            The language in use.
     * @param overrideModelPathname
     *            The model file, or null to use the default model.
     * @return The new segmenter.
     */
    public APSentenceSegmenter createSegmenter(LanguageCode language, File overrideModelPathname) {
        // Unlike create(), this path does no license or supported-language check and adds no user
        // dictionaries. It also does not collapse Chinese variants, so SIMPLIFIED_CHINESE looks
        // for its own model file.
        ModelData modelData;
        if (overrideModelPathname != null) {
            // User-specified model file.
            modelData = modelManager.readInModel(new ModelKey(overrideModelPathname, language));
        } else {
            modelData = modelManager.getModelData(getDictionaryDirectory(), language);
        }
        return createSegmenter(language, new MultipleDictionaries(), modelData);
    }

    /**
     * Returns the default model data for the language.
     * 
     * @param language
     *            The language code.
     * @return The data for the language's default model.
     */
    ModelData getModelData(LanguageCode language) {
        // This always goes through the cache and ignores MODEL_PATHNAME.
        return modelManager.getModelData(getDictionaryDirectory(), language);
    }

    private MultiScriptWordBreaker newMultiScript(LanguageCode language,
            APSentenceSegmenter segmenter, EnumMap<Options, String> options) {

        // Without the option, common-script text is broken with the UNKNOWN language breaker.
        LanguageCode defaultTokenizationLanguage = LanguageCode.UNKNOWN;
        // Push defaultTokenizationLanguage option down to the BufferWordBreaker.
        if (options.containsKey(Options.DEFAULT_TOKENIZATION_LANGUAGE)) {
            String languageString = options.get(Options.DEFAULT_TOKENIZATION_LANGUAGE);
            defaultTokenizationLanguage = LanguageCode.lookupByISO639(languageString);
        }

        boolean tokenizeForScript = false;
        if (options.containsKey(Options.TOKENIZE_FOR_SCRIPT)) {
            tokenizeForScript = Boolean.parseBoolean(options.get(Options.TOKENIZE_FOR_SCRIPT));
        }

        MultiScriptWordBreaker mswb = new MultiScriptWordBreaker();
        Map<ISO15924, BufferWordBreaker> breakerMap = mswb.getBreakers();
        // The segmenter is registered under the default script of the possibly collapsed language.
        // For both Chinese variants that is CHINESE's script.
        breakerMap.put(language.getDefaultScript(), segmenter);

        // Breaker for common-script (Zyyy) text.
        breakerMap.put(ISO15924.Zyyy,
                breakerFactory.createBufferWordBreaker(defaultTokenizationLanguage, true));

        if (tokenizeForScript) {
            // Add a breaker for each script not yet covered, using a language whose default script it is.
            for (LanguageCode lang : LanguageCode.values()) {
                ISO15924 langScript = lang.getDefaultScript();
                // There are no braces here, so the if governs the whole try. Because scripts
                // already mapped are skipped, the segmenter and the Zyyy breaker are never
                // replaced. For each remaining script, the first language in LanguageCode.values()
                // order that has a breaker wins.
                if (breakerMap.get(langScript) == null)
                    try {
                        BufferWordBreaker breaker = breakerFactory.createBufferWordBreaker(lang, true);
                        breakerMap.put(langScript, breaker);
                    } catch (RosetteRuntimeException rre) {
                        // Languages without a word breaker are skipped.
                    }
            }
        }

        ScriptRegionBreaker newScriptRegionBreaker = breakerFactory.createScriptRegionBreaker();

        if (options.containsKey(Options.MIN_NON_PRIMARY_SCRIPT_REGION_LENGTH)) {
            // A non-numeric or null value makes parseInt throw NumberFormatException, and create()
            // fails.
            int minRegion =
                    Integer.parseInt(options.get(Options.MIN_NON_PRIMARY_SCRIPT_REGION_LENGTH));
            newScriptRegionBreaker.setMinimumNonHanRegionLength(minRegion);
        }

        mswb.setScriptRegionBreaker(newScriptRegionBreaker);
        return mswb;
    }

    /**
     * Add a user defined dictionary for the supplied language. The dictionary is loaded
     * immediately. A Chinese dictionary is also registered for Simplified and Traditional Chinese.
     * 
     * @param language
     *            Specifies which language this dictionary is supposed to be loaded for.
     * @param dictionaryPathname
     *            The name of the dictionary file.
     * @throws IOException
     *             If the dictionary file can't be read.
     * @throws RosetteRuntimeException
     *             If Take5 has an issue with the dictionary file.
     */
    public void addUserDefinedDictionary(LanguageCode language, String dictionaryPathname) throws IOException {

        // The dictionary is loaded before it is registered, so a file that fails to load is never
        // added.
        SegmentationUserDictionary dict = new SegmentationUserDictionary();
        dict.setDictionaryFile(new File(dictionaryPathname));
        dict.setLanguage(language);
        try {
            dict.initialize();
        } catch (Take5Exception e) {
            // Take5Exception is wrapped as unchecked, while IOException propagates as declared.
            throw new RosetteRuntimeException(e);
        }

        factoryUtility.addUserDefinedDictionary(language, dictionaryPathname, dict);

        // The same dictionary object is registered under both Chinese variants, because create()
        // looks up user dictionaries by the uncollapsed code. A dictionary added for one variant
        // applies only to that variant.
        if (language == LanguageCode.CHINESE) {
            factoryUtility.addUserDefinedDictionary(LanguageCode.SIMPLIFIED_CHINESE,
                    dictionaryPathname, dict);
            factoryUtility.addUserDefinedDictionary(LanguageCode.TRADITIONAL_CHINESE,
                    dictionaryPathname, dict);
        }
    }

    /**
     * Returns an {@code EnumSet} of the languages supported by this module.
     * 
     * @return the {@code EnumSet} of supported languages.
     */
    public static EnumSet<LanguageCode> getSupportedLanguages() {
        return SUPPORTED_LANGUAGES_LIST;
    }

    /**
     * Determines if the specified language code {@code lang} is supported by the module
     * 
     * @param lang
     *            the specified language code.
     * @return true if the specified language code {@code lang} is supported by the module, otherwise returns false.
     */
    public static boolean isLanguageSupported(LanguageCode lang) {
        return (SUPPORTED_LANGUAGES_LIST.contains(lang));
    }

    /**
     * Look up the configured data directory in which are stored files such as models and dictionaries used by this
     * analytic.
     * 
     * @return The configured directory.
     */
    public File getDictionaryDirectory() {
        // Default model files are resolved against this directory when a model is first loaded for
        // a language.
        return factoryUtility.getDictionaryDirectory();
    }

    /**
     * Set the dictionary directory in which to find models and dictionaries used by this analytic.
     * 
     * @param dictionaryDirectory
     *            the directory
     */
    public void setDictionaryDirectory(File dictionaryDirectory) {
        factoryUtility.setDictionaryDirectory(dictionaryDirectory);
    }

    /**
     * Set the dictionary directory in which to find models and dictionaries used by this analytic.
     * 
     * @param dictionaryDirectory
     *            the directory name
     */
    public void setDictionaryDirectory(String dictionaryDirectory) {
        factoryUtility.setDictionaryDirectory(dictionaryDirectory);
    }
}
