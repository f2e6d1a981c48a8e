package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.com.google.common.io.ByteSource;
import com.dorrolia.com.google.common.io.Resources;
import com.dorrolia.com.ibm.icu.text.RuleBasedBreakIterator;
import com.dorrolia.org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.breaks.BreakerFactory;
import com.dorrolia.rosette.breaks.GenericTokenizer;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.rosette.internal.bl1.FSTTokenizer;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory for creating instances of Tokenizer for supported languages.
 */
public class ICUTokenizerFactory {
    /**
     * Only whole lines are directives, because matches() is used; the captured name runs to end of
     * line, trailing spaces included.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ICUTokenizerFactory.class);
    // !!btinclude followed by whitespace then arbitrary stuff to end of line.
    private static final Pattern INCLUDE_PARSE_PATTERN = Pattern.compile("!!btinclude\\s+(.*)$");

    /**
     * Option values are strings; the boolean ones go through Boolean.parseBoolean, so any value
     * other than "true" (ignoring case) counts as false.
     */
    public enum Options {
        UNICODE_NORMALIZATION, ORDINARY_TOKEN_TYPE, FST_TOKENIZE, CASE_SENSITIVE, FRAGMENT_BOUNDARY_DETECTION
    }

    private LicenseChecker licenseChecker;
    private BreakerFactory breakerFactory;
    /**
     * Keyed by language and case sensitivity. Defining the same pair again replaces the earlier
     * rules. The concurrent map lets definitions and create() calls run on different threads.
     */
    private ConcurrentMap<LangCaseKey, WordRuleIterators> customWordBreakSets;

    /**
     * Compiled word rules and optional subtoken patterns for one LangCaseKey; subrules is null
     * when no subtoken file was given.
     */
    private static class WordRuleIterators {
        final RuleBasedBreakIterator rules;
        final Patterns subrules;

        public WordRuleIterators(RuleBasedBreakIterator rules, Patterns subrules) {
            this.rules = rules;
            this.subrules = subrules;
        }
    }

    // Map key combining a language and case sensitivity.
    private static class LangCaseKey {
        private final LanguageCode language;
        private final boolean caseSensitive;

        public LangCaseKey(LanguageCode language, boolean caseSensitive) {
            this.language = language;
            this.caseSensitive = caseSensitive;
        }

        /**
         * equals and hashCode must both cover language and caseSensitive, or map lookups in
         * create() miss.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            } else {
                LangCaseKey that = (LangCaseKey) o;
                return Objects.equal(this.caseSensitive, that.caseSensitive) && Objects.equal(this.language, that.language);
            }
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(language, caseSensitive);
        }
    }


    /**
     * Get a list of all supported languages
     *
     * @return list of supported languages
     */
    public static List<LanguageCode> getSupportedLanguages() {
        return BreakerFactory.getSupportedLanguages();
    }

    /**
     * Determine the supported status of a language
     *
     * @param lang language code associated with the language
     * @return the support status of the language (if its supported)
     */
    public static boolean isLanguageSupported(LanguageCode lang) {
        return BreakerFactory.isLanguageSupported(lang);
    }

    public ICUTokenizerFactory(LicenseChecker licenseChecker) {
        this.licenseChecker = licenseChecker;
        breakerFactory = new BreakerFactory();
        customWordBreakSets = Maps.newConcurrentMap();
    }

