/*
 * Classifies code points and scans char arrays for numbers, punctuation and script runs used as
 * segmentation features. A static initializer loads three UTF-8 classpath resources once: a sorted
 * numeral char table read by isHanziNumberCharacter, and measure-word and idiom sets that skip
 * blank and # lines. Two static flags change behaviour for every caller: considerNumberSuffixes
 * lets number scans take in a trailing suffix, and considerHanziNumerals lets Hyp reduction treat
 * Hanzi numerals as numbers. Ranges are an offset and an exclusive limit, and most scanners step
 * over a surrogate pair as one code point.
 */
package com.dorrolia.rosette.seg.internal.common;

import com.dorrolia.com.ibm.icu.lang.UScript;
import com.dorrolia.com.ibm.icu.text.UCharacterIterator;
import com.dorrolia.org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.seg.internal.features.Hyp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A library of functions related to features.
 */
public final class FeatureUtils {
    /**
     * Type codes returned by characterType, running from 65 to 76.
     */
    public static final int CHARACTER_TYPE_HAN_NUMBER = 65;
    public static final int CHARACTER_TYPE_HANZI = 66;
    public static final int CHARACTER_TYPE_HIRAGANA = 67;
    public static final int CHARACTER_TYPE_KATAKANA = 68;
    public static final int CHARACTER_TYPE_LATIN = 69;
    public static final int CHARACTER_TYPE_OTHER = 70;
    public static final int CHARACTER_TYPE_SYMBOL = 71;
    public static final int CHARACTER_TYPE_PLAIN_NUMBER = 72;
    public static final int CHARACTER_TYPE_NUMBER_SEPARATOR = 73;
    public static final int CHARACTER_TYPE_DATETIME_SEPARATOR = 74;
    public static final int CHARACTER_TYPE_PUNCTUATION = 75;
    public static final int CHARACTER_TYPE_BRACKET = 76;

    /**
     * Set of words suffixed on numbers
     */
    private static final Set<String> MEASURE_WORDS;

    /**
     * Set of Chinese idioms
     */
    private static final Set<String> CHINESE_IDIOMS;

    /**
     * Off by default and static, so setConsiderNumberSuffixes changes lookingAtArabicNumber,
     * lookingAtHanziNumber and getLongestNumberLength for every caller.
     */
    private static boolean considerNumberSuffixes;
    private static boolean considerHanziNumerals = true;

    // List of numeral characters.
    private static final char[] HANZI_NUMERAL_SET;

    private FeatureUtils() {
    }

    /**
     * @return the numberSuffixes
     */
    public static Set<String> getNumberSuffixes() {
        // Returns the shared set itself, so a caller that changes it changes isNumberSuffix for
        // everyone.
        return MEASURE_WORDS;
    }

    /**
     * @return the chineseIdioms
     */
    public static Set<String> getChineseIdioms() {
        return CHINESE_IDIOMS;
    }

