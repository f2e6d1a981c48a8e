package com.dorrolia.rosette.internal;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.org.apache.commons.io.input.CharSequenceReader;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.breaks.ScriptRegionBreaker;
import com.dorrolia.rosette.breaks.ScriptRegionResults;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.csc.CSCAnalyzer;
import com.dorrolia.rosette.dm.AbstractAnnotator;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.ScriptRegion;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.dm.TranslatedTokens;
import com.dorrolia.util.LanguageCode;
import com.dorrolia.util.TextDomain;
import com.dorrolia.util.TransliterationScheme;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Class for filling in the tokens, sentences, and translated tokens stages.
 */
public class CSCAnnotator extends AbstractAnnotator {
    private final Tokenizer tokenizer;
    private final CSCAnalyzer analyzer;
    private final ScriptRegionBreaker scriptRegionBreaker;
    private final LanguageCode language;
    private final LanguageCode targetLanguage;
    /** Sentences passed in to annotator. */
    private ListAttribute<Sentence> sentences;

    /**
     * Instantiating the CSCAnnotator.
     * @param language input language code
     * @param tokenizer BL tokenizer - this is where the segmentation occurs.
     * @param analyzer BL analyzer
     * @param scriptRegionBreaker Script Region Breaker
     */
    public CSCAnnotator(LanguageCode language, Tokenizer tokenizer,
                        CSCAnalyzer analyzer, ScriptRegionBreaker scriptRegionBreaker) {
        this.tokenizer = tokenizer;
        this.analyzer = analyzer;
        this.scriptRegionBreaker = scriptRegionBreaker;
        this.language = language;
        this.targetLanguage = analyzer.targetLanguage();

    } 

