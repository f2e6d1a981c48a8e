package com.dorrolia.rosette.internal;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.org.apache.commons.io.input.CharSequenceReader;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Analyzer;
import com.dorrolia.rosette.bl.FstAnalysis;
import com.dorrolia.rosette.bl.KoreanAnalysis;
import com.dorrolia.rosette.breaks.ScriptRegionBreaker;
import com.dorrolia.rosette.breaks.ScriptRegionResults;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.dm.AbstractAnnotator;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.ArabicMorphoAnalysis;
import com.dorrolia.rosette.dm.HanMorphoAnalysis;
import com.dorrolia.rosette.dm.KoreanMorphoAnalysis;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.ScriptRegion;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.internal.arabic.ArabicAnalysis;
import com.dorrolia.rosette.internal.arabic.ArabicScriptAnalysis;
import com.dorrolia.rosette.internal.arabic.PersianAnalysis;
import com.dorrolia.rosette.internal.arabic.UrduAnalysis;
import com.dorrolia.rosette.internal.tags.RbljePosTags;
import com.dorrolia.rosette.internal.tags.TreebankPosTags;
import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class is for the case where the language of the input is known and fixed (ie we do not
 * perform language ID). It handles morphological analysis appropriate for a single language.
 */
public class SingleLanguageAnnotator extends AbstractAnnotator {
    private static final EnumSet<LanguageCode> PERSIAN_LANGUAGES = EnumSet.of(LanguageCode.PERSIAN,
            LanguageCode.DARI, LanguageCode.WESTERN_FARSI);

    private final Tokenizer tokenizer;
    private final Analyzer analyzer;
    private final ScriptRegionBreaker scriptRegionBreaker;
    private final LanguageCode language;
    private final boolean universalPosTags;

    /**
     * Holds the sentences of the call in progress. Each annotate call overwrites it, and the
     * helper methods read it rather than taking it as a parameter, so one instance serves one call
     * at a time.
     */
    private ListAttribute<Sentence> sentences;

    /**
     * @param language the language of the input
     * @param tokenizer the tokenizer needed
     * @param analyzer the analyzer needed
     * @param scriptRegionBreaker the script region breaker needed
     * @param universalPosTags whether to report UD tags or traditional tags
     */
    public SingleLanguageAnnotator(LanguageCode language, Tokenizer tokenizer,
                                   Analyzer analyzer, ScriptRegionBreaker scriptRegionBreaker,
                                   boolean universalPosTags) {
        // here, we are doing all the setup that can be done on a per-language basis; we can't do stuff
        // here that needs to be done on a per-request basis.
        this.tokenizer = tokenizer;
        this.analyzer = analyzer;
        this.scriptRegionBreaker = scriptRegionBreaker;
        this.language = language;
        this.universalPosTags = universalPosTags;
    }

    @Override
    public AnnotatedText annotate(AnnotatedText input) {
        AnnotatedText.Builder builder = new AnnotatedText.Builder(input);
        // Script regions are computed only when a breaker is configured. Regions already present
        // on the input are left untouched.
        if (scriptRegionBreaker != null && input.getScriptRegions() == null) {
            String inputString = input.toString();
            ScriptRegionResults scriptRegionResults =
                    scriptRegionBreaker.locateScriptRegions(inputString.toCharArray(), 0, inputString.length());
            ListAttribute.Builder<ScriptRegion> srListBuilder =
                    new ListAttribute.Builder<ScriptRegion>(ScriptRegion.class);
            for (int x = 0; x < scriptRegionResults.size(); x++) {
                ScriptRegion.Builder srBuilder = new ScriptRegion.Builder(scriptRegionResults.getStartOffsets()[x],
                        scriptRegionResults.getEndOffsets()[x], scriptRegionResults.getScripts()[x]);
                srListBuilder.add(srBuilder.build());
            }
            builder.scriptRegions(srListBuilder.build());
        }

        sentences = input.getSentences();

        try {
            // Tokens supplied with the input are never re-tokenized. In that case they are only
            // analyzed, and sentences must also be supplied.
            if (tokenizer != null && input.getTokens() == null) {
                doTokenizationAndAnalysis(input, builder);
            } else {
                doAnalysis(input, builder);
            }
        } catch (RosetteException e) {
            // annotate cannot throw a checked exception, so failures are rethrown unchecked with
            // the cause kept.
            throw new RosetteRuntimeException(e);
        }

        return builder.build();
    }

