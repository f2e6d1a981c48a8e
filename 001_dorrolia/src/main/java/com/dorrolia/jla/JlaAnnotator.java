package com.dorrolia.jla;

import com.dorrolia.com.ibm.icu.lang.UCharacter;
import com.dorrolia.it.unimi.dsi.fastutil.chars.CharOpenHashSet;
import com.dorrolia.it.unimi.dsi.fastutil.chars.CharSet;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.dm.AbstractAnnotator;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.HanMorphoAnalysis;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.ScriptRegion;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.util.ISO15924;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Annotator that does the segmentation for Japanese and, optionally, the tokenization
 * of non-Japanese script regions.
 */
public class JlaAnnotator extends AbstractAnnotator {
    /**
     * The language support, segmenter and script and tokenization annotators are built once in the
     * constructor and shared by every annotate call.
     */
    private final LanguageSupport languageSupport;
    private final Segmenter segmenter;
    private final EnumSet<Options> options;
    private final Annotator scriptRegionAnnotator;
    private final Annotator tokenizationAnnotator;
    private final Annotator sentenceBoundaryAnnotator;
    /**
     * Non-Japanese script regions of at most this many characters are taken into the adjoining
     * Japanese text; the builder passes 10.
     */
    private final int minLengthForScriptChange;
    private final boolean deliverExtendedAttributes;


    /**
     * All the methods involved in a single annotate have the work that does not change
     * for the annotate in one place.
     */
    class Worker {
        private final AnnotatedText input;
        private final ListAttribute.Builder<Token> tokenListBuilder;
        private final LanguageSupport languageSupport;
        private final Annotator scriptRegionAnnotator;
        private final Annotator tokenizationAnnotator;

        Worker(AnnotatedText input,
               LanguageSupport languageSupport,
               Annotator scriptRegionAnnotator,
               Annotator tokenizationAnnotator) {
            this.input = input;
            this.languageSupport = languageSupport;
            this.scriptRegionAnnotator = scriptRegionAnnotator;
            this.tokenizationAnnotator = tokenizationAnnotator;
            // One token builder per Worker, so one per annotate call; tokens are appended in the
            // order sentences and regions are processed.
            this.tokenListBuilder = new ListAttribute.Builder<>(Token.class);
        }

        /**
         * Hrkt and Hani count as Japanese along with Hira and Kana; any other script, including
         * unknown, goes to the non-Japanese path.
         */
        private boolean isJapaneseScript(ISO15924 script) {
            return script == ISO15924.Hani || script == ISO15924.Kana
                    || script == ISO15924.Hira || script == ISO15924.Hrkt;
        }

        /*
         *   The sentence is broken into script regions, and the individual script regions are
         * processed either as Japanese or by the tokenization annotator.
         *
         *   Japanese regions absorb the following regions that are Japanese or too short to count
         * as a script change. Non-Japanese regions that are short, or that are not followed by a
         * Japanese region, are accumulated until a region ends the run; the accumulated range
         * of offsets is then processed together.
         */
        void processOneSentenceWithConsistentLatinSegmentation(int startOffset, int endOffset) throws RosetteException {
            AnnotatedText.Builder subTextBuilder = new AnnotatedText.Builder();
            // The script region annotator sees only this sentence, so its region offsets start at
            // 0 and are shifted by startOffset below.
            subTextBuilder.data(input.getData().subSequence(startOffset, endOffset));
            // The builder creates this annotator only with ConsistentLatinSegmentation, which is
            // also the only case in which process() calls this method.
            AnnotatedText scripted = scriptRegionAnnotator.annotate(subTextBuilder.build());

            // start offset of the accumulated non-Japanese run, if we are in one.
            int lookBack = -1;

            for (int regionIndex = 0; regionIndex < scripted.getScriptRegions().size(); regionIndex++) {
                ScriptRegion scriptRegion = scripted.getScriptRegions().get(regionIndex);
                int start = scriptRegion.getStartOffset() + startOffset;
                int end = scriptRegion.getEndOffset() + startOffset;

                //we know exactly what to do with this region....
                if (isJapaneseScript(scriptRegion.getScript())) {
                    // A deferred non-Japanese run just before this region is segmented as Japanese
                    // together with it, so it is not sent to the tokenizer.
                    if (lookBack >= 0) {
                        start = lookBack;
                        lookBack = -1;
                    }
                    // pick up any following regions that are Japanese, or non-Japanese
                    // but no longer than the minimum length for a script change.
                    for (; regionIndex < scripted.getScriptRegions().size() - 1; regionIndex++) {
                        ScriptRegion nrg = scripted.getScriptRegions().get(regionIndex + 1);
                        // With the builder's limit of 10, a 10-character Latin region is absorbed
                        // and an 11-character one ends the Japanese range.
                        if (!isJapaneseScript(nrg.getScript()) && nrg.getEndOffset() - nrg.getStartOffset() > minLengthForScriptChange) {
                            break;
                        }
                        end = nrg.getEndOffset() + startOffset;
                    }
                    processOneRegionJapanese(start, end);
                } else {
                    // this is a short blip (the script id doesn't always resolve the script properly
                    // if it's too short), or maybe will turn out to be Latin, or maybe it's something we
                    // can't do anything about anyway...
                    boolean notLast = regionIndex < scripted.getScriptRegions().size() - 1;
                    int length;
                    // Length runs from the start of the deferred run, so several short regions in
                    // a row can add up past the limit.
                    if (lookBack >= 0) {
                        length = end - lookBack;
                    } else {
                        length = end - start;
                    }
                    // defer a short run, or one not followed by Japanese, if there is something after it.
                    if (notLast && (length <= minLengthForScriptChange ||
                            !isJapaneseScript(scripted.getScriptRegions().get(regionIndex + 1).getScript()))) {
                        if (lookBack < 0) {
                            lookBack = start;
                        }
                    } else {
                        // last region, or long enough and followed by Japanese.
                        // Process any collected previous regions and this one.
                        if (lookBack >= 0) {
                            start = lookBack;
                            lookBack = -1;
                        }
                        processOneRegionLatin(start, end);
                    }
                }
            } // region loop
        }