    /**
     * This method handles the integration of the tokenization and analysis stages in the CSC pipeline. Output is an
     * AnnotatedText with tokens, sentences, and translations.
     * @param input The annotated text before tokenization and analysis
     * @return A new copy of the annotated text, with tokens, sentences, and translations
     */
    @Override
    public AnnotatedText annotate(AnnotatedText input) {
        // Create builder from input AnnotatedText
        AnnotatedText.Builder builder = new AnnotatedText.Builder(input);
        // Regions are computed only when a breaker is set and the input has none, so regions
        // already on the input are kept as they are.
        if (scriptRegionBreaker != null && input.getScriptRegions() == null) {
            // Move this into a doScriptRegions method.
            String inputString = input.toString();
            // The breaker scans the whole text, offsets 0 to length.
            final ScriptRegionResults scriptRegionResults = scriptRegionBreaker
                    .locateScriptRegions(inputString.toCharArray(),
                            0, inputString.length());
            // Convert to ListAttribute
            ListAttribute.Builder<ScriptRegion> srListBuilder = new ListAttribute.Builder<ScriptRegion>(ScriptRegion.class);
            // Start offsets, end offsets and scripts are parallel arrays; entry x of each
            // describes the same region.
            for (int x = 0; x < scriptRegionResults.size(); x++) {
                ScriptRegion.Builder srBuilder = new ScriptRegion.Builder(scriptRegionResults.getStartOffsets()[x],
                        scriptRegionResults.getEndOffsets()[x], scriptRegionResults.getScripts()[x]);
                srListBuilder.add(srBuilder.build());
            }
            // Attach to builder
            builder.scriptRegions(srListBuilder.build());
        }

        // Stored in a field so the helper methods can read it, and overwritten on every call.
        sentences = input.getSentences();

        try {
          // Existing input tokens are never re-tokenized; they go straight to analysis.
          if  (tokenizer != null && input.getTokens() == null) {
              doTokenizationAndAnalysis(input, builder);
          } else {
              doAnalysis(input, builder);
          }

        } catch (RosetteException e) {
            // Wrapped because annotate cannot declare the checked RosetteException.
            throw new RosetteRuntimeException(e);
        }
        return builder.build();
    }
    private void doAnalysis(AnnotatedText input, AnnotatedText.Builder builder) throws RosetteException {
        // We form a BL sentence from the tokens and do the analysis on that.
        if (sentences == null) {
            // This is bogus data-flow. It must not be allowed.
            throw new RosetteException("Input has tokens but no sentences; this is not supported.");
        }

        ListAttribute<Token> tokens = input.getTokens();
        // Input tokens are passed through unchanged.
        builder.tokens(tokens);


        // copy the translated token list into a local builder
        ListAttribute<TranslatedTokens> originalTranslatedTokensList = input.getTranslatedTokens();
        // Translated tokens already on the input are kept, and the new set is added after them.
        ListAttribute.Builder<TranslatedTokens> translatedTokensListBuilder =
                new ListAttribute.Builder<TranslatedTokens>(TranslatedTokens.class);
        if (originalTranslatedTokensList != null) {
            for (TranslatedTokens translatedTokens : originalTranslatedTokensList) {
                translatedTokensListBuilder.add(translatedTokens);
            }
        }

        // Translations are in the target language, in its default script with native
        // transliteration.
        TextDomain domain = new TextDomain(targetLanguage.getDefaultScript(),
                targetLanguage, TransliterationScheme.NATIVE);
        TranslatedTokens.Builder ttBuilder =
                new TranslatedTokens.Builder(domain);

        Iterator<Sentence> sentIterator = sentences.iterator();
        // Needs at least one sentence, and sentences must follow token order; each boundary match
        // moves to the next one.
        Sentence curSentence = sentIterator.next();
        List<com.dorrolia.rosette.bl.Token> sentenceTokens = Lists.newArrayList();
        for (int dmTokenIndex = 0; dmTokenIndex < tokens.size(); dmTokenIndex++) {
            // Checking for the last token also stops tokens.get(dmTokenIndex + 1) from running
            // past the end.
            boolean lastToken = (dmTokenIndex == tokens.size() - 1);
            Token dmToken = tokens.get(dmTokenIndex);
            com.dorrolia.rosette.bl.Token blToken =
                    new com.dorrolia.rosette.bl.Token(dmToken.getText());
            blToken.setOriginalStart(dmToken.getStartOffset());
            blToken.setOriginalEnd(dmToken.getEndOffset());
            sentenceTokens.add(blToken);
            // a sentence ends at the last token or where the next token starts at the sentence end offset
            if (lastToken || tokens.get(dmTokenIndex + 1).getStartOffset() == curSentence.getEndOffset()) {
                // If the current sentence ends at 10 and the next token starts at 10, the tokens
                // gathered so far are one sentence.
                processTokens(ttBuilder, sentenceTokens);
                // The list is reused for the next sentence, so it is cleared only after its
                // translations are added.
                sentenceTokens.clear();

                // After the last token there is no next sentence to fetch.
                if (!lastToken) {
                    curSentence = sentIterator.next();
                }
            }
        }
        // A single TranslatedTokens holds every sentence's translations in token order.
        translatedTokensListBuilder.add(ttBuilder.build());
        builder.translatedTokens(translatedTokensListBuilder.build());
    }