    static {
        // Hanzi numbers repected by segmentation.
        InputStream is = FeatureUtils.class.getResourceAsStream("hanzi-numerals.txt");
        // The whole numerals file is read as chars, so every char in it, including any line break,
        // becomes an entry in the table.
        StringWriter sw = new StringWriter();
        try (InputStream numeralsStream = is) {
            IOUtils.copy(numeralsStream, sw, StandardCharsets.UTF_8);
            HANZI_NUMERAL_SET = sw.toString().toCharArray();
        } catch (IOException ex) {
            // A failed read stops the class from loading, so no method here can be used
            // afterwards.
            throw new RuntimeException(ex);
        }
        // Sorting is required because isHanziNumberCharacter uses a binary search on this array.
        Arrays.sort(HANZI_NUMERAL_SET);

        // Size units that can interact with the segmentation.
        is = FeatureUtils.class.getResourceAsStream("lumping_measure_words.txt");

        MEASURE_WORDS = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    if (!line.startsWith("#")) {
                        // Lines are stored exactly as read, with no trimming, because
                        // isNumberSuffix matches whole strings exactly.
                        MEASURE_WORDS.add(line);
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        is = FeatureUtils.class.getResourceAsStream("chinese-idioms.txt");

        CHINESE_IDIOMS = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    if (!line.startsWith("#")) {
                        CHINESE_IDIOMS.add(line);
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Tests run in a fixed order and the first match wins: digits, the numeral table, number
     * separators, brackets, symbol categories, punctuation categories, and only then script. For
     * example, '.' yields NUMBER_SEPARATOR rather than PUNCTUATION, and '(' yields BRACKET.
     */
    public static int characterType(int codePoint) {
        int type = Character.getType(codePoint);

        if (isArabicNumberCharacter(codePoint)) {
            return CHARACTER_TYPE_PLAIN_NUMBER;
        } else if (isHanziNumberCharacter(codePoint)) {
            return CHARACTER_TYPE_HAN_NUMBER;
        } else if (isNumberSeparator(codePoint)) {
            return CHARACTER_TYPE_NUMBER_SEPARATOR;
        } else if (isBracket(codePoint)) {
            return CHARACTER_TYPE_BRACKET;
        } else if (type == Character.MATH_SYMBOL || type == Character.OTHER_SYMBOL || type == Character.CURRENCY_SYMBOL) {
            return CHARACTER_TYPE_SYMBOL;
        } else if (type == Character.DASH_PUNCTUATION || type == Character.START_PUNCTUATION ||
                type == Character.END_PUNCTUATION || type == Character.OTHER_PUNCTUATION) {
            return CHARACTER_TYPE_PUNCTUATION;
        } else {
            int script = UScript.getScript(codePoint);
            // Besides the Han script, four listed code points are also classed as Hanzi.
            if (script == UScript.HAN
                    || codePoint == 12293 /* A minor Hanzi char type */
                    || codePoint == 12294
                    || codePoint == 12533
                    || codePoint == 12534
                    ) {
                return CHARACTER_TYPE_HANZI;
            } else if (script == UScript.HIRAGANA) {
                return CHARACTER_TYPE_HIRAGANA;
            } else if (script == UScript.KATAKANA) {
                return CHARACTER_TYPE_KATAKANA;
            } else if (script == UScript.LATIN) {
                return CHARACTER_TYPE_LATIN;
            } else {
                return CHARACTER_TYPE_OTHER;
            }
        }
    }

    public static boolean isNumeric(int codePoint) {
        return isArabicNumberCharacter(codePoint) || isHanziNumberCharacter(codePoint) || isNumberSeparator(codePoint);
    }

    public static boolean isBracket(int codePoint) {
        switch (codePoint) {
            case '(':
            case ')':
            case '<':
            case '>':
            case '[':
            case ']':
            case '{':
            case '}':
            case '\u300c':
            case '\u300d':
            case '\u300e':
            case '\u300f':
            case '\uff08':
            case '\uff09':
            case '\uff1c':
            case '\uff1e':
                return true;
            default:
                return false;
        }
    }

    public static boolean isArabicNumberCharacter(int codePoint) {
        return Character.isDigit(codePoint);
    }

    public static boolean isHanziNumberCharacter(int codePoint) {
        // Anything below 0x4E00 or outside the BMP is rejected before the table search, so only
        // BMP chars from 0x4E00 upward can count as numerals.
        if (codePoint < 0x4e00) {
            return false;
        } else if (Character.isSupplementaryCodePoint(codePoint)) {
            // No supplementary codepoints on the list.
            return false;
        }
        // After the checks above, the code point fits in one char without loss.
        char c = (char)codePoint;

        return Arrays.binarySearch(HANZI_NUMERAL_SET, c) >= 0;
    }

    public static boolean isArabicNumberSeparator(int codePoint) {
        return codePoint == '.' || codePoint == ',';
    }

    public static boolean isNumberSeparator(int codePoint) {
        return codePoint == '.' || codePoint == ',' || codePoint == '\uff0e' || codePoint == '\u30fb' || codePoint == '\u3001'
                || codePoint == '\'' || codePoint == '\u02d9'
                ;
    }

    public static boolean isDatetimeSeparator(int codePoint) {
        return codePoint == ':' || codePoint == '/';
    }

    /**
     * Counts every occurrence of each of eleven fixed chars in [offset, limit), so repeats add up.
     * For example, a range holding the first char twice and the fifth once gives 3.
     */
    public static int getJapaneseAddressWeight(char[] data, int offset, int limit) {
        char characters[] = {'\u9053', '\u770c', '\u90fd', '\u5e9c', '\u5e02', '\u533a', '\u753a', '\u4e01', '\u76ee', '\u756a', '\u53f7'};
        int weight = 0;
        for (int i = 0; i < characters.length; i++) {
            for (int j = offset; j < limit; j++) {
                if (data[j] == characters[i]) {
                    ++weight;
                }
            }
        }
        return weight;
    }

    /**
     * True only when the range starts with a digit or numeral, holds only digits, numerals and
     * number separators, and does not end on a separator. For example, "12.5" is true and "12." is
     * false. If offset equals limit, the result rests on the char at offset alone.
     */
    public static boolean isNumber(char[] data, int offset, int limit) {
        if (isArabicNumberCharacter(Character.codePointAt(data, offset)) || isHanziNumberCharacter(Character.codePointAt(data, offset))) {
            for (int i = offset; i < limit; i++) {
                int codePoint = Character.codePointAt(data, i);
                // The trailing-separator test comes before the membership test, so "3," fails here
                // even though ',' is an allowed char.
                if (i == limit - 1 && isNumberSeparator(codePoint)) {
                    return false;
                }
                if (!isArabicNumberCharacter(codePoint) && !isHanziNumberCharacter(codePoint) && !isNumberSeparator(codePoint)) {
                    return false;
                }
                // Steps past the low surrogate so the pair is checked only once.
                if (Character.isSupplementaryCodePoint(codePoint)) {
                    ++i;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Number separators are excluded first, so '.', ',' and the other separators never count as
     * punctuation, while symbols and quote marks do.
     */
    public static boolean isPunctuation(int codePoint) {
        if (isNumberSeparator(codePoint)) {
            return false;
        }
        int type = Character.getType(codePoint);
        if (type == Character.MATH_SYMBOL || type == Character.OTHER_SYMBOL || type == Character.CURRENCY_SYMBOL) {
            return true;
        } else if (type == Character.INITIAL_QUOTE_PUNCTUATION || type == Character.FINAL_QUOTE_PUNCTUATION) {
            return true;
        } else if (type == Character.DASH_PUNCTUATION || type == Character.START_PUNCTUATION
                || type == Character.END_PUNCTUATION || type == Character.OTHER_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * @return length of punctuation in UTF-16 characters, 0 for not punctuation
     */
    public static int getPunctuationLength(char[] data, int start, int end) {
        // Only the code point at start is tested and end is unused; a supplementary punctuation
        // char is 2 UTF-16 units long.
        int codePoint = Character.codePointAt(data, start);
        if (isPunctuation(codePoint)) {
            if (Character.isSupplementaryCodePoint(codePoint)) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * The scan stops at the first char that is not a digit, numeral or separator, or at a
     * separator in the last position. For example, "12,5x" gives 4, and "12," ending at the comma
     * gives 2.
     */
    public static int getLongestNumberLength(char[] data, int start, int end) {
        if (isArabicNumberCharacter(Character.codePointAt(data, start))
                || isHanziNumberCharacter(Character.codePointAt(data, start))) {
            int i = start;
            for (; i < end; i++) {
                int codePoint = Character.codePointAt(data, i);
                if (i == end - 1 && isNumberSeparator(codePoint)
                        || (!isArabicNumberCharacter(codePoint) && !isHanziNumberCharacter(codePoint) && !isNumberSeparator(codePoint))) {
                    break;
                }
                if (Character.isSupplementaryCodePoint(codePoint)) {
                    ++i;
                }
            }
            // With the flag on, one following year, month, day, hour, minute or second char is
            // included. For example, "2020年" gives 5.
            if (considerNumberSuffixes) {
                // If the number-like thing has a number-suffix on it,
                // allow that it match the whole thing.
                if (i < end) {
                    if (data[i] == (char)0x5E74 /* 年 */ || data[i] == (char)0x6708 /* 月 */ || data[i] == (char)0x65E5 /* 日 */
                            || data[i] == (char)0x65F6 /* 时 */ || data[i] == (char)0x5206 /* 分 */|| data[i] == (char)0x79D2 /* 秒 */
                            ) {
                        ++i;
                    }
                }
            }
            return i - start;
        } else {
            return 0;
        }
    }

    /**
     * nnx stays 0 when the whole range is digits. A break at index 0 can happen only before any
     * digit is seen, so once anyNumeric is set, 0 means all digits. With suffixes on, the rest of
     * the range from nnx must be exactly a measure word; otherwise the result is false.
     */
    public static boolean lookingAtArabicNumber(char[] data, int offset, int limit) {
        int nnx = 0;
        boolean anyNumeric = false;
        for (int cx = offset; cx < limit; cx++) {
            int codePoint = Character.codePointAt(data, cx);
            if (!isArabicNumberCharacter(codePoint)) {
                nnx = cx;
                break;
            }
            anyNumeric = true;
            if (Character.isSupplementaryCodePoint(codePoint)) {
                ++cx;
            }
        }
        if (anyNumeric) {
            if (nnx == 0) {
                return true;
            }
            if (considerNumberSuffixes) {
                return isNumberSuffix(data, nnx, limit);
            }
        }
        return false;
    }

    /**
     * Returns how many UTF-16 units from offset come before the first whitespace,
     * non-letter-or-digit, kana, or code point of the given script, or limit - offset if there is
     * none. Fullwidth forms 0xFF01 to 0xFF60 never count as the given script.
     */
    public static int longestNonPrimaryScript(int script, char[] data, int offset, int limit) {
        UCharacterIterator cpIterator = UCharacterIterator.getInstance(data, offset, limit);
        int codePoint;

        while ((codePoint = cpIterator.nextCodePoint()) != UCharacterIterator.DONE) {
            // Moves cx back to the first unit of the code point just read, stepping back once more
            // when that point ended in a low surrogate.
            int cx = offset + cpIterator.getIndex() - 1;
            if (Character.isLowSurrogate(data[cx])) {
                --cx;
            }

            if (Character.isWhitespace(codePoint) || !Character.isLetterOrDigit(codePoint)) {
                // We got to the end, eg a space or punctuation.
                return cx - offset;
            } else {
                int cpScript = UScript.getScript(codePoint);
                if (cpScript == UScript.KATAKANA || cpScript == UScript.HIRAGANA) {
                    return cx - offset;
                } else if (codePoint >= 0xFF01 && codePoint <= 0xFF60) {
                    // -1 matches no UScript code, so fullwidth forms keep the run going.
                    cpScript = -1;
                }
                if (cpScript == script) {
                    return cx - offset;
                }
            }
        }
        //We consumed to the end.
        return limit - offset;
    }

    /**
     * Same logic as lookingAtArabicNumber, but it tests chars against the numeral table.
     */
    public static boolean lookingAtHanziNumber(char[] data, int offset, int limit) {
        int nnx = 0;
        boolean anyNumeric = false;
        for (int cx = offset; cx < limit; cx++) {
            int codePoint = Character.codePointAt(data, cx);
            if (!isHanziNumberCharacter(codePoint)) {
                nnx = cx;
                break;
            }
            anyNumeric = true;
            if (Character.isSupplementaryCodePoint(codePoint)) {
                ++cx;
            }
        }
        if (anyNumeric) {
            if (nnx == 0) {
                return true;
            }
            if (considerNumberSuffixes) {
                return isNumberSuffix(data, nnx, limit);
            }
        }
        return false;
    }

    public static boolean isNumberSuffix(char[] data, int offset, int limit) {
        // Compares the whole rest of the range against the measure-word set exactly, with no
        // trimming or prefix matching.
        String possibleSuffix = new String(data, offset, limit - offset);
        return MEASURE_WORDS.contains(possibleSuffix);
    }

    /**
     * Picks the scanner from the first code point; a range starting with a separator gives 0.
     */
    public static int getLongestNumber(char[] data, int offset, int limit) {
        int codePoint = Character.codePointAt(data, offset);
        if (isArabicNumberCharacter(codePoint)) {
            return getLongestArabicNumber(data, offset, limit);
        } else if (isHanziNumberCharacter(codePoint)) {
            return getLongestHanNumber(data, offset, limit);
        } else {
            return 0;
        }
    }

    /**
     * The result counts code points, not UTF-16 units, and a separator counts only when a digit
     * follows it. For example, "1,234." gives 5 and "12," gives 2.
     */
    public static int getLongestArabicNumber(char[] data, int offset, int limit) {
        int numericCount = 0;
        int codePoint = Character.codePointAt(data, offset);
        if (!isArabicNumberCharacter(codePoint)) {
            return 0;
        } else {
            for (int cx = offset; cx < limit; cx++) {
                codePoint = Character.codePointAt(data, cx);
                // cx is advanced before the separator test, so the cx + 1 lookahead below already
                // points past a surrogate pair.
                if (Character.isSupplementaryCodePoint(codePoint)) {
                    ++cx;
                }
                if (!isArabicNumberCharacter(codePoint) && !isArabicNumberSeparator(codePoint)) {
                    break;
                } else if (isArabicNumberSeparator(codePoint)
                        && (cx + 1 >= limit || !isArabicNumberCharacter(Character.codePointAt(data, cx + 1)))) {
                    // A separator counts only when a digit follows it.
                    break;
                } else {
                    ++numericCount;
                }
            }
        }
        return numericCount;
    }

    /**
     * Unlike the Arabic scan, this accepts any number separator in any position, including a
     * leading or trailing one. For example, two numerals followed by '.' count 3.
     */
    public static int getLongestHanNumber(char[] data, int offset, int limit) {
        int numericCount = 0;
        for (int cx = offset; cx < limit; cx++) {
            int codePoint = Character.codePointAt(data, cx);
            if (Character.isSupplementaryCodePoint(codePoint)) {
                ++cx;
            }
            if (!isHanziNumberCharacter(codePoint) && !isNumberSeparator(codePoint)) {
                break;
            } else {
                ++numericCount;
            }
        }
        return numericCount;
    }

    /**
     * Returns SPECIAL_NUMBER_WORD when the Hyp text is all digits, or all numerals if
     * considerHanziNumerals is on, optionally followed by a measure word when suffixes are on;
     * otherwise it returns the Hyp's own text.
     */
    public static String perhapsReduceNumber(Hyp h) {
        if (lookingAtArabicNumber(h.getData(), h.getStartOffset(), h.getEndOffset())
                || (considerHanziNumerals && lookingAtHanziNumber(h.getData(), h.getStartOffset(), h.getEndOffset()))) {
            return Constants.SPECIAL_NUMBER_WORD;
        } else {
            return new String(h.getData(), h.getStartOffset(), h.getEndOffset() - h.getStartOffset());
        }
    }

    /**
     * Runs the same test as perhapsReduceNumber without building a string.
     */
    public static boolean reducibleNumber(Hyp h) {
        return lookingAtArabicNumber(h.getData(), h.getStartOffset(), h.getEndOffset())
                || (considerHanziNumerals && lookingAtHanziNumber(h.getData(), h.getStartOffset(), h.getEndOffset()));
    }

    /**
     * Mixes the bits of an integer key into a hash value.
     */
    public static int hashInt(int source) {
        // Each step mixes high and low bits so that nearby keys spread apart; arithmetic wraps in
        // 32 bits, and >>> keeps the sign bit from being copied into the shifted bits.
        int key = source;
        key = ~key + (key << 15);
        key = key ^ (key >>> 12);
        key = key + (key << 2);
        key = key ^ (key >>> 4);
        key = key * 2057;
        key = key ^ (key >>> 16);
        return key;
    }

    public static boolean isConsiderNumberSuffixes() {
        return considerNumberSuffixes;
    }

    public static void setConsiderNumberSuffixes(boolean considerNumberSuffixes) {
        // Because the flag is static, this changes the number scans for every caller in the JVM.
        FeatureUtils.considerNumberSuffixes = considerNumberSuffixes;
    }

    public static boolean isConsiderHanziNumerals() {
        return considerHanziNumerals;
    }

    public static void setConsiderHanziNumerals(boolean considerHanziNumerals) {
        // Because the flag is static, this also changes perhapsReduceNumber and reducibleNumber
        // for every caller.
        FeatureUtils.considerHanziNumerals = considerHanziNumerals;
    }
}
