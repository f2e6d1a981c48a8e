/*
 * Builds tokenizers for a language by routing each request to one of several back-end factories,
 * after merging per-call options over factory-wide defaults. Factory-wide options set through
 * setOption are kept in one map. Directory and license options are also pushed straight into the
 * shared license checker and into the segmentation and Hebrew factories. Each create call checks
 * the license, resolves the language, and first tries the Cla or Jla annotator paths when their
 * alternative flags are on; otherwise it translates the options into per-back-end maps and picks
 * the segmentation, Hebrew or ICU factory in that order. The Cla and Jla paths share one lazily
 * built BaseLinguisticsFactory and the user dictionary list, so setOption and
 * addUserDefinedDictionary calls should come before create.
 */
package com.dorrolia.rosette.breaks;

import com.dorrolia.cla.ClaAnnotatorBuilder;
import com.dorrolia.com.fasterxml.jackson.core.type.TypeReference;
import com.dorrolia.com.fasterxml.jackson.databind.ObjectMapper;
import com.dorrolia.com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.jla.JlaAnnotatorBuilder;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.bl.BaseLinguisticsFactory;
import com.dorrolia.rosette.bl.BaseLinguisticsOption;
import com.dorrolia.rosette.bl.InvalidFactoryCreateOptionException;
import com.dorrolia.rosette.breaks.internal.ICUTokenizerFactory;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.hebrew.HebrewTokenizerFactory;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.rosette.seg.SegmentationTokenizerFactory;
import com.dorrolia.util.LanguageCode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Essentially a trivial wrapper around either a ICUTokenizerFactory or a
 * SegmentationTokenizerFactory.
 */
public class TokenizerFactory {
    // dictionary file suffix for the native byte order; anything other than big endian is treated as "LE".
    private static final String ENDIAN = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? "BE" : "LE";
    
    /**
     * Union of Hebrew and the languages the ICU and segmentation factories report, filled once by
     * the static block below when the class loads.
     */
    private static final EnumSet<LanguageCode> SUPPORTED_LANGUAGES_LIST =
            EnumSet.of(LanguageCode.HEBREW);
    static {
        SUPPORTED_LANGUAGES_LIST.addAll(ICUTokenizerFactory.getSupportedLanguages());
        SUPPORTED_LANGUAGES_LIST.addAll(SegmentationTokenizerFactory.getSupportedLanguages());
    }
    
    private LicenseChecker licenseChecker;
    private EnumMap<TokenizerOption, String> options;
    private ICUTokenizerFactory breaksFactory;
    private SegmentationTokenizerFactory segFactory;
    private HebrewTokenizerFactory hebrewFactory;
    /**
     * Dictionary files collected only for the Cla and Jla paths; every tokenizer those paths build
     * afterwards receives the whole list as it stands then.
     */
    private final List<File> userDictionaries = Lists.newArrayList();
    /**
     * Built on first use by getBaseLinguisticsFactory; volatile so the double-checked read there
     * sees the instance published by another thread.
     */
    private volatile BaseLinguisticsFactory baseLinguisticsFactory;

    public TokenizerFactory() {
        // One license checker is handed to all three back-end factories, so license settings
        // changed later through setOption reach each of them.
        this.licenseChecker = new LicenseChecker();
        this.breaksFactory = new ICUTokenizerFactory(licenseChecker);
        this.segFactory = new SegmentationTokenizerFactory(licenseChecker);
        this.hebrewFactory = new HebrewTokenizerFactory(licenseChecker);
        this.options = Maps.newEnumMap(TokenizerOption.class);
        setDefaultOptions();
    }

