/*
 * Normalizes a char slice with an ICU Normalizer2 instance (NFKC by default) and fills
 * originalOffsets with, for each output char, the input index it came from. A slice that passes
 * quickCheck goes to the inherited trivial path. Otherwise normalize alternates between two kinds
 * of piece. Spans that are already normalized are copied with one offset per char. Segments cut at
 * normalization boundaries by findNextBoundary are rewritten by normalizeAndAttendSpaces. Output
 * accumulates in retBuf while normLength counts it, and when removeSpaceInHanzi is set, prevHanzi
 * and prevWhiteSpace carry whitespace state from one writer to the next.
 */
package com.dorrolia.rosette.breaks;

import com.dorrolia.com.ibm.icu.text.Normalizer;
import com.dorrolia.com.ibm.icu.text.Normalizer2;

/**
 * Tracking normalizer that applies ICU normalization and records original offsets.
 */
public class ICUTrackingNormalizer extends TrivialTrackingNormalizer {
    private Normalizer2 norm;
    private String mode = "nfkc";
    private StringBuilder retBuf;
    private StringBuilder normalizedBuffer;
    private StringBuilder inputBuffer;
    /**
     * Count of chars written to retBuf so far, and so also the next free slot in the offsets
     * array.
     */
    private int normLength;
    /**
     * Both flags start true on each call, so leading whitespace is dropped when spaces are
     * removed.
     */
    private boolean prevHanzi;
    private boolean prevWhiteSpace;


    public ICUTrackingNormalizer() {
        // A null data stream selects ICU's built-in data; setMode replaces this instance.
        norm = Normalizer2.getInstance(null, mode, Normalizer2.Mode.COMPOSE);
    }


    private int trivialNormalize(char[] inputBuffer, int offset, int length, char[] outputBuffer, int[] originalOffsets) {
        return super.normalize(inputBuffer, offset, length, outputBuffer, originalOffsets);
    }

    @Override
    public int normalize(char[] input, int offset, int length, char[] outputBuffer, int[] originalOffsets) {
        // Fresh buffers on each call; inputBuffer holds only the slice, so every index below
        // counts from offset.
        retBuf = new StringBuilder();
        inputBuffer = new StringBuilder();
        normalizedBuffer = new StringBuilder();
        prevHanzi = true;
        prevWhiteSpace = true;
        inputBuffer.append(input, offset, length);
        // Only a YES answer takes the fast path; NO and MAYBE both fall through to the segment
        // loop.
        boolean alreadyNorm = norm.quickCheck(inputBuffer) == Normalizer.YES;
        if (alreadyNorm) {
            return trivialNormalize(input, offset, length, outputBuffer, originalOffsets);
        } else {
            int i = 0;
            normLength = 0;
            while (i < length) {
                // Length of the leading run of [i, length) that is surely normalized; when it is
                // zero, only the boundary step runs.
                int trivialLength = norm.spanQuickCheckYes(inputBuffer.subSequence(i, length));
                if (trivialLength > 0) {
                    int writeLength = Math.min(trivialLength, length - i);
                    if (removeSpaceInHanzi) {
                        writeNoSpacesQuickCheckSpan(inputBuffer.subSequence(i, i + writeLength), i, originalOffsets);
                    } else {
                        writeSpacesQuickCheckSpan(inputBuffer.subSequence(i, i + writeLength), i, originalOffsets);
                    }
                    i += trivialLength;
                }
                // Stop once the span reaches the end, so findNextBoundary is only asked about
                // remaining chars.
                if (i > length - 1) {
                    break;
                }
                // The returned boundary is always past i and at most length, so each pass consumes
                // input.
                int boundary = findNextBoundary(i, inputBuffer);
                if (boundary <= length) {
                    normalizeAndAttendSpaces(inputBuffer.subSequence(i, boundary), i, originalOffsets);
                    i = boundary;
                }
            }
            // Sentinel entry: the offset one past the last output char maps to the slice end, so
            // an end index equal to the returned length still resolves, as GenericTokenizer relies
            // on with normOffsets[end].
            originalOffsets[normLength] = length;
            // The offsets above count from offset; like the trivial copy, the result is absolute.
            for (int x = 0; offset != 0 && x <= normLength; x++) {
                originalOffsets[x] += offset;
            }
            // Checks that offsets never decrease; the checks only fire when assertions are
            // enabled.
            assertIndicesRational(originalOffsets, normLength);
            // outputBuffer must hold normLength chars and originalOffsets normLength + 1 entries.
            retBuf.getChars(0, retBuf.length(), outputBuffer, 0);
            return normLength;
        }
    }

    /**
     * Steps forward one code point at a time and stops at the first position with a boundary
     * either before the code point there or after the one just passed. If none is found it returns
     * the buffer length, so the rest becomes one segment.
     */
    private int findNextBoundary(int nextBoundary, StringBuilder inputBuffer) {
        int len = inputBuffer.length();
        boolean found = false;
        while (nextBoundary < len - 1) {
            //increment outside to avoid index error
            int codePoint = inputBuffer.codePointAt(nextBoundary);
            int charLen = Character.charCount(codePoint);
            nextBoundary += charLen;
            if (nextBoundary >= len) {
                continue;
            }
            codePoint = inputBuffer.codePointAt(nextBoundary);
            if (norm.hasBoundaryBefore(codePoint)) {
                found = true;
                break;
            } else if (norm.hasBoundaryAfter(inputBuffer.codePointAt(nextBoundary - 1))) {
                found = true;
                break;
            }
        }
        //catch the last case.
        if (nextBoundary == len - 1 && !found && norm.hasBoundaryAfter(inputBuffer.codePointAt(nextBoundary))) {
            found = true;
            nextBoundary += Character.charCount(inputBuffer.codePointAt(nextBoundary));
        }
        if (!found) {
            return len;
        } else {
            return nextBoundary;
        }
    }

