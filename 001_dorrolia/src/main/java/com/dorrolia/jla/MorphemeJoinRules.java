package com.dorrolia.jla;

import java.util.EnumSet;

import static com.dorrolia.jla.JoinRule.ANY;
import static com.dorrolia.jla.Lexcode.*;

/**
 * The rule tables Morpheme reads: which adjacent morphemes join into one (JoinRule), and how much
 * a pair of neighbours adds to or takes from a theory's cost (ConnectionRule).
 * <p>
 * The codes are read the way Morpheme reads them: NN is a numeral (tokenType calls it numeric),
 * NU a counter, NR a common noun, PL a particle (PL_0 a case particle), V a conjugated verb, V1,
 * V5, VS and VX the stems of ichidan, godan, suru and irregular verbs, AJ an adjective stem, FS
 * an ending (FS_I an inflectional ending, its CONJUG naming the stem class it follows), AN an
 * auxiliary, WS a suffix, NP with NP_P a place name.
 * <p>
 * A join rule's id is the label Morpheme tests it by: NN 1 and 2, V1 3 and 4, AJ 4, WS_NP_P 22,
 * UNKNOWN 24 and WS_A 25. The other rules are numbered within their table.
 */
final class MorphemeJoinRules {

    private MorphemeJoinRules() {
    }

    private static final char[] NONE = new char[0];

    private static final EnumSet<Options> NO_OPTIONS = EnumSet.noneOf(Options.class);

    private static JoinRule inflect(int id, int lPOS, int lCONJUG, int rPOS, int rSUBPOS, int rCONJUG,
                                    int thisPOS, int thisCONJUG, String ending) {
        return new JoinRule(id, lPOS, ANY, lCONJUG, rPOS, rSUBPOS, rCONJUG, JoinRule.How.eNeither,
                thisPOS, thisCONJUG, true, false, ending.toCharArray(), NO_OPTIONS);
    }

    /**
     * A godan stem and an ending of the same row make a verb; the lemma is the stem plus the
     * row's dictionary-form kana.
     */
    private static JoinRule godan(int id, int row, String ending) {
        return inflect(id, e_POS_V5, row, e_POS_FS, ANY, row, e_POS_V, row, ending);
    }

    // Numeral joins, both left as they are when an existing entry covers the same text.
    static final JoinRule[] g_NN_JoinRules = {
            // 3 + 本: a number and its counter, only when numbers are not kept apart from counters.
            new JoinRule(1, e_POS_NN, ANY, ANY, e_POS_NU, ANY, ANY, JoinRule.How.eNeither,
                    e_POS_NN, 0, false, false, null, EnumSet.of(Options.SeparateNumbersFromCounters)),
            // Two numerals side by side are one number.
            new JoinRule(2, e_POS_NN, ANY, ANY, e_POS_NN, ANY, ANY, JoinRule.How.eNeither,
                    e_POS_NN, 0, false, false, null, NO_OPTIONS),
    };

    // Rule 0 supplies the ending of every bare ichidan stem's lemma, so it is る.
    static final JoinRule[] g_V1_JoinRules = {
            // 食べ + ました = 食べました, lemma 食べる.
            inflect(3, e_POS_V1, ANY, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_V1, e_POS_V, e_CONJUG_V1, "る"),
            // 寒 + がる = 寒がる: an adjective stem and がる derive a godan r-row verb.
            new JoinRule(4, e_POS_AJ, ANY, ANY, e_POS_V, ANY, e_CONJUG_R, JoinRule.How.eNeither,
                    e_POS_V, e_CONJUG_R, false, true, null, NO_OPTIONS),
    };

    // 高 + かった = 高かった, lemma 高い.
    static final JoinRule[] g_AJ_JoinRules = {
            inflect(4, e_POS_AJ, ANY, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_AJ, e_POS_AJ, e_CONJUG_AJ, "い"),
    };