    /**
     * Returns the factory shared by the Cla and Jla paths, configured with analyze off, an unknown
     * language and the license settings current at first use; license changes made through
     * setOption after it exists are not applied to it.
     */
    private BaseLinguisticsFactory getBaseLinguisticsFactory() {
        final BaseLinguisticsFactory result;
        BaseLinguisticsFactory blf = baseLinguisticsFactory;
        if (blf == null) {
            // double-checked lazy initialization; only the first calls get here.
            synchronized (this) {
                String licenseString = options.get(TokenizerOption.licenseString);
                File licenseFile = new File(options.get(TokenizerOption.licensePath));

                // Re-read inside the lock so that two threads that both saw null build only one
                // instance.
                blf = baseLinguisticsFactory;
                if (blf == null) {
                    blf = new BaseLinguisticsFactory();
                    baseLinguisticsFactory = blf;
                    blf.setOption(BaseLinguisticsOption.analyze, "false");
                    blf.setOption(BaseLinguisticsOption.language, LanguageCode.UNKNOWN.ISO639_3());
                    if (licenseString != null) {
                        blf.setOption(BaseLinguisticsOption.licenseString, licenseString);
                    }
                    blf.setOption(BaseLinguisticsOption.licensePath, licenseFile.getAbsolutePath());
                }
            }
        } 
        result = blf;
        return result;
    }

    /**
     * @return the list of languages supported.
     */
    public static EnumSet<LanguageCode> getSupportedLanguages() {
        return SUPPORTED_LANGUAGES_LIST;
    }

    public static boolean isLanguageSupported(LanguageCode lang) {
        return SUPPORTED_LANGUAGES_LIST.contains(lang);
    }

    private void setDefaultOptions() {
        options.put(TokenizerOption.ordinaryTokenType, "<ALNUM>");
        options.put(TokenizerOption.caseSensitive, "true");
    }

    /**
     * Validates the value, stores it, and for four options also pushes it into the collaborators.
     * Setting rootDirectory fills licensePath and modelDirectory only when they are still unset,
     * so an explicit path set earlier wins, while one set later overwrites the default. For
     * example, rootDirectory "/opt/r" with separator "/" yields licensePath
     * "/opt/r/licenses/rlp-license.xml" and modelDirectory "/opt/r/models".
     */
    public void setOption(TokenizerOption option, String valueStr) {
        validateOptionValue(option, valueStr);
        options.put(option, valueStr);
        if (option == TokenizerOption.rootDirectory) {
            if (options.get(TokenizerOption.licensePath) == null) {
                // default license path under the root directory.
                String defaultPath = String.format("%s%slicenses%srlp-license.xml", valueStr, File.separator, File.separator);
                options.put(TokenizerOption.licensePath, defaultPath);
                licenseChecker.setLicensePathname(defaultPath);
            }
            if (options.get(TokenizerOption.modelDirectory) == null) {
                String defaultPath = String.format("%s%smodels", valueStr, File.separator);
                options.put(TokenizerOption.modelDirectory, defaultPath);
                hebrewFactory.setModelDirectory(defaultPath);
                segFactory.setDictionaryDirectory(defaultPath);
            }
        } else if (option == TokenizerOption.modelDirectory) {
            segFactory.setDictionaryDirectory(valueStr);
            hebrewFactory.setModelDirectory(valueStr);
        } else if (option == TokenizerOption.licenseString) {
            // The license text is handed over as a UTF-8 byte stream because the license checker
            // takes an InputStream here.
            InputStream licenseStream = new ByteArrayInputStream(valueStr.getBytes(StandardCharsets.UTF_8));
            licenseChecker.setLicenseStream(licenseStream);
        } else if (option == TokenizerOption.licensePath) {
            licenseChecker.setLicensePathname(valueStr);
        }
    }

    /**
     * Checks only integer and language values, relying on the parse or lookup to throw on bad
     * input; the parsed result is discarded. String and Boolean values pass unchecked, and
     * Boolean.parseBoolean later reads anything but a case-insensitive "true" as false.
     */
    private void validateOptionValue(TokenizerOption option, String valueStr) {
        if (option.getValueType() == Integer.class) {
            Integer.parseInt(valueStr);
        } else if (option.getValueType() == LanguageCode.class) {
            LanguageCode.lookupByISO639(valueStr);
        }
    }

    /**
     * Get an option value from caller options, or, if not found, from the default options. Could be still null.
     * This does not check the validity of the value.
     * @param key name for the option.
     * @param callOptions per-call options
     * @return the value or null
     */
    private String defaultedValue(TokenizerOption key, EnumMap<TokenizerOption, String> callOptions) {
        // containsKey rather than a null check, so a per-call key mapped to null hides the factory
        // default and yields null.
        if (callOptions.containsKey(key)) {
            return callOptions.get(key);
        }
        return options.get(key);
    }