    private void doAnalysis(AnnotatedText input, AnnotatedText.Builder builder) throws RosetteException {
        // In this case, we have to have sentence boundaries. So we load up our
        // usual set of sentence processing variables, and zip through the tokens provided by
        // the caller.
        if (sentences == null) {
            throw new RosetteException("Input has tokens but no sentences; this is not supported.");
        }
        ListAttribute<Token> tokens = input.getTokens();
        ListAttribute.Builder<Token> tokenListBuilder = new ListAttribute.Builder<Token>(Token.class);
        Iterator<Sentence> sentIterator = sentences.iterator();
        // At least one sentence is required here, because next() on an empty sentence list throws
        // NoSuchElementException.
        Sentence curSentence = sentIterator.next();
        List<com.dorrolia.rosette.bl.Token> sentenceTokens = Lists.newArrayList();
        int dmTokenIndex = 0;
        for (; dmTokenIndex < tokens.size(); dmTokenIndex++) {
            boolean lastToken = dmTokenIndex == (tokens.size() - 1);
            Token dmToken = tokens.get(dmTokenIndex);
            com.dorrolia.rosette.bl.Token blToken = new com.dorrolia.rosette.bl.Token(dmToken.getText());
            blToken.setOriginalStart(dmToken.getStartOffset());
            blToken.setOriginalEnd(dmToken.getEndOffset());
            sentenceTokens.add(blToken);
            // A sentence closes when this is the last token or when the next token starts exactly
            // at the current sentence's end offset. Checking lastToken first keeps
            // tokens.get(dmTokenIndex + 1) in range. If a gap separates a sentence end from the
            // next token's start, no boundary is seen there.
            if (lastToken || tokens.get(dmTokenIndex + 1).getStartOffset() == curSentence.getEndOffset()) {
                // We know this is the end of a sentence.
                processTokens(tokenListBuilder, sentenceTokens);
                sentenceTokens.clear();
                if (!lastToken) {
                    // The iterator is not advanced after the final token, so the number of
                    // sentences must not be less than the number of boundaries found.
                    curSentence = sentIterator.next();
                }
            }
        }
        builder.tokens(tokenListBuilder.build());
    }

    private void doTokenizationAndAnalysis(AnnotatedText input, AnnotatedText.Builder builder) throws RosetteException {

        sentences = input.getSentences();

        // The tokenizer is held across calls and is pointed at the new input each time through
        // setReader.
        tokenizer.setReader(new CharSequenceReader(input.getData()));
        ListAttribute.Builder<Token> tokenListBuilder = new ListAttribute.Builder<Token>(Token.class);
        ListAttribute.Builder<Sentence> sentenceListBuilder = new ListAttribute.Builder<Sentence>(Sentence.class);

        List<com.dorrolia.rosette.bl.Token> sentenceTokens = Lists.newArrayList();
        com.dorrolia.rosette.bl.Token blToken;
        int prevSentenceStartOffset = 0;
        boolean doSentence = false;
        try {
            while ((blToken = tokenizer.next()) != null) {
                // note that if we were asked to detect sentences, the token iterator is guaranteed
                // to mark a token as the end-of-sentence if and only if it is the last token in
                // that sentence.
                // Note also that we are cloning the token since the next method in the
                // Tokenizer states that the contents are undefined on return.
                sentenceTokens.add((com.dorrolia.rosette.bl.Token) blToken.clone());
                // A sentence is closed only when the following token arrives, and it ends at that
                // token's start. Whitespace between sentences therefore belongs to the earlier
                // sentence. For example, with "Hi. Yo." the tokens are "Hi" (0-2), "." (2-3) and
                // "Yo" (4-6), so the first sentence is [0, 4).
                if (doSentence) {
                    Sentence.Builder sentBuilder = new Sentence.Builder(prevSentenceStartOffset,
                            blToken.getOriginalStart());
                    sentenceListBuilder.add(sentBuilder.build());
                    prevSentenceStartOffset = blToken.getOriginalStart();
                    doSentence = false;
                }
                if (blToken.isEndOfSentence()) {
                    doSentence = true;
                    processTokens(tokenListBuilder, sentenceTokens);
                    sentenceTokens.clear();
                }
            }
            // Tokens left over without an end-of-sentence mark still form a final sentence, and
            // processTokens marks the last of them.
            if (!sentenceTokens.isEmpty()) {
                processTokens(tokenListBuilder, sentenceTokens);
                doSentence = true;
            }
            // The last sentence runs to the end of the data. If no tokens were produced at all,
            // doSentence stays false and no sentence is added.
            if (doSentence) {
                Sentence.Builder sentBuilder = new Sentence.Builder(prevSentenceStartOffset,
                        input.getData().length());
                sentenceListBuilder.add(sentBuilder.build());
            }
        } catch (IOException e) {
            throw new RosetteException(e);
        }
        // If the input had no sentences, use the ones found while tokenizing.
        if (sentences == null) {
            sentences = sentenceListBuilder.build();
            builder.sentences(sentences);
        }
        builder.tokens(tokenListBuilder.build());
    }