    /*
     * Load a rule file, expanding any !!btinclude directives in it.
     */
    private static String readWithIncludes(URI ruleFileURI) throws IOException {
        // Includes are expanded recursively, each relative to the file that names it.
        List<String> lines;
        try {
            lines = Resources.readLines(ruleFileURI.toURL(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Logged here so the failing path, which may be an include, is recorded before the
            // exception propagates.
            LOG.error(String.format("Failed to read %s.", ruleFileURI.toString()), e);
            throw e;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String line : lines) {
            Matcher matcher = INCLUDE_PARSE_PATTERN.matcher(line);
            if (matcher.matches()) {
                String toInclude = matcher.group(1);
                // Include names are resolved against the URI of the including file.
                URI includeUri = ruleFileURI.resolve(toInclude);
                // The included text already ends in '\n' and another one follows, so an included
                // "a" and "b" become "a\nb\n\n".
                stringBuilder.append(readWithIncludes(includeUri));
            } else {
                stringBuilder.append(line);
            }
            // always separate lines with EOL.
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }

    /**
     * Define custom word break rules for a language.
     * While they may be defined in any order, all rules for a language must be defined before it is used.
     * @param language  language to which to apply the rules.  If the language is not supported, the rules are never used.
     * @param caseSensitive case sensistive rules or not.
     * @param rulesUri ruleset to use.
     * @param subrulesUri subtoken rules to use (optional)
     * @throws IOException if there is an error loading the rules.
     */
    public void defineCustomWordBreakRules(LanguageCode language, boolean caseSensitive, URI rulesUri, URI subrulesUri) throws IOException {
        Patterns subrules = null;

        // Source rules are compiled before anything is stored, so a read or compile failure leaves
        // any earlier definition for this key in place.
        String rulesString = readWithIncludes(rulesUri);
        RuleBasedBreakIterator rules = new RuleBasedBreakIterator(rulesString);
        if (subrulesUri != null) {
            ByteSource subruleSource = Resources.asByteSource(subrulesUri.toURL());
            InputStream is = null;
            try {
                is = subruleSource.openBufferedStream();
                subrules = LanguageData.readSubtokenRules(is, subrulesUri.toString());
            } catch (IOException e) {
                LOG.error(String.format("Failed to read %s.", subrulesUri.toString()), e);
                throw e;
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
        WordRuleIterators wordRuleIterators = new WordRuleIterators(rules, subrules);
        // Tokenizers created after this call for this language and case setting use these rules.
        customWordBreakSets.put(new LangCaseKey(language, caseSensitive), wordRuleIterators);
    }


    /**
     * Create a component that can do text analysis to detect the start and end of each token
     *
     * @param input input text region
     * @param languageCode  language code associated with the text
     * @param options tokenizer configuration
     * @return a tokenizer component
     */
    public Tokenizer create(Reader input, LanguageCode languageCode, EnumMap<Options, String> options) throws RosetteException {
        // Support is checked before the license, so an unsupported language never reaches the
        // license manager.
        if (!isLanguageSupported(languageCode)) {
            throw new RosetteUnsupportedLanguageException("Unsupported language : " + languageCode.name());
        }
        licenseChecker.getLicenseManager().checkLanguage(languageCode, 1, true);

        // With null options, tokenizing is case sensitive and fragment boundary detection is off.
        boolean caseSensitive = true;
        boolean fragmentBoundaryDetection = false;
        if (options != null) {
            if (options.containsKey(Options.CASE_SENSITIVE)) {
                caseSensitive = Boolean.parseBoolean(options.get(Options.CASE_SENSITIVE));
            }
            if (options.containsKey(Options.FRAGMENT_BOUNDARY_DETECTION)) {
                fragmentBoundaryDetection = Boolean.parseBoolean(options.get(Options.FRAGMENT_BOUNDARY_DETECTION));
            }
        }

        // The FST path returns early. It ignores custom word rules, ORDINARY_TOKEN_TYPE and
        // UNICODE_NORMALIZATION, and does not call initialize().
        if (options != null && options.containsKey(Options.FST_TOKENIZE)) {
            if (Boolean.parseBoolean(options.get(Options.FST_TOKENIZE))) {
                // Throw an exception if the language is not supported by FST tokenizer
                if (!com.dorrolia.rosette.internal.bl1.Configuration.TOKENIZER_LANGUAGES.contains(languageCode)) {
                    throw new RosetteUnsupportedLanguageException("Unsupported FST language : " + languageCode.name());
                }

                FSTTokenizer tokenizer = new FSTTokenizer();
                tokenizer.setSentenceBreaker(breakerFactory.createBufferSentenceBreaker(languageCode, caseSensitive, fragmentBoundaryDetection));
                // The resource name is built from the ISO 639-3 code, so a code whose ISO639_3()
                // is "eng" gives "eng/tokenize.sbn.gz".
                tokenizer.setFST(languageCode.ISO639_3() + "/tokenize.sbn.gz");
                tokenizer.setReader(input);

                return tokenizer;
            }
        }

        GenericTokenizer tokenizer = new GenericTokenizer();
        tokenizer.setSentenceBreaker(breakerFactory.createBufferSentenceBreaker(languageCode, caseSensitive, fragmentBoundaryDetection));

        // The lookup uses the resolved case flag, so rules defined with caseSensitive false apply
        // only when CASE_SENSITIVE is "false".
        WordRuleIterators custom = customWordBreakSets.get(new LangCaseKey(languageCode, caseSensitive));
        if (custom !=  null) {
            if (custom.subrules != null) {
                // Each tokenizer gets its own SubtokenMatchers, built over the arrays held by the
                // shared Patterns.
                tokenizer.setWordBreaker(new DefaultBufferWordBreaker(custom.rules, new SubtokenMatchers(custom.subrules.getRuleStatus(), custom.subrules.getPatterns())));
            } else {
                tokenizer.setWordBreaker(new DefaultBufferWordBreaker(custom.rules, null));
            }
        } else {
            tokenizer.setWordBreaker(breakerFactory.createBufferWordBreaker(languageCode, caseSensitive));
        }

        String ordinaryTokenType = "<ALNUM>";
        boolean unicodeNormalization = false;
        if (options != null) {
            if (options.containsKey(Options.ORDINARY_TOKEN_TYPE)) {
                ordinaryTokenType = options.get(Options.ORDINARY_TOKEN_TYPE);
            }
            if (options.containsKey(Options.UNICODE_NORMALIZATION)) {
                unicodeNormalization = Boolean.parseBoolean(options.get(Options.UNICODE_NORMALIZATION));
            }
        }

        tokenizer.setOrdinaryTokenType(ordinaryTokenType);
        tokenizer.setUnicodeNormalization(unicodeNormalization);

        // The reader must be set before initialize().
        tokenizer.setReader(input);
        tokenizer.initialize();

        return tokenizer;
    }
}