    /**
     * Merge any default options into the options that the caller was provided. Note that this does not include
     * the language code.  Each call to create will pass a different language code, so they can't be merged ahead
     * of time.
     */

    private void applyOptions(EnumMap<TokenizerOption, String> callerOptions,
            EnumMap<ICUTokenizerFactory.Options, String> icuOptions,
            EnumMap<SegmentationTokenizerFactory.Options, String> segOptions,
            EnumMap<HebrewTokenizerFactory.Options, String> heOptions) {
        // Each option is copied only into the back-end maps that accept it; a null result leaves
        // the key out of those maps entirely.
        String val = defaultedValue(TokenizerOption.ordinaryTokenType, callerOptions);
        if (val != null) {
            icuOptions.put(ICUTokenizerFactory.Options.ORDINARY_TOKEN_TYPE, val);
            segOptions.put(SegmentationTokenizerFactory.Options.ORDINARY_TOKEN_TYPE, val);
            heOptions.put(HebrewTokenizerFactory.Options.ORDINARY_TOKEN_TYPE, val);
        }
        val = defaultedValue(TokenizerOption.defaultTokenizationLanguage, callerOptions);
        if (val != null) {
            segOptions.put(SegmentationTokenizerFactory.Options.DEFAULT_TOKENIZATION_LANGUAGE, val);
        }
        val = defaultedValue(TokenizerOption.tokenizeForScript, callerOptions);
        if (val != null) {
            segOptions.put(SegmentationTokenizerFactory.Options.TOKENIZE_FOR_SCRIPT, val);
        }
        val = defaultedValue(TokenizerOption.minNonPrimaryScriptRegionLength, callerOptions);
        if (val != null) {
            segOptions.put(SegmentationTokenizerFactory.Options.MIN_NON_PRIMARY_SCRIPT_REGION_LENGTH, val);
        }
        val = defaultedValue(TokenizerOption.includeRoots, callerOptions);
        if (val != null) {
            heOptions.put(HebrewTokenizerFactory.Options.ROOTS, val);
        }
        boolean pos = false; // always set, even when the option is absent
        val = defaultedValue(TokenizerOption.partOfSpeech, callerOptions);
        if (val != null) {
            pos = Boolean.parseBoolean(val);
        }
        // Example: absent or "yes" gives "false", "TRUE" gives "true", so the segmentation map
        // always holds a normalized boolean string.
        segOptions.put(SegmentationTokenizerFactory.Options.PART_OF_SPEECH, Boolean.toString(pos));
        val = defaultedValue(TokenizerOption.nfkcNormalize, callerOptions);
        if (val != null) {
            icuOptions.put(ICUTokenizerFactory.Options.UNICODE_NORMALIZATION, val);
            segOptions.put(SegmentationTokenizerFactory.Options.UNICODE_NORMALIZATION, val);
        }
        val = defaultedValue(TokenizerOption.fstTokenize, callerOptions);
        if (val != null) {
            icuOptions.put(ICUTokenizerFactory.Options.FST_TOKENIZE, val);
        }
        val = defaultedValue(TokenizerOption.caseSensitive, callerOptions);
        if (val != null) {
            icuOptions.put(ICUTokenizerFactory.Options.CASE_SENSITIVE, val);
        }
        val = defaultedValue(TokenizerOption.fragmentBoundaryDetection, callerOptions);
        if (val != null) {
            icuOptions.put(ICUTokenizerFactory.Options.FRAGMENT_BOUNDARY_DETECTION, val);
            segOptions.put(SegmentationTokenizerFactory.Options.FRAGMENT_BOUNDARY_DETECTION, val);
        }
    }

    /**
     * Reads only the factory-wide flag, never per-call options; null or any value other than
     * "true" means false.
     */
    private boolean usingJla() {
        return Boolean.parseBoolean(options.get(TokenizerOption.alternativeJapaneseTokenization));
    }

