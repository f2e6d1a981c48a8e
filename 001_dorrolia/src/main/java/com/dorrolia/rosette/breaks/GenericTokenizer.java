package com.dorrolia.rosette.breaks;

import com.dorrolia.com.ibm.icu.lang.UCharacter;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

/**
 * Language-independent tokenizer-analyzer. This component uses a Normalizer component, a SentenceBreaker, and a WordBreaker
 * to generate a sequence of Token values that represent the tokens detected in the input stream.
 */
public class GenericTokenizer implements Tokenizer, Iterator<Token> {
    /**
     * The default ordinary-token type, `&lt;ALNUM&gt;`.
     */
    public static final String DEFAULT_ORDINARY_TOKEN_TYPE = "<ALNUM>";
    /**
     * Must be set before initialize(), which sizes every array from it.
     */
    private int bufferSize = 4096;
    private char[] buffer;
    private char[] normBuffer;
    private int[] normOffsets;

    private BufferSentenceBreaker sentenceBreaker;
    private BufferWordBreaker wordBreaker;
    private WordBreakResults wordBreaks;
    private int wordBreakIndex;
    private int runningIndex;
    private int bufferTailIndex;
    private String ordinaryTokenType = DEFAULT_ORDINARY_TOKEN_TYPE;
    private Reader input;

    private int nextSentenceBreakIndex;
    private Token theToken;
    private TrackingNormalizer normalizer;

    private boolean normalizeHanWhitespace;
    private boolean usedLastTokenForThisSlice;
    private boolean atEnd;
    private int finalOffset;
    private boolean filledOnce;
    private int sentenceBreakCount;
    private boolean unicodeNormalization;
    private boolean providesAnalysis;

    private int wordBreakSentenceIndex;

    /**
     * After setting the properties, set up the arrays and other objects.
     */
    public void initialize() {
        buffer = new char[bufferSize];
        // Leaves room for normalization to expand text up to 18 times: 4096 chars give 73728
        // slots, plus one offset slot so an end offset equal to the normalized length still maps.
        normBuffer = new char[bufferSize * 18];
        normOffsets = new int[(bufferSize * 18) + 1];

        // A tail index equal to the buffer size means no unconsumed text is carried into the next
        // fill.
        bufferTailIndex = bufferSize;
        theToken = new Token();
        if (unicodeNormalization) {
            normalizer = new ICUTrackingNormalizer();
            ((ICUTrackingNormalizer) normalizer).setMode("nfkc");
        } else {
            normalizer = new TrivialTrackingNormalizer();
        }
        normalizer.setRemoveSpaceInHanzi(normalizeHanWhitespace);
        wordBreaks = null;
    }


    @Override
    public void setReader(Reader inp) {
        // Resets per-stream state but keeps the arrays, so initialize() must have run first.
        bufferTailIndex = bufferSize;
        usedLastTokenForThisSlice = false;
        nextSentenceBreakIndex = 0;
        wordBreakIndex = 0;
        sentenceBreakCount = 0;
        filledOnce = false;
        runningIndex = 0;
        atEnd = false;
        input = inp;
        wordBreaks = null;
        finalOffset = 0;
    }


    private boolean tokensAvailable() {
        return !usedLastTokenForThisSlice && wordBreaks != null && wordBreakIndex < wordBreaks.getWordCount();
    }


    @Override
    public int finalOffset() {
        return finalOffset;
    }

    @Override
    public boolean providesAnalysis() {
        return providesAnalysis;
    }

    /**
     * Controls whether or not analysis information is supplied.
     *
     * @param providesAnalysis True if analyses are provided, else false.
     */
    public void setProvidesAnalysis(boolean providesAnalysis) {
        this.providesAnalysis = providesAnalysis;
    }

