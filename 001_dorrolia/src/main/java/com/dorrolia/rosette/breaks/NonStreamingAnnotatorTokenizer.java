/*
 * Adapts an Annotator to the pull-style Tokenizer interface. The first call to next after
 * construction or setReader reads the whole reader into a string, annotates it once and keeps the
 * result. Each later call turns one annotated token into a Token, marks sentence ends by comparing
 * offsets against a sentence cursor, and can copy morphological analyses. finalOffset reports the
 * input length only once that first read has happened.
 */
package com.dorrolia.rosette.breaks;

import com.dorrolia.org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.AnalysisX;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.HanMorphoAnalysis;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.Sentence;

import java.io.IOException;
import java.io.Reader;

class NonStreamingAnnotatorTokenizer implements Tokenizer {
    private final Annotator annotator;
    private final boolean provideAnalyses;
    /**
     * Null means no annotation is loaded yet. next uses that to trigger initialize, and setReader
     * sets it back to null so the new input is read on the following call.
     */
    private AnnotatedText currentText;
    /**
     * Position of the next token to hand out within the annotated token list.
     */
    private int currentIndex;
    private int currentSentenceIndex;
    /**
     * Sentence the cursor is in. It is null when the text has no sentences or all of them have
     * been passed, which turns off the offset test in next.
     */
    private Sentence currentSentence;
    /**
     * Length of the whole input string, set by initialize; it stays 0 until the first next call.
     */
    private int lastOffset;
    private Reader reader;

    NonStreamingAnnotatorTokenizer(Annotator annotator, boolean provideAnalyses) {
        this.annotator = annotator;
        this.provideAnalyses = provideAnalyses;
        currentText = null;
        reader = null;
    }

    @Override
    public Token next() throws IOException {
        if (currentText == null) {
            initialize();
        }
        // Returning null once every token is used signals end of input. The annotation is kept, so
        // later calls keep returning null until setReader.
        if (currentIndex >= currentText.getTokens().size()) {
            return null;
        }
        com.dorrolia.rosette.dm.Token token = currentText.getTokens().get(currentIndex++);
        Token blToken = new Token(token.getText());
        blToken.setOriginalStart(token.getStartOffset());
        blToken.setOriginalEnd(token.getEndOffset());
        blToken.setType("<ALNUM>");
        // A token ends a sentence when it is the last token, or when the following token starts at
        // or past the current sentence's end offset. For example, with a sentence ending at 10, a
        // token followed by one starting at 11 is flagged and the cursor moves to the next
        // sentence. Only one sentence is advanced per token.
        if (currentIndex == currentText.getTokens().size()
                || (currentSentence != null
                    && currentText.getTokens().get(currentIndex).getStartOffset() >= currentSentence.getEndOffset())) {
            blToken.setEndOfSentence(true);
            if (currentSentence != null) {
                currentSentenceIndex++;
                if (currentSentenceIndex < currentText.getSentences().size()) {
                    currentSentence = currentText.getSentences().get(currentSentenceIndex);
                } else {
                    currentSentence = null;
                }
            }
        }
        // Each morphological analysis becomes an AnalysisX carrying the lemma, part of speech, the
        // token's first normalized form, compound component texts and, for Han analyses, readings.
        // The first analysis is marked as selected.
        if (provideAnalyses && token.getAnalyses() != null) {
            Analysis[] analyses = new Analysis[token.getAnalyses().size()];
            for (int x = 0; x < analyses.length; x++) {
                MorphoAnalysis ma = token.getAnalyses().get(x);
                Analysis analysis = new AnalysisX();
                analysis.setLemma(ma.getLemma());
                analysis.setPartOfSpeech(ma.getPartOfSpeech());
                if (token.getNormalized() != null) {
                    analysis.setNormalizedToken(token.getNormalized().get(0));
                }
                if (ma.getComponents() != null) {
                    String[] comps = new String[ma.getComponents().size()];
                    for (int cx = 0; cx  < comps.length; cx++) {
                        comps[cx] = ma.getComponents().get(cx).getText();
                    }
                    analysis.setCompoundComponents(comps);
                }
                if (ma instanceof HanMorphoAnalysis) {
                    HanMorphoAnalysis hma = (HanMorphoAnalysis)ma;
                    if (hma.getReadings() != null) {
                        analysis.setReadings(hma.getReadings().toArray(new String[hma.getReadings().size()]));
                    }
                }
                analyses[x] = analysis;
            }
            blToken.setAnalyses(analyses);
            blToken.setSelectedAnalysis(analyses[0]);
        }
        return blToken;
    }

    @Override
    public int finalOffset() {
        return lastOffset;
    }

    @Override
    public boolean providesAnalysis() {
        return provideAnalyses;
    }

    @Override
    public void setReader(Reader reader) {
        this.reader = reader;
        currentText = null;
    }

    private void initialize() {
        String data;
        try {
            // The whole input is read into memory before annotation, so this tokenizer does not
            // stream. A read failure is rethrown wrapped in RosetteRuntimeException.
            data = IOUtils.toString(reader);
        } catch (IOException e) {
            throw new RosetteRuntimeException(e);
        }
        currentText = annotator.annotate(data);
        currentIndex = 0;
        currentSentenceIndex = 0;
        // Starts the sentence cursor at the first sentence when sentences are present; without
        // them only the last-token rule marks sentence ends.
        if (currentText.getSentences() != null) {
            currentSentence = currentText.getSentences().get(0);
        } else {
            currentSentence = null;
        }
        lastOffset = data.length();
    }
}