    // One rule per godan row: 書 + いた = 書いた (書く), 読 + みました = 読みました (読む), and so on.
    static final JoinRule[] g_V5_JoinRules = {
            godan(1, e_CONJUG_B, "ぶ"),
            godan(2, e_CONJUG_G, "ぐ"),
            godan(3, e_CONJUG_K, "く"),
            godan(4, e_CONJUG_M, "む"),
            godan(5, e_CONJUG_N, "ぬ"),
            godan(6, e_CONJUG_R, "る"),
            godan(7, e_CONJUG_S, "す"),
            godan(8, e_CONJUG_T, "つ"),
            godan(9, e_CONJUG_W, "う"),
    };

    // 勉強 + した = 勉強した (勉強する); 感 + じた = 感じた (感ずる).
    static final JoinRule[] g_VS_JoinRules = {
            inflect(1, e_POS_VS, e_CONJUG_S, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_SURU, e_POS_V, e_CONJUG_SURU, "する"),
            inflect(2, e_POS_VS, e_CONJUG_Z, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_ZURU, e_POS_V, e_CONJUG_ZURU, "ずる"),
    };

    // Irregular verbs: 行 + った = 行った (行く); あ + りました = ありました (ある).
    static final JoinRule[] g_VX_JoinRules = {
            inflect(1, e_POS_VX, e_CONJUG_K1, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_K1, e_POS_V, e_CONJUG_K1, "く"),
            inflect(2, e_POS_VX, e_CONJUG_R3, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_R3, e_POS_V, e_CONJUG_R3, "る"),
    };

    // 東京 + 都: a place name takes its suffix, unless place names are kept apart from suffixes.
    static final JoinRule[] g_WS_NP_P_JoinRules = {
            new JoinRule(22, e_POS_NP, e_SUBPOS_NP_P, ANY, e_POS_WS, e_SUBPOS_WS_NP_P, ANY,
                    JoinRule.How.eRight, e_POS_NP, 0, false, false, null, NO_OPTIONS),
    };

    // Unknown katakana followed by unknown katakana stays one unknown word.
    static final JoinRule[] g_UNKNOWN_JoinRules = {
            new JoinRule(24, e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_1, ANY, e_POS_UNKNOWN, e_SUBPOS_UNKNOWN_1, ANY,
                    JoinRule.How.eNeither, e_POS_UNKNOWN, 0, false, false, null, NO_OPTIONS),
    };

    // Morpheme joins a morpheme and the separators after it itself, taking the left part's codes;
    // this rule only records that join.
    static final JoinRule[] g_WHITESPACE_JoinRules = {
            new JoinRule(0, ANY, ANY, ANY, ANY, ANY, ANY, JoinRule.How.eLeft, 0, 0, false, false, null, NO_OPTIONS),
    };

    // 子供っぽ + かった = 子供っぽかった: an adjective-forming suffix inflects like an adjective.
    static final JoinRule[] g_WS_A_JoinRules = {
            inflect(25, e_POS_WS, ANY, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_AJ, e_POS_AJ, e_CONJUG_AJ, "い"),
    };

    // 食べ + ない = 食べない, lemma 食べる.
    static final JoinRule[] g_V1_AN_JoinRules = {
            inflect(1, e_POS_V1, ANY, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_AN, e_POS_V, e_CONJUG_V1, "る"),
    };

    // No rule: a godan stem's auxiliaries begin with the kana of its row, so they are endings of
    // that row and join through g_V5_JoinRules.
    static final JoinRule[] g_V5_AN_JoinRules = {
    };

    // 勉強 + させる = 勉強させる, lemma 勉強する.
    static final JoinRule[] g_VS_AN_JoinRules = {
            inflect(1, e_POS_VS, e_CONJUG_S, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_AN, e_POS_V, e_CONJUG_SURU, "する"),
    };

    // No rule, for the same reason as g_V5_AN_JoinRules.
    static final JoinRule[] g_VX_AN_JoinRules = {
    };

    /**
     * Morpheme.internalJoin numbers the tables by these positions, and compares them by reference.
     */
    static final JoinRule[][] joinRuleTables = {
            g_NN_JoinRules,
            g_V1_JoinRules,
            g_AJ_JoinRules,
            g_V5_JoinRules,
            g_VS_JoinRules,
            g_VX_JoinRules,
            g_WS_NP_P_JoinRules,
            g_UNKNOWN_JoinRules,
            g_WHITESPACE_JoinRules,
            g_WS_A_JoinRules,
            g_V1_AN_JoinRules,
            g_V5_AN_JoinRules,
            g_VS_AN_JoinRules,
            g_VX_AN_JoinRules,
    };

