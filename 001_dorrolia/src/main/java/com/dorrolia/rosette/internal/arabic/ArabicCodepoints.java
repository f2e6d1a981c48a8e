package com.dorrolia.rosette.internal.arabic;

/**
 * Unicode code points used in Arabic-script text processing.
 */
final class ArabicCodepoints {

    /**
     * Each constant is a single UTF-16 char and a compile-time constant, so the normalizers can
     * use them directly as switch case labels.
     */
    static final char CP_ARABIC_COMMA = '\u060C';
    static final char CP_ARABIC_SIGN_MISRA = '\u060f';
    static final char CP_ARABIC_SEMICOLON = '\u061b';
    /* Arabic question mark */
    static final char CP_ARABIC_QUESTION_MARK = '\u061F';
    /* hamza */
    static final char CP_ARABIC_HAMZA = '\u0621';
    /* alif with madda above */
    static final char CP_ARABIC_ALIF_MADDA_ABOVE = '\u0622';
    /* alif with hamza above */
    static final char CP_ARABIC_ALIF_HAMZA_ABOVE = '\u0623';
    /* waw with hamza above */
    static final char CP_ARABIC_WAAW_HAMZA_ABOVE = '\u0624';
    /* alif with hamza below */
    static final char CP_ARABIC_ALIF_HAMZA_BELOW = '\u0625';
    /* yeh with hamza above */
    static final char CP_ARABIC_YEH_HAMZA_ABOVE = '\u0626';
    /* alif wasla */
    static final char CP_ARABIC_ALIF_WASLA = '\u0671';
    /* alif */
    static final char CP_ARABIC_ALIF = '\u0627';
    /* beh */
    static final char CP_ARABIC_BEH = '\u0628';
    /* teh marbuta */
    static final char CP_ARABIC_TAA_MARBUUTA = '\u0629';
    /* teh */
    static final char CP_ARABIC_TEH = '\u062a';
    /* reh */
    static final char CP_ARABIC_REH = '\u0631';
    /* ain */
    static final char CP_ARABIC_AIN = '\u0639';
    /* feh */
    static final char CP_ARABIC_FEH = '\u0641';
    /* kaf */
    static final char CP_ARABIC_KAF = '\u0643';
    /* Arabic percent sign */
    static final char CP_ARABIC_PERCENT_SIGN = '\u066A';
    /* keheh */
    static final char CP_ARABIC_KEHEH = '\u06A9';
    /* swash kaf */
    static final char CP_ARABIC_SWASH_KAF = '\u06AA';
    /* yeh */
    static final char CP_ARABIC_YEH = '\u064a';
    /**
     * Farsi yeh is kept by the first normalization pass unless a combining hamza above follows it.
     * The second pass maps it to yeh, or to alif maksura when it is the last character.
     */
    static final char CP_ARABIC_FARSI_YEH = '\u06CC';
    /* HEH */
    static final char CP_ARABIC_HEH = '\u0647';
    /* heh goal */
    static final char CP_ARABIC_HEH_GOAL = '\u06C1';
    /* teh marbuta goal */
    static final char CP_ARABIC_TEH_MARBUTA_GOAL = '\u06C3';
    /* ae */
    static final char CP_ARABIC_AE = '\u06D5';

    /* heh doachashmee */
    static final char CP_ARABIC_HEH_DOACHASHMEE = '\u06BE';
    /* kashida (tatweel) */
    static final char CP_ARABIC_KASHIDA = '\u0640';

    /* arabic letter lam */
    static final char CP_ARABIC_LAM = '\u0644';
    /* arabic letter waw */
    static final char CP_ARABIC_WAAW = '\u0648';

