package com.dorrolia.rosette.breaks;

import com.dorrolia.rosette.bl.Token;

import java.io.IOException;
import java.io.Reader;

/**
 * The joint tokenizer interface.
 */
public interface Tokenizer {
    /**
     * Fetch the next token that this tokenizer can provide.
     * When this method returns a token and additional calls to
     * <tt>next()</tt> return null, {@link #finalOffset} can be called
     * to return the ending offset of the stream.
     * @return the next token in the input stream.
     */
    Token next() throws IOException;

    /**
     * When all of the input has been consumed, the final offset provides the
     * offset at which the input terminates.
     * @return the final offset.
     */
    int finalOffset();

    /**
     * Some breakers can do more than just break words - they can provide syntactic or
     * linguistic information.
     * @return TRUE if this breaker or one it delegates to can provide analyses.
     */
    boolean providesAnalysis();

    /**
     * Resets the tokenizer to a new range, or sets it initially.
     * This method does not throw IOException, so the implementer is responsible for
     * defering any exceptions to a subsequent call to next().
     * @param input the input to treat as the only content until the next call to setReader.
     */
    void setReader(Reader input);
}
