/*
 * Converts a string that may mix ASCII, Arabic-Indic, Devanagari, fullwidth, Hangzhou and CJK
 * numerals into a plain ASCII numeric string. A static table maps each recognised character to an
 * ASCII replacement, a numeric value and a set of kinds. The constructor runs normalize once, and
 * callers then read getNormalized, isNumeric and hasDigit. Positional digits and separators are
 * translated one at a time: the caller's decimal separator becomes '.', and its grouping separator
 * and spaces are dropped. When the token holds a multiplier character, getMultiplierStringValue
 * re-reads the whole token instead, sums digit-times-multiplier terms and lays out their digits
 * with writeNumbers.
 */
package com.dorrolia.rosette.internal.bl1;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for normalizing a numeric token that might have
 * a unicode equivalent value.
 */

public class NumericToken {
    /**
     * Shared by every instance and keyed by the original character; only the static block writes
     * to it, and everything else only reads it. Keys are single chars, so a supplementary
     * character arrives as two surrogates, neither of which is listed.
     */
    final private static Map<Character, NumericLookupEntry> TABLE = new HashMap<>();

    // Enum for type of character
    private enum TP {
        /**
         * Only DIGIT and MULTIPLIER are tested by lookups in this class. A separator is recognised
         * by comparing an entry's normalized character, and OTHER marks signs, which pass through
         * without marking the token bad.
         */
        NUMERIC,
        /**
         * Entries valued 0 to 9; isDigit accepts them, and normalize sets hasDigit when it meets
         * one.
         */
        DIGIT,
        /**
         * Characters whose value scales the digits around them, from 10 up to 1e20; meeting one
         * switches the whole token to the multiplier parser.
         */
        MULTIPLIER,
        SEPARATOR,
        OTHER
    }
    // Each value in TABLE is an instance of this class;
    // the original character is the map key.
    private static class NumericLookupEntry {
        /**
         * ASCII character written in place of the key. Multiplier entries keep their own key here,
         * but that copy is never appended, because a multiplier sends normalize down the
         * multiplier path.
         */
        char       normalized;
        /**
         * -1 marks entries with no numeric value (separators and signs). Multipliers hold their
         * factor, which can exceed the int range, so the field is a double.
         */
        double     value; // digit or multiplier value
        /**
         * Every entry carries either OTHER alone or NUMERIC plus exactly one of DIGIT, MULTIPLIER
         * or SEPARATOR.
         */
        EnumSet<TP> type;
        NumericLookupEntry(char normalized, double value, EnumSet<TP> type) {
            this.normalized = normalized;
            this.value = value;
            this.type = type;
        }

    }
    static {
        // Each entry gives the key, its normalized character, its value and its kinds. Many keys
        // share one normalized form, and normalize compares only that form against the caller's
        // separators.
        TABLE.put(' ',  new NumericLookupEntry(' ',  -1,   EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // When the caller passes the apostrophe as grouping separator it is dropped, so 1'234
        // normalizes to 1234; otherwise normalize copies it through unchanged.
        TABLE.put('\'', new NumericLookupEntry('\'', -1,   EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 002B; +;+;PLUS SIGN
        TABLE.put('+',  new NumericLookupEntry('+',  -1,   EnumSet.of(TP.OTHER)));
        TABLE.put(',',  new NumericLookupEntry(',',  -1,   EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 002D;-;-;HYPHEN-MINUS
        TABLE.put('-',  new NumericLookupEntry('-',  -1,   EnumSet.of(TP.OTHER)));
        TABLE.put('.',  new NumericLookupEntry('.',  -1,   EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 0030;0;0;DIGIT ZERO
        TABLE.put('0',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0031;1;1;DIGIT ONE
        TABLE.put('1',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0032;2;2;DIGIT TWO
        TABLE.put('2',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0033;3;3;DIGIT THREE
        TABLE.put('3',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0034;4;4;DIGIT FOUR
        TABLE.put('4',  new NumericLookupEntry('4',  4,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0035;5;5;DIGIT FIVE
        TABLE.put('5',  new NumericLookupEntry('5',  5,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0036;6;6;DIGIT SIX
        TABLE.put('6',  new NumericLookupEntry('6',  6,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0037;7;7;DIGIT SEVEN
        TABLE.put('7',  new NumericLookupEntry('7',  7,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0038;8;8;DIGIT EIGHT
        TABLE.put('8',  new NumericLookupEntry('8',  8,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0039;9;9;DIGIT NINE
        TABLE.put('9',  new NumericLookupEntry('9',  9,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 004F;0;0;LATIN CAPITAL LETTER O
        TABLE.put('O',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 00A0; ; ;NO-BREAK SPACE
        TABLE.put('\u00A0',  new NumericLookupEntry(' ',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 00B7;.;.;MIDDLE DOT
        TABLE.put('\u00B7',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 060C;,;,;ARABIC COMMA
        TABLE.put('\u060C',  new NumericLookupEntry(',',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 0631;.;.;ARABIC LETTER REH
        TABLE.put('\u0631',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 0660;0;0;ARABIC-INDIC DIGIT ZERO
        TABLE.put('\u0660',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0661;1;1;ARABIC-INDIC DIGIT ONE
        TABLE.put('\u0661',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0662;2;2;ARABIC-INDIC DIGIT TWO
        TABLE.put('\u0662',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0663;3;3;ARABIC-INDIC DIGIT THREE
        TABLE.put('\u0663',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0664;4;4;ARABIC-INDIC DIGIT FOUR
        TABLE.put('\u0664',  new NumericLookupEntry('4',  4,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0665;5;5;ARABIC-INDIC DIGIT FIVE
        TABLE.put('\u0665',  new NumericLookupEntry('5',  5,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0666;6;6;ARABIC-INDIC DIGIT SIX
        TABLE.put('\u0666',  new NumericLookupEntry('6',  6,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0667;7;7;ARABIC-INDIC DIGIT SEVEN
        TABLE.put('\u0667',  new NumericLookupEntry('7',  7,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0668;8;8;ARABIC-INDIC DIGIT EIGHT
        TABLE.put('\u0668',  new NumericLookupEntry('8',  8,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0669;9;9;ARABIC-INDIC DIGIT NINE
        TABLE.put('\u0669',  new NumericLookupEntry('9',  9,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 066B;.;.;ARABIC DECIMAL SEPARATOR
        TABLE.put('\u066B',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 066C;,;,;ARABIC THOUSANDS SEPARATOR
        TABLE.put('\u066C',  new NumericLookupEntry(',',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 06D4;.;.;ARABIC FULL STOP
        TABLE.put('\u06D4',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 06F0;0;0;EXTENDED ARABIC-INDIC DIGIT ZERO
        TABLE.put('\u06F0',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 06F1;1;1;EXTENDED ARABIC-INDIC DIGIT ONE
        TABLE.put('\u06F1',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 06F2;2;2;EXTENDED ARABIC-INDIC DIGIT TWO
        TABLE.put('\u06F2',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 06F3;3;3;EXTENDED ARABIC-INDIC DIGIT THREE
        TABLE.put('\u06F3',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 06F4;4;4;EXTENDED ARABIC-INDIC DIGIT FOUR
        TABLE.put('\u06F4',  new NumericLookupEntry('4',  4,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 06F5;5;5;EXTENDED ARABIC-INDIC DIGIT FIVE
        TABLE.put('\u06F5',  new NumericLookupEntry('5',  5,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 06F6;6;6;EXTENDED ARABIC-INDIC DIGIT SIX
        TABLE.put('\u06F6',  new NumericLookupEntry('6',  6,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 06F7;7;7;EXTENDED ARABIC-INDIC DIGIT SEVEN
        TABLE.put('\u06F7',  new NumericLookupEntry('7',  7,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 06F8;8;8;EXTENDED ARABIC-INDIC DIGIT EIGHT
        TABLE.put('\u06F8',  new NumericLookupEntry('8',  8,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 06F9;9;9;EXTENDED ARABIC-INDIC DIGIT NINE
        TABLE.put('\u06F9',  new NumericLookupEntry('9',  9,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0966;0;0;DEVANAGARI DIGIT ZERO
        TABLE.put('\u0966',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0967;1;1;DEVANAGARI DIGIT ONE
        TABLE.put('\u0967',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0968;2;2;DEVANAGARI DIGIT TWO
        TABLE.put('\u0968',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 0969;3;3;DEVANAGARI DIGIT THREE
        TABLE.put('\u0969',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 096A;4;4;DEVANAGARI DIGIT FOUR
        TABLE.put('\u096A',  new NumericLookupEntry('4',  4,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 096B;5;5;DEVANAGARI DIGIT FIVE
        TABLE.put('\u096B',  new NumericLookupEntry('5',  5,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 096C;6;6;DEVANAGARI DIGIT SIX
        TABLE.put('\u096C',  new NumericLookupEntry('6',  6,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 096D;7;7;DEVANAGARI DIGIT SEVEN
        TABLE.put('\u096D',  new NumericLookupEntry('7',  7,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 096E;8;8;DEVANAGARI DIGIT EIGHT
        TABLE.put('\u096E',  new NumericLookupEntry('8',  8,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 096F;9;9;DEVANAGARI DIGIT NINE
        TABLE.put('\u096F',  new NumericLookupEntry('9',  9,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 2212;-;-;MINUS SIGN
        TABLE.put('\u2212',  new NumericLookupEntry('-',  -1,    EnumSet.of(TP.OTHER)));
        // 25CB;0;0;WHITE CIRCLE
        TABLE.put('\u25CB',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3001;,;,;IDEOGRAPHIC COMMA
        TABLE.put('\u3001',  new NumericLookupEntry(',',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 3002;.;.;IDEOGRAPHIC FULL STOP
        TABLE.put('\u3002',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 3007;0;0;IDEOGRAPHIC NUMBER ZERO
        TABLE.put('\u3007',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3021;1;1;HANGZHOU NUMERAL ONE
        TABLE.put('\u3021',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3022;2;2;HANGZHOU NUMERAL TWO
        TABLE.put('\u3022',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3023;3;3;HANGZHOU NUMERAL THREE
        TABLE.put('\u3023',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3024;4;4;HANGZHOU NUMERAL FOUR
        TABLE.put('\u3024',  new NumericLookupEntry('4',  4,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3025;5;5;HANGZHOU NUMERAL FIVE
        TABLE.put('\u3025',  new NumericLookupEntry('5',  5,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3026;6;6;HANGZHOU NUMERAL SIX
        TABLE.put('\u3026',  new NumericLookupEntry('6',  6,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3027;7;7;HANGZHOU NUMERAL SEVEN
        TABLE.put('\u3027',  new NumericLookupEntry('7',  7,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3028;8;8;HANGZHOU NUMERAL EIGHT
        TABLE.put('\u3028',  new NumericLookupEntry('8',  8,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3029;9;9;HANGZHOU NUMERAL NINE
        TABLE.put('\u3029',  new NumericLookupEntry('9',  9,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 3038;#;#;HANGZHOU NUMERAL TEN
        TABLE.put('\u3038',  new NumericLookupEntry('\u3038',  10,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 3039;#;#;HANGZHOU NUMERAL TWENTY
        TABLE.put('\u3039',  new NumericLookupEntry('\u3039',  20,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 303A;#;#;HANGZHOU NUMERAL THIRTY
        TABLE.put('\u303A',  new NumericLookupEntry('\u303A',  30,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 30FB;.;.;KATAKANA MIDDLE DOT
        TABLE.put('\u30FB',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 4E00;1;1;<CJK Ideograph>
        TABLE.put('\u4E00',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 4E03;7;7;<CJK Ideograph>
        TABLE.put('\u4E03',  new NumericLookupEntry('7',  7,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 4E07;#;#;<CJK Ideograph>
        TABLE.put('\u4E07',  new NumericLookupEntry('\u4E07',  10_000,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 4E09;3;3;<CJK Ideograph>
        TABLE.put('\u4E09',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 4E24;2;2;<CJK Ideograph>
        TABLE.put('\u4E24',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 4E5D;9;9;<CJK Ideograph>
        TABLE.put('\u4E5D',  new NumericLookupEntry('9',  9,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 4E8C;2;2;<CJK Ideograph>
        TABLE.put('\u4E8C',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 4E94;5;5;<CJK Ideograph>
        TABLE.put('\u4E94',  new NumericLookupEntry('5',  5,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 4EAC;#;#;<CJK Ideograph>
        TABLE.put('\u4EAC',  new NumericLookupEntry('\u4EAC',  10_000_000_000_000_000.0D,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 4EBF;#;#;<CJK Ideograph>
        TABLE.put('\u4EBF',  new NumericLookupEntry('\u4EBF',  100_000_000,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 4EDF;#;#;<CJK Ideograph>
        TABLE.put('\u4EDF',  new NumericLookupEntry('\u4EDF',  1000,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 4F0D;5;5;<CJK Ideograph>
        TABLE.put('\u4F0D',  new NumericLookupEntry('5',  5,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 4F70;#;#;<CJK Ideograph>
        TABLE.put('\u4F70',  new NumericLookupEntry('\u4F70',  100,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 5104;#;#;<CJK Ideograph>
        TABLE.put('\u5104',  new NumericLookupEntry('\u5104',  100_000_000,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 5146;#;#;<CJK Ideograph>
        TABLE.put('\u5146',  new NumericLookupEntry('\u5146',  1_000_000_000_000.0D,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 5169;2;2;<CJK Ideograph>
        TABLE.put('\u5169',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 516B;8;8;<CJK Ideograph>
        TABLE.put('\u516B',  new NumericLookupEntry('8',  8,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 516D;6;6;<CJK Ideograph>
        TABLE.put('\u516D',  new NumericLookupEntry('6',  6,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 5341;#;#;<CJK Ideograph>
        TABLE.put('\u5341',  new NumericLookupEntry('\u5341',  10,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 5343;#;#;<CJK Ideograph>
        TABLE.put('\u5343',  new NumericLookupEntry('\u5343',  1000,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 5345;#;#;<CJK Ideograph>
        TABLE.put('\u5345',  new NumericLookupEntry('\u5345',  30,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 53C1;3;3;<CJK Ideograph>
        TABLE.put('\u53C1',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 53C2;3;3;<CJK Ideograph>
        TABLE.put('\u53C2',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 53C3;3;3;<CJK Ideograph>
        TABLE.put('\u53C3',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 53C4;3;3;<CJK Ideograph>
        TABLE.put('\u53C4',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 56DB;4;4;<CJK Ideograph>
        TABLE.put('\u56DB',  new NumericLookupEntry('4',  4,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 5793;#;#;<CJK Ideograph>
        TABLE.put('\u5793',  new NumericLookupEntry('\u5793',  100_000_000_000_000_000_000.0D,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 58F1;1;1;<CJK Ideograph>
        TABLE.put('\u58F1',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 58F9;1;1;<CJK Ideograph>
        TABLE.put('\u58F9',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 5EFF;#;#;<CJK Ideograph>
        TABLE.put('\u5EFF',  new NumericLookupEntry('\u5EFF',  20,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 5F0C;1;1;<CJK Ideograph>
        TABLE.put('\u5F0C',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 5F0D;2;2;<CJK Ideograph>
        TABLE.put('\u5F0D',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 5F0E;3;3;<CJK Ideograph>
        TABLE.put('\u5F0E',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 5F10;2;2;<CJK Ideograph>
        TABLE.put('\u5F10',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 62FE;#;#;<CJK Ideograph>
        TABLE.put('\u62FE',  new NumericLookupEntry('\u62FE',  10,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 634C;8;8;<CJK Ideograph>
        TABLE.put('\u634C',  new NumericLookupEntry('8',  8,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 67D2;7;7;<CJK Ideograph>
        TABLE.put('\u67D2',  new NumericLookupEntry('7',  7,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 70B9;.;.;<CJK Ideograph>
        TABLE.put('\u70B9',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // 7396;9;9;<CJK Ideograph>
        TABLE.put('\u7396',  new NumericLookupEntry('9',  9,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 767E;#;#;<CJK Ideograph>
        TABLE.put('\u767E',  new NumericLookupEntry('\u767E',  100,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 8086;4;4;<CJK Ideograph>
        TABLE.put('\u8086',  new NumericLookupEntry('4',  4,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 842C;#;#;<CJK Ideograph>
        TABLE.put('\u842C',  new NumericLookupEntry('\u842C',  10_000,    EnumSet.of(TP.NUMERIC, TP.MULTIPLIER)));
        // 8CAE;2;2;<CJK Ideograph>
        TABLE.put('\u8CAE',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 8CB3;2;2;<CJK Ideograph>
        TABLE.put('\u8CB3',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 8D30;2;2;<CJK Ideograph>
        TABLE.put('\u8D30',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 9646;6;6;<CJK Ideograph>
        TABLE.put('\u9646',  new NumericLookupEntry('6',  6,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 9678;6;6;<CJK Ideograph>
        TABLE.put('\u9678',  new NumericLookupEntry('6',  6,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 96F6;0;0;<CJK Ideograph>
        TABLE.put('\u96F6',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // 9EDE;.;.;<CJK Ideograph>
        TABLE.put('\u9EDE',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // FE50;,;,;SMALL COMMA
        TABLE.put('\uFE50',  new NumericLookupEntry(',',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // FE51;,;,;SMALL IDEOGRAPHIC COMMA
        TABLE.put('\uFE51',  new NumericLookupEntry(',',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // FE52;.;.;SMALL FULL STOP
        TABLE.put('\uFE52',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // FF0B;+;+;FULLWIDTH PLUS SIGN
        TABLE.put('\uFF0B',  new NumericLookupEntry('+',  -1,    EnumSet.of(TP.OTHER)));
        // FF0C;,;,;FULLWIDTH COMMA
        TABLE.put('\uFF0C',  new NumericLookupEntry(',',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // FF0D;-;-;FULLWIDTH MINUS
        TABLE.put('\uFF0D',  new NumericLookupEntry('-',  -1,    EnumSet.of(TP.OTHER)));
        // FF0E;.;.;FULLWIDTH FULL STOP
        TABLE.put('\uFF0E',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // FF10;0;0;FULLWIDTH DIGIT ZERO
        TABLE.put('\uFF10',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF11;1;1;FULLWIDTH DIGIT ONE
        TABLE.put('\uFF11',  new NumericLookupEntry('1',  1,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF12;2;2;FULLWIDTH DIGIT TWO
        TABLE.put('\uFF12',  new NumericLookupEntry('2',  2,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF13;3;3;FULLWIDTH DIGIT THREE
        TABLE.put('\uFF13',  new NumericLookupEntry('3',  3,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF14;4;4;FULLWIDTH DIGIT FOUR
        TABLE.put('\uFF14',  new NumericLookupEntry('4',  4,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF15;5;5;FULLWIDTH DIGIT FIVE
        TABLE.put('\uFF15',  new NumericLookupEntry('5',  5,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF16;6;6;FULLWIDTH DIGIT SIX
        TABLE.put('\uFF16',  new NumericLookupEntry('6',  6,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF17;7;7;FULLWIDTH DIGIT SEVEN
        TABLE.put('\uFF17',  new NumericLookupEntry('7',  7,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF18;8;8;FULLWIDTH DIGIT EIGHT
        TABLE.put('\uFF18',  new NumericLookupEntry('8',  8,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF19;9;9;FULLWIDTH DIGIT NINE
        TABLE.put('\uFF19',  new NumericLookupEntry('9',  9,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF2F;0;0;FULLWIDTH LATIN CAPITAL LETTER O
        TABLE.put('\uFF2F',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
        // FF61;.;.;HALFWIDTH IDEOGRAPHIC FULL STOP
        TABLE.put('\uFF61',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // FF64;,;,;HALFWIDTH IDEOGRAPHIC COMMA
        TABLE.put('\uFF64',  new NumericLookupEntry(',',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // FF65;.;.;HALFWIDTH KATAKANA MIDDLE DOT
        TABLE.put('\uFF65',  new NumericLookupEntry('.',  -1,    EnumSet.of(TP.NUMERIC, TP.SEPARATOR)));
        // FFEE;0;0;HALFWIDTH WHITE CIRCLE
        TABLE.put('\uFFEE',  new NumericLookupEntry('0',  0,    EnumSet.of(TP.NUMERIC, TP.DIGIT)));
    }
    /**
     * Original input. normalize and getMultiplierStringValue read characters from this field, and
     * the string they receive as their in parameter is this same token.
     */
    private String token;
    private char groupingSeparator;
    /**
     * Matched against an entry's normalized character, not the raw one, so several script-specific
     * marks can all act as this separator.
     */
    private char decimalSeparator;
    /**
     * Built once by the constructor; each getNormalized call makes a new String from it.
     */
    private StringBuilder normalized;
    /**
     * Set by any digit entry, or by a multiplier parse that wrote at least one term.
     */
    private boolean hasDigit;
    /**
     * Set by any character missing from TABLE, or by a multiplier parse that wrote nothing. Once
     * set it is never cleared.
     */
    private boolean hasBadChar;

    /**
     * Normalize a string for numeric parsing.
     * @param token candidate string
     * @param groupingSeparator grouping separator, to be ignored.
     * @param decimalSeparator decimal separator, to be translated
     */
    public NumericToken(String token,
                        char groupingSeparator,
                        char decimalSeparator) {
        // normalize tests the decimal separator first, so with equal values every such character
        // would become '.' and none would be dropped as grouping.
        if (groupingSeparator == decimalSeparator) {
            throw new IllegalArgumentException("groupingSeparator and decimalSeparator cannot be equal");
        }
        this.token = token;
        this.groupingSeparator = groupingSeparator;
        this.decimalSeparator = decimalSeparator;
        // Sized to the token, which bounds the positional output. The multiplier path can still
        // grow it, because it writes expanded digits, such as 200000 from a three-character token
        // for 2, 10 and 10,000.
        normalized = new StringBuilder(token.length());
        normalize(token, normalized);
    }

    /**
     * True for any character TABLE lists as a digit, such as ASCII or fullwidth 0-9, Latin capital
     * O, or the CJK digits. Separators, signs, multipliers and unlisted characters give false.
     */
    public static boolean isDigit(char c) {
        NumericLookupEntry e = TABLE.get(c);
        return e != null && e.type.contains(TP.DIGIT);
    }

    /**
     * Empty for an empty token. For a multiplier token it holds only the expanded digits, with
     * separators and signs left out.
     */
    public String getNormalized() {
        return normalized.toString();
    }

    /**
     * Needs at least one digit and no unlisted character. An empty token has no digit and gives
     * false, as does a token of only signs and separators such as "-,".
     */
    public boolean isNumeric() {
        return hasDigit && !hasBadChar;
    }

    /**
     * Unlike isNumeric, this stays true when unknown characters are present, so "12ab" reports a
     * digit but is not numeric.
     */
    public boolean hasDigit() {
        return hasDigit;
    }

    @Override
    public String toString() {
        return String.format("original: '%s', groupingSeparator: '%c', normalized: '%s'",
                             this.token, this.groupingSeparator, normalized);
    }

    /**
     * Walks the token once and translates each listed character through TABLE. A character whose
     * normalized form matches the decimal separator becomes '.'. The grouping separator, space and
     * no-break space are dropped, and other separators and signs are copied in their normalized
     * form. Example with grouping ',' and decimal '.': "1,234.5" gives "1234.5"; with grouping '.'
     * and decimal ',', the token "1.234,5" gives the same.
     */
    private void normalize(String in, StringBuilder out) {
        NumericLookupEntry e;
        for (int i = 0; i < in.length(); i++) {
            char orig = token.charAt(i);
            e = TABLE.get(orig);
            if (e != null) {
                if (e.type.contains(TP.DIGIT)) {
                    hasDigit = true;
                }
                if (e.type.contains(TP.MULTIPLIER)) {
                    // Output already appended for earlier characters is discarded, because the
                    // multiplier parser re-reads the token from its first character. Flags set by
                    // those earlier characters, including hasBadChar, stay as they are.
                    out.setLength(0);
                    // A parse that writes no term counts as a bad character; an example is digit 0
                    // followed by the multiplier worth 10, whose total is 0.
                    if (!getMultiplierStringValue(in, out)) {
                        hasBadChar = true;
                    } else {
                        hasDigit = true;
                    }
                    // The multiplier parser has consumed the whole token, so the loop stops here.
                    break;
                } else if (e.normalized == decimalSeparator) {
                    out.append('.');
                } else if (e.normalized != groupingSeparator
                    && e.normalized != ' ' && e.normalized != '\u00A0') { // space or nbsp
                    // Signs reach this branch too and do not mark the token bad, so U+2212 MINUS
                    // SIGN followed by fullwidth 5 gives "-5".
                    out.append(e.normalized);
                }
            } else {
                // character not in the table: keep it, but the token is not numeric
                out.append(orig);
                hasBadChar = true;
            }
        }
    }

    /**
     * Returns the order-th decimal digit of number counting from the right, with order 1 the units
     * digit. getDigit(3456, 2) divides once to 345 and returns 5; an order of 1 or less returns
     * the units digit.
     */
    private static int getDigit(int number, int order) {
        for (; order > 1; order--) {
            number = number / 10;
        }
        return number % 10;
    }

    /**
     * Writes myriad times multiplier as decimal digits into out, right-aligned to a width held in
     * maxNumberDigits[0]. The call that sets the width also writes the trailing zeros. A later,
     * narrower term is written over the zeros already there and writes none of its own, which sums
     * it in place as long as its digits land on zeros. The one-element array keeps the width
     * across calls from getMultiplierStringValue.
     */
    private static void writeNumbers(StringBuilder out, int outLen, int myriad, double multiplier, int[] maxNumberDigits) {
        assert multiplier > 0;
        int numberDigits = 0;
        double tmp = multiplier;
        // Counts the digits in the integer part of multiplier and leaves tmp as its leading digit
        // divided by ten: 10000 takes five divisions, giving numberDigits 5 and tmp 0.1.
        while (tmp >= 1) {
            tmp = tmp / 10;
            numberDigits++;
        }
        // The code treats every multiplier digit after the leading one as a zero, so it handles
        // only factors of that shape, such as 10000, 20 and 30.
        int numberZeros = numberDigits - 1;
        // Recovers the multiplier's leading digit (1 for 10000, 2 for 20) and scales myriad by it,
        // so finalMyriad is the nonzero head of the product; for multiplier 20 and myriad 7 it is
        // 14.
        int tmpDigits = (int) (tmp * 10);
        tmpDigits *= myriad;
        int finalMyriad = tmpDigits;
        // Adds the digits of finalMyriad beyond its first, so numberDigits becomes the length of
        // the whole product. For myriad 20 and multiplier 10000 the head 20 has two digits, and
        // 200000 has six.
        while ((tmpDigits / 10) >= 1) {
            tmpDigits = tmpDigits / 10;
            numberDigits++;
        }
        boolean zerosWritten = true;
        // The first call, or a call with a longer product, sets the width and must write its
        // zeros. A call no longer than the current width only overlays its head digits.
        if (maxNumberDigits[0] == -1 || maxNumberDigits[0] < numberDigits) {
            zerosWritten = false;
            maxNumberDigits[0] = numberDigits;
        }
        // Right-aligns the term. With width 5 from 30000 and the four-digit term 4000, offset is
        // 1, and digits 4, 0, 0, 0 land at positions 1 to 4, turning 30000 into 34000. outLen is 0
        // in each call from getMultiplierStringValue.
        int offset = outLen + (maxNumberDigits[0] - numberDigits);
        int i;
        // i - numberZeros runs from the length of finalMyriad down to 1, so getDigit yields its
        // digits from the most significant.
        for (i = numberDigits; i > numberZeros; i--) {
            // setLength pads with NUL characters, which the following setCharAt replaces.
            if (out.length() < offset + 1) {
                out.setLength(offset + 1);
            }
            int digit = getDigit(finalMyriad, i - numberZeros);
            out.setCharAt(offset, Character.forDigit(digit, 10));
            offset++;
        }
        // Zeros follow the head only when this call set the width; otherwise the earlier, wider
        // term has already put them in out.
        for (; !zerosWritten && i > 0; i--) {
            if (out.length() < offset + 1) {
                out.setLength(offset + 1);
            }
            out.setCharAt(offset, Character.forDigit(0, 10));
            offset++;
        }
    }

    /**
     * Evaluates the token as a numeral built from digits and multipliers, writes its digits to
     * out, and returns true when at least one term was written. Multipliers below 10,000 combine
     * into myriadTotal, the part gathered since the last large multiplier. A multiplier of 10,000
     * or more flushes that part times itself through writeNumbers, and any total left at the end
     * is written with multiplier 1. Separators and signs are skipped, and an unlisted character
     * sets hasBadChar.
     */
    private boolean getMultiplierStringValue(String in, StringBuilder out) {
        NumericLookupEntry e = null;
        int myriadTotal = 0;
        // A one-element array lets writeNumbers update the shared width. -1 means nothing has been
        // written yet, which is also the failure result returned at the end.
        int[] maxNumberDigits = new int[1];
        maxNumberDigits[0] = -1;
        int outLen = 0;
        // The for loop's i++ steps past the multiplier that ended the inner loop.
        for (int i = 0; i < in.length(); i++) {
            int digitsVal = 0;
            int ndigits = 0;
            // Reads a run of digits as one positional number, so 2 then 5 gives digitsVal 25.
            // Separators and signs are skipped, so "1,5" between multipliers reads as 15.
            while (i < in.length()) {
                e = TABLE.get(token.charAt(i));
                if (e != null && e.type.contains(TP.MULTIPLIER)) {
                    break;
                } else if (e != null && e.type.contains(TP.DIGIT)) {
                    digitsVal = digitsVal * 10 + (int) e.value;
                    ndigits++;
                } else if (e == null) {
                    hasBadChar = true;
                }
                i++;
            }
            assert (i == in.length() || (e != null && e.type.contains(TP.MULTIPLIER)));
            // Digits after the last multiplier are units and join the pending total: 3450 plus a
            // final 6 gives 3456.
            if (i == in.length()) {
                myriadTotal += digitsVal;
                break;
            }
            // A multiplier with no digits before it at the start counts once, so the multiplier
            // worth 10 followed by digit 5 gives 10 + 5 = 15.
            if (ndigits == 0 && myriadTotal == 0) {
                digitsVal = 1;
            }
            if (e.value >= 0 && e.value < 10_000) {
                // A bare multiplier smaller than the running total also counts once: 100 followed
                // by a bare 10 gives 110.
                if (ndigits == 0 && (myriadTotal == 0 || (myriadTotal > e.value))) {
                    digitsVal = 1;
                }
                // When the running total does not exceed the multiplier, the total plus any new
                // digits is scaled as a group. 20 then 5 and 100 gives (20 + 5) * 100 = 2500, and
                // 10 followed by a bare 1000 gives (10 + 0) * 1000 = 10000.
                if (myriadTotal != 0 && !(myriadTotal > e.value)) {
                    myriadTotal = (myriadTotal + digitsVal);
                    myriadTotal = (int) e.value * myriadTotal;
                } else {
                    // Otherwise the term is added: 3 and 1000 give 3000, then 4 and 100 give 3400.
                    myriadTotal = (int) (myriadTotal + e.value * digitsVal);
                }
            } else if (myriadTotal != 0) {
                myriadTotal = myriadTotal + digitsVal;
                writeNumbers(out, outLen, myriadTotal, e.value, maxNumberDigits);
                myriadTotal = 0;
            } else {
                writeNumbers(out, outLen, digitsVal, e.value, maxNumberDigits);
            }
        }
        // Writes the remaining total as units, right-aligned over the zeros of an earlier larger
        // term, so 30000 then 4000 gives 34000.
        if (myriadTotal != 0) {
            writeNumbers(out, outLen, myriadTotal, 1, maxNumberDigits);
        }
        return (maxNumberDigits[0] != -1);
    }
}
