package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.com.google.common.io.Resources;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.breaks.BufferSentenceBreaker;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.internal.fst.FlagDiacriticIntern;
import com.dorrolia.rosette.internal.fst.Matcher;
import com.dorrolia.rosette.internal.fst.SplitBufferNetwork;
import com.dorrolia.rosette.internal.fst.SplitBufferNetworkReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * A Tokenizer implementation using Finite State Transducers.
 */
public class FSTTokenizer implements Tokenizer {
    /**
     * The size of the read chunk and search window to be passed to the FST
     * matcher.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * The maximum number of characters to look back in the input text when
     * matching a token.
     */
    private static final int LOOKBEHIND_LIMIT = 1;

    /**
     * The tokenizer FST.
     */
    private SplitBufferNetwork net;

    /**
     * The FST matcher that performs the tokenization
     */
    private Matcher matcher;

    /**
     * If sentence-breaking has been requested, an instance of a
     * BufferSentenceBreaker to find a set of sentence breaks in the input
     * buffer; null otherwise. The sentence breaks are used to mark the end of
     * the corresponding tokens with setEndOfSentence.
     */
    private BufferSentenceBreaker sentenceBreaker;

    /**
     * Input source
     */
    private Reader input;

    /**
     * Buffer for input text
     */
    private StringBuilder buffer;

    /**
     * Offset of start of the buffer in the text
     */
    private int basePointer;

    /**
     * Position of the start of the next output token in the buffer
     */
    private int textOffset;

    /**
     * Buffer for matcher results; output tokens are separated by newlines.
     */
    private StringBuilder tokenResults;

    /**
     * Offset into the matcher result buffer of the start of the next output
     * token
     */
    private int resultsOffset;

    /**
     * If a sentence breaker is in use, an array containing the offsets,
     * relative to the current buffer, of all sentence breaks found in it.
     */
    private int[] sentenceBreaks;

    /**
     * If a sentence breaker is in use, the index of the sentence break
     * at the end of the current token in the sentenceBreaks array.
     */
    private int sentenceBreaksOffset;

    /**
     * End of file has been reached
     */
    private boolean done;

    /**
     * Error flag (something went wrong with tracking offsets)
     */
    private boolean offsetError;

    /**
     * One token of lookahead
     */
    private Token nextToken;

