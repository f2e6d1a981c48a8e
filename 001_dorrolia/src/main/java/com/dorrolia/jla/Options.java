package com.dorrolia.jla;

import java.util.EnumSet;

/**
 * The set of options used to drive segmentation and lookup.
 */
enum Options {
    /**
     * Only the first eight options have a bit. The rest have mask 0, so asMask drops them and they
     * cannot be told apart through a mask.
     */
    SeparateNumbersFromCounters(0x1),
    FavorUserDictionary(0x2),
    NormalizeResultToken(0x4),
    SeparatePlaceNameFromSuffix(0x8),

    /**
     * When tokenizing ignore separators.
     */
    IgnoreSeparators(0x10),

    // determines whether or not the morphological analyzer
    // splits likely English words into characters
    // or keeps them in a single morpheme
    SegmentNonJapanese(0x20),

    WhitespaceTokenization(0x40),

    /**
     * But not Japanese - tokenize out foreign.
     */
    ForeignWhitespaceTokenization(0x80),

    DecomposeCompounds(0x0),
    DeepCompoundDecomposition(0x0),
    ConsistentLatinSegmentation(0x0),

    DeliverExtendedAttributes(0x0),
    Readings(0x0),
    ReadingByCharacter(0x0),
    ReadingsSeparateSyllables(0x0);

    private final int mask;

    Options(int mask) {
        this.mask = mask;
    }

    /**
     * A null set gives 0. For example, defaultOptions() gives 0x10 | 0x20 | 0x1 | 0x8 = 0x39.
     */
    static int asMask(final EnumSet<Options> set) {
        if (set == null) {
            return 0;
        }
        int result = 0;
        for (Options option : set) {
            result |= option.mask;
        }
        return result;
    }

    int asMask() {
        return mask;
    }

    /**
     * Each call returns a new set, so callers may change it.
     */
    static EnumSet<Options> defaultOptions() {
        return EnumSet.of(
                IgnoreSeparators,
                ConsistentLatinSegmentation,
                SegmentNonJapanese,
                SeparateNumbersFromCounters,
                SeparatePlaceNameFromSuffix,
                DecomposeCompounds);
    }

    /**
     * Unlike defaultOptions, this leaves out IgnoreSeparators and adds WhitespaceTokenization and
     * ForeignWhitespaceTokenization, giving mask 0xE9.
     */
    static EnumSet<Options> defaultQueryOptions() {
        return EnumSet.of(
                ConsistentLatinSegmentation,
                SegmentNonJapanese,
                SeparateNumbersFromCounters,
                SeparatePlaceNameFromSuffix,
                DecomposeCompounds,
                WhitespaceTokenization,
                ForeignWhitespaceTokenization
        );
    }

}
