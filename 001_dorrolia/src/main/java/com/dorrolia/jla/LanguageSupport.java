package com.dorrolia.jla;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.com.ibm.icu.lang.UCharacter;
import com.dorrolia.com.ibm.icu.lang.UCharacterCategory;
import com.dorrolia.com.ibm.icu.lang.UProperty;
import com.dorrolia.com.ibm.icu.lang.UScript;
import com.dorrolia.it.unimi.dsi.fastutil.chars.CharOpenHashSet;
import com.dorrolia.it.unimi.dsi.fastutil.chars.CharSet;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import static com.dorrolia.jla.Lexcode.*;

/**
 * This class contains functions that make Morphemes and utilities to detect characters of various types.
 */
class LanguageSupport {
    static final CharSet MANDATORY_SEPARATORS = charSetOf(
            new char[]{});

    static final CharSet OPTIONAL_SEPARATORS = charSetOf(
            new char[]{});

    private final EnumSet<Options> options;
    private final LookupOptions lookupOptions;

    LanguageSupport(EnumSet<Options> options, byte[] skipBytes) {
        this.options = options;
        this.lookupOptions = new LookupOptions(skipBytes, options);
    }

    private static CharSet charSetOf(char[] chars) {
        CharSet set = new CharOpenHashSet();
        for (char c : chars) {
            set.add(c);
        }
        return set;
    }

    public LookupOptions getLookupOptions() {
        return lookupOptions;
    }
    /**
     * Determine whether a character is a separator character.
     */
    boolean isSeparator(char cp) {
        return lookupOptions.isSeparatorChar(cp);
    }

    //helper function for creating Morpheme
    private void calculateLengthNoSepAndMiddleDot(char[] text, int start, int end, Morpheme.Builder morphemeBuilder, int length) {
        int lengthNoSeparator = length;
        boolean hasMiddleDot = false;
        for (int x = start; x < end; x++) {
            if (isSeparator(text[x])) {
                lengthNoSeparator -= 1;
            }
            hasMiddleDot |= isMiddleDotCharacter(text[x]);
        }
        morphemeBuilder.lengthNoSeparator(lengthNoSeparator);
        morphemeBuilder.hasMiddleDot(hasMiddleDot);
    }

    Morpheme createSeparatorMorpheme(char[] text, int start, int end) {
        WordInfo.Builder wordInfoBuilder = new WordInfo.Builder();
        wordInfoBuilder.wordLength(end - start).atomic(true).entry(0, 0, 0, 0, null);
        WordInfo wordInfo = wordInfoBuilder.build();
        Morpheme.Builder morphemeBuilder = new Morpheme.Builder();
        morphemeBuilder.fromWordInfo(wordInfo, 0).word(text, start, end)
                .options(options);
        calculateLengthNoSepAndMiddleDot(text, start, end, morphemeBuilder, wordInfo.wordLength);
        return morphemeBuilder.build();
    }

    /**
     * Create a Morpheme object from a WordInfo entry.
     */
    Morpheme createMorpheme(char[] text, int start, int end, WordInfo wordInfo, int wordInfoEntryIndex) {
        Morpheme.Builder morphemeBuilder = new Morpheme.Builder();
        morphemeBuilder.word(text, start, end).fromWordInfo(wordInfo, wordInfoEntryIndex)
                .options(options);
        calculateLengthNoSepAndMiddleDot(text, start, end, morphemeBuilder, wordInfo.wordLength);
        return morphemeBuilder.build();
    }

    /**
     * Create a Morpheme object from explicit parameters.
     */
    Morpheme createMorpheme(char[] text, int start, int end, int pos, int subpos, int conjug, int ranking) {
        WordInfo.Builder wordInfoBuilder = new WordInfo.Builder();
        wordInfoBuilder.atomic(true).wordLength(end - start).entry(pos, subpos,  conjug, ranking, null);
        WordInfo wordInfo = wordInfoBuilder.build();
        Morpheme.Builder morphemeBuilder = new Morpheme.Builder();
        morphemeBuilder.word(text, start, end)
                .fromWordInfo(wordInfo, 0)
                .options(options);
        calculateLengthNoSepAndMiddleDot(text, start, end, morphemeBuilder, wordInfo.wordLength);
        return morphemeBuilder.build();
    }

