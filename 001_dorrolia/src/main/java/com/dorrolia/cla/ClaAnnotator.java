/*
 * Tokenizes text one sentence at a time, adding sentences first with a shared boundary annotator
 * when the input has none. Each sentence is cut into alternating runs of Han and non-Han code
 * points. Han runs are segmented against the word map, and other runs go to the wrapped annotator,
 * whose token offsets are shifted onto the whole text. All tokens are gathered in text order and
 * set on a builder made from the input.
 */
package com.dorrolia.cla;

import com.dorrolia.com.ibm.icu.lang.UScript;
import com.dorrolia.rosette.breaks.SentenceBoundaryAnnotatorBuilder;
import com.dorrolia.rosette.dm.AbstractAnnotator;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.HanMorphoAnalysis;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.util.LanguageCode;

import java.util.Map;

/**
 * Segments each run of Han characters by longest match against a word list; a character that
 * starts no word is a token of its own, with part of speech UNKNOWN. Runs of other text are
 * tokenized by the given annotator.
 */
class ClaAnnotator extends AbstractAnnotator {
    private final Map<String, String> words;
    /**
     * Length of the longest key in UTF-16 units, the same units segment measures with. An empty
     * map gives 0, which makes every Han code point its own UNKNOWN token.
     */
    private final int maxWordLength;
    private final Annotator annotator;

    /**
     * The sentence annotator is made on first use, for the first text that comes without
     * sentences, and shared by every CLA annotator.
     */
    private static class SentenceBoundaryAnnotatorHolder {
        static final Annotator INSTANCE = new SentenceBoundaryAnnotatorBuilder().language(LanguageCode.UNKNOWN).build();
    }

    ClaAnnotator(Map<String, String> words, Annotator annotator) {
        this.words = words;
        int max = 0;
        for (String word : words.keySet()) {
            max = Math.max(max, word.length());
        }
        this.maxWordLength = max;
        this.annotator = annotator;
    }

    @Override
    public AnnotatedText annotate(AnnotatedText input) {
        if (input.getSentences() == null) {
            // The input is reassigned so that both the sentences read below and the returned
            // text's base come from the annotated copy.
            input = SentenceBoundaryAnnotatorHolder.INSTANCE.annotate(input);
        }
        CharSequence data = input.getData();
        ListAttribute.Builder<Token> tokens = new ListAttribute.Builder<>(Token.class);
        for (Sentence sentence : input.getSentences()) {
            int start = sentence.getStartOffset();
            // A run never crosses a sentence end, so no token spans two sentences.
            while (start < sentence.getEndOffset()) {
                boolean han = isHan(data, start);
                int end = start;
                while (end < sentence.getEndOffset() && isHan(data, end) == han) {
                    // Advancing by code point keeps a surrogate pair inside one run. For "東京abc"
                    // the first run ends at offset 2 and the second covers "abc".
                    end += Character.charCount(Character.codePointAt(data, end));
                }
                if (han) {
                    segment(data, start, end, tokens);
                } else {
                    tokenize(data, start, end, tokens);
                }
                start = end;
            }
        }
        AnnotatedText.Builder builder = new AnnotatedText.Builder(input);
        builder.tokens(tokens.build());
        return builder.build();
    }

    private static boolean isHan(CharSequence data, int offset) {
        // The test compares with HAN alone, so characters of any other script, Common included,
        // fall into non-Han runs.
        return UScript.getScript(Character.codePointAt(data, offset)) == UScript.HAN;
    }

    private static boolean isPunctuation(char c) {
        int type = Character.getType(c);
        // The Character type constants for dash, start, end, connector and other punctuation form
        // one contiguous range. The two quote types lie outside it and are tested separately.
        return type >= Character.DASH_PUNCTUATION && type <= Character.OTHER_PUNCTUATION
                || type == Character.INITIAL_QUOTE_PUNCTUATION || type == Character.FINAL_QUOTE_PUNCTUATION;
    }

    private void segment(CharSequence data, int start, int end, ListAttribute.Builder<Token> tokens) {
        int pos = start;
        while (pos < end) {
            // The window is capped at the run end. With maxWordLength 4 and three units left,
            // lengths 3, 2 and 1 are tried in turn.
            int length = Math.min(maxWordLength, end - pos);
            while (length > 0 && !words.containsKey(data.subSequence(pos, pos + length).toString())) {
                length--;
            }
            HanMorphoAnalysis.Builder analysis = new HanMorphoAnalysis.Builder();
            if (length == 0) {
                // With no match, one whole code point is taken, so a supplementary character is
                // not split.
                length = Character.charCount(Character.codePointAt(data, pos));
                analysis.partOfSpeech("UNKNOWN");
            } else {
                String partOfSpeech = words.get(data.subSequence(pos, pos + length).toString());
                // A word read without a part of speech maps to null. It still matches, but gets no
                // part of speech.
                if (partOfSpeech != null) {
                    analysis.partOfSpeech(partOfSpeech);
                }
            }
            Token.Builder token = new Token.Builder(pos, pos + length, data.subSequence(pos, pos + length).toString());
            token.addAnalysis(analysis.build());
            tokens.add(token.build());
            // Each step starts where the last token ended, so the tokens cover the run without
            // gaps.
            pos += length;
        }
    }

    /**
     * The annotator sees only this range; its token offsets are shifted back onto the whole text.
     */
    private void tokenize(CharSequence data, int start, int end, ListAttribute.Builder<Token> tokens) {
        // The annotator's offsets are relative to start, because it sees only the subsequence.
        AnnotatedText tokenized = annotator.annotate(data.subSequence(start, end));
        for (Token token : tokenized.getTokens()) {
            Token.Builder builder = new Token.Builder(start + token.getStartOffset(),
                    start + token.getEndOffset(), token.getText());
            if (token.getAnalyses() != null) {
                for (MorphoAnalysis analysis : token.getAnalyses()) {
                    builder.addAnalysis(analysis);
                }
            } else {
                // As in JLA, every token gets a part of speech: PUNCT for one punctuation
                // character, O for anything else.
                MorphoAnalysis.Builder analysis = new MorphoAnalysis.Builder();
                // A single punctuation character such as "," gets PUNCT, while "ab" or a letter
                // gets O.
                if (token.getText().length() == 1 && isPunctuation(token.getText().charAt(0))) {
                    analysis.partOfSpeech("PUNCT");
                } else {
                    analysis.partOfSpeech("O");
                }
                builder.addAnalysis(analysis.build());
            }
            // Normalized forms are copied onto the shifted token along with the analyses.
            if (token.getNormalized() != null) {
                for (String normalized : token.getNormalized()) {
                    builder.addNormalized(normalized);
                }
            }
            tokens.add(builder.build());
        }
    }
}
