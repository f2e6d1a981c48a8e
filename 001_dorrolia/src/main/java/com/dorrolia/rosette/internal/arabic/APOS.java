/*
 * Maps integer part-of-speech codes in the range 0x600 to 0x6FF to enum constants. Each constant
 * carries a coarser ArabicPosTags tag and three flags: case affix, pronoun and demonstrative
 * pronoun. Every constant's code is POS_BASE plus its declaration position, so the codes run
 * without gaps from 0x600 to 0x6B0. A table built once when the class loads lets intToPOS turn a
 * code back into its constant, while getValue goes the other way. Many constants share one tag;
 * for example, all CVSUFF_ constants share CV and all PVSUFF_ constants share PV.
 */
package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.rosette.internal.tags.ArabicPosTags;

/**
 * An enumeration of Arabic parts of speech.
 */
public enum APOS {
    /**
     * The offset added to POS_BASE equals the constant's declaration position, from 0 here to 176
     * for UNKNOWN. The lookup table needs every code to be distinct and below POS_LIMIT, so a new
     * constant must take an unused offset below 256.
     */
    ABBREV(APOS.POS_BASE + 0, ArabicPosTags.ABBREV),
    ADJ(APOS.POS_BASE + 1, ArabicPosTags.ADJ),
    ADV(APOS.POS_BASE + 2, ArabicPosTags.ADV),
    CONJ(APOS.POS_BASE + 3, ArabicPosTags.CONJ),
    CV(APOS.POS_BASE + 4, ArabicPosTags.CV),
    /**
     * These use the five-argument constructor, with casing false, pronoun false and
     * demonstrativePronoun true. The plain DEM_PRON constant further down uses the two-argument
     * constructor, so its isDemonstrativePronoun returns false even though it shares the DEM_PRON
     * tag.
     */
    DEM_PRON_F(APOS.POS_BASE + 5, ArabicPosTags.DEM_PRON, false, false, true),
    DEM_PRON_FD(APOS.POS_BASE + 6, ArabicPosTags.DEM_PRON, false, false, true),
    DEM_PRON_FP(APOS.POS_BASE + 7, ArabicPosTags.DEM_PRON, false, false, true),
    DEM_PRON_FS(APOS.POS_BASE + 8, ArabicPosTags.DEM_PRON, false, false, true),
    DEM_PRON_MD(APOS.POS_BASE + 9, ArabicPosTags.DEM_PRON, false, false, true),
    DEM_PRON_MP(APOS.POS_BASE + 10, ArabicPosTags.DEM_PRON, false, false, true),
    DEM_PRON_MS(APOS.POS_BASE + 11, ArabicPosTags.DEM_PRON, false, false, true),
    DET(APOS.POS_BASE + 12, ArabicPosTags.DET),
    EMPH_PART(APOS.POS_BASE + 13, ArabicPosTags.EMPH_PART),
    EOS(APOS.POS_BASE + 14, ArabicPosTags.EOS),
    EXCEPT_PART(APOS.POS_BASE + 15, ArabicPosTags.EXCEPT_PART),
    FOCUS_PART(APOS.POS_BASE + 16, ArabicPosTags.FOCUS_PART),
    FUNC_WORD(APOS.POS_BASE + 17, ArabicPosTags.FUNC_WORD),
    FUT_PART(APOS.POS_BASE + 18, ArabicPosTags.FUT_PART),
    INTERJ(APOS.POS_BASE + 19, ArabicPosTags.INTERJ),
    INTERROG_PART(APOS.POS_BASE + 20, ArabicPosTags.INTERROG_PART),
    IV(APOS.POS_BASE + 21, ArabicPosTags.IV),
    IV_PASS(APOS.POS_BASE + 22, ArabicPosTags.IV_PASS),
    NEG_PART(APOS.POS_BASE + 23, ArabicPosTags.NEG_PART),
    NOUN(APOS.POS_BASE + 24, ArabicPosTags.NOUN),
    NOUN_PROP(APOS.POS_BASE + 25, ArabicPosTags.NOUN_PROP),
    NUM(APOS.POS_BASE + 26, ArabicPosTags.NUM),
    NUMERIC_COMMA(APOS.POS_BASE + 27, ArabicPosTags.NUMERIC_COMMA),
    OATH(APOS.POS_BASE + 28, ArabicPosTags.OATH),
    PART(APOS.POS_BASE + 29, ArabicPosTags.PART),
    PREP(APOS.POS_BASE + 30, ArabicPosTags.PREP),
    /**
     * Only these twelve PRON_ constants set the pronoun flag. The POSS_PRON_ constants also carry
     * the PRONOUN tag but use the two-argument constructor, so isPronoun returns false for them.
     */
    PRON_1P(APOS.POS_BASE + 31, ArabicPosTags.PRONOUN, false, true, false),
    PRON_1S(APOS.POS_BASE + 32, ArabicPosTags.PRONOUN, false, true, false),
    PRON_2D(APOS.POS_BASE + 33, ArabicPosTags.PRONOUN, false, true, false),
    PRON_2FP(APOS.POS_BASE + 34, ArabicPosTags.PRONOUN, false, true, false),
    PRON_2FS(APOS.POS_BASE + 35, ArabicPosTags.PRONOUN, false, true, false),
    PRON_2MP(APOS.POS_BASE + 36, ArabicPosTags.PRONOUN, false, true, false),
    PRON_2MS(APOS.POS_BASE + 37, ArabicPosTags.PRONOUN, false, true, false),
    PRON_3D(APOS.POS_BASE + 38, ArabicPosTags.PRONOUN, false, true, false),
    PRON_3FP(APOS.POS_BASE + 39, ArabicPosTags.PRONOUN, false, true, false),
    PRON_3FS(APOS.POS_BASE + 40, ArabicPosTags.PRONOUN, false, true, false),
    PRON_3MP(APOS.POS_BASE + 41, ArabicPosTags.PRONOUN, false, true, false),
    PRON_3MS(APOS.POS_BASE + 42, ArabicPosTags.PRONOUN, false, true, false),
    PUNC(APOS.POS_BASE + 43, ArabicPosTags.PUNC),
    PV(APOS.POS_BASE + 44, ArabicPosTags.PV),
    PV_PASS(APOS.POS_BASE + 45, ArabicPosTags.PV_PASS),
    RC_PART(APOS.POS_BASE + 46, ArabicPosTags.RC_PART),
    REL_ADV(APOS.POS_BASE + 47, ArabicPosTags.REL_ADV),
    REL_PRON(APOS.POS_BASE + 48, ArabicPosTags.REL_PRON),
    SUB_CONJ(APOS.POS_BASE + 49, ArabicPosTags.SUB_CONJ),
    VERB_PART(APOS.POS_BASE + 50, ArabicPosTags.VERB_PART),
    /**
     * These six CASE_ constants pass a null tag, so getPosTag returns null for them. Callers that
     * use the tag must handle that case; isCasing returns true for all six.
     */
    CASE_DEF_ACC(APOS.POS_BASE + 51, null, true),
    CASE_DEF_GEN(APOS.POS_BASE + 52, null, true),
    CASE_DEF_NOM(APOS.POS_BASE + 53, null, true),
    CASE_INDEF_ACC(APOS.POS_BASE + 54, null, true),
    CASE_INDEF_GEN(APOS.POS_BASE + 55, null, true),
    CASE_INDEF_NOM(APOS.POS_BASE + 56, null, true),
    /**
     * The CVSUFF_ constants share the CV tag with the CV constant itself, so getPosTag alone
     * cannot tell them apart; getValue or the constant's identity can.
     */
    CVSUFF_DO_1P(APOS.POS_BASE + 57, ArabicPosTags.CV),
    CVSUFF_DO_1S(APOS.POS_BASE + 58, ArabicPosTags.CV),
    CVSUFF_DO_3D(APOS.POS_BASE + 59, ArabicPosTags.CV),
    CVSUFF_DO_3FP(APOS.POS_BASE + 60, ArabicPosTags.CV),
    CVSUFF_DO_3FS(APOS.POS_BASE + 61, ArabicPosTags.CV),
    CVSUFF_DO_3MP(APOS.POS_BASE + 62, ArabicPosTags.CV),
    CVSUFF_DO_3MS(APOS.POS_BASE + 63, ArabicPosTags.CV),
    CVSUFF_SUBJ_2FS(APOS.POS_BASE + 64, ArabicPosTags.CV),
    CVSUFF_SUBJ_2MP(APOS.POS_BASE + 65, ArabicPosTags.CV),
    CVSUFF_SUBJ_2MS(APOS.POS_BASE + 66, ArabicPosTags.CV),
    /**
     * FUT, SUB and SUBSTANTIVE all map to the UNKNOWN tag, not to a tag of their own.
     */
    FUT(APOS.POS_BASE + 67, ArabicPosTags.UNKNOWN),
    IV1P(APOS.POS_BASE + 68, ArabicPosTags.IV),
    IV1S(APOS.POS_BASE + 69, ArabicPosTags.IV),
    IV2D(APOS.POS_BASE + 70, ArabicPosTags.IV),
    IV2FP(APOS.POS_BASE + 71, ArabicPosTags.IV),
    IV2FS(APOS.POS_BASE + 72, ArabicPosTags.IV),
    IV2MP(APOS.POS_BASE + 73, ArabicPosTags.IV),
    IV2MS(APOS.POS_BASE + 74, ArabicPosTags.IV),
    IV3FD(APOS.POS_BASE + 75, ArabicPosTags.IV),
    IV3FP(APOS.POS_BASE + 76, ArabicPosTags.IV),
    IV3FS(APOS.POS_BASE + 77, ArabicPosTags.IV),
    IV3MD(APOS.POS_BASE + 78, ArabicPosTags.IV),
    IV3MP(APOS.POS_BASE + 79, ArabicPosTags.IV),
    IV3MS(APOS.POS_BASE + 80, ArabicPosTags.IV),
    IVSUFF_DO_1P(APOS.POS_BASE + 81, ArabicPosTags.IV),
    IVSUFF_DO_1S(APOS.POS_BASE + 82, ArabicPosTags.IV),
    IVSUFF_DO_2D(APOS.POS_BASE + 83, ArabicPosTags.IV),
    IVSUFF_DO_2FP(APOS.POS_BASE + 84, ArabicPosTags.IV),
    IVSUFF_DO_2FS(APOS.POS_BASE + 85, ArabicPosTags.IV),
    IVSUFF_DO_2MP(APOS.POS_BASE + 86, ArabicPosTags.IV),
    IVSUFF_DO_2MS(APOS.POS_BASE + 87, ArabicPosTags.IV),
    IVSUFF_DO_3D(APOS.POS_BASE + 88, ArabicPosTags.IV),
    IVSUFF_DO_3FP(APOS.POS_BASE + 89, ArabicPosTags.IV),
    IVSUFF_DO_3FS(APOS.POS_BASE + 90, ArabicPosTags.IV),
    IVSUFF_DO_3MP(APOS.POS_BASE + 91, ArabicPosTags.IV),
    IVSUFF_DO_3MS(APOS.POS_BASE + 92, ArabicPosTags.IV),
    IVSUFF_MOOD_I(APOS.POS_BASE + 93, ArabicPosTags.IV),
    IVSUFF_MOOD_J(APOS.POS_BASE + 94, ArabicPosTags.IV),
    IVSUFF_MOOD_S(APOS.POS_BASE + 95, ArabicPosTags.IV),
    IVSUFF_SUBJ_2FS_MOOD_I(APOS.POS_BASE + 96, ArabicPosTags.IV),
    IVSUFF_SUBJ_2FS_MOOD_SJ(APOS.POS_BASE + 97, ArabicPosTags.IV),
    IVSUFF_SUBJ_3D_MOOD_I(APOS.POS_BASE + 98, ArabicPosTags.IV),
    IVSUFF_SUBJ_3D_MOOD_SJ(APOS.POS_BASE + 99, ArabicPosTags.IV),
    IVSUFF_SUBJ_3FP(APOS.POS_BASE + 100, ArabicPosTags.IV),
    IVSUFF_SUBJ_3MP_MOOD_I(APOS.POS_BASE + 101, ArabicPosTags.IV),
    IVSUFF_SUBJ_3MP_MOOD_SJ(APOS.POS_BASE + 102, ArabicPosTags.IV),
    IVSUFF_SUBJ_D_MOOD_I(APOS.POS_BASE + 103, ArabicPosTags.IV),
    IVSUFF_SUBJ_D_MOOD_SJ(APOS.POS_BASE + 104, ArabicPosTags.IV),
    IVSUFF_SUBJ_FP(APOS.POS_BASE + 105, ArabicPosTags.IV),
    IVSUFF_SUBJ_MP_MOOD_I(APOS.POS_BASE + 106, ArabicPosTags.IV),
    IVSUFF_SUBJ_MP_MOOD_SJ(APOS.POS_BASE + 107, ArabicPosTags.IV),
    JUS(APOS.POS_BASE + 108, ArabicPosTags.JUS),
    NON_ALPHABETIC(APOS.POS_BASE + 109, ArabicPosTags.NON_ALPHABETIC),
    NON_ARABIC(APOS.POS_BASE + 110, ArabicPosTags.NON_ARABIC),
    NOUN_MP(APOS.POS_BASE + 111, ArabicPosTags.NOUN),
    NOUN_MS(APOS.POS_BASE + 112, ArabicPosTags.NOUN),
    NO_FUNC(APOS.POS_BASE + 113, ArabicPosTags.NO_FUNC),
    /**
     * The dual and masculine plural NSUFF_ constants are marked as case affixes. NSUFF_FEM_PL and
     * NSUFF_FEM_SG pass false explicitly, which gives the same flags as the two-argument
     * constructor.
     */
    NSUFF_FEM_DU_ACC(APOS.POS_BASE + 114, ArabicPosTags.NOUN, true),
    NSUFF_FEM_DU_ACC_POSS(APOS.POS_BASE + 115, ArabicPosTags.NOUN, true),
    NSUFF_FEM_DU_GEN(APOS.POS_BASE + 116, ArabicPosTags.NOUN, true),
    NSUFF_FEM_DU_GEN_POSS(APOS.POS_BASE + 117, ArabicPosTags.NOUN, true),
    NSUFF_FEM_DU_NOM(APOS.POS_BASE + 118, ArabicPosTags.NOUN, true),
    NSUFF_FEM_DU_NOM_POSS(APOS.POS_BASE + 119, ArabicPosTags.NOUN, true),
    NSUFF_FEM_PL(APOS.POS_BASE + 120, ArabicPosTags.NOUN, false),
    NSUFF_FEM_SG(APOS.POS_BASE + 121, ArabicPosTags.NOUN, false),
    NSUFF_MASC_DU_ACC(APOS.POS_BASE + 122, ArabicPosTags.NOUN, true),
    NSUFF_MASC_DU_ACC_POSS(APOS.POS_BASE + 123, ArabicPosTags.NOUN, true),
    NSUFF_MASC_DU_GEN(APOS.POS_BASE + 124, ArabicPosTags.NOUN, true),
    NSUFF_MASC_DU_GEN_POSS(APOS.POS_BASE + 125, ArabicPosTags.NOUN, true),
    NSUFF_MASC_DU_NOM(APOS.POS_BASE + 126, ArabicPosTags.NOUN, true),
    NSUFF_MASC_DU_NOM_POSS(APOS.POS_BASE + 127, ArabicPosTags.NOUN, true),
    NSUFF_MASC_PL_ACC(APOS.POS_BASE + 128, ArabicPosTags.NOUN, true),
    NSUFF_MASC_PL_ACC_POSS(APOS.POS_BASE + 129, ArabicPosTags.NOUN, true),
    NSUFF_MASC_PL_GEN(APOS.POS_BASE + 130, ArabicPosTags.NOUN, true),
    NSUFF_MASC_PL_GEN_POSS(APOS.POS_BASE + 131, ArabicPosTags.NOUN, true),
    NSUFF_MASC_PL_NOM(APOS.POS_BASE + 132, ArabicPosTags.NOUN, true),
    NSUFF_MASC_PL_NOM_POSS(APOS.POS_BASE + 133, ArabicPosTags.NOUN, true),
    POSS_PRON_1P(APOS.POS_BASE + 134, ArabicPosTags.PRONOUN),
    POSS_PRON_1S(APOS.POS_BASE + 135, ArabicPosTags.PRONOUN),
    POSS_PRON_2D(APOS.POS_BASE + 136, ArabicPosTags.PRONOUN),
    POSS_PRON_2FP(APOS.POS_BASE + 137, ArabicPosTags.PRONOUN),
    POSS_PRON_2FS(APOS.POS_BASE + 138, ArabicPosTags.PRONOUN),
    POSS_PRON_2MP(APOS.POS_BASE + 139, ArabicPosTags.PRONOUN),
    POSS_PRON_2MS(APOS.POS_BASE + 140, ArabicPosTags.PRONOUN),
    POSS_PRON_3D(APOS.POS_BASE + 141, ArabicPosTags.PRONOUN),
    POSS_PRON_3FP(APOS.POS_BASE + 142, ArabicPosTags.PRONOUN),
    POSS_PRON_3FS(APOS.POS_BASE + 143, ArabicPosTags.PRONOUN),
    POSS_PRON_3MP(APOS.POS_BASE + 144, ArabicPosTags.PRONOUN),
    POSS_PRON_3MS(APOS.POS_BASE + 145, ArabicPosTags.PRONOUN),
    PVSUFF_DO_1P(APOS.POS_BASE + 146, ArabicPosTags.PV),
    PVSUFF_DO_1S(APOS.POS_BASE + 147, ArabicPosTags.PV),
    PVSUFF_DO_2D(APOS.POS_BASE + 148, ArabicPosTags.PV),
    PVSUFF_DO_2FP(APOS.POS_BASE + 149, ArabicPosTags.PV),
    PVSUFF_DO_2FS(APOS.POS_BASE + 150, ArabicPosTags.PV),
    PVSUFF_DO_2MP(APOS.POS_BASE + 151, ArabicPosTags.PV),
    PVSUFF_DO_2MS(APOS.POS_BASE + 152, ArabicPosTags.PV),
    PVSUFF_DO_3D(APOS.POS_BASE + 153, ArabicPosTags.PV),
    PVSUFF_DO_3FP(APOS.POS_BASE + 154, ArabicPosTags.PV),
    PVSUFF_DO_3FS(APOS.POS_BASE + 155, ArabicPosTags.PV),
    PVSUFF_DO_3MP(APOS.POS_BASE + 156, ArabicPosTags.PV),
    PVSUFF_DO_3MS(APOS.POS_BASE + 157, ArabicPosTags.PV),
    PVSUFF_SUBJ_1P(APOS.POS_BASE + 158, ArabicPosTags.PV),
    PVSUFF_SUBJ_1S(APOS.POS_BASE + 159, ArabicPosTags.PV),
    PVSUFF_SUBJ_2D(APOS.POS_BASE + 160, ArabicPosTags.PV),
    PVSUFF_SUBJ_2FP(APOS.POS_BASE + 161, ArabicPosTags.PV),
    PVSUFF_SUBJ_2FS(APOS.POS_BASE + 162, ArabicPosTags.PV),
    PVSUFF_SUBJ_2MP(APOS.POS_BASE + 163, ArabicPosTags.PV),
    PVSUFF_SUBJ_2MS(APOS.POS_BASE + 164, ArabicPosTags.PV),
    PVSUFF_SUBJ_3FD(APOS.POS_BASE + 165, ArabicPosTags.PV),
    PVSUFF_SUBJ_3FP(APOS.POS_BASE + 166, ArabicPosTags.PV),
    PVSUFF_SUBJ_3FS(APOS.POS_BASE + 167, ArabicPosTags.PV),
    PVSUFF_SUBJ_3MD(APOS.POS_BASE + 168, ArabicPosTags.PV),
    PVSUFF_SUBJ_3MP(APOS.POS_BASE + 169, ArabicPosTags.PV),
    PVSUFF_SUBJ_3MS(APOS.POS_BASE + 170, ArabicPosTags.PV),
    SUB(APOS.POS_BASE + 171, ArabicPosTags.UNKNOWN),