    /**
     * Create a single-character Morpheme at start with the same POS and subPOS
     * that unknown middle dot characters get.
     */
    Morpheme createMiddleDotMorpheme(char[] text, int start) {
        return createMorpheme(text, start, start + 1, e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_1, 0, 0);
    }

    /**
     * Create a morpheme from an unknown character sequence. The sequence
     * is based on the Unicode properties of the start of the span of this unknown
     * morpheme.
     * <p/>
     * @param text text to use
     * @param pos start of word
     * @param end end of word
     * @param compound true if the string comes from a mid-compound segmentation
     * @param outpos if not null, receives the end position of the morpheme
     * @return a morpheme
     */
    Morpheme createUnknownMorpheme(char[] text, int pos, int end, boolean compound, int[] outpos) {
        int script = UScript.getScript(text[pos]);
        boolean whitespace = isWhiteSpace(text[pos]);
        WordInfo.Builder wordInfoBuilder = new WordInfo.Builder();
        int currentBoundary = pos;

        if (isMiddleDotCharacter(text[pos])) {
            pos++; // Fragile; this advances the position of the lexing to the next character
            // in the text. We only take one at a time because the next character may be another
            // MIDDLEDOT.
            wordInfoBuilder.entry(e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_1, 0, 0, null);
        } else if (script == UScript.HAN) {
            ++pos;
            wordInfoBuilder.entry(e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_0, 0, 0, null);
        } else if (isKatakanaCharacter(text[pos])) {
            ++pos;
            while (pos < end && isKatakanaCharacter(text[pos])) {
                ++pos;
            }
            wordInfoBuilder.entry(e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_1, 0, 0, null);
        } else {
            if (script == UScript.HIRAGANA) {
                boolean hasSmallHiraganaChar = false;
                do {
                    if (!hasSmallHiraganaChar) {
                        if (isSmallHiraganaCharacter(text[pos])) {
                            hasSmallHiraganaChar = true;
                        }
                    }
                    ++pos;
                } while (pos < end && script == UScript.getScript(text[pos]));

                wordInfoBuilder.entry(e_POS_UNKNOWN, hasSmallHiraganaChar ? 1 : e_SUBPOS_UNKNOWN_2, 0, 0, null);
            } else if (isPunctuationOrSymbol(text[pos])) {
                pos++;
                wordInfoBuilder.entry(e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_4, 0, 0, null);
            } else if (isLatinCharacter(text[pos])) {
                pos++;
                wordInfoBuilder.entry(e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_3, 0, 0, null);
                while (pos < end && isLatinCharacter(text[pos])) {
                    pos++;
                }
            } else if (isSeparator(text[pos])) {
                pos++;
                wordInfoBuilder.entry(e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_4, 0, 0, null);
                while (pos < end
                        && isSeparator(text[pos])) {
                    pos++;
                }
            } else {
                pos++;
                wordInfoBuilder.entry(e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_4, 0, 0, null);
                while (pos < end && !isPunctuation(text[pos])
                        && whitespace == isWhiteSpace(text[pos])
                        && script == UScript.getScript(text[pos])) {
                    pos++;
                }
            }
        }
        wordInfoBuilder.wordLength(pos - currentBoundary);
        assert pos != currentBoundary;
        WordInfo wordInfo = wordInfoBuilder.build();
        Morpheme.Builder morphemeBuilder = new Morpheme.Builder();
        morphemeBuilder.word(text, currentBoundary, pos)
                .fromWordInfo(wordInfo, 0)
                .options(options).compound(compound);
        calculateLengthNoSepAndMiddleDot(text, currentBoundary, pos, morphemeBuilder, wordInfo.wordLength);
        if (outpos != null) {
            outpos[0] = pos;
        }
        return morphemeBuilder.build();
    }

    List<Morpheme> createUnknownMorphemes(char[] text, int start, int end, int maxElements, boolean compound) {
        int[] outpos = new int[1];
        List<Morpheme> results = Lists.newArrayListWithCapacity(maxElements);
        int pos = start;
        while (results.size() < maxElements && pos < end) {
            results.add(createUnknownMorpheme(text, pos, end, compound, outpos));
            pos = outpos[0];
        }

        return results;
    }