    /**
     * Expands ${rootDirectory}, only when a root is set, and ${endian}, then routes the file. With
     * rootDirectory "/r" on a little-endian machine, "${rootDirectory}/d/${endian}.bin" becomes
     * "/r/d/LE.bin". The alternative Chinese or Japanese flag must already be set, or the
     * dictionary goes to the segmentation factory instead of the list used by the Cla and Jla
     * paths.
     */
    public void addUserDefinedDictionary(LanguageCode lang, String path) throws IOException {
        String rootDirectory = options.get(TokenizerOption.rootDirectory);
        if (rootDirectory != null) {
            path = path.replace("${rootDirectory}", rootDirectory);
        }
        path = path.replace("${endian}", ENDIAN);
        // && binds tighter than ||, so this reads as (Chinese with Cla enabled) or (Japanese with
        // Jla enabled).
        if (lang == LanguageCode.CHINESE && Boolean.parseBoolean(
                options.get(TokenizerOption.alternativeChineseTokenization))
                || lang == LanguageCode.JAPANESE && usingJla()) {
            userDictionaries.add(new File(path));
        } else {
            // Any other language must be one the segmentation factory supports, or the dictionary
            // is rejected before anything is stored.
            if (!SegmentationTokenizerFactory.isLanguageSupported(lang)) {
                throw new RosetteRuntimeException(String.format(
                        "lang '%s': tokenization user dictionaries not supported", lang));
            }
            segFactory.addUserDefinedDictionary(lang, path);
        }
    }

    public void addCustomTokenizerRules(LanguageCode language, boolean caseSensitive, URI ruleFile, URI subruleFile) throws IOException, RosetteException {
        // Rules go to the ICU factory only, so they affect just the languages create routes there.
        breaksFactory.defineCustomWordBreakRules(language, caseSensitive, ruleFile, subruleFile);
    }

    /**
     * Rejects any per-call key flagged defaultOnly, namely rootDirectory, licensePath,
     * licenseString and modelDirectory, because those take effect only through the collaborator
     * updates done in setOption.
     */
    private void checkInvalidOptions(EnumMap<TokenizerOption, String> options) {
        for (TokenizerOption option : options.keySet()) {
            if (option.isDefaultOnly()) {
                throw new InvalidFactoryCreateOptionException(
                        String.format("%s may only be passed to TokenizerFactory.setOption",
                                option.name()));
            }
        }
    }

    /**
     * Equivalent to create(null) with no per-call options.
     *
     * @return Tokenizer
     */

    public Tokenizer create() {
        // A null reader is passed on; Cla and Jla tokenizers then get no reader, and the other
        // back ends receive null directly.
        return create(null, Maps.<TokenizerOption, String>newEnumMap(TokenizerOption.class));
    }

    /**
     * Equivalent to create(input) with no per-call options.
     *
     * @param input Reader
     * @return Tokenizer
     */
    public Tokenizer create(Reader input) {
        return create(input, Maps.<TokenizerOption, String>newEnumMap(TokenizerOption.class));
    }

