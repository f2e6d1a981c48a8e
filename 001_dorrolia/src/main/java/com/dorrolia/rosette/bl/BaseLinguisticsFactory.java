package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.breaks.BreakerFactory;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.breaks.TokenizerFactory;
import com.dorrolia.rosette.breaks.TokenizerOption;
import com.dorrolia.rosette.csc.CSCAnalyzer;
import com.dorrolia.rosette.csc.CSCAnalyzerFactory;
import com.dorrolia.rosette.csc.CSCAnalyzerOption;
import com.dorrolia.rosette.dm.AbstractAnnotator;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.hebrew.HebrewTokenizerFactory;
import com.dorrolia.rosette.internal.CSCAnnotator;
import com.dorrolia.rosette.internal.SingleLanguageAnnotator;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One factory for the whole of base linguistics: it holds a TokenizerFactory, an AnalyzerFactory
 * and a CSCAnalyzerFactory, hands each BaseLinguisticsOption to those whose option enums hold it,
 * and builds the annotators from their products.
 */
public class BaseLinguisticsFactory {
    private final TokenizerFactory tokenizerFactory = new TokenizerFactory();
    private final AnalyzerFactory analyzerFactory = new AnalyzerFactory();
    private final CSCAnalyzerFactory cscAnalyzerFactory = new CSCAnalyzerFactory();
    private final BreakerFactory breakerFactory = new BreakerFactory();
    /** Every option set on this factory, including those no other factory takes. */
    private final EnumMap<BaseLinguisticsOption, String> options = Maps.newEnumMap(BaseLinguisticsOption.class);

    /**
     * Sets an option for everything this factory creates. It goes to each of the tokenizer,
     * analyzer and CSC factories whose option enum holds it.
     */
    public void setOption(BaseLinguisticsOption option, String value) {
        options.put(option, value);
        TokenizerOption tokenizerOption = tokenizerOption(option);
        if (tokenizerOption != null) {
            tokenizerFactory.setOption(tokenizerOption, value);
        }
        AnalyzerOption analyzerOption = analyzerOption(option);
        if (analyzerOption != null) {
            analyzerFactory.setOption(analyzerOption, value);
        }
        CSCAnalyzerOption cscOption = cscOption(option);
        if (cscOption != null) {
            cscAnalyzerFactory.setOption(cscOption, value);
        }
    }

    public Tokenizer createTokenizer(Reader input) throws IOException {
        return tokenizerFactory.create(input);
    }

    /**
     * The analyzer of the factory's language. Hebrew tokens are analyzed by the Hebrew tokenizer
     * itself, so for Hebrew this analyzer does nothing.
     */
    public Analyzer createAnalyzer() throws IOException {
        LanguageCode language = language(options);
        if (HebrewTokenizerFactory.isLanguageSupported(language)) {
            return new AnalyzerFactory.NullAnalyzer(language);
        }
        return analyzerFactory.create();
    }

    public CSCAnalyzer createCSCAnalyzer(EnumMap<BaseLinguisticsOption, String> callOptions) throws IOException {
        return cscAnalyzerFactory.create(cscOptions(callOptions));
    }

    /**
     * An annotator that tokenizes and, unless the analyze option is false, analyzes text of one
     * language, adding sentences and script regions. When tokenizeContractions is true or
     * customTokenizeContractionRulesUri is set, contractions are then split by those rules (no
     * default rules ship, so tokenizeContractions alone fails with "No rules specified."); when
     * customPosTagsUri is set, parts of speech are then mapped by its rules.
     * @param callOptions options for this annotator, over the factory's options
     */
    public Annotator createSingleLanguageAnnotator(EnumMap<BaseLinguisticsOption, String> callOptions)
            throws RosetteException {
        Map<BaseLinguisticsOption, String> merged = merge(callOptions);
        Analyzer analyzer = null;
        String analyze = merged.get(BaseLinguisticsOption.analyze);
        if (analyze == null || Boolean.parseBoolean(analyze)) {
            try {
                analyzer = analyzerFactory.create(analyzerOptions(callOptions));
            } catch (IOException e) {
                throw new RosetteException("Cannot create the analyzer", e);
            }
        }
        Annotator annotator = new SingleLanguageAnnotator(language(merged),
                tokenizerFactory.create(null, tokenizerOptions(callOptions)), analyzer,
                breakerFactory.createScriptRegionBreaker(),
                Boolean.parseBoolean(merged.get(BaseLinguisticsOption.universalPosTags)));
        List<Annotator> chain = new ArrayList<>();
        chain.add(annotator);
        String contractionRules = merged.get(BaseLinguisticsOption.customTokenizeContractionRulesUri);
        String posTagRules = merged.get(BaseLinguisticsOption.customPosTagsUri);
        try {
            if (contractionRules != null
                    || Boolean.parseBoolean(merged.get(BaseLinguisticsOption.tokenizeContractions))) {
                chain.add(new SimpleContractionSplittingAnnotatorBuilder(language(merged))
                        .rules(contractionRules == null ? null : new URL(contractionRules)).build());
            }
            if (posTagRules != null) {
                chain.add(new PartOfSpeechMappingAnnotatorBuilder().rules(new URL(posTagRules)).build());
            }
        } catch (IOException e) {
            throw new RosetteException("Cannot read the annotator rules", e);
        }
        return chain.size() == 1 ? annotator : new ChainAnnotator(chain);
    }