    /**
     * Create a morpheme that runs from pos up to the next whitespace
     * character or the end.
     *
     * @param text        text
     * @param pos         start of word
     * @param end         end of word
     * @param compound    true if the string comes from a mid-compound segmentation
     * @return a morpheme
     */
    Morpheme createWhitespaceDelimitedMorpheme(char[] text, int pos, int end, boolean compound) {
        WordInfo.Builder wordInfoBuilder = new WordInfo.Builder();
        wordInfoBuilder.atomic(true);
        int currentBoundary = pos;
        while (pos < end && !isWhiteSpace(text[pos])) {
            pos++;
        }
        wordInfoBuilder.entry(e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_0, 0, 0, null).wordLength(pos - currentBoundary);
        assert currentBoundary != pos;
        Morpheme.Builder morphemeBuilder = new Morpheme.Builder();
        morphemeBuilder.fromWordInfo(wordInfoBuilder.build(), 0)
                .word(text, currentBoundary, pos)
                .options(options).compound(compound);
        return morphemeBuilder.build();
    }

    List<Morpheme> createWhitespaceDelimitedMorphemes(char[] text, int start, int end, int maxElements, boolean compound) {
        List<Morpheme> results = Lists.newArrayList();
        int pos = start;
        while (results.size() < maxElements && pos < end) {
            WordInfo.Builder wordInfoBuilder = new WordInfo.Builder();
            wordInfoBuilder.atomic(true);
            int currentBoundary = pos;
            while (pos < end && !isWhiteSpace(text[pos])) {
                pos++;
            }
            wordInfoBuilder.entry(e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_0, 0, 0, null).wordLength(pos - currentBoundary);
            assert currentBoundary != pos;
            Morpheme.Builder morphemeBuilder = new Morpheme.Builder();
            morphemeBuilder.fromWordInfo(wordInfoBuilder.build(), 0)
                    .word(text, currentBoundary, pos)
                    .options(options).compound(compound);
            results.add(morphemeBuilder.build());
            while (pos < end && isWhiteSpace(text[pos])) {
                pos++;
            }
        }

        return results;
    }

    static boolean isCJKIdeographicCharacter(char cp) {
        return UCharacter.hasBinaryProperty(cp, UProperty.IDEOGRAPHIC);
    }

    static boolean isHiraganaCharacter(char cp) {
        return UCharacter.isLetter(cp) && UScript.hasScript(cp, UScript.HIRAGANA);
    }

    /**
     * Check for digits or Latin script characters or various canonically equivalent forms,
     * but not letter numbers.
     */
    static boolean isLatinCharacter(char cp) {
        /*
         * U+00b5, the micro sign, is counted as Latin as well.
         */
        return cp >= 0x30 && cp <= 0x39 || cp >= 0xff10 && cp <= 0xff19 // ascii digits and their fullwidth equivalents
                || cp == 0xb5 // µ
                || UCharacter.getType(cp) != UCharacterCategory.LETTER_NUMBER && UScript.hasScript(cp, UScript.LATIN);
    }

    /**
     * Check whether the general category of the character is one of the punctuation categories.
     */
    static boolean isPunctuation(char cp) {
        // DASH_PUNCTUATION 19,
        // START_PUNCTUATION 20,
        // END_PUNCTUATION 21,
        // CONNECTOR_PUNCTUATION 22,
        // OTHER_PUNCTUATION 23,
        // INITIAL_PUNCTUATION 28,
        // FINAL_PUNCTUATION 29
        return (1 << UCharacter.getType(cp) & 0x30f80000) != 0;
    }

    /**
     * Check whether the character is in the letterlike symbols block, or its general category
     * is a punctuation category or a math, currency or other symbol.
     */
    static boolean isPunctuationOrSymbol(char cp) {
        // Letterlike symbols are 0x2100–0x214f. They count here whatever their type.
        int type = UCharacter.getType(cp);
        return UCharacter.UnicodeBlock.of(cp) == UCharacter.UnicodeBlock.LETTERLIKE_SYMBOLS
                || (1 << type & 0x3bf80000) != 0;
    }