    VERB_PASSIVE(APOS.POS_BASE + 172, ArabicPosTags.VERB_PASSIVE),

    DEM_PRON(APOS.POS_BASE + 173, ArabicPosTags.DEM_PRON),
    POSS_PRON(APOS.POS_BASE + 174, ArabicPosTags.PRONOUN),
    SUBSTANTIVE(APOS.POS_BASE + 175, ArabicPosTags.UNKNOWN),
    /**
     * UNKNOWN is the last constant and holds the highest code, POS_BASE + 176 = 0x6B0.
     */
    UNKNOWN(APOS.POS_BASE + 176, ArabicPosTags.UNKNOWN);

    /**
     * POS_BASE and POS_LIMIT are compile-time constants, which is why the constant arguments above
     * can refer to them before the static initializer runs. They bound the half-open range [0x600,
     * 0x700) of 256 codes.
     */
    static final int POS_BASE = 0x600;
    static final int POS_LIMIT = 0x700;
    /**
     * Code passed to the constructor; it is unique per constant and is the key for toEnumArray.
     */
    private int value;
    private ArabicPosTags posTag;
    private boolean casing;
    private boolean pronoun;
    private boolean demonstrativePronoun;

    /**
     * Reverse lookup table shared across the package, filled once by the static block. It has 256
     * slots, of which indexes 0 through 176 hold constants and 177 through 255 stay null.
     */
    static APOS[] toEnumArray;