    /**
     * Create a Tokenizer.
     *
     * @param input A Reader
     * @param perCallOptions options to override default options if keys match, otherwise default options are
     *        merged, otherwise ignored. Perform validity checking and throw if invalid.
     * @return A Tokenizer
     */
    public Tokenizer create(Reader input, EnumMap<TokenizerOption, String> perCallOptions) {
        // The license check comes first, so an invalid license fails before any option is
        // examined.
        licenseChecker.checkLicense();
        // Copied so the caseSensitive override below never changes the caller's map.
        EnumMap<TokenizerOption, String> callOptions = new EnumMap<>(perCallOptions);
        checkInvalidOptions(callOptions); // throws, may exit early.
        // A per-call language overrides a factory-wide one; with neither, create fails here.
        String languageOption = defaultedValue(TokenizerOption.language, callOptions);
        if (languageOption == null) {
            throw new RosetteRuntimeException("No language specified in tokenizer options.");
        }
        LanguageCode language;
        try {
            language = LanguageCode.lookupByISO639(languageOption);
        } catch (IllegalArgumentException iae) {
            throw new RosetteRuntimeException("Invalid language " + callOptions.get(TokenizerOption.language), iae);
        }
        if (language == LanguageCode.ENGLISH_UPPERCASE) {
            // treat ENGLISH_UPPERCASE as case-insensitive English
            language = LanguageCode.ENGLISH;
            callOptions.put(TokenizerOption.caseSensitive, "false");
        }

        Tokenizer tokenizer = null;
        try {
            // Alternative paths are chosen from factory-wide flags only, and they receive the
            // caller's original map rather than the adjusted copy.
            if (language == LanguageCode.CHINESE
                    && Boolean.parseBoolean(options.get(TokenizerOption.alternativeChineseTokenization))) {
                tokenizer = createClaTokenizer(perCallOptions);
            } else if (language == LanguageCode.JAPANESE && usingJla()) {
                tokenizer = createJlaTokenizer(perCallOptions);
            }
        } catch (RosetteException e) {
            throw new RosetteRuntimeException(e);
        }

        // Only the Cla and Jla tokenizers are built without input, so the reader is attached
        // afterwards; a null reader is left unset.
        if (tokenizer != null) {
            if (input != null) {
                tokenizer.setReader(input);
            }
            return tokenizer;
        }

        EnumMap<ICUTokenizerFactory.Options, String> icuOptions = Maps.newEnumMap(ICUTokenizerFactory.Options.class);
        EnumMap<SegmentationTokenizerFactory.Options, String> segOptions = Maps.newEnumMap(SegmentationTokenizerFactory.Options.class);
        EnumMap<HebrewTokenizerFactory.Options, String> heOptions = Maps.newEnumMap(HebrewTokenizerFactory.Options.class);
        applyOptions(callOptions, icuOptions, segOptions, heOptions);       
        // Back ends are tried in a fixed order, segmentation, then Hebrew, then ICU, so a language
        // supported by more than one goes to the first; a language none of them supports throws
        // RosetteUnsupportedLanguageException.
        if (SegmentationTokenizerFactory.isLanguageSupported(language)) {
            tokenizer =  segFactory.create(language, input, segOptions);
        } else if (HebrewTokenizerFactory.isLanguageSupported(language)) {
            tokenizer = hebrewFactory.create(input, heOptions);
        } else if (ICUTokenizerFactory.isLanguageSupported(language)) {
            try {
                // The checked RosetteException from the ICU factory is wrapped so create throws
                // only unchecked exceptions.
                tokenizer = breaksFactory.create(input, language, icuOptions);
            } catch (RosetteException e) {
                throw new RosetteRuntimeException(e);
            }
        } else {
            throw new RosetteUnsupportedLanguageException(
                    "Unsupported language : " + language.name());
        }
        return tokenizer;
    }

    /**
     * Helper that creates a Tokenizer using CLA
     *
     * @param perCallOptions options specific to the Tokenizer.
     * @return A Tokenizer
     * @throws RosetteException for any errors
     */

    private Tokenizer createClaTokenizer(EnumMap<TokenizerOption, String> perCallOptions) throws RosetteException {
        // Wraps the Cla annotator, built on the shared base linguistics annotator and the current
        // user dictionaries, in a non-streaming tokenizer.
        return new NonStreamingAnnotatorTokenizer(new ClaAnnotatorBuilder()
                .annotator(
                        getBaseLinguisticsFactory()
                                .createSingleLanguageAnnotator(
                                        Maps.<BaseLinguisticsOption, String>newEnumMap(
                                                BaseLinguisticsOption.class)))
                .userDictionaries(userDictionaries).build(), true);
    }

    /**
     * Subclass that captures Map<String, String> as a runtime type so Jackson can deserialize into
     * it despite generic erasure.
     */
    private static class JlaOptionReference extends TypeReference<Map<String, String>> {
        // empty implementation - type discovery.
    }

    /**
     * Helper that creates a Tokenizer using JLA-based tokenization.
     *
     * @param perCallOptions options specific to the Tokenizer.
     * @return A Tokenizer
     * @throws RosetteException for any errors
     */