    static boolean isKatakanaCharacter(char cp) {
        return UCharacter.isLetter(cp) && UScript.hasScript(cp, UScript.KATAKANA);
    }

    static boolean isValidHalfwidthKatakanaVoicedMarkPair(char cp, char vm) {
        return  (vm == 0xff9e && isHalfwidthKatakanaPreVoicedMark(cp))
                || (vm == 0xff9f && isHalfwidthKatakanaPreSemiVoicedMark(cp));
    }

    /**
     * Is the character in the range of characters that can combine with MARK VOICED U+ff9e
     */
    static boolean isHalfwidthKatakanaPreVoicedMark(char cp) {
        return cp == 0xff73 // HALFWIDTH KATAKANA LETTER U
                || cp >= 0xff76 && cp <= 0xff84 // KATAKANA LETTERS KA..TO
                || cp >= 0xff8a && cp <= 0xff8e // KATAKANA LETTERS HA..HO
                || cp == 0xff9c // KATAKANA LETTER WA
                || cp == 0xff66; // KATAKANA LETTER WO
    }

    /**
     * Is the character in the range of characters that can combine with MARK SEMI-VOICED U+ff9f
     */
    static boolean isHalfwidthKatakanaPreSemiVoicedMark(char cp) {
        return cp >= 0xff8a && cp <= 0xff8e; // KATAKANA LETTERS HA..HO
    }

    static boolean isMiddleDotCharacter(char cp) {
        /*
         * Include KATAKANA MIDDLE DOT U+30fb
         * and HALFWIDTH KATAKANA MIDDLE DOT U+ff65 which can be combined
         * with KATAKANA, as well as MIDDLE DOT U+00b7.
         */
        return cp == 0x30fb || cp == 0xff65 || cp == 0xb7;
    }

    static boolean isSmallHiraganaCharacter(char c) {
        switch (c) {
            case 0x3041: // HIRAGANA LETTER SMALL A
            case 0x3043: // HIRAGANA LETTER SMALL I
            case 0x3045: // HIRAGANA LETTER SMALL U
            case 0x3047: // HIRAGANA LETTER SMALL E
            case 0x3049: // HIRAGANA LETTER SMALL O
            case 0x3063: // HIRAGANA LETTER SMALL TU
            case 0x3083: // HIRAGANA LETTER SMALL YA
            case 0x3085: // HIRAGANA LETTER SMALL YU
            case 0x3087: // HIRAGANA LETTER SMALL YO
            case 0x308e: // HIRAGANA LETTER SMALL WA
            case 0x3095: // HIRAGANA LETTER SMALL KA
            case 0x3096: // HIRAGANA LETTER SMALL KE
                return true;
            default:
                return false;
        }
    }

    static boolean isSmallKatakanaCharacter(char c) {
        switch (c) {
            case 0x30a1: // KATAKANA LETTER SMALL A
            case 0x30a3: // KATAKANA LETTER SMALL I
            case 0x30a5: // KATAKANA LETTER SMALL U
            case 0x30a7: // KATAKANA LETTER SMALL E
            case 0x30a9: // KATAKANA LETTER SMALL O
            case 0x30c3: // KATAKANA LETTER SMALL TU
            case 0x30e3: // KATAKANA LETTER SMALL YA
            case 0x30e5: // KATAKANA LETTER SMALL YU
            case 0x30e7: // KATAKANA LETTER SMALL YO
            case 0x30ee: // KATAKANA LETTER SMALL WA
            case 0x30f5: // KATAKANA LETTER SMALL KA
            case 0x30f6: // KATAKANA LETTER SMALL KE
            case 0x31f0: // KATAKANA LETTER SMALL KU
            case 0x31f1: // KATAKANA LETTER SMALL SI
            case 0x31f2: // KATAKANA LETTER SMALL SU
            case 0x31f3: // KATAKANA LETTER SMALL TO
            case 0x31f4: // KATAKANA LETTER SMALL NU
            case 0x31f5: // KATAKANA LETTER SMALL HA
            case 0x31f6: // KATAKANA LETTER SMALL HI
            case 0x31f7: // KATAKANA LETTER SMALL HU
            case 0x31f8: // KATAKANA LETTER SMALL HE
            case 0x31f9: // KATAKANA LETTER SMALL HO
            case 0x31fa: // KATAKANA LETTER SMALL MU
            case 0x31fb: // KATAKANA LETTER SMALL RA
            case 0x31fc: // KATAKANA LETTER SMALL RI
            case 0x31fd: // KATAKANA LETTER SMALL RU
            case 0x31fe: // KATAKANA LETTER SMALL RE
            case 0x31ff: // KATAKANA LETTER SMALL RO
                return true;
            default:
                return false;
        }
    }