    // Lookup table indexed by value - POS_BASE.
    static {
        // Enum constants are built before this static block runs, so values() is complete here and
        // iterates in declaration order. If two constants ever shared a code, the later one would
        // overwrite the earlier in its slot.
        toEnumArray = new APOS[POS_LIMIT - POS_BASE];
        for (APOS pos : values()) {
            toEnumArray[pos.value - POS_BASE] = pos;
        }
    }

    /**
     * Two-argument form used by most constants; it leaves all three flags false.
     */
    APOS(int value, ArabicPosTags posTag) {
        this.value = value;
        this.posTag = posTag;
        this.casing = false;
        this.pronoun = false;
        this.demonstrativePronoun = false;
    }

    /**
     * Sets only the case-affix flag; the pronoun flags stay false.
     */
    APOS(int value, ArabicPosTags posTag, boolean casing) {
        this.value = value;
        this.posTag = posTag;
        this.casing = casing;
        this.pronoun = false;
        this.demonstrativePronoun = false;
    }

    /**
     * Full form used by the PRON_ and DEM_PRON_ constants, which set exactly one of the two
     * pronoun flags.
     */
    APOS(int value, ArabicPosTags posTag, boolean casing, boolean pronoun, boolean demonstrativePronoun) {
        this.value = value;
        this.posTag = posTag;
        this.casing = casing;
        this.pronoun = pronoun;
        this.demonstrativePronoun = demonstrativePronoun;
    }