    private void normalizeAndAttendSpaces(CharSequence input, int originalOffset, int[] offsets) {
        normalizedBuffer = norm.normalize(input, normalizedBuffer);
        // An unchanged length is taken as a one-to-one match, giving per-char offsets; otherwise
        // every output char maps to the segment start, since no finer mapping is known.
        if (normalizedBuffer.length() == input.length()) {
            //write off offset and hope it aligns
            if (removeSpaceInHanzi) {
                writeNoSpacesQuickCheckSpan(normalizedBuffer, originalOffset, offsets);
            } else {
                writeSpacesQuickCheckSpan(normalizedBuffer, originalOffset, offsets);
            }
        } else {
            if (removeSpaceInHanzi) {
                writeNoSpacesNormalized(normalizedBuffer, originalOffset, offsets);
            } else {
                writeSpacesNormalized(normalizedBuffer, originalOffset, offsets);
            }
        }
    }

    /**
     * Every kept char, including both halves of a surrogate pair, maps to the segment start.
     * Whitespace after whitespace or hanzi is skipped, and the continue leaves the prev flags
     * unchanged, so the rest of the run is skipped too.
     */
    private void writeNoSpacesNormalized(StringBuilder normalized, int originalOffset, int[] offsets) {
        int i = 0;
        while (i < normalized.length()) {
            int codePoint = normalized.codePointAt(i);
            if (Character.isWhitespace(codePoint) && (prevWhiteSpace || prevHanzi)) {
                i++;
                continue;
            } else {
                offsets[normLength] = originalOffset;
                retBuf.append(normalized.charAt(i));
                normLength++;
                if (Character.charCount(codePoint) == 2) {
                    offsets[normLength] = originalOffset;
                    retBuf.append(normalized.charAt(i + 1));
                    normLength++;
                }
                i += Character.charCount(codePoint);
            }
            prevHanzi = hanzi(codePoint);
            prevWhiteSpace = Character.isWhitespace(codePoint);
        }

    }

    private void writeSpacesNormalized(StringBuilder normalized, int originalOffset, int[] offsets) {
        for (int i = 0; i < normalized.length(); i++) {
            offsets[normLength] = originalOffset;
            retBuf.append(normalized.charAt(i));
            normLength++;
        }
    }

    /**
     * Example "a  b" at originalOffset 0, if hanzi('a') is false: at i=1 the run length is 2,
     * offsets[1] = 0 + 2 + 1 - 1 = 2, and one space is appended. Then i jumps to 3 and 'b' gets
     * offset 3, giving "a b" with offsets 0, 2, 3.
     */
    private void writeNoSpacesQuickCheckSpan(CharSequence inputBuffer, int originalOffset, int[] offsets) {
        int spacesInARow;
        int i = 0;
        while (i < inputBuffer.length()) {
            int codePoint = Character.codePointAt(inputBuffer, i);
            if (Character.isWhitespace(codePoint)) {
                spacesInARow = whiteSpaceTest(inputBuffer.subSequence(i, inputBuffer.length()));
                // The slot is written even when no space is kept; normLength then does not
                // advance, so the next write overwrites it.
                offsets[normLength] = originalOffset + spacesInARow + i - 1;
                // One space stands for the whole run. It is kept only after a char that is neither
                // whitespace nor hanzi, and only if the run ends before the end of the whole slice
                // (the this.inputBuffer field, not the span parameter).
                if (!prevWhiteSpace && !prevHanzi && ((i + originalOffset + spacesInARow)) < this.inputBuffer.length()) {
                    retBuf.append(inputBuffer.charAt(i));
                    normLength++;
                }
                i = i + spacesInARow;
                prevWhiteSpace = true;
                prevHanzi = false;
            } else {
                prevHanzi = hanzi(codePoint);
                int charLen = Character.charCount(codePoint);
                offsets[normLength] = originalOffset + i;
                retBuf.append(inputBuffer.charAt(i));
                normLength++;
                if (charLen == 2) {
                    offsets[normLength] = originalOffset + i + 1;
                    retBuf.append(inputBuffer.charAt(i + 1));
                    normLength++;
                }
                prevWhiteSpace = false;
                i = i + charLen;
            }

        }
    }

    private void writeSpacesQuickCheckSpan(CharSequence inputBuffer, int originalOffset, int[] offsets) {
        for (int i = 0; i < inputBuffer.length(); i++) {
            offsets[normLength] = originalOffset + i;
            retBuf.append(inputBuffer.charAt(i));
            normLength++;
        }
    }


    /**
     * Returns true; the checks inside only take effect with assertions enabled.
     */
    private boolean assertIndicesRational(int[] originalOffsets, int outputIndex) {
        int prev = -1;
        for (int x = 0; x < outputIndex; x++) {
            assert originalOffsets[x] >= prev : "Original offsets go backwards ";
            prev = originalOffsets[x];
        }
        return true;
    }


    /**
     * Specify a normalization mode. Default nfkc.
     *
     * @param mode one of the normalization modes.
     */
    public void setMode(String mode) {
        // Takes effect on the next normalize call, which reads norm afresh.
        this.mode = mode;
        norm = Normalizer2.getInstance(null, mode, Normalizer2.Mode.COMPOSE);
    }

    /**
     * Counts leading whitespace, testing each UTF-16 char on its own.
     */
    private int whiteSpaceTest(final CharSequence substr) {
        int i;
        for (i = 0; i < substr.length(); i++) {
            if (!Character.isWhitespace(substr.charAt(i))) {
                break;
            }
        }
        return i;
    }
}