        /**
         * Runs the tokenization annotator over the given offsets
         * @throws RosetteException if the tokenization annotator fails
         */
        private void processOneRegionLatin(int startOffset, int endOffset) throws RosetteException {
            AnnotatedText.Builder tokenizationAnnotatorInputBuilder = new AnnotatedText.Builder();
            // The tokenizer sees only this range; its offsets are shifted back by startOffset.
            tokenizationAnnotatorInputBuilder.data(input.getData().subSequence(startOffset, endOffset));
            AnnotatedText tokenized = tokenizationAnnotator.annotate(tokenizationAnnotatorInputBuilder.build());
            for (Token token : tokenized.getTokens()) {
                Token.Builder tokenBuilder = new Token.Builder(startOffset + token.getStartOffset(),
                        startOffset + token.getEndOffset(),
                        token.getText());
                // Analyses from the tokenizer are kept; a token without any gets one placeholder
                // analysis so every token has a part of speech.
                if (token.getAnalyses() != null) {
                    for (MorphoAnalysis ma : token.getAnalyses()) {
                        tokenBuilder.addAnalysis(ma);
                    }
                } else {
                    MorphoAnalysis.Builder maBuilder = new MorphoAnalysis.Builder();
                    // Only a one-character token can be tagged PUNCT; longer tokens get O even if
                    // made of punctuation.
                    if (token.getText().length() == 1 && LanguageSupport.isPunctuation(token.getText().charAt(0))) {
                        maBuilder.partOfSpeech("PUNCT");
                    } else {
                        maBuilder.partOfSpeech("O");
                    }
                    tokenBuilder.addAnalysis(maBuilder.build());
                }

                if (token.getNormalized() != null) {
                    for (String norm : token.getNormalized()) {
                        tokenBuilder.addNormalized(norm);
                    }
                }
                tokenListBuilder.add(tokenBuilder.build());
            }
        }

        // true where a run of segmentable text ends between the two characters.
        private boolean stopAtChar(char lastChar, char nextChar) {
            // Here whitespace ends a run even when languageSupport counts it as segmentable, so
            // the segmenter never gets text spanning a space.
            if (options.contains(Options.WhitespaceTokenization)) {
                return languageSupport.isSegmentable(lastChar) &&
                        (LanguageSupport.isWhiteSpace(nextChar) || !languageSupport.isSegmentable(nextChar));
            }
            return languageSupport.isSegmentable(lastChar) && !languageSupport.isSegmentable(nextChar);
        }

