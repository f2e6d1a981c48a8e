package com.dorrolia.jla;

/**
 * Bit flag constants for lexical codes.
 */

public final class Lexcode {



    /**
     * Only constants; never instantiated. Each group below (part of speech, sub part of speech,
     * conjugation, word flags) is its own bit space, so the same value means different things in
     * different groups and a mask is only meaningful against the field it came from.
     */
    private Lexcode() {}


    /* Part-of-speech types */

    public static final int e_POS_AA = 0X0001; // adverb

    /**
     * Within a group every constant is a distinct single bit, so flags combine with | and are
     * tested with &.
     */
    public static final int e_POS_AJ = 0X0002; // adjective

    public static final int e_POS_AN = 0X0004; // auxiliary

    public static final int e_POS_D = 0X0008;  // affix

    public static final int e_POS_FP = 0X0010; // prefix

    public static final int e_POS_FS = 0X0020; // suffix

    public static final int e_POS_HP = 0X0040; // prefixed greeting

    public static final int e_POS_HS = 0X0080; // suffixed greeting

    public static final int e_POS_I = 0X0100;  // interjection

    public static final int e_POS_J = 0X0200;  // conjunction

    public static final int e_POS_NC = 0X0400; // noun suitable for counters

    public static final int e_POS_NE = 0X0800; // et al., verb related

    public static final int e_POS_NN = 0X1000; // regular noun

    public static final int e_POS_NP = 0X2000; // name

    public static final int e_POS_NR = 0X4000; // numbers

    public static final int e_POS_NU = 0X8000; // unit? time?

    public static final int e_POS_O = 0X10000;  // prefixed adjective

    public static final int e_POS_PL = 0X20000; // pronoum etc

    public static final int e_POS_V = 0X40000;  // verb

    public static final int e_POS_V1 = 0X80000; // verb stem I

    public static final int e_POS_V5 = 0X100000; // verb stem II

    public static final int e_POS_VN = 0X200000; //  'independent word'

    public static final int e_POS_VS = 0X400000; //  verb+nominal suffix

    public static final int e_POS_VX = 0X800000; //  -ru verb

    public static final int e_POS_WP = 0X1000000; //  prefixed greeting

    public static final int e_POS_WS = 0X2000000; //  suffixed greeting

    public static final int e_POS_UNKNOWN = 0X4000000; //  unknown

    /**
     * One past the highest part-of-speech bit (bit 27), so e_POS_MAX - 1 = 0x7FFFFFF masks all 27
     * part-of-speech flags. Bit 31 is the int sign bit, so a flag there would make the value
     * negative.
     */
    public static final int e_POS_MAX = 0X8000000; // beware of bit 31...

    /* Word sub parts of speech */

    public static final int e_SUBPOS_AN_NONE = 0X00000001; /* plain auxiliary */

    public static final int e_SUBPOS_FP_NONE = 0X00000002; /* honorific */

    public static final int e_SUBPOS_FP_P = 0X00000004; /* honorific  plural */

    public static final int e_SUBPOS_FS_NONE = 0X00000008; /* honorific */

    public static final int e_SUBPOS_FS_M = 0X00000010; /* plural masculine */

    public static final int e_SUBPOS_FS_S = 0X00000020; /* singular */

    public static final int e_SUBPOS_WS_NONE = 0X00000040; /* greeting */

    public static final int e_SUBPOS_WS_A = 0X00000080; /* greeting adjective-suru */

    public static final int e_SUBPOS_WS_M = 0X00000100; /* greeting masculine */

    public static final int e_SUBPOS_PL_NONE = 0X00000200;

    public static final int e_SUBPOS_PL_0 = 0X00000400; /* person */

    public static final int e_SUBPOS_PL_2 = 0X00000800; /* place */

    public static final int e_SUBPOS_FS_I = 0X00001000; /* common ('Illusion' in V5) */

    public static final int e_SUBPOS_UNKNOWN_0 = 0X00002000;

    /* Historical */
    public static final int e_SUBPOS_UNKNOWN_1 = 0X00004000; /* used in keishi.dic. "no-N" */

    public static final int e_SUBPOS_UNKNOWN_2 = 0X00008000; /* used in keishi.dic. recent */

    /* used in keishi.dic. becoming a nuance that add the meaning of possibility and ability */

    public static final int e_SUBPOS_UNKNOWN_3 = 0X00010000;

    public static final int e_SUBPOS_UNKNOWN_4 = 0X00020000; /* VN-bound */