    private Tokenizer createJlaTokenizer(EnumMap<TokenizerOption, String> perCallOptions) throws RosetteException {
        // Jla needs a root directory because the license fallback and both dictionary paths are
        // resolved under it.
        String rootDirectoryStr = options.get(TokenizerOption.rootDirectory);
        if (rootDirectoryStr == null) {
            throw new RosetteException(
                    "A root directory is required to use TokenizerOption.alternativeJapaneseTokenization");
        }
        File rootDirectory = new File(rootDirectoryStr);
        JlaAnnotatorBuilder builder = new JlaAnnotatorBuilder();
        // License source precedence: explicit path, then license string, then
        // root/licenses/rlp-license.xml under the root directory.
        if (options.containsKey(TokenizerOption.licensePath)) {
            builder.licenseFile(new File(options.get(TokenizerOption.licensePath)));
        } else if (options.containsKey(TokenizerOption.licenseString)) {
            builder.licenseString(options.get(TokenizerOption.licenseString));
        } else {
            File licenceFile = new File(rootDirectory, "root/licenses/rlp-license.xml");
            builder.licenseFile(licenceFile);
        }
        // On a little-endian machine these resolve to dicts/jpn/jla/JP_LE.bin and
        // dicts/jpn/jla/JP_LE_Reading.bin under the root.
        builder.mainDictionary(
                new File(rootDirectory, "dicts/jpn/jla/" + String.format("JP_%s.bin", ENDIAN)));
        builder.readingDictionary(
                new File(rootDirectory, String.format("dicts/jpn/jla/JP_%s_Reading.bin", ENDIAN)));
        builder.userDictionaries(userDictionaries);
        // The shared base linguistics factory supplies the annotator passed to the builder's
        // nonJapaneseTokenizationAnnotator.
        builder.nonJapaneseTokenizationAnnotator(
                getBaseLinguisticsFactory().createSingleLanguageAnnotator(Maps.<BaseLinguisticsOption, String>newEnumMap(
                        BaseLinguisticsOption.class)));

        // Looked up in the caller's original per-call map first, then in the factory defaults.
        String jlaOpts =
                defaultedValue(TokenizerOption.alternativeJapaneseTokenizationOptions, perCallOptions);
        if (jlaOpts != null) {
            Map<String, String> optsMap;
            try {
                // Parsed as a YAML map of names to values; for example "{A: true, B: false}" leads
                // to addOption("A") and removeOption("B"). A malformed string becomes a checked
                // RosetteException, which create wraps in a RosetteRuntimeException.
                optsMap = new ObjectMapper(new YAMLFactory())
                        .readValue(jlaOpts, new JlaOptionReference());
            } catch (IOException e) {
                // wrap this in a parsing std exception.
                throw new RosetteException("Invalid alternative Japanese tokenization options", e);
            }
            for (Map.Entry<String, String> entry : optsMap.entrySet()) {
                // Any value other than a case-insensitive "true" removes the option.
                boolean val = Boolean.parseBoolean(entry.getValue());
                if (val) {
                    builder.addOption(entry.getKey());
                } else {
                    builder.removeOption(entry.getKey());
                }
            }
        }

        String queryStr = defaultedValue(TokenizerOption.query, perCallOptions);
        boolean query = false;
        if (queryStr != null) {
            query = Boolean.parseBoolean(queryStr);
        }
        // Query mode adds its two whitespace options after the YAML options have been applied.
        if (query) {
            builder.addOption("WhitespaceTokenization");
            builder.addOption("ForeignWhitespaceTokenization");
        }

        Annotator jlaAnnotator = builder.build();
        return new NonStreamingAnnotatorTokenizer(jlaAnnotator, true);
    }

    /**
     * The given language becomes the only per-call option, so it overrides any factory-wide
     * language; a null language fails at ISO639_3 with a NullPointerException.
     */
    public Tokenizer create(Reader input, LanguageCode language) {
        EnumMap<TokenizerOption, String> noOptions = Maps.newEnumMap(TokenizerOption.class);
        noOptions.put(TokenizerOption.language, language.ISO639_3());
        return create(input, noOptions);
    }

    /**
     * Gets the configured options, which includes the values set by {@link #setOption(TokenizerOption, String)}
     * and any defaults applied as a consequence.
     *
     * @return unmodifiable view of the options map.
     */
    public Map<TokenizerOption, String> getOptions() {
        // The view is live: later setOption calls show through it, but callers cannot modify the
        // map through it.
        return Collections.unmodifiableMap(options);
    }
}
