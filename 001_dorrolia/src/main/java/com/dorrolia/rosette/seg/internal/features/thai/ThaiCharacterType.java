package com.dorrolia.rosette.seg.internal.features.thai;

/**
 * Character classes of Thai text for the Thai segmentation features. Like
 * FeatureUtils.characterType, the classes are small fixed numbers starting at 65. The numbers are
 * hashed into model features, so changing them invalidates trained models.
 */
final class ThaiCharacterType {
    /** Consonants U+0E01 to U+0E2E, including the vowel letters ฤ and ฦ. */
    static final int CONSONANT = 65;
    /** Vowels written before the consonant: เ แ โ ใ ไ. */
    static final int LEADING_VOWEL = 66;
    /** Vowels written after the consonant: ะ า ำ ๅ. */
    static final int FOLLOWING_VOWEL = 67;
    /** Vowels written above the consonant, and mai taikhu. */
    static final int ABOVE_VOWEL = 68;
    /** Vowels written below the consonant, and phinthu. */
    static final int BELOW_VOWEL = 69;
    /** Tone marks: mai ek, mai tho, mai tri, mai chattawa. */
    static final int TONE_MARK = 70;
    /** Thanthakhat, nikhahit and yamakkan. */
    static final int DIACRITIC = 71;
    /** Thai signs and punctuation: ฯ ๆ ฿ ๏ ๚ ๛. */
    static final int THAI_SIGN = 72;
    /** Thai digits ๐ to ๙. */
    static final int THAI_DIGIT = 73;
    /** Any other digit. */
    static final int DIGIT = 74;
    /** Any non-Thai letter. */
    static final int LETTER = 75;
    /** Whitespace. */
    static final int SPACE = 76;
    /** Everything else, unassigned code points of the Thai block included. */
    static final int OTHER = 77;

    private ThaiCharacterType() {
    }

    static int typeOf(char c) {
        if (c >= '\u0e00' && c <= '\u0e7f') {
            return thaiTypeOf(c);
        }
        if (Character.isDigit(c)) {
            return DIGIT;
        }
        if (Character.isLetter(c)) {
            return LETTER;
        }
        if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
            return SPACE;
        }
        return OTHER;
    }

    private static int thaiTypeOf(char c) {
        if (c >= '\u0e01' && c <= '\u0e2e') {
            return CONSONANT;
        }
        if (c >= '\u0e40' && c <= '\u0e44') {
            return LEADING_VOWEL;
        }
        if (c >= '\u0e50' && c <= '\u0e59') {
            return THAI_DIGIT;
        }
        switch (c) {
            case '\u0e30':
            case '\u0e32':
            case '\u0e33':
            case '\u0e45':
                return FOLLOWING_VOWEL;
            case '\u0e31':
            case '\u0e34':
            case '\u0e35':
            case '\u0e36':
            case '\u0e37':
            case '\u0e47':
                return ABOVE_VOWEL;
            case '\u0e38':
            case '\u0e39':
            case '\u0e3a':
                return BELOW_VOWEL;
            case '\u0e48':
            case '\u0e49':
            case '\u0e4a':
            case '\u0e4b':
                return TONE_MARK;
            case '\u0e4c':
            case '\u0e4d':
            case '\u0e4e':
                return DIACRITIC;
            case '\u0e2f':
            case '\u0e3f':
            case '\u0e46':
            case '\u0e4f':
            case '\u0e5a':
            case '\u0e5b':
                return THAI_SIGN;
            default:
                return OTHER;
        }
    }
}