    /**
     * Initialize the tokenizer for taking input.
     */
    private void reset() {
        buffer = new StringBuilder(BUFFER_SIZE);
        basePointer = 0;
        textOffset = 0;
        tokenResults = new StringBuilder(BUFFER_SIZE);
        resultsOffset = 0;
        sentenceBreaks = null;
        sentenceBreaksOffset = 0;
        done = false;
        offsetError = false;
        // The matcher reads through this wrapper, so every chunk it pulls is also appended to
        // buffer. Token offsets are recovered from buffer.
        matcher = new Matcher(net,
                new Reader() {
                    @Override
                    public void close() throws IOException {
                        input.close();
                    }

                    @Override
                    public int read(char[] cbuf, int off, int len)
                            throws IOException {
                        // The wrapper assumes the matcher reads only through read(char[]) with a
                        // BUFFER_SIZE array, as asserted below.
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public int read(char[] cbuf) throws IOException {
                        assert (cbuf.length == BUFFER_SIZE);
                        int retval = input.read(cbuf);
                        if (retval != -1) {
                            // At end of input (-1), nothing is appended.
                            buffer.append(cbuf, 0, retval);
                        }
                        return retval;
                    }
                }, BUFFER_SIZE);
    }

    /**
     * These characters are skipped between tokens and ignored when aligning a token with the text.
     * They include no-break space and vertical tab.
     */
    private boolean isTokenizerWhitespace(char c) {
        switch (c) {
        case 0x00A0: // nbsp
            // no break
        case ' ':
            // no break
        case '\n':
            // no break
        case '\r':
            // no break
        case '\t':
            // no break
        case '\f':
            // no break
        case 0x000B: // vertical tab
            return true;

        default:
            return false;
        }
    }

    @Override
    public Token next() throws IOException {
        /*
         * Initialize text buffer if this the first call after initialization or
         * reset
         */
        if (buffer.length() == 0) {
            // An empty buffer means nothing has been read since reset, so the one-token lookahead
            // is primed first. The buffer only exists after both setFST and setReader have run.
            nextToken = nextInternal();
        }
        Token token = nextToken;
        // The lookahead is needed because a token ends a sentence when the following token starts
        // at a break offset.
        nextToken = nextInternal();

        /*
         * If we have a sentence breaker and the sentence break at the end of
         * this token was detected on this pass over the buffer, mark the token
         * accordingly.
         */
        if (sentenceBreaker != null) {
            // Both sides are buffer-relative: nextToken's absolute start minus basePointer. The
            // last token, with no successor, always ends a sentence.
            if (token != null
                    && (nextToken == null || (nextToken.getOriginalStart() - basePointer == sentenceBreaks[sentenceBreaksOffset]))) {
                sentenceBreaksOffset++;
                token.setEndOfSentence(true);
            }
        }
        return token;
    }

    /**
     * A private helper for next.
     *
     * @return The next token in sequence
     * @throws IOException
     */
    private Token nextInternal() throws IOException {
        // After end of input or an alignment failure, every later call returns null.
        if (done || offsetError) {
            return null;
        }
        // Each newline in tokenResults closes one token's text.
        int next = tokenResults.indexOf("\n", resultsOffset);
        if (next == -1) {
            /*
             * We have used up the buffer of tokens and will need to get another
             * one from the transducer.
             */
            if (buffer.length() > 0) {
                /*
                 * We are not initializing or resetting the buffer; keep one
                 * character before the next token so that it can still be
                 * matched by looking behind.
                 *
                 * Note that this line will need changing if we ever want to
                 * allow option values of LOOKBEHIND_LIMIT other than 1.
                 */
                buffer.delete(0, textOffset - 1);
                tokenResults.delete(0, resultsOffset);

                // basePointer grows by the number of characters dropped, so basePointer +
                // textOffset stays absolute. For example, textOffset 500 drops 499 characters and
                // keeps one for lookbehind, leaving textOffset 1.
                basePointer += textOffset - 1;
                textOffset = 1;
                resultsOffset = 0;
            }
            // Transduce until at least one complete token line exists. When the matcher returns
            // null, input ends and any output without a closing newline is never returned.
            do {
                int nextSymbols[] = matcher.transduce();
                if (nextSymbols == null) {
                    done = true;
                    return null;
                }
                for (int nextSymbol : nextSymbols) {
                    // Output symbols are expected to be characters.
                    assert nextSymbol >= 0;
                    // The cast relies on output symbols being characters.
                    tokenResults.append((char) nextSymbol);
                }
                next = tokenResults.indexOf("\n", resultsOffset);
            } while (next == -1);

            /*
             * If we have a sentence breaker, find the sentence breaks in the
             * current buffer and restart the index into them.
             */
            if (sentenceBreaker != null) {
                // Breaks are recomputed over the whole retained buffer on each refill, so their
                // offsets index that buffer and the index restarts at zero.
                char[] surfaceChars = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), surfaceChars, 0);
                sentenceBreaks = sentenceBreaker.getSentenceBreaks(
                        surfaceChars, 0, surfaceChars.length);
                sentenceBreaksOffset = 0;
            }
        }
        Token token = new Token(tokenResults.substring(resultsOffset, next));
        // Move past the newline.
        resultsOffset = next + 1;

        // Skip whitespace
        while (textOffset < buffer.length()
                && isTokenizerWhitespace(buffer.charAt(textOffset))) {
            textOffset++;
        }

        /*
         * Try to match the token with the original string, advancing the
         * textOffset. Check for exact equality first. If that fails look up to
         * LOOKBEHIND_LIMIT characters back in the string for a match. If that
         * fails, look for a match ignoring whitespace.
         */
        int offsetStart = 0;
        int offsetEnd = 0;