    /*
     * Connection rules. Morpheme picks the table from the two parts of speech and takes the first
     * rule that fits; a positive cost divides the pair's summed cost into a bonus (4 takes off a
     * quarter), a negative one multiplies it into a penalty.
     */

    /**
     * A rule on codes alone; lPOS is there for reading, as the table already fixes it.
     */
    private static ConnectionRule codes(int id, int lPOS, int lSUBPOS, int lCONJUG,
                                         int rPOS, int rSUBPOS, int rCONJUG, int cost) {
        return new ConnectionRule(id, NONE, 0, NONE, 0, lPOS, lSUBPOS, lCONJUG,
                NONE, 0, NONE, 0, rPOS, rSUBPOS, rCONJUG, cost);
    }

    /**
     * A rule that also names the right-hand word.
     */
    private static ConnectionRule rightWord(int id, int lPOS, int rPOS, String rWord, int cost) {
        return new ConnectionRule(id, NONE, 0, NONE, 0, lPOS, ANY, ANY,
                rWord.toCharArray(), rWord.length(), NONE, 0, rPOS, ANY, ANY, cost);
    }

    // して + いく: the te-form and the auxiliary いく.
    static final ConnectionRule[] g_SI_TE_I_KU_ConnectionRules = {
            new ConnectionRule(1, "して".toCharArray(), 2, NONE, 0, ANY, ANY, ANY,
                    "いく".toCharArray(), 2, NONE, 0, ANY, ANY, ANY, 2),
    };

    // A name or counter noun before a PL_2 particle.
    static final ConnectionRule[] g_PL2_ConnectionRules = {
            codes(2, e_POS_NP, ANY, ANY, e_POS_PL, e_SUBPOS_PL_2, ANY, 4),
    };

    // A noun before its case particle (本 + を), or before a two-character verb such as する.
    static final ConnectionRule[] g_NC_ConnectionRules = {
            codes(3, Morpheme.NOUN_PHRASE, ANY, ANY, e_POS_PL, e_SUBPOS_PL_0, ANY, 4),
            codes(4, Morpheme.NOUN_PHRASE, ANY, ANY, e_POS_V, 0, ANY, 4),
    };

    // A place or family name before an honorific suffix.
    static final ConnectionRule[] g_NP_HS_ConnectionRules = {
            codes(5, e_POS_NP, ANY, ANY, e_POS_HS, ANY, ANY, 4),
    };

    // Two particles in a row, as in に + は.
    static final ConnectionRule[] g_PL_ConnectionRules = {
            codes(6, e_POS_PL, ANY, ANY, e_POS_PL, ANY, ANY, 8),
    };

    // An inflected adjective before a particle.
    static final ConnectionRule[] g_AJ_ConnectionRules = {
            codes(7, e_POS_AJ, ANY, e_CONJUG_AJ, e_POS_PL, ANY, ANY, 8),
    };

    // An affix before a particle.
    static final ConnectionRule[] g_D_ConnectionRules = {
            codes(8, e_POS_D, ANY, ANY, e_POS_PL, ANY, ANY, 8),
    };

    // An adverb before と, as in ゆっくり + と.
    static final ConnectionRule[] g_AA_ConnectionRules = {
            rightWord(9, e_POS_AA, e_POS_PL, "と", 4),
    };

    // たる or と before a sentence-final ending.
    static final ConnectionRule[] g_AN_TARU_ConnectionRules = {
            codes(10, e_POS_AN, e_SUBPOS_AN_TARU, ANY, e_POS_FS, e_SUBPOS_FS_M, ANY, 4),
    };

    // An auxiliary before a particle, as in だ + から.
    static final ConnectionRule[] g_AN_ConnectionRules = {
            codes(11, e_POS_AN, ANY, ANY, e_POS_PL, ANY, ANY, 8),
    };

    // A verbal noun before する, or before an ichidan verb.
    static final ConnectionRule[] g_VN_ConnectionRules = {
            codes(12, e_POS_VN, ANY, ANY, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_SURU, 2),
            codes(13, e_POS_VN, ANY, ANY, e_POS_V, ANY, e_CONJUG_V1, 4),
    };

