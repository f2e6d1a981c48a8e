package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.internal.take5.Take5Dictionary;

import java.nio.CharBuffer;

/**
 *  A payload starts with a 16-bit value that gives the length of the payload in 16-bit words,
 *  retrieved using {@link CharBuffer#get()}, followed by zero-separated lemmas.
 */

class CompoundDictionaryPayloadParser {
    /**
     * Lemma descriptor layout: bits 48-55 hold the lemma length, 32-47 the POS tag char and 0-31
     * the char offset of the lemma.
     */
    private static final long EIGHT_MASK = 0xFFL;
    private static final long SIXTEEN_MASK = 0xFFFFL;
    private static final long THIRTY_TWO_MASK = 0xFFFF_FFFFL;
    private static final int LEMMA_SHIFT = 48;
    private static final int POS_SHIFT = 32;
    /**
     * A char view whose position matches lemmaOffset between calls to next().
     */
    private final CharBuffer data;
    private int lemmaOffset;
    private int payloadEnd;

    public CompoundDictionaryPayloadParser(Take5Dictionary dictionary) {
        this.data = dictionary.getData().asCharBuffer();
    }

    /**
     * Sets the offset of the payload, and prepares this object to be called for potentially more than
     * one payload.
     * @param payloadOffset Offset in bytes of a particular payload in the data conglomeration exposed by
     *                      a dictionary's {@link com.dorrolia.rosette.internal.take5.Take5Dictionary#getData()} method.
     */
    public void parse(int payloadOffset) {
        // Payload offsets are in bytes and the buffer is in chars, so offset 200 is char 100. The
        // header counts itself: a header of 7 puts the lemmas at chars 101 to 106.
        this.data.position(payloadOffset / 2);
        this.payloadEnd = (payloadOffset / 2) + this.data.get();
        this.lemmaOffset = (payloadOffset / 2) + 1;
    }

    /**
     * Returns 0 once the payload is exhausted. The length excludes the zero separator, and the
     * last char before it is taken as the POS tag.
     */
    public long next() {
        if (this.lemmaOffset == this.payloadEnd) {
            return 0;
        } else {
            int lemmaStart = this.lemmaOffset;
            char curChar = 0;
            char lastChar = 0;
            while (this.lemmaOffset < this.payloadEnd) {
                curChar = this.data.get();
                if (curChar == 0) {
                    break;
                }
                lastChar = curChar;
                this.lemmaOffset++;
            }
            long result = encode(lemmaStart, this.lemmaOffset - lemmaStart, lastChar);
            // get() has already consumed the separator, so this step keeps lemmaOffset equal to
            // the buffer position.
            if (this.lemmaOffset != this.payloadEnd) {
                this.lemmaOffset++;
            }
            return result;
        }
    }

    private static long encode(int lemmaOffset, int lemmaLength, char pos) {
        long benc = 0;
        // Lemma lengths above 255 wrap.
        long lengthPart = (lemmaLength & EIGHT_MASK) << LEMMA_SHIFT;
        long posPart = (pos & SIXTEEN_MASK) << POS_SHIFT;
        long offsetPart =  (lemmaOffset & THIRTY_TWO_MASK);
        benc |= lengthPart;
        benc |= posPart;
        benc |= offsetPart;
        return benc;
    }

    public static int decodeOffset(long lemmaDescriptor) {
        return (int)(lemmaDescriptor & THIRTY_TWO_MASK);
    }

    public static int decodeLength(long lemmaDescriptor) {
        return (int)((lemmaDescriptor >> LEMMA_SHIFT) & EIGHT_MASK);
    }

    public static char decodePOS(long lemmaDescriptor) {
        return (char)((lemmaDescriptor >> POS_SHIFT) & SIXTEEN_MASK);
    }
}