        /**
         * Process a range of offsets, either when the overall job is Japanese or when the segment
         * is considered Japanese due to script segmentation.
         */
        void processOneRegionJapanese(int startOffset, int endOffset) {
            // iterate through individual runs of segmentable vs not segmentable chars.
            // segmentable runs are handed to the segmenter; non-segmentable characters
            // are turned into single-character tokens or skipped.
            int limit = endOffset - startOffset;
            // Copied because the segmenter takes a char array; index 0 stands for startOffset.
            char[] text = new char[limit];
            for (int pos = startOffset; pos < endOffset; pos++) {
                text[pos - startOffset] = input.getData().charAt(pos);
            }

            //iterate through runs, shoving a chunk at the segmenter.

            for (int startRun = 0; startRun < limit; ) {
                // span non-segmentable text (such as spaces)
                while (startRun < limit && !languageSupport.isSegmentable(text[startRun])) {
                    addNonSegToken(text[startRun], startRun + startOffset);
                    startRun++;
                }
                if (startRun == limit) {
                    break;
                }
                //find the end of the run of segmentable text.
                int endRun = startRun + 1;
                while (endRun < limit) {
                    // A run holds only segmentable characters; it stops at the first character for
                    // which stopAtChar is true, and endRun then indexes that character, or limit.
                    if (stopAtChar(text[endRun - 1], text[endRun])) {
                        break;
                    }
                    endRun++;
                }
                // Token offsets are treated as indexes into text, not into the run, so only
                // startOffset is added below.
                List<TokenWithBenefits> tokens = segmenter.segmentThisText(text, startRun, endRun);
                // A null result adds no tokens for this run.
                if (tokens != null) {
                    for (TokenWithBenefits tokenWithBenefits : tokens) {
                        Token token = tokenWithBenefits.token;
                        Token.Builder builder = new Token.Builder(token);
                        builder.startOffset(token.getStartOffset() + startOffset);
                        builder.endOffset(token.getEndOffset() + startOffset);
                        // The subpos is attached only when extended attributes were requested and
                        // the segmenter supplied one.
                        if (deliverExtendedAttributes && tokenWithBenefits.subpos != null) {
                            builder.extendedProperty("jlaSubpos", tokenWithBenefits.subpos);
                        }
                        tokenListBuilder.add(builder.build());
                    }
                }
                // The character that ended the run is handled here and skipped by startRun =
                // endRun + 1; when endRun is limit there is none and the loop ends.
                if (endRun < limit) {
                    addNonSegToken(text[endRun], (endRun + startOffset));
                }
                startRun = endRun + 1;
            }
        }

        /**
         * Emits a one-character token for punctuation, with the segmenter's punctuation POS, or
         * UNKNOWN for other characters; separators, Unicode whitespace and ISO controls yield no
         * token. Each token covers one UTF-16 unit.
         */
        private void addNonSegToken(char c, int offset) {
            //XXX: filter out spaces and control guks.
            if (LanguageSupport.isPunctuation(c)) {
                Token.Builder tokenBuilder = new Token.Builder(offset, offset + 1, Character.toString(c));
                HanMorphoAnalysis.Builder maBuilder = new HanMorphoAnalysis.Builder();
                maBuilder.partOfSpeech(Segmenter.punctuationPartOfSpeech(c));
                tokenBuilder.addAnalysis(maBuilder.build());
                tokenListBuilder.add(tokenBuilder.build());
            } else if (!languageSupport.isSeparator(c) && !UCharacter.isUWhiteSpace(c) && !UCharacter.isISOControl(c)) {
                Token.Builder tokenBuilder = new Token.Builder(offset, offset + 1, Character.toString(c));
                HanMorphoAnalysis.Builder maBuilder = new HanMorphoAnalysis.Builder();
                maBuilder.partOfSpeech("UNKNOWN");
                tokenBuilder.addAnalysis(maBuilder.build());
                tokenListBuilder.add(tokenBuilder.build());
            } // otherwise, skip.
        }

        /*
         *   Processes each sentence of the input. Without the consistent-Latin option, every
         * sentence is processed as Japanese; with it, the sentence is first split into script
         * regions by processOneSentenceWithConsistentLatinSegmentation.
         */
        void process() throws RosetteException {
            boolean consistentLatinSegmentation = options.contains(Options.ConsistentLatinSegmentation);
            for (Sentence sentence : input.getSentences()) {
                if (consistentLatinSegmentation) {
                    processOneSentenceWithConsistentLatinSegmentation(
                            sentence.getStartOffset(), sentence.getEndOffset());
                } else {
                    processOneRegionJapanese(sentence.getStartOffset(), sentence.getEndOffset());
                }
            }
        }

        public ListAttribute.Builder<Token> getTokenListBuilder() {
            return tokenListBuilder;
        }
    }