    public static final int e_SUBPOS_UNKNOWN_AUX = 0X00040000; /* V5-suited regular aux */

    public static final int e_SUBPOS_NP_P = 0X00080000; /* person */

    public static final int e_SUBPOS_NP_G = 0X00100000; /* geographic */

    public static final int e_SUBPOS_NP_S = 0X00200000; /* surname */

    public static final int e_SUBPOS_NP_SG = 0X00400000; /* surname gramm. pers. */

    public static final int e_SUBPOS_NP_O = 0X00800000; /* organization */

    public static final int e_SUBPOS_NP_W_P = 0X01000000; /* prefix person */

    public static final int e_SUBPOS_NP_W_G = 0X02000000; /* prefix geographic */

    public static final int e_SUBPOS_NP_W_S = 0X04000000; /* prefix surname */

    public static final int e_SUBPOS_AN_TARU = 0X08000000; /* strange subpos found in rules */

    public static final int e_SUBPOS_WS_NP_P = 0X10000000;

    public static final int e_SUBPOS_WS_V = 0X20000000;

    /**
     * This is bit 30, so one more flag would push MAX into bit 31, the sign bit. MAX would then be
     * negative, and MAX - 1 or a greater-than test against it would stop working.
     */
    public static final int e_SUBPOS_MAX = 0X40000000;

    /* Conjugation classes */

    public static final int e_CONJUG_B = 0X00000001;

    public static final int e_CONJUG_G = 0X00000002;

    public static final int e_CONJUG_K = 0X00000004;

    public static final int e_CONJUG_M = 0X00000008;

    public static final int e_CONJUG_N = 0X00000010;

    public static final int e_CONJUG_R = 0X00000020;
    /* Informal */
    public static final int e_CONJUG_S = 0X00000040; /* and formal */

    public static final int e_CONJUG_T = 0X00000080;

    public static final int e_CONJUG_W = 0X00000100;

    public static final int e_CONJUG_Z = 0X00000200;
    /*  No longer in use? */
    public static final int e_CONJUG_K1 = 0X00000400; /* Informal only,like ikeru, or wakai */

    public static final int e_CONJUG_K2 = 0X00000800; /* Literary */

    public static final int e_CONJUG_R1 = 0X00001000;

    public static final int e_CONJUG_R2 = 0X00002000; /* okuru */

    public static final int e_CONJUG_R3 = 0X00004000; /* aru */

    public static final int e_CONJUG_R4 = 0X00008000; /* di-cursive */

    public static final int e_CONJUG_V1 = 0X00010000; /* ichidan: mi, ru, keys on morphoclass */

    public static final int e_CONJUG_AJ = 0X00020000; /* -i */

    public static final int e_CONJUG_SURU = 0X00040000;

    public static final int e_CONJUG_ZURU = 0X00080000;

    public static final int e_CONJUG_F = 0X00100000; /*  Limit, minimum */
    /* Minimum condition required to verify something  */
    public static final int e_CONJUG_AN = 0X00200000; /* Plain aux no ha, ra, kushi */

    public static final int e_CONJUG_TARU = 0X00400000; /*  Strange shizen na */
    /* NOT.N */
    public static final int e_CONJUG_NOT_TARU = 0X00800000;

    public static final int e_CONJUG_KA = 0X01000000;

    /**
     * One past the last conjugation bit, so e_CONJUG_MAX - 1 = 0x1FFFFFF covers all 25 conjugation
     * flags.
     */
    public static final int e_CONJUG_MAX = 0X02000000;

    /* Word Flags */

    public static final int e_FLAGS_CMPD = 0X00000001; /* compound amenable bit 1 */

    /**
     * Frequency levels are separate bits rather than a numeric scale, so test them with & and
     * don't compare them by size.
     */
    public static final int e_FLAGS_VERY_HIGH_FREQUENCY = 0X00000002;

    public static final int e_FLAGS_HIGH_FREQUENCY = 0X00000004;

    public static final int e_FLAGS_MEDIUM_FREQUENCY = 0X00000008;

    public static final int e_FLAGS_LOW_FREQUENCY = 0X00000010;

    public static final int e_FLAGS_VERY_LOW_FREQUENCY = 0X00000020;

    public static final int e_FLAGS_UNKNOWN_FREQUENCY = 0X00000040;

    /**
     * One past the last flag, so e_FLAGS_MAX - 1 = 0x7F covers all seven word flags.
     */
    public static final int e_FLAGS_MAX = 0X00000080;


}
