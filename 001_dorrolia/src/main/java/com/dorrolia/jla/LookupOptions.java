/*
 * Holds the settings that steer dictionary lookup: a bitmap of separator characters and three
 * boolean flags, all set once in a constructor, either directly or by testing an Options set.
 * isSeparatorChar tests one char against the bitmap. skipBytesForSet builds that bitmap from a
 * CharSet, one bit per UTF-16 code unit.
 */
package com.dorrolia.jla;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.it.unimi.dsi.fastutil.chars.CharSet;

import java.util.EnumSet;

/**
 * Regulate dictionary lookup with these options.
 * Immutable after construction
 */

class LookupOptions {
    final byte[] skipBits;         // well formed characters that delimit lookup
    final boolean consistentLatinSegmentation;
    final boolean segmentNonJapanese;
    final boolean foreignWhitespaceTokenization;

    /**
     * Indexed by the low three bits of a char to pick its bit within the byte at index c >> 3.
     */
    static final byte[] BIT_MASKS = new byte[]{
        0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80
    };

    public LookupOptions(byte[] skipBits,
                         boolean consistentLatinSegmentation,
                         boolean segmentNonJapanese,
                         boolean foreignWhitespaceTokenization) {
        this.skipBits = skipBits;
        this.consistentLatinSegmentation = consistentLatinSegmentation;
        this.segmentNonJapanese = segmentNonJapanese;
        this.foreignWhitespaceTokenization = foreignWhitespaceTokenization;
    }

    public LookupOptions(byte[] skipBits, EnumSet<Options> options) {
        this.skipBits = skipBits;
        this.consistentLatinSegmentation = options.contains(Options.ConsistentLatinSegmentation);
        this.segmentNonJapanese = options.contains(Options.SegmentNonJapanese);
        this.foreignWhitespaceTokenization = options.contains(Options.ForeignWhitespaceTokenization);
    }

    public boolean isSeparatorChar(char c) {
        // A null bitmap makes every char a non-separator. Example: c = 0x3000 reads byte 0x600
        // with mask 0x01, since 0x3000 & 7 is 0.
        return (skipBits != null && (0 != (skipBits[c >> 3] & BIT_MASKS[c & 0x0007])));
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("skipBits", skipBits)
                .add("consistentLatinSegmentation", consistentLatinSegmentation)
                .add("segmentNonJapanese", segmentNonJapanese)
                .add("foreignWhitespaceTokenization", foreignWhitespaceTokenization)
                .toString();
    }

    static byte[] skipBytesForSet(CharSet set) {
        byte[] bytes = null;

        // An empty set leaves the result null, which isSeparatorChar treats as having no
        // separators; 8192 bytes of 8 bits each cover all 65536 char values.
        if (set.size() != 0) {
            bytes = new byte[8192];
        }

        for (char c: set) {
            bytes[c >> 3] |= (1 << (c & 0x7));
        }

        return bytes;
    }

}