    /**
     * Reads the next slice when this one is used up; false at end of input or on a read error.
     */
    @Override
    public boolean hasNext() {
        if (!tokensAvailable()) {
            if (filledOnce) {
                // Shifts buffer-relative offsets to stream offsets: with a tail starting at 4000,
                // the next slice's offsets gain 4000.
                runningIndex += bufferTailIndex;
            }
            try {
                if (atEnd || !fillTokens()) {
                    atEnd = true;
                    return false;
                }
            } catch (IOException ex) {
                // An IOException ends tokenization quietly, exactly like end of input.
                atEnd = true;
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null at end of input or on a read error, and returns the same Token object each
     * time, so callers must copy fields they keep.
     */
    @Override
    public Token next() {
        if (!hasNext()) {
            return null;
        }
        return nextToken();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove not supported for GenericTokenizer");
    }

    private Token nextToken() {
        int start = wordBreaks.getStartOffsets()[wordBreakIndex];
        int end = wordBreaks.getEndOffsets()[wordBreakIndex];
        // Start and end index the normalized buffer; normOffsets maps them back to positions in
        // the raw buffer.
        int ostart = normOffsets[start];
        int oend = normOffsets[end];
        Analysis analysis = wordBreaks.getAnalyses()[wordBreakIndex];
        ++wordBreakIndex;
        theToken.setSurfaceChars(normBuffer);
        theToken.setSurfaceStart(start);
        assert (end > start);
        assert (oend >= ostart);
        theToken.setSurfaceEnd(end);
        if (analysis != null) {
            Analysis[] d = new Analysis[1];
            d[0] = analysis;
            theToken.setAnalyses(d);
        } else {
            theToken.setAnalyses(null);
        }

        // Sentence offsets hold the word index just past each sentence; reaching it ends the
        // sentence, and once all counted sentences are used the slice is exhausted even if words
        // remain.
        if (wordBreakIndex == wordBreaks.getSentenceOffsets()[wordBreakSentenceIndex]) {
            theToken.setEndOfSentence(true);
            ++nextSentenceBreakIndex;
            wordBreakSentenceIndex++;
            if (nextSentenceBreakIndex >= sentenceBreakCount) {
                usedLastTokenForThisSlice = true;
            }
        } else {
            theToken.setEndOfSentence(false);
        }
        theToken.setOriginalStart(ostart + runningIndex);
        // The mapped original end can include whitespace the normalizer dropped, so trailing
        // whitespace is cut back here.
        for (; oend > ostart && UCharacter.isWhitespace(buffer[oend - 1]); --oend) {
            // trim trailing whitespace from the original end
        }
        theToken.setOriginalEnd(oend + runningIndex);
        assert (theToken.getOriginalEnd() >= theToken.getOriginalStart());

        theToken.setType(ordinaryTokenType);
        return theToken;
    }

    /**
     * Fill the buffer and compute the breaks for the next slice. This routine has to deal with the idiocy of
     * multiple token results occurring between reads, as well as the fact that we're filling a buffer, and that
     * a sentence might extend past the buffer boundary.
     *
     * @return true if the new slice has words, false if we're out of data.
     */
    private boolean fillTokens() throws IOException {
        if (input == null) {
            return false;
        }
        filledOnce = true;
        usedLastTokenForThisSlice = false;
        int bufferReadIndex = 0;
        int bufferReadLength = bufferSize;
        int tailLength = 0;
        // Moves the unconsumed tail to the front and reads only into the rest: a tail at 4000 of
        // 4096 copies 96 chars and asks for up to 4000 more.
        if (bufferTailIndex < bufferSize) {
            tailLength = buffer.length - bufferTailIndex;
            System.arraycopy(buffer, bufferTailIndex, buffer, 0, tailLength);
            bufferReadIndex = tailLength;
            bufferReadLength = bufferSize - tailLength;
        }
        int totalReadCount = 0;
        int readIndex = bufferReadIndex;
        int readLength = bufferReadLength;

        int readCount;
        // A read may return fewer chars than asked, so the loop continues until the request is met
        // or end of stream.
        do {
            readCount = input.read(buffer, readIndex, readLength);
            if (readCount > 0) {
                finalOffset += readCount;
                totalReadCount += readCount;
                readIndex += readCount;
                readLength -= readCount;
            }
        } while (readCount >= 0 && totalReadCount != bufferReadLength);

        // Only a -1 read marks the last buffer; a buffer filled exactly to end of stream is
        // discovered on the next fill.
        boolean lastBuffer = readCount == -1;
        int avail = tailLength + totalReadCount;
        if (avail == 0) {
            return false;
        }
        int normAvail = normalizer.normalize(buffer, 0, avail, normBuffer, normOffsets);
        if (normAvail == 0) {
            return false;
        }
        int[] sentenceBreaks = sentenceBreaker.getSentenceBreaks(normBuffer, 0, normAvail);
        if (lastBuffer) {
            sentenceBreakCount = sentenceBreaks.length;
        } else {
            // More input follows, so the final sentence may be cut at the buffer end; its break is
            // withheld and that text becomes the tail.
            sentenceBreakCount = sentenceBreaks.length - 1;
        }
        // we can get cornered by pathological attempts to parse an entire buffer full of text. Avoid that.
        // does not re-align the input; this is stream oriented, so we can't.
        if (sentenceBreakCount == 0) {
            sentenceBreakCount = 1;
            int x;
            int spaceNearEndIndex = -1;

            // make sure it is not full of stuff that is treated as a single word
            for (x = 0; x < 20; ++x) {
                // Looks back up to 20 normalized positions before the first break for whitespace
                // in the raw text, and cuts the slice there instead.
                int possibleIndex = sentenceBreaks[0] - x - 1;
                if (possibleIndex >= 0) {
                    int bufferIndex = normOffsets[possibleIndex];
                    if (bufferIndex > 0) {
                        char possibleBreak = buffer[bufferIndex - 1];
                        if (UCharacter.isWhitespace(possibleBreak)) {
                            spaceNearEndIndex = possibleIndex;
                            break;
                        }
                    }
                }
            }
            if (spaceNearEndIndex != -1) {
                sentenceBreaks[0] = spaceNearEndIndex;
            }
        }
        if (lastBuffer) {
            bufferTailIndex = bufferSize; // which we will never use if we've exhausted the input.
        } else {
            // The next tail starts at the raw-buffer position of the last counted sentence break.
            bufferTailIndex = normOffsets[sentenceBreaks[sentenceBreakCount - 1]];
        }
        nextSentenceBreakIndex = 0;
        wordBreaks = wordBreaker.getWordBreaks(normBuffer, 0, normAvail, sentenceBreaks, sentenceBreakCount);
        wordBreakIndex = 0;
        wordBreakSentenceIndex = 0;
        return wordBreaks.wordCount != 0;
    }


    /**
     * Return the token type applied to ordinary tokens.
     *
     * @return The token type.
     */
    public String getOrdinaryTokenType() {
        return ordinaryTokenType;
    }


    /**
     * Set the token type applied to ordinary tokens. Default: "&lt;ALNUM&gt;".
     *
     * @param ordinaryTokenType the token type.
     */
    public void setOrdinaryTokenType(String ordinaryTokenType) {
        this.ordinaryTokenType = ordinaryTokenType;
    }


    /**
     * Package-private size accessors; a new size takes effect only at the next initialize().
     */
    int getBufferSize() {
        return bufferSize;
    }


    /**
     * Set the size of the internal character buffer.
     *
     * @param bufferSize Buffer size.
     */
    void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }


    /**
     * Get the sentence breaker applied.
     *
     * @return the sentence breaker.
     */
    public BufferSentenceBreaker getSentenceBreaker() {
        return sentenceBreaker;
    }


    /**
     * Require: sentence breaker.
     *
     * @param sentenceBreaker the sentence breaker. May not be null.
     */
    public void setSentenceBreaker(BufferSentenceBreaker sentenceBreaker) {
        this.sentenceBreaker = sentenceBreaker;
    }


    /**
     * Get the word breaker/analyzer applied.
     *
     * @return the word breaker/analyzer.
     */
    public BufferWordBreaker getWordBreaker() {
        return wordBreaker;
    }

    /**
     * Set the word breaker/analyzer to use.
     *
     * @param wordBreaker the word breaker.
     */
    public void setWordBreaker(BufferWordBreaker wordBreaker) {
        this.wordBreaker = wordBreaker;
    }


    /**
     * Get the configured input.
     *
     * @return the input.
     */
    public Reader getInput() {
        return input;
    }


    /**
     * Set the configured input.
     *
     * @param input The input Reader.
     */
    @Deprecated
    public void setInput(Reader input) {
        this.input = input;
    }

    /**
     * True means removing white space in/around Han ideographs.
     *
     * @return removing white space flag.
     */
    public boolean getNormalizeHanWhitespace() {
        return normalizeHanWhitespace;
    }

    /**
     * Removing whitespace in/around Han ideographs (Japanese uses white space with
     * its words, so bypass the removal logic).
     *
     * @param normalizeHanWhitespace true for removing white space.
     */
    public void setNormalizeHanWhitespace(boolean normalizeHanWhitespace) {
        this.normalizeHanWhitespace = normalizeHanWhitespace;
    }

    /**
     * Specifies whether ICU unicode normalization should be performed (true)
     * or the buffers supplied are expected to be unicode normalized to some
     * standard (false).
     *
     * @return Unicode normalization flag
     */
    public boolean isUnicodeNormalization() {
        return unicodeNormalization;
    }

    /**
     * Specifies whether ICU unicode normalization should be performed (true)
     * or the buffers supplied are expected to be unicode normalized to some
     * standard (false).
     *
     * @param unicodeNormalization unicode normalization flag, if true, normalization is done
     */
    public void setUnicodeNormalization(boolean unicodeNormalization) {
        this.unicodeNormalization = unicodeNormalization;
    }
}