    /**
     * Characters that can't occur at the start of a katakana string:
     * small katakana, N, and the prolonged sound mark.
     */
    static boolean isInvalidStartKatakanaCharacter(char c) {
        return isSmallKatakanaCharacter(c) || c == 0x30f3 || c == 0x30fc; // N, PROLONGED SOUND MARK
    }

    /**
     * Characters that can't occur at the start of a hiragana string:
     * small hiragana and N.
     */
    static boolean isInvalidStartHiraganaCharacter(char c) {
        return isSmallHiraganaCharacter( c) || c == 0x3093;
    }

    static boolean isNumericCharacter(char cp) {
        switch (cp) {
            case '0': case '1': case '2': case '3': case '4':
            case '5': case '6': case '7': case '8': case '9':
            case 0xff10: case 0xff11: case 0xff12: case 0xff13: case 0xff14:
            case 0xff15: case 0xff16: case 0xff17: case 0xff18: case 0xff19:
            // kanji numerals
            case 0x4e00: case 0x4e03: case 0x4e07: case 0x4e09: case 0x4e5d:
            case 0x4e8c: case 0x4e94: case 0x4ebf: case 0x4edf: case 0x4f0d:
            case 0x4f70: case 0x5104: case 0x5146: case 0x516b: case 0x516d:
            case 0x5341: case 0x5343: case 0x53c2: case 0x56db: case 0x58f1:
            case 0x5f10: case 0x62fe: case 0x634c: case 0x67d2: case 0x7396:
            case 0x767e: case 0x8086: case 0x842c: case 0x9678: case 0x96f6:
                return true;
            default:
                return false;
        }
    }

    /**
     * Characters that can occur within a number.
     */
    static boolean isNumericJoinCharacter(char cp) {
        switch (cp) {
            case '.': case ',': case '%': case '/':
            case '．': case '，': // fullwidth full stop, fullwidth comma
            case '／': case '％': // fullwidth solidus, fullwidth per cent sign
                return true;
            default:
                return false;
        }
    }

    /**
     * Non-number characters that we treat as word joiners when segmenting words that contain them.
     * U+002d is HYPHEN/minus
     */
    static boolean isWordJoinCharacter(char cp) {
        switch (cp) {
        case 0x002d:
        case 0xff0d: // FULLWIDTH HYPHEN/minus
            // U+2018 LEFT SINGLE QUOTATION MARK, U+2019 RIGHT SINGLE QUOTATION MARK
        case 0x2018:
        case 0x2019:
            // U+0027 APOSTROPHE
        case 0x0027:
            // AMPERSAND
        case 0x26:
        case 0xff06: // FULLWIDTH AMPERSAND
            // HALFWIDTH KATAKANA MIDDLE DOT
        case 0xff65:
            // KATAKANA MIDDLE DOT
        case 0x30fb:
        case 0xb7: // MIDDLE DOT
        case 0xff07: // FULLWIDTH APOSTROPHE
            return true;
        default:
            return false;
        }
    }

    static boolean isWhiteSpace(char cp) {
        return UCharacter.hasBinaryProperty(cp, UProperty.WHITE_SPACE) ;
    }

    static boolean isSurrogatePairCharacter(char cp) {
        return UCharacter.getType(cp) == UCharacterCategory.SURROGATE;
    }

    /**
     * Is this a character we can segment?
     */
    boolean isSegmentable(char cp) {
        return isCJKIdeographicCharacter(cp)
                || isHiraganaCharacter(cp)
                || isKatakanaCharacter(cp)
                || isLatinCharacter(cp)
                || (options.contains(Options.IgnoreSeparators) && isSeparator(cp))
                || (options.contains(Options.ForeignWhitespaceTokenization) && isPunctuationOrSymbol(cp))
                || isNumericJoinCharacter(cp)
                || isNumericCharacter(cp)
                || isWordJoinCharacter(cp)
                || isSurrogatePairCharacter(cp);
    }