    private void processTokens(ListAttribute.Builder<Token> tokenListBuilder,
                               List<com.dorrolia.rosette.bl.Token> sentenceTokens) {
        // The list must be non-empty. Every caller invokes this only after adding at least one
        // token, and the last token is flagged so the analyzer sees a sentence end.
        sentenceTokens.get(sentenceTokens.size() - 1).setEndOfSentence(true);
        if (analyzer != null) {
            analyzer.analyze(sentenceTokens);
        }
        // Generate a list of tokens and morphological analyses: one construction for
        // each, but multiple analyses may be added to a single token construction.
        for (com.dorrolia.rosette.bl.Token blToken : sentenceTokens) {
            Token.Builder tokenBuilder = new Token.Builder(blToken.getOriginalStart(), blToken.getOriginalEnd(),
                    blToken.toString());

            // Ok, token generated, now the analyses.
            if (blToken.getSelectedAnalysis() != null) {
                // The normalized form is added before the analysis and is added only when present.
                if (blToken.getSelectedAnalysis().getNormalizedToken() != null) {
                    tokenBuilder.addNormalized(blToken.getSelectedAnalysis().getNormalizedToken());
                }
                tokenBuilder.addAnalysis(buildMorphoAnalysis(blToken.getSelectedAnalysis()));
            }
            // If there is a selected analysis, this will of course be redundant; therefore, don't add it twice.
            if (blToken.getAnalyses() != null) {
                for (com.dorrolia.rosette.bl.Analysis analysis : blToken.getAnalyses()) {
                    // This is an identity comparison. It skips only the very object already added
                    // as the selected analysis, so that analysis is not reported twice.
                    if (analysis != blToken.getSelectedAnalysis()) {
                        if (analysis.getNormalizedToken() != null) {
                            tokenBuilder.addNormalized(analysis.getNormalizedToken());
                        }
                        tokenBuilder.addAnalysis(buildMorphoAnalysis(analysis));
                    }
                }
            }
            tokenListBuilder.add(tokenBuilder.build());
        }

    }