    /**
     * @return the value
     */
    public int getValue() {
        // Inverse of intToPOS: for every constant X, intToPOS(X.getValue()) returns X.
        return value;
    }

    /**
     * 
     * @return true if and only if this is a case affix.
     */
    public boolean isCasing() {
        // True for the six CASE_ constants and the NSUFF_ dual and masculine plural constants,
        // false for all others.
        return casing;
    }

    /**
     * Return true, if and only if a pronoun.
     */
    public boolean isPronoun() {
        // True only for the twelve PRON_ constants.
        return pronoun;
    }

    /**
     * @return true iff a demonstrative pronoun.
     */
    public boolean isDemonstrativePronoun() {
        // True only for the seven DEM_PRON_ variants, not for DEM_PRON itself.
        return demonstrativePronoun;
    }

    /**
     * Null for the CASE_ constants; every other constant has a non-null tag.
     */
    public ArabicPosTags getPosTag() {
        return posTag;
    }

    /**
     * Subtracts POS_BASE and indexes the table. For example, 0x618 gives index 24, which is NOUN.
     * The asserts are checked only when assertions are enabled; otherwise a code outside [0x600,
     * 0x700) throws ArrayIndexOutOfBoundsException. A code in 0x6B1 through 0x6FF returns null.
     */
    public static APOS intToPOS(int x) {
        assert x >= POS_BASE;
        assert x < POS_LIMIT;
        return toEnumArray[x - POS_BASE];
    }
}