    /**
     * Two costs are almost the same if they differ by at most 2.
     */
    boolean costAlmostTheSame(int cost1, int cost2) {
        if (cost1 == cost2) {
            return true;
        }
        int delta = 0;
        int threshold = 2;
        if (cost1 > cost2) {
            delta = cost1 - cost2;
        } else if (cost1 < cost2) {
            delta = cost2 - cost1;
        }
        return delta <= threshold;
    }

    /**
     * TieBreak logic
     */

    static class TieBreakLengthRecord {
        int theoryNumber;
        int shortestSegmentLen;
        int shortestSegmentCount;
    }

    static class TieBreakFrequencyRecord {
        int theoryNumber;
        int value;
    }

    static class TieBreakLengthComparator implements Comparator<TieBreakLengthRecord>
            , Serializable {
        private static final long serialVersionUID = 0;

        public int compare(TieBreakLengthRecord o1, TieBreakLengthRecord o2) {
            if (o1.shortestSegmentLen > o2.shortestSegmentLen) {
                return -1;
            } else if (o1.shortestSegmentLen == o2.shortestSegmentLen) { // equal
                if (o1.shortestSegmentCount < o2.shortestSegmentCount) {
                    return -1;
                } else if (o1.shortestSegmentCount == o2.shortestSegmentCount) { // equal
                    return 0;
                } else {
                    return 1;
                }
            } else { // o1.shortestSegmentLen < o2.shortestSegmentLen
                return 1;
            }
        }
    }

    static private final TieBreakLengthComparator TIE_BREAK_LENGTH_COMPARATOR = new TieBreakLengthComparator();

    /**
     * Sort by longest shortest segment first, then by fewest such segments.
     */
    static void sortTieBreakRecords(TieBreakLengthRecord[] recs) {
        Arrays.sort(recs, TIE_BREAK_LENGTH_COMPARATOR);
    }

    static class TieBreakFreqComparator implements Comparator<TieBreakFrequencyRecord>
            , Serializable {
        private static final long serialVersionUID = 0;

        public int compare(TieBreakFrequencyRecord o1, TieBreakFrequencyRecord o2) {
            if (o1.value < o2.value) {
                return 1;
            } else if (o1.value == o2.value) { // equal
                return 0;
            } else {
                return -1;
            }
        }
    }

    static private final TieBreakFreqComparator TIE_BREAK_FREQ_COMPARATOR = new TieBreakFreqComparator();
    /*
    * Sort by descending value.
    */
    void sortTieBreakRecords(TieBreakFrequencyRecord[] recs) {
        Arrays.sort(recs, TIE_BREAK_FREQ_COMPARATOR);
    }

    SegmentationTheory tieBreak(List<SegmentationTheory> theories) {
        SegmentationTheory winnerTheory = frequencyTieBreak(theories);
        if (winnerTheory != null)
            return winnerTheory;
        else
            return lengthTieBreak(theories);

    }

    static boolean checkflag(int val, int flag) {
        return 0 != (val & flag);
    }