        // The length check keeps the exact-match substring inside the buffer.
        if (buffer.length() < textOffset + token.length()
                || !buffer.substring(textOffset, textOffset + token.length()).contentEquals(token)) {
            boolean offsetFound = false;
            // Retry starting up to LOOKBEHIND_LIMIT characters earlier than textOffset.
            for (int i = 1; i <= LOOKBEHIND_LIMIT && textOffset - i >= 0; i++) {
                if (buffer.substring(textOffset - i, textOffset - i + token.length()).contentEquals(token)) {
                    offsetFound = true;
                    offsetStart = basePointer + textOffset - i;
                    offsetEnd = offsetStart + token.length();
                    // Example: textOffset 10, i 1 and token length 4 give start 9 and textOffset
                    // 13, the token's end.
                    textOffset += token.length() - i;
                    break;
                }
            }
            if (!offsetFound) {
                /*
                 * Compare the token with the text, skipping whitespace on
                 * both sides.
                 */
                int tokenOffset = 0;
                int bufferOffset = 0;
                while (tokenOffset < token.length()) {
                    while (tokenOffset < token.length()
                            && isTokenizerWhitespace(token.charAt(tokenOffset))) {
                        tokenOffset++;
                    }
                    while (textOffset + bufferOffset < buffer.length()
                            && isTokenizerWhitespace(buffer.charAt(textOffset
                            + bufferOffset))) {
                        bufferOffset++;
                    }
                    if (token.charAt(tokenOffset) != buffer.charAt(textOffset
                            + bufferOffset)) {
                        break;
                    }
                    tokenOffset++;
                    bufferOffset++;
                }
                if (tokenOffset == token.length()) {
                    offsetFound = true;
                    offsetStart = basePointer + textOffset;
                    // The span covers the buffer characters consumed, so token "ab" matched
                    // against text "a b" spans 3.
                    offsetEnd = offsetStart + bufferOffset;
                    textOffset += bufferOffset;
                }
            }
            if (!offsetFound) {
                /*
                 * The token could not be matched to a source character
                 * sequence; stop producing tokens.
                 */
                offsetError = true;
                // With assertions disabled, this token is still returned with offsets 0 to 0, and
                // every later call returns null.
                assert (false);
            }
        } else {
            offsetStart = basePointer + textOffset;
            offsetEnd = offsetStart + token.length();
            textOffset += token.length();
        }
        token.setOriginalStart(offsetStart);
        token.setOriginalEnd(offsetEnd);
        return token;
    }

    @Override
    public int finalOffset() {
        // This is the absolute offset where the retained buffer ends.
        return basePointer + buffer.length();
    }

    @Override
    public boolean providesAnalysis() {
        return false;
    }

    @Override
    public void setReader(Reader reader) {
        this.input = reader;
        // reset needs both net and input, so whichever of setReader and setFST is called second
        // triggers it.
        if (net != null) {
            reset();
        }
    }


    /**
     * Load the transducer network from the specified resource name.
     *
     * @param fstFile
     *            Transducer network file
     */
    public void setFST(String fstFile) {
        try {
            // The name is resolved relative to this class's package, and the resource must be
            // gzip-compressed. Load failures surface as RosetteRuntimeException.
            URL fstUrl = Resources.getResource(FSTTokenizer.class, fstFile);
            try (InputStream fstStream = Resources.asByteSource(fstUrl).openStream();
                    GZIPInputStream gzipis = new GZIPInputStream(fstStream)) {
                FlagDiacriticIntern fdi = new FlagDiacriticIntern();
                net = SplitBufferNetworkReader.read(gzipis, fstFile, fdi);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new RosetteRuntimeException(
                    String.format("Failed to load tokenizer %s.", fstFile), e);
        }
        if (input != null) {
            reset();
        }
    }

    /**
     * Specify a sentence breaker that will be used to frame tokens.
     *
     * @param breaker
     *            The BufferSentenceBreaker to be used for framing
     */
    public void setSentenceBreaker(BufferSentenceBreaker breaker) {
        // Breaks are computed only when the buffer refills, so set this before the first next
        // call.
        this.sentenceBreaker = breaker;
    }
}