    /**
     * The options set is kept, not copied, and IgnoreSeparators may be removed from it here.
     */
    JlaAnnotator(EnumSet<Options> options,
                 File mainDictionary,
                 List<File> userDictionaries,
                 Annotator scriptRegionAnnotator,
                 Annotator tokenizationAnnotator,
                 Annotator sentenceBoundaryAnnotator,
                 int minLengthForScriptChange,
                 ReadingDictionary readingDictionary) throws RosetteException {
        this.options = options;
        this.scriptRegionAnnotator = scriptRegionAnnotator;
        this.tokenizationAnnotator = tokenizationAnnotator;
        this.sentenceBoundaryAnnotator = sentenceBoundaryAnnotator;
        this.minLengthForScriptChange = minLengthForScriptChange;
        this.deliverExtendedAttributes = options.contains(Options.DeliverExtendedAttributes);

        CharSet skips = new CharOpenHashSet();
        // Mandatory separators are always skipped in lookups; optional ones only with
        // IgnoreSeparators.
        skips.addAll(LanguageSupport.MANDATORY_SEPARATORS);
        if (options.contains(Options.WhitespaceTokenization)) {
            // WhitespaceTokenization wins over IgnoreSeparators; the passed set itself changes, so
            // this.options and languageSupport see the adjusted set.
            options.remove(Options.IgnoreSeparators);
        }
        if (options.contains(Options.IgnoreSeparators)) {
            skips.addAll(LanguageSupport.OPTIONAL_SEPARATORS);
        }
        byte[] skipBytes = LookupOptions.skipBytesForSet(skips);

        this.languageSupport = new LanguageSupport(options, skipBytes);


        List<Dictionary> dictionaries = new ArrayList<>();
        // Ids follow insertion order: 0 algorithmic, 1 main, then user dictionaries from 2 in list
        // order.
        int dictId = 0;
        dictionaries.add(new AlgorithmicDictionary(dictId++));
        try {
            // The third argument is false only for the main dictionary and true for every user
            // dictionary.
            dictionaries.add(T5Dictionary.build(mainDictionary, dictId++, false));
        } catch (IOException e) {
            // Any unreadable dictionary fails construction; none is skipped.
            throw new RosetteException(e);
        }
        // A null list means no user dictionaries.
        if (userDictionaries != null) {
            for (File udFile : userDictionaries) {
                try {
                    dictionaries.add(T5Dictionary.build(udFile, dictId++, true));
                } catch (IOException e) {
                    throw new RosetteException(e);
                }
            }
        }
        DictionarySet dictionarySet = new DictionarySet(dictionaries);
        this.segmenter = new Segmenter(languageSupport, dictionarySet, readingDictionary);
    }

    @Override
    public AnnotatedText annotate(AnnotatedText input) {
        // Tokens are produced per sentence. Without a sentence annotator the whole text becomes
        // one sentence from 0 to its length; sentences already present are used as given.
        if (input.getSentences() == null) {
            if (sentenceBoundaryAnnotator == null) {
                AnnotatedText.Builder atWithSentsBuilder = new AnnotatedText.Builder(input);
                ListAttribute.Builder<Sentence> slBuilder = new ListAttribute.Builder<Sentence>(Sentence.class);
                slBuilder.add(new Sentence.Builder(0, input.getData().length()).build());
                atWithSentsBuilder.sentences(slBuilder.build());
                input = atWithSentsBuilder.build();
            } else {
                input = sentenceBoundaryAnnotator.annotate(input);
            }
        }

        // A fresh Worker per call, so tokens from different calls never share a builder.
        Worker worker = new Worker(input, languageSupport, scriptRegionAnnotator, tokenizationAnnotator);
        try {
            worker.process();
        } catch (RosetteException e) {
            // annotate cannot throw the checked exception, so it is wrapped.
            throw new RosetteRuntimeException(e);
        }
        // Starting from the input keeps sentences and other attributes; tokens are set from this
        // call only.
        AnnotatedText.Builder builder = new AnnotatedText.Builder(input);
        builder.tokens(worker.getTokenListBuilder().build());
        // The metadata value is read as a list of strings; a missing entry gives a list holding
        // only jla.
        List<String> oldProcessedBy = (List<String>) input.getDocumentMetadata().get("com.dorrolia.processed-by");
        // A new list, so the input's metadata list is left as it was; earlier entries keep their
        // order and jla is appended last.
        List<String> newProcessedBy = new ArrayList<String>();
        if (oldProcessedBy != null) {
            newProcessedBy.addAll(oldProcessedBy);
        }
        newProcessedBy.add("jla");

        builder.documentMetadata("com.dorrolia.processed-by", newProcessedBy);
        return builder.build();
    }
}