    /**
     * Build a MorphoAnalysis for the given analysis. This does not take care of any normalized forms.
     */
    private MorphoAnalysis buildMorphoAnalysis(Analysis analysis) {
        String outputPosTag;
        if (universalPosTags) {
            outputPosTag = getUniversalPosTag(analysis);
        } else {
            outputPosTag = analysis.getPartOfSpeech();
        }

        // && binds tighter than ||, so each language is paired with its own analysis class. The
        // cast below relies on all three classes being ArabicScriptAnalysis.
        if (language == LanguageCode.ARABIC && analysis instanceof ArabicAnalysis ||
                analysis instanceof PersianAnalysis && PERSIAN_LANGUAGES.contains(language) ||
                language == LanguageCode.URDU && analysis instanceof UrduAnalysis) {
            ArabicScriptAnalysis arabicScriptAnalysis = (ArabicScriptAnalysis) analysis;
            ArabicMorphoAnalysis.Builder builder = new ArabicMorphoAnalysis.Builder();
            builder.partOfSpeech(outputPosTag);
            builder.lemma(arabicScriptAnalysis.getLemma());
            // The count comes from the tag list, so the parallel prefix list must be at least as
            // long. The same holds for stems and suffixes.
            for (int x = 0; x < arabicScriptAnalysis.getPrefixTags().size(); x++) {
                builder.addPrefix(
                        arabicScriptAnalysis.getPrefixes().get(x).toString(),
                        arabicScriptAnalysis.getPrefixTags().get(x).toString());

            }
            for (int x = 0; x < arabicScriptAnalysis.getStemTags().size(); x++) {
                builder.addStem(
                        arabicScriptAnalysis.getStems().get(x).toString(),
                        arabicScriptAnalysis.getStemTags().get(x).toString());
            }
            for (int x = 0; x < arabicScriptAnalysis.getSuffixTags().size(); x++) {
                builder.addSuffix(
                        arabicScriptAnalysis.getSuffixes().get(x).toString(),
                        arabicScriptAnalysis.getSuffixTags().get(x).toString());
            }
            builder.lengths(arabicScriptAnalysis.getPrefixLength(),
                    arabicScriptAnalysis.getStemLength());
            // boy, it sure would be nice if there was a common interface for these things
            if (analysis instanceof ArabicAnalysis) {
                ArabicAnalysis arabicAnalysis = (ArabicAnalysis) analysis;
                builder.raw(arabicAnalysis.characteristicString());
                builder.strippablePrefix(arabicAnalysis.arePrefixesStrippable());
                builder.definiteArticle(arabicAnalysis.hasDefiniteArticle());
                builder.root(arabicAnalysis.getSemiticRoot());
            } else if (analysis instanceof PersianAnalysis) {
                PersianAnalysis persianAnalysis = (PersianAnalysis) analysis;
                builder.raw(persianAnalysis.characteristicString());
                builder.strippablePrefix(false);
                builder.definiteArticle(false);
            } else {
                UrduAnalysis urduAnalysis = (UrduAnalysis) analysis;
                builder.raw(urduAnalysis.characteristicString());
                builder.strippablePrefix(false);
                builder.definiteArticle(false);
            }
            return builder.build();
        } else if (language == LanguageCode.KOREAN) {
            KoreanMorphoAnalysis.Builder builder = new KoreanMorphoAnalysis.Builder();
            builder.partOfSpeech(outputPosTag);
            // well, here we need the lemma. We'll take it.
            builder.lemma(analysis.getLemma());
            fillCompounds(analysis, builder);
            // The assert runs only when assertions are enabled. Without them, a non-Korean
            // analysis fails with ClassCastException at the casts below.
            assert analysis instanceof FstAnalysis; // from Korean.
            FstAnalysis fstAnalysis = (FstAnalysis) analysis;
            builder.raw(fstAnalysis.getRawAnalysisString());
            KoreanAnalysis koreanAnalysis = (KoreanAnalysis) analysis;
            int x;
            for (x = 0; x < koreanAnalysis.getMorphemes().size(); x++) {
                builder.addMorpheme(koreanAnalysis.getMorphemes().get(x),
                        koreanAnalysis.getTags().get(x));
            }
            return builder.build();
        } else if (language.getDefaultScript() == ISO15924.Hani) {
            // shouodn't there be a DICTIONARY_LINGUISTICS interface so that we can just
            // test for that? of course, then we need to handle the separate interface of
            // Korean. Suppose we'd need a MORPHOLOGICAL_LINGUISTICS interface and a DICTIONARY_LINGUISTICS
            // interface.
            HanMorphoAnalysis.Builder builder = new HanMorphoAnalysis.Builder();
            builder.partOfSpeech(outputPosTag);
            if (analysis.getReadings() != null) {
                for (String reading : analysis.getReadings()) {
                    builder.addReading(reading);
                }
            }
            fillCompounds(analysis, builder);
            builder.lemma(analysis.getLemma());
            return builder.build();
        } else {
            MorphoAnalysis.Builder builder = new MorphoAnalysis.Builder();
            builder.partOfSpeech(outputPosTag);
            builder.lemma(analysis.getLemma());
            fillCompounds(analysis, builder);
            // Raw analysis strings are reported only for FST analyses, and never for Romanian or
            // Turkish.
            if (analysis instanceof FstAnalysis &&
                    language != LanguageCode.ROMANIAN && language != LanguageCode.TURKISH) {
                FstAnalysis fstAnalysis = (FstAnalysis) analysis;
                builder.raw(fstAnalysis.getRawAnalysisString());
            }
            return builder.build();
        }
    }

    // For a given analysis, get the part-of-speech tag, and convert it to a UD tag.
    private String getUniversalPosTag(Analysis analysis) {
        String traditionalPosTag = analysis.getPartOfSpeech();

        if (traditionalPosTag != null) {
            String tagPrefix = "";
            // A leading "+" or "/" is not part of the tag to be mapped. It is removed before
            // conversion and put back on the result, so "/X" maps X and returns "/" plus the
            // mapped tag.
            if (traditionalPosTag.startsWith("+") || traditionalPosTag.startsWith("/")) {
                tagPrefix = traditionalPosTag.substring(0, 1);
                traditionalPosTag = traditionalPosTag.substring(1);
            }

            String treebankPosTag = RbljePosTags.rbljeTag2treebankTag(language, traditionalPosTag);
            String universalPosTag = TreebankPosTags.treebankTag2universalTag(treebankPosTag);
            return tagPrefix + universalPosTag;
        } else {
            // A missing tag stays null rather than being mapped.
            return traditionalPosTag;
        }
    }

    // Add each compound component as a token with zero offsets.
    private void fillCompounds(Analysis analysis, MorphoAnalysis.Builder builder) {
        if (analysis.getCompoundComponents() != null) {
            for (String comp : analysis.getCompoundComponents()) {
                Token.Builder tbuilder = new Token.Builder(0, 0, comp);
                builder.addComponent(tbuilder.build());
            }
        }
    }
}