    private void doTokenizationAndAnalysis(AnnotatedText input, AnnotatedText.Builder builder) throws RosetteException {

        // copy the translated token list into a local builder
        ListAttribute<TranslatedTokens> originalTranslatedTokensList = input.getTranslatedTokens();
        ListAttribute.Builder<TranslatedTokens> translatedTokensListBuilder =
                new ListAttribute.Builder<TranslatedTokens>(TranslatedTokens.class);
        if (originalTranslatedTokensList != null) {
            for (TranslatedTokens translatedTokens : originalTranslatedTokensList) {
                translatedTokensListBuilder.add(translatedTokens);
            }
        }

        TextDomain domain = new TextDomain(targetLanguage.getDefaultScript(),
                targetLanguage, TransliterationScheme.NATIVE);
        TranslatedTokens.Builder ttBuilder =
                new TranslatedTokens.Builder(domain);

        sentences = input.getSentences();
        // set tokenizer reader to char sequence reader wrapping input data
        tokenizer.setReader(new CharSequenceReader(input.getData()));
        // create ListAttribute builders
        ListAttribute.Builder<Token> tokenListBuilder = new ListAttribute.Builder<Token>(Token.class);
        ListAttribute.Builder<Sentence> sentenceListBuilder = new ListAttribute.Builder<Sentence>(Sentence.class);

        List<com.dorrolia.rosette.bl.Token> sentenceTokens = Lists.newArrayList();
        // The first sentence starts at offset 0 even if the first token starts later.
        int prevSentenceStartOffset = 0;
        // A sentence is recorded only when the next token appears, so it ends where that token
        // starts. If "A." ends at 2 and "B" starts at 3, the sentence is [0, 3).
        boolean doSentence = false;
        try {
            // Tokenize, collecting each sentence's tokens and the sentence boundaries
            com.dorrolia.rosette.bl.Token blToken;
            while ((blToken = tokenizer.next()) != null) {
                sentenceTokens.add((com.dorrolia.rosette.bl.Token) blToken.clone());
                tokenListBuilder.add(new Token.Builder(blToken.getOriginalStart(), blToken.getOriginalEnd(), blToken.toString()).build());
                if (doSentence) {
                    Sentence.Builder sentBuilder =
                            new Sentence.Builder(prevSentenceStartOffset, blToken.getOriginalStart());
                    sentenceListBuilder.add(sentBuilder.build());
                    prevSentenceStartOffset = blToken.getOriginalStart();
                    doSentence = false;
                }
                if (blToken.isEndOfSentence()) {
                    doSentence = true;
                    processTokens(ttBuilder, sentenceTokens);
                    sentenceTokens.clear();
                }
            }
            // Tokens after the last end-of-sentence flag still form a final sentence.
            if (!sentenceTokens.isEmpty()) {
                processTokens(ttBuilder, sentenceTokens);
                doSentence = true;
            }
            // The last sentence runs to the end of the data. With no tokens at all, no sentence is
            // added.
            if (doSentence) {
                Sentence.Builder sentBuilder =
                        new Sentence.Builder(prevSentenceStartOffset, input.getData().length());
                sentenceListBuilder.add(sentBuilder.build());
            }
        } catch (IOException e) {
            throw new RosetteException(e);
        }

        // If the input had no sentences, use the ones built from the tokenizer's sentence breaks.
        if (sentences == null) {
            // Sentences from the input take priority; the ones found by the tokenizer are used
            // only when the input has none.
            sentences = sentenceListBuilder.build();
            builder.sentences(sentences);
        }
        // build the tokens list and add to builder
        builder.tokens(tokenListBuilder.build());

        // build the translated tokens and add
        // these tokens are in the target language, so their domain differs from the tokens
        translatedTokensListBuilder.add(ttBuilder.build());
        builder.translatedTokens(translatedTokensListBuilder.build());
    }

    private void processTokens(TranslatedTokens.Builder ttBuilder,
                               List<com.dorrolia.rosette.bl.Token> sentenceTokens) throws RosetteException {
        // The list must not be empty. Its last token is marked end-of-sentence so the analyzer
        // sees the boundary.
        sentenceTokens.get(sentenceTokens.size() - 1).setEndOfSentence(true);
        if (analyzer != null) {
            analyzer.analyze(sentenceTokens);
            for (com.dorrolia.rosette.bl.Token blToken : sentenceTokens) {
                // Translations are added in token order, one per token.
                ttBuilder.addTranslatedToken(blToken.getTranslation());
            }
        } else {
            throw new RosetteException("No analyzer for converting " + language + " to " + targetLanguage + '.');
        }
    }

}