    // A bare godan stem never comes right before an ichidan stem.
    static final ConnectionRule[] g_V5_ConnectionRules = {
            codes(14, e_POS_V5, ANY, ANY, e_POS_V1, ANY, ANY, -1),
    };

    // A number before its counter, or before 日付.
    static final ConnectionRule[] g_NN_ConnectionRules = {
            codes(15, e_POS_NN, ANY, ANY, e_POS_NU, ANY, ANY, 4),
            codes(16, e_POS_NN, ANY, ANY, e_POS_NC, ANY, ANY, 4),
    };

    // A place name before its suffix, when the two are kept apart.
    static final ConnectionRule[] g_WS_ConnectionRules = {
            codes(17, e_POS_NP, e_SUBPOS_NP_P, ANY, e_POS_WS, e_SUBPOS_WS_NP_P, ANY, 4),
    };

    // A plain verb before the question particle か.
    static final ConnectionRule[] g_V_KA_ConnectionRules = {
            rightWord(18, e_POS_V, e_POS_PL, "か", 4),
    };

    // A noun before its case particle.
    static final ConnectionRule[] g_NR_PL_0_ConnectionRules = {
            codes(19, e_POS_NR, ANY, ANY, e_POS_PL, e_SUBPOS_PL_0, ANY, 4),
    };

    // A WS_M suffix before a sentence-final ending.
    static final ConnectionRule[] g_WS_M_FS_M_ConnectionRules = {
            codes(20, e_POS_WS, e_SUBPOS_WS_M, ANY, e_POS_FS, e_SUBPOS_FS_M, ANY, 4),
    };

    // A verb before a conjunctive particle: が, から, けれど, のに, し, と.
    static final ConnectionRule[] g_V_GA_ConnectionRules = {
            rightWord(21, e_POS_V, e_POS_PL, "が", 4),
    };

    static final ConnectionRule[] g_V_KARA_ConnectionRules = {
            rightWord(22, e_POS_V, e_POS_PL, "から", 4),
    };

    static final ConnectionRule[] g_V_KEREDO_ConnectionRules = {
            rightWord(23, e_POS_V, e_POS_PL, "けれど", 4),
    };

    static final ConnectionRule[] g_V_NONI_ConnectionRules = {
            rightWord(24, e_POS_V, e_POS_PL, "のに", 4),
    };

    static final ConnectionRule[] g_V_SHI_ConnectionRules = {
            rightWord(25, e_POS_V, e_POS_PL, "し", 4),
    };

    static final ConnectionRule[] g_V_TO_ConnectionRules = {
            rightWord(26, e_POS_V, e_POS_PL, "と", 4),
    };

    // A te-form before an auxiliary verb, as in 読んで + いる.
    static final ConnectionRule[] g_V_ConnectionRules = {
            new ConnectionRule(27, NONE, 0, "て".toCharArray(), 1, e_POS_V, ANY, ANY,
                    NONE, 0, NONE, 0, e_POS_V, ANY, ANY, 4),
            new ConnectionRule(28, NONE, 0, "で".toCharArray(), 1, e_POS_V, ANY, ANY,
                    NONE, 0, NONE, 0, e_POS_V, ANY, ANY, 4),
    };

    // に before a verb.
    static final ConnectionRule[] g_NI_Verb_ConnectionRules = {
            codes(29, e_POS_PL, e_SUBPOS_PL_0, ANY, ANY, ANY, ANY, 4),
    };

    // The first verb of a compound before the second, as in 食べ + 始める.
    static final ConnectionRule[] g_Compound_Verb_ConnectionRules = {
            codes(30, e_POS_V1, ANY, ANY, e_POS_V, ANY, ANY, 4),
    };

    /*
     * Words Morpheme.getConnectiveCost compares the right-hand morpheme with.
     */
    static final char[] str_GA = {'が'};
    static final char[] str_KARA = {'か', 'ら'};
    static final char[] str_KEREDO = {'け', 'れ', 'ど'};
    static final char[] str_NONI = {'の', 'に'};
    static final char[] str_SHI = {'し'};
    static final char[] str_TO = {'と'};
}