    // Arabic diacritics
    /* DIACRITIC fathatan */
    static final char CP_ARABIC_FATHATAN = '\u064B';
    /* DIACRITIC dammatan */
    static final char CP_ARABIC_DAMMATAN = '\u064C';
    /* DIACRITIC kasratan */
    static final char CP_ARABIC_KASRATAN = '\u064D';
    /* DIACRITIC fatha */
    static final char CP_ARABIC_FATHA = '\u064E';
    /* DIACRITIC damma */
    static final char CP_ARABIC_DAMMA = '\u064F';
    /* DIACRITIC kasra */
    static final char CP_ARABIC_KASRA = '\u0650';
    /* DIACRITIC shadda */
    static final char CP_ARABIC_SHADDA = '\u0651';
    /* DIACRITIC sukun */
    static final char CP_ARABIC_SUKUN = '\u0652';
    /**
     * normalize merges these combining marks with a preceding base letter into the precomposed
     * letter. Hamza above combines with alif, waw or yeh; hamza below and madda combine only with
     * alif.
     */
    static final char CP_ARABIC_HAMZA_ABOVE = '\u0654';    // DIACRITIC combining hamza above
    static final char CP_ARABIC_HAMZA_BELOW = '\u0655';    // DIACRITIC combining hamza below
    static final char CP_ARABIC_MADDA_ABOVE = '\u0653';    // DIACRITIC combining madda above

    /**
     * normalize removes the zero width joiner wherever it occurs.
     */
    static final char CP_ZERO_WIDTH_JOINER = '\u200d';

    /**
     * Inclusive bounds of two ten-digit blocks: 0x0669 - 0x0660 = 9, so a range test must include
     * both ends.
     */
    static final char CP_ARABIC_DIGIT_ZERO = '\u0660';
    static final char CP_ARABIC_DIGIT_NINE = '\u0669';
    static final char CP_EXTENDED_ARABIC_DIGIT_ZERO = '\u06f0';
    static final char CP_EXTENDED_ARABIC_DIGIT_NINE = '\u06f9';
    static final char CP_ARABIC_SUPERSCRIPT_ALEF = '\u0670';
    // decimal and thousands separators
    static final char CP_ARABIC_DECIMAL_SEP = '\u066b';
    static final char CP_ARABIC_THOUSANDS_SEP = '\u066C';
    /* full stop */
    static final char CP_ARABIC_FULL_STOP = '\u06D4';

    // Format category
    static final char CP_SOFT_HYPHEN = '\u00AD';
    static final char CP_ZERO_WIDTH_NON_JOINER = '\u200C';
    static final char CP_LEFT_TO_RIGHT_MARKER = '\u200E';
    static final char CP_RIGHT_TO_LEFT_MARKER = '\u200F';


    /* U+FEFF ZERO WIDTH NO-BREAK SPACE (a.k.a. BYTE ORDER MARK) */
    static final char CP_BYTE_ORDER_MARKER = '\uFEFF';

    /**
     * Both names have the same value, so only one of them may appear as a case label in any one
     * switch. normalize uses this name and the regex table uses the other.
     */
    static final char CP_ARABIC_ALIF_MAKSUURA = '\u0649';
    static final char CP_ARABIC_ALIF_MAQSURA = '\u0649';  // alternate name
    static final char CP_ARABIC_ALIF_WAVY_HAMZA_ABOVE = '\u0672';
    static final char CP_ARABIC_HIGH_HAMZA_ALIF = '\u0675';
    static final char CP_ARABIC_HIGH_HAMZA_WAW = '\u0676';
    static final char CP_ARABIC_U_HAMZA_WAW = '\u0677';

    static final char CP_ARABIC_HEH_WITH_HAMZA = '\u06C0';
    static final char CP_ARABIC_HEH_GOAL_WITH_HAMZA = '\u06C2';
    static final char CP_ARABIC_ALIF_WAVY_HAMZA_BELOW = '\u0673';
    static final char CP_ARABIC_HIGH_DOTLESS_KHAH = '\u06e1';
    static final char CP_NO_BREAK_SPACE = '\u00a0';
    static final char CP_SPACE = ' ';

    /**
     * This class holds constants only and is never instantiated.
     */
    private ArabicCodepoints() {
    }
}