    SegmentationTheory frequencyTieBreak(List<SegmentationTheory> theories) {
        TieBreakFrequencyRecord[] tieBreakValues = new TieBreakFrequencyRecord[theories.size()];
        boolean bPOSPreference = false;
        for (int i = 0; i < theories.size(); i++) {
            SegmentationTheory theory = theories.get(i);
            tieBreakValues[i] = new TieBreakFrequencyRecord();
            tieBreakValues[i].theoryNumber = i;
            tieBreakValues[i].value = 0;
            int n = theory.count();
            for (int j = 0; j < n; j++) {
                Morpheme morph = theory.get(j);
                int pos = morph.POS;
                if (j == 0 && 0 != (pos & e_POS_WS)) {
                    tieBreakValues[i].value += 0;
                    bPOSPreference = true;
                } else if (checkflag(morph.FLAGS, e_FLAGS_VERY_HIGH_FREQUENCY)) {
                    tieBreakValues[i].value += 10000;
                } else if (checkflag(morph.FLAGS, e_FLAGS_HIGH_FREQUENCY)) {
                    tieBreakValues[i].value += 1000;
                } else if (checkflag(morph.FLAGS, e_FLAGS_MEDIUM_FREQUENCY)) {
                    tieBreakValues[i].value += 100;
                } else if (checkflag(morph.FLAGS, e_FLAGS_LOW_FREQUENCY)) {
                    tieBreakValues[i].value += 10;
                } else if (checkflag(morph.FLAGS, e_FLAGS_VERY_LOW_FREQUENCY)) {
                    tieBreakValues[i].value += 1;
                } else if (checkflag(morph.FLAGS, e_FLAGS_UNKNOWN_FREQUENCY)) {
                    tieBreakValues[i].value += 0;
                }
            }
            tieBreakValues[i].value = tieBreakValues[i].value / n;
            Debug.format("\tFrequency_Tiebreaker: value[%d]=%d%n", i, tieBreakValues[i].value);
        }
        sortTieBreakRecords(tieBreakValues); // sort the records by descending value

        if (!bPOSPreference && theories.size() > 1 && tieBreakValues[0].value == tieBreakValues[1].value)
            return null;
        else {
            int actualWinner = tieBreakValues[0].theoryNumber;
            return theories.get(actualWinner);
        }
    }

    SegmentationTheory lengthTieBreak(List<SegmentationTheory> theories) {
        int actualWinner = 0;
        TieBreakLengthRecord[] tieBreakValues = new TieBreakLengthRecord[theories.size()];
        for (int i = 0; i < theories.size(); i++) {
            SegmentationTheory theory = theories.get(i);
            int n = theory.count();
            int shortestSegmentLen = 10000;
            int shortestSegmentCount = 0;
            for (int j = 0; j < n; j++) {
                Morpheme morph = theory.get(j);

                if (checkflag(morph.POS, e_POS_UNKNOWN)) {
                    if (morph.length() == 1) // ignore single-character morphemes with this POS
                    {
                        continue;
                    }
                }
                int len = morph.getLengthMinusVoiceMark();
                if (len < shortestSegmentLen) {
                    shortestSegmentLen = len;
                    shortestSegmentCount = 1;
                } else if (len == shortestSegmentLen) {
                    shortestSegmentCount++;
                }
            }
            tieBreakValues[i] = new TieBreakLengthRecord();
            tieBreakValues[i].theoryNumber = i;
            tieBreakValues[i].shortestSegmentLen = shortestSegmentLen;
            tieBreakValues[i].shortestSegmentCount = shortestSegmentCount;
            Debug.format("\tLength_Tiebreaker: theoryNumber=%d, shortestSegmentLen=%d, shortestSegmentCount=%d%n",
                    i, shortestSegmentLen, shortestSegmentCount);
        }
        sortTieBreakRecords(tieBreakValues); // sort the records by length of the shortest segment then count of those segments
        if (Debug.debug) {
            for (int i = 0; i < theories.size(); i++) {
                Debug.format("\tSorted Length_Tiebreaker: theoryNumber=%d, shortestSegmentLen=%d, shortestSegmentCount=%d%n",
                        tieBreakValues[i].theoryNumber,
                        tieBreakValues[i].shortestSegmentLen,
                        tieBreakValues[i].shortestSegmentCount);
            }
        }
        int longestSegmentLen = tieBreakValues[0].shortestSegmentLen;
        actualWinner = tieBreakValues[0].theoryNumber;
        for (int k = 1; k < theories.size(); k++) {
            if (tieBreakValues[k].shortestSegmentLen > longestSegmentLen) {
                longestSegmentLen = tieBreakValues[k].shortestSegmentLen;
                actualWinner = tieBreakValues[k].theoryNumber;
            }
        }
        return theories.get(actualWinner);
    }

    static char katakanaToHiragana(char c) {
        char r = c;
        if (c >= '\u30A1' && c <= '\u30F3') {
            r = (char) ('\u3041' + (c - '\u30A1'));
        } else if (c == '\u30FD') {
            r = '\u309D';
        } else if (c == '\u30FE') {
            r = '\u309E';
        }
        return r;
    }

    public EnumSet<Options> getOptions() {
        return options;
    }
}
