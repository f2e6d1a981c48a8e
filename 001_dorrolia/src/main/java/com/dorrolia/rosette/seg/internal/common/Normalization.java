package com.dorrolia.rosette.seg.internal.common;

import com.dorrolia.com.ibm.icu.text.Normalizer;
import com.dorrolia.com.ibm.icu.text.UCharacterIterator;
import com.dorrolia.com.ibm.icu.text.UForwardCharacterIterator;

/**
 * This class wraps the ICU normalization class. It's sole purpose is to fix the fullwidth bug,
 * eventually.
 */
public class Normalization implements UForwardCharacterIterator {
    private Normalizer norm;

    public Normalization(char[] input, int offset, int length) {
        // Applies NFKC normalization, after which repairFullwidth remaps any fullwidth ASCII still
        // present.
        norm = new Normalizer(new BufferCharacterIterator(input, offset, length), Normalizer.NFKC, 0);
    }

    /**
     * Maps U+FF01 to U+FF5E onto ASCII, so 0xFF01 gives 0x21 and 0xFF5E gives 0x7E. Other values,
     * DONE included, pass through.
     */
    private int repairFullwidth(int cp) {
        if ((cp >= 0xff01 && cp <= 0xff5e)) {
            // in the range of fullwidth ASCII; low byte. Mask off high bits.
            cp &= 255;
            // shift back to the corresponding ASCII character.
            cp += 0x20;
        }
        return cp;
    }

    @Override
    public int next() {
        return repairFullwidth(norm.next());
    }

    @Override
    public int nextCodePoint() {
        // Behaves identically to next.
        return repairFullwidth(norm.next());
    }

    public static String normalize(String input) {
        return normalize(input.toCharArray(), 0, input.length());
    }
    public static String normalize(char[] input, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        Normalization n = new Normalization(input, offset, length);
        int c;
        while ((c = n.next()) != UCharacterIterator.DONE) {
            sb.appendCodePoint(c);
        }
        return sb.toString();
    }
}