    /**
     * An annotator that tokenizes text and translates its tokens with Chinese script conversion.
     * @param callOptions options for this annotator, over the factory's options
     */
    public Annotator createCSCAnnotator(EnumMap<BaseLinguisticsOption, String> callOptions) throws RosetteException {
        Map<BaseLinguisticsOption, String> merged = merge(callOptions);
        return new CSCAnnotator(language(merged), tokenizerFactory.create(null, tokenizerOptions(callOptions)),
                cscAnalyzerFactory.create(cscOptions(callOptions)), breakerFactory.createScriptRegionBreaker());
    }

    public void addUserSegDictionary(LanguageCode language, String path) throws IOException {
        tokenizerFactory.addUserDefinedDictionary(language, path);
    }

    public void addUserLemDictionary(LanguageCode language, String path) throws IOException {
        analyzerFactory.addUserDefinedDictionary(language, path);
    }

    public void addUserCscDictionary(String path) throws IOException {
        cscAnalyzerFactory.addUserDefinedDictionary(path);
    }

    public void addCustomTokenizerRules(LanguageCode language, boolean caseSensitive, URI rules, URI subrules)
            throws IOException, RosetteException {
        tokenizerFactory.addCustomTokenizerRules(language, caseSensitive, rules, subrules);
    }

    /**
     * The factory's options with the call's options over them. Options that may only be set on the
     * factory are rejected in the call's options.
     */
    private Map<BaseLinguisticsOption, String> merge(EnumMap<BaseLinguisticsOption, String> callOptions) {
        for (BaseLinguisticsOption option : callOptions.keySet()) {
            if (option.isDefaultOnly()) {
                throw new InvalidFactoryCreateOptionException(
                        String.format("%s may only be passed to BaseLinguisticsFactory.setOption", option.name()));
            }
        }
        EnumMap<BaseLinguisticsOption, String> merged = new EnumMap<>(options);
        merged.putAll(callOptions);
        return merged;
    }

    private static LanguageCode language(Map<BaseLinguisticsOption, String> merged) {
        String language = merged.get(BaseLinguisticsOption.language);
        return language == null ? null : LanguageCode.lookupByISO639(language);
    }

    private static EnumMap<TokenizerOption, String> tokenizerOptions(Map<BaseLinguisticsOption, String> callOptions) {
        EnumMap<TokenizerOption, String> result = Maps.newEnumMap(TokenizerOption.class);
        for (Map.Entry<BaseLinguisticsOption, String> entry : callOptions.entrySet()) {
            TokenizerOption option = tokenizerOption(entry.getKey());
            if (option != null) {
                result.put(option, entry.getValue());
            }
        }
        return result;
    }

    private static EnumMap<AnalyzerOption, String> analyzerOptions(Map<BaseLinguisticsOption, String> callOptions) {
        EnumMap<AnalyzerOption, String> result = Maps.newEnumMap(AnalyzerOption.class);
        for (Map.Entry<BaseLinguisticsOption, String> entry : callOptions.entrySet()) {
            AnalyzerOption option = analyzerOption(entry.getKey());
            if (option != null) {
                result.put(option, entry.getValue());
            }
        }
        return result;
    }

    private static EnumMap<CSCAnalyzerOption, String> cscOptions(Map<BaseLinguisticsOption, String> callOptions) {
        EnumMap<CSCAnalyzerOption, String> result = Maps.newEnumMap(CSCAnalyzerOption.class);
        for (Map.Entry<BaseLinguisticsOption, String> entry : callOptions.entrySet()) {
            CSCAnalyzerOption option = cscOption(entry.getKey());
            if (option != null) {
                result.put(option, entry.getValue());
            }
        }
        return result;
    }

    /** The TokenizerOption of the same name, or null; includeHebrewRoots is named includeRoots there. */
    private static TokenizerOption tokenizerOption(BaseLinguisticsOption option) {
        return option == BaseLinguisticsOption.includeHebrewRoots
                ? TokenizerOption.includeRoots : byName(TokenizerOption.class, option.name());
    }

    /** The AnalyzerOption of the same name, or null; analysisCacheSize is named cacheSize there. */
    private static AnalyzerOption analyzerOption(BaseLinguisticsOption option) {
        return option == BaseLinguisticsOption.analysisCacheSize
                ? AnalyzerOption.cacheSize : byName(AnalyzerOption.class, option.name());
    }

    /** The CSCAnalyzerOption of the same name, or null; analysisCacheSize is named cacheSize there. */
    private static CSCAnalyzerOption cscOption(BaseLinguisticsOption option) {
        return option == BaseLinguisticsOption.analysisCacheSize
                ? CSCAnalyzerOption.cacheSize : byName(CSCAnalyzerOption.class, option.name());
    }

    /** Applies annotators in turn, each to the result of the one before. */
    private static final class ChainAnnotator extends AbstractAnnotator {
        private final List<Annotator> annotators;

        ChainAnnotator(List<Annotator> annotators) {
            this.annotators = annotators;
        }

        @Override
        public AnnotatedText annotate(AnnotatedText input) {
            AnnotatedText result = input;
            for (Annotator annotator : annotators) {
                result = annotator.annotate(result);
            }
            return result;
        }
    }

    private static <E extends Enum<E>> E byName(Class<E> type, String name) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
