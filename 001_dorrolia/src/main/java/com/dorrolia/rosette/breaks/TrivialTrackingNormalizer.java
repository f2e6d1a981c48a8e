package com.dorrolia.rosette.breaks;

import com.dorrolia.com.ibm.icu.text.UCharacterIterator;
import com.dorrolia.internal.util.ISO15924Utils;
import com.dorrolia.util.ISO15924;

/**
 * A placeholder/default implementation of the tracking normalizer
 * interface. This heavily cut-down version of the segmentation
 * normalizer can run over files without any special setup because
 * it has no model data to load.
 */
public class TrivialTrackingNormalizer implements TrackingNormalizer {
    protected boolean removeSpaceInHanzi;


    @Override
    public int normalize(char[] inputBuffer, int offset, int length, char[] outputBuffer, int[] originalOffsets) {
        // Without Hanzi handling the input is copied as is, and offsets run from offset to
        // offset+length. For example, offset 5 and length 3 give 5, 6, 7, 8.
        if (!removeSpaceInHanzi) {
            System.arraycopy(inputBuffer, offset, outputBuffer, 0, length);
            if (originalOffsets != null) {
                for (int x = 0; x <= length; x++) {
                    originalOffsets[x] = x + offset;
                }
            }
            return length;
        }
        // drop whitespace that follows Hanzi (or starts the text) or precedes Hanzi or more whitespace

        UCharacterIterator charIterator = UCharacterIterator.getInstance(inputBuffer, offset, offset + length);

        // Starting as true drops whitespace at the very start of the text.
        boolean prevHanzi = true;
        int ci;
        int outputIndex = 0;
        do {
            // Taken before next() so it is the position of the first char of ci.
            int origIndex = charIterator.getIndex() + offset;
            ci = charIterator.next();
            if (ci == UCharacterIterator.DONE) {
                break;
            }
            if (Character.isWhitespace(ci) && removeSpaceInHanzi) {
                boolean remove = prevHanzi;
                if (!remove) {
                    // current() looks at the next code point without moving past it.
                    int nextcp = charIterator.current();
                    if (nextcp == UCharacterIterator.DONE) {
                        // The continue also skips the write below, so trailing whitespace is
                        // dropped.
                        continue; // nothing after it
                    }
                    // E.g. in "a  b" the first space is dropped and the second is kept.
                    remove = Character.isWhitespace(nextcp) || hanzi(nextcp);
                }
                // prevHanzi is not updated for a dropped space, so a whole run of spaces after
                // Hanzi is dropped.
                if (remove) {
                    continue; // next loop
                }
            }
            // next loop will refer to this
            prevHanzi = hanzi(ci);
            // ci is written as 1 or 2 chars, each with its own original offset
            if (Character.charCount(ci) == 2) {
                Character.toChars(ci, outputBuffer, outputIndex);
                if (originalOffsets != null) {
                    originalOffsets[outputIndex] = origIndex;
                    // Each half of a surrogate pair maps to its own input position.
                    originalOffsets[outputIndex + 1] = origIndex + 1;
                }
                outputIndex += 2;
            } else {
                outputBuffer[outputIndex] = (char) ci;
                if (originalOffsets != null) {
                    originalOffsets[outputIndex] = origIndex;
                }
                outputIndex += 1;
            }

        } while (ci != UCharacterIterator.DONE);

        if (originalOffsets != null) {
            // The closing entry marks the end of the input. Output never exceeds input, so
            // inputLength + 1 entries always suffice.
            originalOffsets[outputIndex] = charIterator.getIndex() + offset;
        }

        return outputIndex;
    }

    /** Han script, excluding the fullwidth forms U+FF01..U+FF60. */
    protected static boolean hanzi(int codePoint) {
        ISO15924 script = ISO15924Utils.scriptForCodePoint(codePoint);

        return script == ISO15924.Hani && (codePoint < 0xFF01 || codePoint > 0xFF60);
    }

    @Override
    public boolean isRemoveSpaceInHanzi() {
        return removeSpaceInHanzi;
    }

    @Override
    public void setRemoveSpaceInHanzi(boolean removeSpaceInHanzi) {
        this.removeSpaceInHanzi = removeSpaceInHanzi;
    }
}
