/*
 * Represents a candidate token as the half-open slice [start, end) of a shared char array, tagged
 * with part-of-speech, sub-part-of-speech, conjugation and flag bit masks, and supplies the
 * merging, scoring, lemma and classification logic applied to such tokens. internalJoin can be
 * called with a null InternalInfo to test whether a left and a right morpheme may combine; it
 * reports the matching rule index and table index through one-element arrays. join then replays
 * that hint to fill an InternalInfo and overwrites this morpheme's slice and tags in place.
 * getPrimaryCost scores one morpheme, while getConnectiveCost, calculateAdjacencyModifier and the
 * sentence-boundary modifiers score neighbours and positions. The rule and table that join records
 * in inflectionInfo are later read by generateLemma, and because join rewrites the range and tags,
 * equals and hashCode give different results after a join.
 */
package com.dorrolia.jla;

import com.dorrolia.com.ibm.icu.lang.UCharacter;
import com.dorrolia.com.ibm.icu.lang.UScript;

import java.util.BitSet;
import java.util.EnumSet;

import static com.dorrolia.jla.Lexcode.*;

/**
 * Mutable token record: join and joinSingleKatakanaChar widen the slice and rewrite the tags,
 * while performJoinableAlreadyExists toggles invalid on this morpheme and on other morphemes.
 */
public class Morpheme implements CharSequence {

    /**
     * Part-of-speech mask tested with checkflag on the left morpheme when getConnectiveCost picks
     * a connection table for a following particle.
     */
    final static int VERB = 14417920;
    /**
     * Conjugation mask that a right-hand verb must overlap before the compound-verb connection
     * table is chosen.
     */
    final static int ANY_CONJUG = 131071;
    /**
     * Left part-of-speech mask that, with a matching right morpheme, selects the NC connection
     * table.
     */
    final static int NOUN_PHRASE = 2157700;
    /**
     * Sentinel for "no rule hint": internalJoin searches the rule tables when it sees it, and
     * getEnding, matchPOS and the join checks return early on it.
     */
    final static int NO_RULE_ASSIGNED = 134217727;
    /**
     * Paired with NO_RULE_ASSIGNED; join stores it as the table hint whenever the rule hint is the
     * sentinel.
     */
    final static int NO_TABLE_ASSIGNED = 134217727;
    /**
     * Backing array, held by reference and shared with the Builder and any morpheme built from the
     * same text; only the slice [start, end) belongs to this morpheme.
     */
    private char [ ] word;
    /**
     * Inclusive start offset into word; join can replace it together with word and end.
     */
    private int start;
    /**
     * Exclusive end offset; join moves it to the right morpheme's end, and joinSingleKatakanaChar
     * extends it by the right morpheme's length.
     */
    private int end;

    boolean atomic;
    /**
     * Three states read by compoundp: DecompPattern.DEFAULT defers to the e_FLAGS_CMPD flag, null
     * means atomic, and any other instance means compound.
     */
    DecompPattern decompPattern;
    final boolean userDefined;
    final boolean compound;
    final int dictID;
    final int options;
    final boolean hasMiddleDot;
    final boolean lessThanLimit;
    /**
     * Character count excluding separators; getPrimaryCost multiplies it into the length-dependent
     * costs, and both join paths add the right morpheme's count to it.
     */
    int lengthNoSeparator;
    /**
     * When set, getPrimaryCost returns a flat 500000 after the POS 0 check; join sets it for
     * whitespace-table joins and clears it for all others.
     */
    boolean invalid;
    /**
     * Set after a join yields an NP with an NP_P sub-tag; joinUsing then refuses eRight rules for
     * this morpheme, so that kind of join fires at most once.
     */
    boolean NP_P_WS_Join;
    /**
     * Set by join when the applied rule marks inflection; generateLemma then builds the lemma from
     * inflectionInfo instead of the fallback cases.
     */
    boolean inflectable;
    boolean derived;
    //also store hints to find the lemma.
    InflectionInfo inflectionInfo;

    /**
     * POS, SUBPOS, CONJUG and FLAGS are bit masks tested through LanguageSupport.checkflag; -1 in
     * a rule field means "any", and a rule value of 0 has special handling in several tests.
     */
    int POS;
    int SUBPOS;
    int CONJUG;
    int FLAGS;

    /**
     * convenience class to represent decomp patterns.
     */
    public static final class DecompPattern {
        /**
         * Compared by identity in useDefaultDecompPattern; its pattern is null, which is distinct
         * from a null DecompPattern reference meaning atomic.
         */
        public static final DecompPattern DEFAULT = new DecompPattern(null);

        private final byte[] pattern;

        public DecompPattern(byte[] pattern) {
            // Stores the array reference as given; no copy is taken.
            this.pattern = pattern;
        }


        public byte[] getPattern() {
            return pattern;
        }
    }

    public Morpheme(char [] word, int start, int end, boolean atomic, DecompPattern decompPattern, boolean userDefined, boolean compound, int dictID, int options, int lengthNoSeparator, boolean invalid, boolean hasMiddleDot, boolean lessThanLimit, boolean NP_P_WS_Join, boolean inflectable, int POS, int SUBPOS, int CONJUG, int FLAGS, InflectionInfo inflectionInfo) {
        // Builder.build is the caller in this class; no argument is validated, so start, end and
        // lengthNoSeparator must already agree with the text.
        this.word = word;
        this.start = start;
        this.end = end;
        this.atomic = atomic;
        this.decompPattern = decompPattern;
        this.userDefined = userDefined;
        this.compound = compound;
        this.dictID = dictID;
        this.options = options;
        this.lengthNoSeparator = lengthNoSeparator;
        this.invalid = invalid;
        this.hasMiddleDot = hasMiddleDot;
        this.lessThanLimit = lessThanLimit;
        this.NP_P_WS_Join = NP_P_WS_Join;
        this.inflectable = inflectable;
        this.POS = POS;
        this.SUBPOS = SUBPOS;
        this.CONJUG = CONJUG;
        this.FLAGS = FLAGS;
        this.inflectionInfo = inflectionInfo;

    }

    @Override
    public int length() {
        // Width of the slice in chars, separators included, unlike lengthNoSeparator.
        return end - start;
    }

    @Override
    public char charAt(int index) {
        // The index is relative to start; callers keep it within 0 to length() - 1, since only the
        // backing array's own bounds are checked.
        return word[start + index];
    }

    @Override
    public CharSequence subSequence(int sstart, int send) {
        // Offsets are relative to start, and the result is a new String holding a copy of the
        // chars.
        return new String(word, start + sstart, send - sstart);
    }

    @Override
    public String toString() {
        // Copies the slice into a new String; getText exposes the shared array without copying.
        return new String(word, start, end - start);
    }

    char [] getText() {
        // Returns the whole backing array, not only this slice; pair it with getStart and getEnd.
        return word;
    }


    static boolean isPureKatakana(char [] p, int start, int end) {
        // An empty range returns true, because the loop body never runs.
        for (int i = start; i < end; i++) {
            if (!LanguageSupport.isKatakanaCharacter(p[i])) {
                return false;
            }
        }
        return true;
    }

    static boolean isKatakanaOrMiddleDot(char [] p, int start, int end) {
        // Each char must be katakana or a middle dot; an empty range returns true.
        for (int i = start; i < end; i++) {
            if (!LanguageSupport.isKatakanaCharacter(p[i])
                    && !LanguageSupport.isMiddleDotCharacter(p[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a Morpheme.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Morpheme morpheme = (Morpheme) o;

        // Only length, the three tag masks and the chars are compared; FLAGS, options, invalid,
        // offsets and the backing array are ignored, so slices of different arrays with equal text
        // and tags are equal.
        if (length() != morpheme.length()) {
            return false;
        }
        if (POS != morpheme.POS || SUBPOS != morpheme.SUBPOS || CONJUG != morpheme.CONJUG) {
            return false;
        }
        for (int x = 0; x < length(); x++) {
            if (charAt(x) != morpheme.charAt(x)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, keeping the two consistent; example with all
        // tags 0 and empty text: 1*17+0 = 17, 17*31 = 527, 527*13 = 6851.
        int hash = 1;
        hash = hash * 17 + POS;
        hash = hash * 31 + SUBPOS;
        hash = hash * 13 + CONJUG;
        for (int x = start; x < end; x++) {
            hash = 31 * hash + word[x];
        }
        return hash;
    }

    boolean useDefaultDecompPattern() {
        // Identity test against the shared DEFAULT instance; a DecompPattern built elsewhere with
        // a null array does not count.
        return decompPattern == DecompPattern.DEFAULT;

    }

    boolean useAtomicDecompPattern() {
        // A null reference is the atomic state that Builder.fromWordInfo assigns for a single zero
        // byte.
        return decompPattern == null;

    }

    /**
     * Compares the first w1len chars of w1 with the whole morpheme, so w1 may be longer than w1len
     * but the morpheme must have exactly w1len chars.
     */
    static boolean compareStr(char[] w1, int w1len, Morpheme morpheme) {

        /*
         * Trivial length check first
         */
        if (morpheme.length() != w1len) {
            return false;
        }

        for (int x = 0; x < morpheme.length(); x++) {
            if (w1[x] != morpheme.charAt(x)) {
                return false;
            }
        }
        return true;
    }

    static boolean matchEnding(char [] ending, int endingLen, Morpheme morpheme) {
        // An ending longer than the morpheme can never match; this guard also keeps the start
        // index below non-negative.
        if (endingLen > morpheme.length()) {
            return false;
        }

        // Suffix test; for a 5-char morpheme and endingLen 2 the comparison starts at morpheme
        // index 3.
        int morphemeEndingStart = morpheme.length() - endingLen;
        for (int i = 0; i < endingLen; i++) {
            if (ending[i] != morpheme.charAt(morphemeEndingStart + i)) {
                return false;
            }
        }
        return true;
    }

    private boolean matchJoinRule(int tableIndex, int ruleIndex, JoinRule[] rules, int ruleId) {
        // Tables are recognised by array identity, not by contents, and the rule is then matched
        // by its id; both conditions must hold.
        return MorphemeJoinRules.joinRuleTables[tableIndex] == rules && MorphemeJoinRules.joinRuleTables[tableIndex][ruleIndex].id == ruleId;

    }


    /**
     * Counts each adjacent pair that forms a valid halfwidth katakana voiced-mark pair and
     * subtracts that count from lengthNoSeparator, e.g. 3 chars with one pair give 2.
     */
    int getLengthMinusVoiceMark() {
        int voicemarks = 0;
        for (int i = 0; i < length(); i++) {
            if ( i + 1 < length() && LanguageSupport.isValidHalfwidthKatakanaVoicedMarkPair(charAt(i), charAt(i + 1))) {
                voicemarks++;
            }
        }

        // When the subtraction would reach zero or below, the unadjusted lengthNoSeparator is
        // returned instead.
        if (lengthNoSeparator > voicemarks) {
            return lengthNoSeparator - voicemarks;
        } else {
            return lengthNoSeparator;
        }
    }

    /**
     * Used to join two elements into one Morpheme.
     */
    void join(Morpheme rhm, int closure, int index, LanguageSupport languageSupport) {
        // The one-element arrays serve as out-parameters for internalJoin, which writes its
        // results into them.
        InternalInfo newInfo = new InternalInfo();
        boolean[] inflection = new boolean[1];
        boolean[] newDerived = new boolean[1];
        int[] whichRule = new int[1];
        int[] tableIndex = new int[1];

        /* The unknown and whitespace tables are not used as hints; the rules are searched again. */
        if (MorphemeJoinRules.joinRuleTables[index] != MorphemeJoinRules.g_UNKNOWN_JoinRules &&
                MorphemeJoinRules.joinRuleTables[index] != MorphemeJoinRules.g_WHITESPACE_JoinRules
                ) {
            // With a real hint, internalJoin skips the table search and tests only rule closure of
            // table index through joinUsing.
            whichRule[0] = closure;
            tableIndex[0] = index;
        } else {
            // The sentinel pair makes internalJoin run the full search, including the whitespace
            // pseudo-rule.
            whichRule[0] = Morpheme.NO_RULE_ASSIGNED;
            tableIndex[0] = Morpheme.NO_TABLE_ASSIGNED;
        }

        // newInfo receives the joined slice and tags; this morpheme is left unchanged until the
        // copy below.
        boolean okayToJoin = internalJoin(rhm, newInfo, inflection, newDerived, whichRule, tableIndex, languageSupport);
        // we got here because the query said it was OK; so that should work again.
        assert okayToJoin;
        // inflectionInfo must be non-null here; it is read before word, start and end are
        // overwritten, so inflectionPoint measures only the left part.
        if (inflection[0]) {
            inflectable = true;
            // Example: a left part of 4 chars whose last char is a separator gives inflectionPoint
            // 4 and then 3 after the trailing-separator loop.
            inflectionInfo.inflectionPoint = end - start;
            for (int i = length(); i > 0; i--) {
                if (languageSupport.isSeparator(charAt(i - 1))) {
                    inflectionInfo.inflectionPoint--;
                } else {
                    // any other character ends the search for space.
                    break;
                }
            }
            // generateLemma later looks up the ending of this rule in this table through
            // getEnding.
            inflectionInfo.rule = whichRule[0];
            inflectionInfo.tableIndex = tableIndex[0];
        }
        if (newDerived[0]) {
            derived = true;
        }

        // finishJoinAnalysis set newInfo.word to this.word and newInfo.end to the right morpheme's
        // end, so the right morpheme must lie in the same array after this one.
        word = newInfo.word;
        start = newInfo.start;
        end = newInfo.end;
        lengthNoSeparator = newInfo.wordLengthNoSeparator;
        POS = newInfo.POS;
        SUBPOS = newInfo.SUBPOS;
        CONJUG = newInfo.CONJUG;
        FLAGS = newInfo.FLAGS;

        // Tested on the joined tags; once set, joinUsing rejects further eRight joins for this
        // morpheme.
        if (LanguageSupport.checkflag(newInfo.POS, e_POS_NP)
                && LanguageSupport.checkflag(newInfo.SUBPOS, e_SUBPOS_NP_P)) {
            NP_P_WS_Join = true;
        }


        // Chosen from the caller's index, not from the hint internalJoin reported, so any join
        // made through the whitespace table leaves the result priced as invalid.
        if (MorphemeJoinRules.joinRuleTables[index] == MorphemeJoinRules.g_WHITESPACE_JoinRules) {
            invalid = true;
        } else {
            invalid = false;
        }
    }

    /**
     * Appends rhm onto this Morpheme.
     */
    void joinSingleKatakanaChar(Morpheme rhm) {
        // Extends the slice by the right morpheme's width and adds its separator-free length,
        // leaving every tag unchanged; the right morpheme must follow directly in the same array.
        end += rhm.end - rhm.start;
        lengthNoSeparator += rhm.lengthNoSeparator;
    }

    boolean isKatakana() {
        // The unknown-katakana tag answers without scanning the text.
        return isKatakanaUnknown() || isPureKatakana(word, start, end);

    }

    boolean isKatakanaMiddleDot() {
        // Same as isKatakana but middle dots are also accepted during the scan.
        return isKatakanaUnknown() || isKatakanaOrMiddleDot(word, start, end);
    }

    boolean isKatakanaUnknown() {
        // Exact equality on both fields, not a checkflag overlap test.
        return POS == e_POS_UNKNOWN && SUBPOS == e_SUBPOS_UNKNOWN_1;
    }


    boolean joinUsing(int whichRule , int tableIndex, Morpheme jright, InternalInfo newInfo, boolean[] inflection, boolean[] derived) {
        // Tests a single rule of one table and, when newInfo is non-null, writes the resulting
        // tags; with a null newInfo it only answers whether the rule applies.
        boolean joinable = false;
        JoinRule rule = MorphemeJoinRules.joinRuleTables[tableIndex][whichRule];
        // A zero optionsMask always passes, otherwise all of its bits must be present in options;
        // each POS, SUBPOS or CONJUG field of -1 is a wildcard, lCONJUG of 0 demands CONJUG
        // exactly 0, and eLeft rules never match here.
        if ((rule.optionsMask == 0 || (rule.optionsMask & this.options) == rule.optionsMask)
                && (rule.lPOS == -1 || LanguageSupport.checkflag(POS, rule.lPOS))
                && (rule.rPOS == -1 || LanguageSupport.checkflag(jright.POS, rule.rPOS))
                && (rule.lSUBPOS == -1 || LanguageSupport.checkflag(SUBPOS, rule.lSUBPOS))
                && (rule.rSUBPOS == -1 || LanguageSupport.checkflag(jright.SUBPOS, rule.rSUBPOS))
                && (rule.lCONJUG == -1 || (rule.lCONJUG == 0 ? (CONJUG == 0) : LanguageSupport.checkflag(CONJUG, rule.lCONJUG)))
                && (rule.rCONJUG == -1 || LanguageSupport.checkflag(jright.CONJUG, rule.rCONJUG))
                && (rule.composSource != JoinRule.How.eLeft)) {

            if (rule.composSource == JoinRule.How.eRight) {
                // eRight rules apply only when the left morpheme is NP with an NP_P sub-tag and
                // has not yet been through such a join.
                if (!NP_P_WS_Join && LanguageSupport.checkflag(POS, e_POS_NP) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_NP_P)) {
                    joinable = true;
                    /*
                    * The case in which newPOS are derived from jright
                    */
                    if (newInfo != null) {
                        // The eRight path writes fixed POS and SUBPOS values and leaves CONJUG at
                        // the 0 that internalJoin set.
                        newInfo.POS = 8192;
                        newInfo.SUBPOS = 524288;
                    }
                    // inflection and derived are only ever set to true here; internalJoin resets
                    // them before each search.
                    if (rule.inflection) {
                        inflection[0] = true;
                    }
                    if (rule.derived) {
                        derived[0] = true;
                    }
                    debugNoteRightJoin(whichRule, tableIndex, jright, newInfo);
                }

            } else {
                assert rule.composSource == JoinRule.How.eNeither;
                /*
                * newPOS are derived from Morpheme rules
                */
                joinable = true;
                if (newInfo != null) {
                    // eNeither takes POS and CONJUG from the rule, and SUBPOS stays at the 0
                    // seeded by internalJoin.
                    newInfo.POS = rule.THISPOS;
                    newInfo.CONJUG = rule.THISCONJUG;
                }
                if (rule.inflection) {
                    inflection[0] = true;
                }
                if (rule.derived) {
                    derived[0] = true;
                }
                debugNoteNeitherJoin(whichRule, tableIndex, jright, newInfo);
            }

        }
        return joinable;
   }

    private void debugNoteNeitherJoin(int whichRule, int tableIndex, Morpheme jright, InternalInfo newInfo) {
        // Both helpers print only when Debug.debug is on, and they dump the two morphemes only for
        // query calls made with a null newInfo.
        if (Debug.debug) {
            Debug.format("    Neither Joinable, table = %d, rule = %d\n", tableIndex, whichRule);
            if (newInfo == null) {
                Debug.format("    this morpheme = ");
                dump();
                Debug.format("    jright morpheme = ");
                jright.dump();
            }
        }
    }

    private void debugNoteRightJoin(int whichRule, int tableIndex, Morpheme jright, InternalInfo newInfo) {
        if (Debug.debug) {
            Debug.format("    Right Joinable, table = %d, rule = %d%n", tableIndex, whichRule);
            if (newInfo == null) {
                Debug.format("    this morpheme = ");
                dump();
                Debug.format("    jright morpheme = ");
                jright.dump();
            }
        }
    }


    /**
     * Joins morphemes together. The basic outline is this:
     *  - if we are not given any hint about which rule to use, check for the whitespace
     *    special case and then test the rule tables that fit the parts of speech
     *    until one of their rules matches.
     *  - some of the join rule systems are not mutually exclusive, so failing one is not fatal.
     *  - otherwise, only the given rule is tested.
     *
     * The whichrule parameter is either a rule index or NO_RULE_ASSIGNED.
     * If newinfo is not null, it receives the joined result.
     */

    boolean internalJoin(Morpheme jright, InternalInfo newinfo, boolean[] inflection,
                         boolean[] derived, int[] whichrule, int[] tableIndex, LanguageSupport languageSupport) {
        // Cleared first so a failed search never reports flags from an earlier call.
        inflection[0] = false;
        derived[0] = false;
        // Seeds the result with the left morpheme's slice and length; SUBPOS, CONJUG and FLAGS
        // start at 0 and only the chosen path fills them.
        if (newinfo != null) {
            newinfo.word = word;
            newinfo.start = start;
            newinfo.end = end;
            newinfo.wordLengthNoSeparator = lengthNoSeparator;
            newinfo.SUBPOS = 0;
            newinfo.CONJUG = 0;
            newinfo.FLAGS = 0;
        }
        boolean joinable = false;
        // consider pseudo-rule for WS combine.
        if (whichrule[0] == Morpheme.NO_RULE_ASSIGNED) {

            /*
            * Do not construct a WS-morpheme when this morpheme is KATAKANA.
            */
            if (POS != e_POS_NN && jright.POS == 0 && !isKatakana()) {
                // An empty right morpheme counts as whitespace, since the loop never clears the
                // flag; a middle dot breaks the match even when it is a separator.
                boolean isWhiteSpace = true;
                for (int i = 0; i < jright.length(); i++) {
                    if (!languageSupport.isSeparator(jright.charAt(i)) || LanguageSupport.isMiddleDotCharacter(jright.charAt(i))) {
                        isWhiteSpace = false;
                    }
                }

                if (isWhiteSpace) {
                    joinable = true;
                    if (newinfo != null) {

                        // The whitespace pseudo-rule keeps all of the left morpheme's tags
                        // unchanged.
                        newinfo.POS = POS;
                        newinfo.SUBPOS = SUBPOS;
                        newinfo.CONJUG = CONJUG;
                        newinfo.FLAGS = FLAGS;
                    }
                    // Reports rule 0 of table 8 as the hint and returns early, so none of the rule
                    // tables below are searched.
                    whichrule[0] = 0;
                    tableIndex[0] = 8;
                    return finishJoinAnalysis(jright, newinfo, joinable);
                }

            }
            // Each block below fires only if no earlier one joined, tries its table's rules in
            // order and stops at the first match; tableIndex is overwritten as each table is
            // entered, so a failed search leaves it at the last table tried while whichrule stays
            // at the sentinel.
            if (!joinable) {

            // The loop count comes from g_NN_JoinRules while joinUsing reads joinRuleTables[0], so
            // slot 0 must hold that same array; each block below carries the same requirement for
            // its own slot.
            if (LanguageSupport.checkflag(POS, e_POS_NN) && LanguageSupport.checkflag(jright.POS, 36864)) {
                tableIndex[0] = 0;

                int rulecount = MorphemeJoinRules.g_NN_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            // Two alternative guards share table 1: a left tag mask followed by an R-conjugation
            // verb, or a V1 verb followed by an FS with V1 conjugation.
            if (!joinable &&
                    ((LanguageSupport.checkflag(POS, 525318) &&
                            LanguageSupport.checkflag(jright.POS, e_POS_V) && LanguageSupport.checkflag(jright.CONJUG, e_CONJUG_R)) ||
                            (LanguageSupport.checkflag(POS, e_POS_V1) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.CONJUG, e_CONJUG_V1))
                    )) {
                tableIndex[0] = 1;
                int rulecount = MorphemeJoinRules.g_V1_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            // Table 2 needs an AJ left and an FS right carrying the FS_I sub-tag and AJ
            // conjugation.
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_AJ) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(jright.CONJUG, e_CONJUG_AJ)) {
                tableIndex[0] = 2;
                int rulecount = MorphemeJoinRules.g_AJ_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            // Table 3 needs a V5 left and an FS right, both overlapping the same conjugation mask.
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_V5) && LanguageSupport.checkflag(CONJUG, 511) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.CONJUG, 511)) {
                tableIndex[0] = 3;
                int rulecount = MorphemeJoinRules.g_V5_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            // Table 4 needs a VS left and an FS_I right, each overlapping its own conjugation
            // mask.
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_VS) && LanguageSupport.checkflag(CONJUG, 576) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(jright.CONJUG, 786432)) {
                tableIndex[0] = 4;
                int rulecount = MorphemeJoinRules.g_VS_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            // Table 5 needs a VX left and an FS_I right, both overlapping the same conjugation
            // mask.
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_VX) && LanguageSupport.checkflag(CONJUG, 64512) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(jright.CONJUG, 64512)) {
                tableIndex[0] = 5;
                int rulecount = MorphemeJoinRules.g_VX_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            // Table 6 applies to an NP left with the NP_P sub-tag followed by a WS right.
            if (!joinable && LanguageSupport.checkflag(jright.POS, e_POS_WS) && LanguageSupport.checkflag(POS, e_POS_NP) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_NP_P)) {
                tableIndex[0] = 6;
                int rulecount = MorphemeJoinRules.g_WS_NP_P_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            // Table 7 is tried for any left morpheme whose POS overlaps e_POS_UNKNOWN, whatever
            // the right side is.
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_UNKNOWN)) {
                tableIndex[0] = 7;
                int rulecount = MorphemeJoinRules.g_UNKNOWN_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            /*
            * WS+A
            */
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_WS) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_WS_A) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(jright.CONJUG, e_CONJUG_AJ)) {
                tableIndex[0] = 9;
                int rulecount = MorphemeJoinRules.g_WS_A_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            /*
            * V1+AN
            */
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_V1) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(jright.CONJUG, e_CONJUG_AN)) {
                // Tables 10 to 13 pair V1, V5, VS and VX left verbs with an FS_I right in AN
                // conjugation, reusing the left conjugation masks of tables 3, 4 and 5.
                tableIndex[0] = 10;
                int rulecount = MorphemeJoinRules.g_V1_AN_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }
            /*
            * V5+AN
            */
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_V5) && LanguageSupport.checkflag(CONJUG, 511) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(jright.CONJUG, e_CONJUG_AN)) {
                tableIndex[0] = 11;
                int rulecount = MorphemeJoinRules.g_V5_AN_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }
            /*
            * VS+AN
            */
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_VS) && LanguageSupport.checkflag(CONJUG, 576) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(jright.CONJUG, e_CONJUG_AN)) {
                tableIndex[0] = 12;
                int rulecount = MorphemeJoinRules.g_VS_AN_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }
            /*
            * VX+AN
            */
            if (!joinable && LanguageSupport.checkflag(POS, e_POS_VX) && LanguageSupport.checkflag(CONJUG, 64512) && LanguageSupport.checkflag(jright.POS, e_POS_FS) && LanguageSupport.checkflag(jright.SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(jright.CONJUG, e_CONJUG_AN)) {
                tableIndex[0] = 13;
                int rulecount = MorphemeJoinRules.g_VX_AN_JoinRules.length;
                for (int i = 0; i < rulecount; i++) {
                    joinable = joinUsing(i, tableIndex[0], jright, newinfo, inflection, derived);
                    if (joinable) {
                        whichrule[0] = i;
                        break;
                    }
                }
            }

            }
        } else

        {
            // With a hint, only that rule is tested, and whichrule and tableIndex are returned
            // unchanged.
            joinable = joinUsing(whichrule[0], tableIndex[0], jright, newinfo, inflection, derived );
        }

        return finishJoinAnalysis(jright, newinfo, joinable);
    }

    private boolean finishJoinAnalysis(Morpheme jright, InternalInfo newInfo, boolean joinable) {
        // Applies only to successful joins that have a result to fill; query calls and failures
        // leave newInfo as seeded.
        if (joinable && newInfo != null) {
            // The slice end jumps to the right morpheme's end while word stays the left array, so
            // a joined result covers both texts only when they are adjacent in one array.
            newInfo.end = jright.end;
            newInfo.wordLengthNoSeparator += jright.lengthNoSeparator;
            newInfo.word = word;
            // Only the left FLAGS are merged in; the right morpheme's FLAGS do not reach the
            // result.
            newInfo.FLAGS |= FLAGS;
            // A rule that leaves POS at 0 gets e_POS_UNKNOWN with e_SUBPOS_UNKNOWN_4. A joined morpheme
            // therefore never keeps POS 0, which getPrimaryCost prices at 0 and tokenType reports
            // as interstuff.
            if (newInfo.POS == 0) {
                newInfo.POS = e_POS_UNKNOWN;
                newInfo.SUBPOS = e_SUBPOS_UNKNOWN_4;
            }
        }
        return joinable;
    }

    int getPrimaryCost () {
        // Checks run in this order, and the first that applies gives the cost: POS 0, then
        // invalid, then user-defined, then the unknown sub-tags, then fixed part-of-speech costs,
        // then frequency tiers.
        if (POS == 0) {
            return 0;
        }
        if (invalid) {
            return 500000;
        }
        if (userDefined) {
            // The score adjustment for user dictionary.
            if (LanguageSupport.checkflag(options, Options.FavorUserDictionary.asMask())) {
                final int x = 5000;
                final int y = 1;
                // Example with FavorUserDictionary: length 3 gives 5000 - 3 = 4997, and any length
                // above 5000 is floored at 0.
                return (x < (y * lengthNoSeparator)) ? 0 : (x - (y * lengthNoSeparator));
            } else {
                final int x = 99999;
                final int y = 0;
                // Without the option every user-defined entry costs 99999, since the multiplier is
                // 0.
                return (x + (y * lengthNoSeparator));
            }
        }

        if (POS == e_POS_UNKNOWN) {
            // The score adjustment for UNKNOWN.

            int x;
            int y;

            // Each case either returns directly or sets x and y for the shared
            // base-plus-per-character formula after the switch.
            switch (SUBPOS) {
                case 1:
                case 32768:
                    // charAt(0) needs at least one char; a valid start gives 200000 + 100000 per
                    // char, e.g. 400000 for two chars.
                    if (LanguageSupport.isInvalidStartHiraganaCharacter(charAt(0))) {
                        return 10000000;
                    } else {
                        x = 200000;
                        y = 100000;
                        break;
                    }
                case 8192:
                case 65536:
                    x = 200000;
                    y = 100000;
                    break;
                case 16384:
                    // A single invalid-start katakana costs 500000; otherwise voiced-mark pairs
                    // are discounted as in getLengthMinusVoiceMark, e.g. 3 chars with one pair
                    // give 110000 + 80000*2 = 270000.
                    if (lengthNoSeparator == 1 && LanguageSupport.isInvalidStartKatakanaCharacter(charAt(0))) {
                        return 500000;
                    } else {
                        x = 110000;
                        y = 80000;
                        int voicemarks = 0;
                        for (int i = 0; i < length(); i++) {
                            if ( i + 1 < length() && LanguageSupport.isValidHalfwidthKatakanaVoicedMarkPair(charAt(i), charAt(i + 1))) {
                                voicemarks++;
                            }
                        }

                        if (lengthNoSeparator > voicemarks) {
                            return (x + (y * (lengthNoSeparator - voicemarks)));
                        } else {
                            return (x + (y * lengthNoSeparator));
                        }
                    }
                case 262144:
                    // Repeats the user-dictionary pricing for this sub-tag, so it costs the same
                    // as a user entry under either option setting.
                    if (LanguageSupport.checkflag(options, Options.FavorUserDictionary.asMask())) {
                        final int x_ = 5000;
                        final int y_ = 1;
                        return (x_ < (y_ * lengthNoSeparator)) ? 0 : (x_ - (y_ * lengthNoSeparator));
                    } else {
                        x = 99999;
                        y = 0;
                        break;
                    }
                default:
                    // Any other unknown sub-tag costs 300000 per char on top of 300000, e.g.
                    // 600000 for one char.
                    x = 300000;
                    y = 300000;
            }
            return (x + (y * lengthNoSeparator));

        }

        if (LanguageSupport.checkflag(POS, e_POS_FS) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(CONJUG, e_CONJUG_SURU)) {
            return 30000;
        }

        if (LanguageSupport.checkflag(POS, e_POS_FS) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_FS_M)) {
            return 90000;
        }

        // SURU or ZURU verbs cost 30000, the others follow their frequency flag from 40000 to
        // 46000, and a verb with none of these flags falls through to the checks below.
        if (LanguageSupport.checkflag(POS, e_POS_V)) {
            if (LanguageSupport.checkflag(CONJUG, e_CONJUG_SURU)
                    || LanguageSupport.checkflag(CONJUG, e_CONJUG_ZURU)) {
                return 30000;
            } else if (LanguageSupport.checkflag(FLAGS, e_FLAGS_VERY_HIGH_FREQUENCY)) {
                return 40000;
            } else if (LanguageSupport.checkflag(FLAGS, e_FLAGS_HIGH_FREQUENCY)) {
                return 42000;
            } else if (LanguageSupport.checkflag(FLAGS, e_FLAGS_MEDIUM_FREQUENCY)) {
                return 44000;
            } else if (LanguageSupport.checkflag(FLAGS, e_FLAGS_LOW_FREQUENCY)) {
                return 46000;
            }
        }

        if (LanguageSupport.checkflag(POS, e_POS_AN) && LanguageSupport.checkflag(CONJUG, e_CONJUG_AN)) {
            // The code point is the one named in the comment; only the first char is tested.
            if (charAt(0) == 0x304c) { // GA
                return 50000;
            }
            return 40000;
        }

        if (LanguageSupport.checkflag(POS, e_POS_AJ) && LanguageSupport.checkflag(CONJUG, e_CONJUG_AJ)) {
            return 40000;
        }

            // Applies only when the separator-free length is exactly one, ahead of the general
            // PL_0 check below.
            if (lengthNoSeparator == 1 && LanguageSupport.checkflag(POS, e_POS_PL) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_PL_NONE) && LanguageSupport.checkflag(FLAGS, e_FLAGS_VERY_HIGH_FREQUENCY)) {
                return 47000;
            }

        if (LanguageSupport.checkflag(POS, e_POS_PL) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_PL_0) && LanguageSupport.checkflag(FLAGS, e_FLAGS_VERY_HIGH_FREQUENCY)) {
            return 47000;
        }


        if (LanguageSupport.checkflag(POS, e_POS_PL) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_PL_2)) {
            return 40000;
        }


        if (LanguageSupport.checkflag(POS, 13631488)) {
            return 130000;
        }


        // Frequency tiers for everything not priced above, from 90000 for very high frequency up
        // to 100000 for no frequency flag.
        if (LanguageSupport.checkflag(FLAGS, e_FLAGS_VERY_HIGH_FREQUENCY)) {
            return 90000;
        } else if (LanguageSupport.checkflag(FLAGS, e_FLAGS_HIGH_FREQUENCY)) {
            return 98500;
        } else if (LanguageSupport.checkflag(FLAGS, e_FLAGS_MEDIUM_FREQUENCY)) {
            return 99000;
        } else if (LanguageSupport.checkflag(FLAGS, e_FLAGS_LOW_FREQUENCY)) {
            return 99500;
        }
        return 100000;

    }

    int getConnectiveCost(Morpheme lMorpheme) {
        // Called on the right morpheme with its left neighbour as the argument; the first matching
        // branch picks one connection table, so branch order decides precedence.
        int lPOS = lMorpheme.POS;
        int lSUBPOS = lMorpheme.SUBPOS;
        int lCONJUG = lMorpheme.CONJUG;
        int rPOS = POS;
        int rSUBPOS = SUBPOS;
        int rCONJUG = CONJUG;

        ConnectionRule[] ruleTable;

        if (lMorpheme.length() == 2 && lMorpheme.charAt(0) == '\u3057' && lMorpheme.charAt(1) == '\u3066'
                && length() == 2 && charAt(0) == '\u3044' && charAt(1) == '\u304f') {
            // Exact two-char text on both sides, checked before any tag test.
            ruleTable = MorphemeJoinRules.g_SI_TE_I_KU_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, 9216) && LanguageSupport.checkflag(rPOS, e_POS_PL) && LanguageSupport.checkflag(rSUBPOS, e_SUBPOS_PL_2)) {
            // Left tag mask before a PL_2 particle.
            ruleTable = MorphemeJoinRules.g_PL2_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, NOUN_PHRASE)
                && (LanguageSupport.checkflag(rPOS, e_POS_PL) && LanguageSupport.checkflag(rSUBPOS, e_SUBPOS_PL_0) ||
                (LanguageSupport.checkflag(rPOS, e_POS_V) && rSUBPOS == 0 && length() == 2))
                ) {
            // A PL_0 particle right, or a V with SUBPOS exactly 0 and exactly two chars, after a
            // left in the NOUN_PHRASE mask.
            ruleTable = MorphemeJoinRules.g_NC_ConnectionRules;
        } else if (((LanguageSupport.checkflag(lPOS, e_POS_NP) && LanguageSupport.checkflag(lSUBPOS, 3145728))
                || LanguageSupport.checkflag(lPOS, e_POS_NC)) && LanguageSupport.checkflag(rPOS, e_POS_HS)) {
            // A left NP with the given sub-tag mask, or any NC, followed by an HS right.
            ruleTable = MorphemeJoinRules.g_NP_HS_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_PL) && LanguageSupport.checkflag(rPOS, e_POS_PL)) {
            // PL, AJ, D and AA left tags followed by a PL right each select their own table.
            ruleTable = MorphemeJoinRules.g_PL_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_AJ) && LanguageSupport.checkflag(rPOS, e_POS_PL)) {
            ruleTable = MorphemeJoinRules.g_AJ_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_D) && LanguageSupport.checkflag(rPOS, e_POS_PL)) {
            ruleTable = MorphemeJoinRules.g_D_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_AA) && LanguageSupport.checkflag(rPOS, e_POS_PL)) {
            ruleTable = MorphemeJoinRules.g_AA_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_AN) && LanguageSupport.checkflag(lSUBPOS, e_SUBPOS_AN_TARU)
                && LanguageSupport.checkflag(rPOS, e_POS_FS) && LanguageSupport.checkflag(rSUBPOS, e_SUBPOS_FS_M) &&
                ((lMorpheme.length() == 2 && lMorpheme.charAt(0) == '\u305f' && lMorpheme.charAt(1) == '\u308b') // taru or to
                || (lMorpheme.length() == 1 && lMorpheme.charAt(0) == '\u3068'))
                ) {
            // Needs the exact left text given by one of the two char tests; any other AN left
            // falls to the next branch.
            ruleTable = MorphemeJoinRules.g_AN_TARU_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_AN)) {
            // Catches every remaining AN left, whatever the right side is, so later branches never
            // see an AN left.
            ruleTable = MorphemeJoinRules.g_AN_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_VN) && LanguageSupport.checkflag(rPOS, e_POS_FS) && LanguageSupport.checkflag(rSUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(rCONJUG, e_CONJUG_SURU)) {
            // Two different VN cases share the VN table: an FS_I SURU right and a V1-conjugation
            // verb right.
            ruleTable = MorphemeJoinRules.g_VN_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_VN) && LanguageSupport.checkflag(rPOS, e_POS_V) && LanguageSupport.checkflag(rCONJUG, e_CONJUG_V1)) {
            ruleTable = MorphemeJoinRules.g_VN_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_V5) && LanguageSupport.checkflag(rPOS, e_POS_V1)) {
            ruleTable = MorphemeJoinRules.g_V5_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_NN) &&
                (LanguageSupport.checkflag(rPOS, e_POS_NU) ||
                        LanguageSupport.checkflag(rPOS, e_POS_NC) && length() == 2 && charAt(0) == '\u65e5' && charAt(1) == '\u4ed8')) {
            // A numeral left followed by an NU right or by an NC right with the exact two-char
            // text.
            ruleTable = MorphemeJoinRules.g_NN_ConnectionRules;
        } else if (LanguageSupport.checkflag(options, Options.SeparatePlaceNameFromSuffix.asMask()) && LanguageSupport.checkflag(lPOS, e_POS_NP) && LanguageSupport.checkflag(lSUBPOS, e_SUBPOS_NP_P)
                && LanguageSupport.checkflag(rPOS, e_POS_WS) && LanguageSupport.checkflag(rSUBPOS, e_SUBPOS_WS_NP_P)) {
            // Only chosen when the place-name option is present; otherwise this pairing falls
            // through to later branches.
            ruleTable = MorphemeJoinRules.g_WS_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_V) && lSUBPOS == 0 && lCONJUG == 0
                && LanguageSupport.checkflag(rPOS, e_POS_PL) && LanguageSupport.checkflag(rSUBPOS, e_SUBPOS_PL_0)
                && length() == 1 && charAt(0) == '\u304b' // ka
                ) {
            // A V left with SUBPOS and CONJUG both exactly 0 followed by a single-char PL_0
            // particle of the given char.
            ruleTable = MorphemeJoinRules.g_V_KA_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_NR) && LanguageSupport.checkflag(rPOS, e_POS_PL) && LanguageSupport.checkflag(rSUBPOS, e_SUBPOS_PL_0)) {
            ruleTable = MorphemeJoinRules.g_NR_PL_0_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_WS) && LanguageSupport.checkflag(lSUBPOS, e_SUBPOS_WS_M) && LanguageSupport.checkflag(rPOS, e_POS_FS) && LanguageSupport.checkflag(rSUBPOS, e_SUBPOS_FS_M)) {
            ruleTable = MorphemeJoinRules.g_WS_M_FS_M_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, VERB) && LanguageSupport.checkflag(rPOS, e_POS_PL)
                && compareStr(MorphemeJoinRules.str_GA, 1, this)) {
            // compareStr requires the right text to equal the rule word exactly at the given
            // length, so each VERB branch below matches one whole particle.
            ruleTable = MorphemeJoinRules.g_V_GA_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, VERB) && LanguageSupport.checkflag(rPOS, e_POS_PL)
                && compareStr(MorphemeJoinRules.str_KARA, 2, this)) {
            ruleTable = MorphemeJoinRules.g_V_KARA_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, VERB) && LanguageSupport.checkflag(rPOS, e_POS_PL)
                && compareStr(MorphemeJoinRules.str_KEREDO, 3, this)) {
            ruleTable = MorphemeJoinRules.g_V_KEREDO_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, VERB) && LanguageSupport.checkflag(rPOS, e_POS_PL)
                && compareStr(MorphemeJoinRules.str_NONI, 2, this)) {
            ruleTable = MorphemeJoinRules.g_V_NONI_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, VERB) && LanguageSupport.checkflag(rPOS, e_POS_PL)
                && compareStr(MorphemeJoinRules.str_SHI, 1, this)) {
            ruleTable = MorphemeJoinRules.g_V_SHI_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, VERB) && LanguageSupport.checkflag(rPOS, e_POS_PL)
                && compareStr(MorphemeJoinRules.str_TO, 1, this)) {
            ruleTable = MorphemeJoinRules.g_V_TO_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_V) && LanguageSupport.checkflag(rPOS, e_POS_V)) {
            // General verb-verb pairing, reached only after the more specific verb branches above
            // fail.
            ruleTable = MorphemeJoinRules.g_V_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, e_POS_PL) && LanguageSupport.checkflag(lSUBPOS, e_SUBPOS_PL_0) &&
                lMorpheme.length() == 1 && lMorpheme.charAt(0) == '\u306b' // ni
                && LanguageSupport.checkflag(rPOS, VERB)) {
            // Single-char PL_0 left of the given char followed by a right in the VERB mask.
            ruleTable = MorphemeJoinRules.g_NI_Verb_ConnectionRules;
        } else if (LanguageSupport.checkflag(lPOS, 524320) && LanguageSupport.checkflag(rPOS, e_POS_V) && LanguageSupport.checkflag(rCONJUG, ANY_CONJUG)) {
            ruleTable = MorphemeJoinRules.g_Compound_Verb_ConnectionRules;
        } else {
            // No table applies, so the pair gets no connection adjustment.
            return 0;
        }
        // Rules are tried in table order and the first rule passing both sides decides the cost;
        // if none passes the result is 0.
        for (int i = 0; i < ruleTable.length; i++) {
            ConnectionRule rule = ruleTable[i];

            boolean rMatch = false;

            // Skips the rule when any left constraint fails; -1 is a wildcard, a rule value of 0
            // also matches a morpheme value of 0, a non-zero word or ending length adds a text
            // test, and rule.lPOS is not read in this test.
            if (rule.lSUBPOS != -1 && !LanguageSupport.checkflag(lSUBPOS, rule.lSUBPOS) && !(lSUBPOS == 0 && rule.lSUBPOS == 0) ||
                    rule.lCONJUG != -1 && !LanguageSupport.checkflag(lCONJUG, rule.lCONJUG) && !(lCONJUG == 0 && rule.lCONJUG == 0) ||
                    (rule.lWordLen != 0 && !compareStr(rule.lWord, rule.lWordLen, lMorpheme))
                    || (rule.lEndingLen != 0 && !matchEnding(rule.lEnding,
                    rule.lEndingLen, lMorpheme))) {

                continue;
            }

            boolean lMatch = true;

            // Right-side constraints use the same wildcard and zero conventions, and rPOS is
            // tested here too.
            if ((rule.rPOS == -1 || LanguageSupport.checkflag(rPOS, rule.rPOS))
                    && (rule.rSUBPOS == -1 || LanguageSupport.checkflag(rSUBPOS, rule.rSUBPOS)
                    || (rSUBPOS == 0 && rule.rSUBPOS == 0))
                    && (rule.rCONJUG == -1 || LanguageSupport.checkflag(rCONJUG,
                    rule.rCONJUG) || (rCONJUG == 0 && rule.rCONJUG == 0))
                    && (rule.rWordLen == 0 || compareStr(rule.rWord,
                    rule.rWordLen, this))
                    && (rule.rEndingLen == 0 || matchEnding(
                    rule.rEnding, rule.rEndingLen, this))) {

                rMatch = true;

            }
            if (lMatch && rMatch) {
	    /* Debug rule entry (no output by default). */
                if (Debug.debug) {
                    Debug.format("    =Connection rule[%d] rule_id=%d, matched\t", i, rule.id);
                    Debug.format("Left Rule: Word=[%s]\tEnding=[%s]\t%s\t%s\t%s",
                            new String(rule.lWord, 0, rule.lWordLen),
                            new String(rule.lEnding, 0, rule.lEndingLen),
                            rule.lPOS == -1 ? "ANY" : Integer.toHexString(rule.lPOS),
                            rule.lSUBPOS == -1 ? "ANY" : Integer.toHexString(rule.lSUBPOS),
                            rule.lCONJUG == -1 ? "ANY" : Integer.toHexString(rule.lCONJUG));

                    Debug.format("\t");

                    Debug.format("Right Rule: Word=[%s]\tEnding=[%s]\t%s\t%s\t%s\n",
                            new String(rule.rWord, 0, rule.rWordLen),
                            new String(rule.rEnding, 0, rule.rEndingLen),
                            rule.rPOS == -1 ? "ANY" : Integer.toHexString(rule.rPOS),
                            rule.rSUBPOS == -1 ? "ANY" : Integer.toHexString(rule.rSUBPOS),
                            rule.rCONJUG == -1 ? "ANY" : Integer.toHexString(rule.rCONJUG));

                    lMorpheme.dump();
                    dump();
                }
                int result;
                // A positive connectionCost divides the summed primary costs and any other value
                // multiplies them, before negation; e.g. costs 40000 and 90000 with connectionCost
                // 2 give -65000, with -1 give 130000, and with 0 give 0.
                if (rule.connectionCost > 0) {
                    result = (getPrimaryCost() + lMorpheme.getPrimaryCost()) / rule.connectionCost;
                } else {
                    result = (getPrimaryCost() + lMorpheme.getPrimaryCost()) * rule.connectionCost;
                }
                return -result;
            }

        }
        return 0;
    }

    int startOfSentenceModifier() {
        int modifier = 0;
        // Only an NR morpheme of exactly this two-char text gets the -90000 adjustment; every
        // other morpheme gets 0.
        if (LanguageSupport.checkflag(POS, e_POS_NR) && length() == 2 && charAt(0) == '\u3053' && charAt(1) == '\u308c') {
            modifier -= 90000;
        }
        if (Debug.debug && modifier != 0) {
            Debug.format("    Adjusting score on start of sentence lexeme by %d%n", modifier);
            dump();
        }

        return modifier;
    }

    int endOfSentenceModifier() {
        int modifier = 0;
        // Any FS morpheme with the FS_M sub-tag gets -50000 at sentence end.
        if (LanguageSupport.checkflag(POS, e_POS_FS) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_FS_M)) {
            modifier -= 50000;
        }

        if (Debug.debug && modifier != 0) {
            Debug.format("    Adjusting score on end of sentence lexeme by %d%n", modifier);
            dump();
        }

        return modifier;
    }

    /**
     * A method that calculates the modifier applied to x when a morpheme x is adjacent to another morpheme y.
     *
     * @param jpm The morpheme y that is adjacent to this one.
     * @return The modifier applied to x.
     */
    int calculateAdjacencyModifier(Morpheme jpm) {
        int modifier;
        // A null neighbour yields 0 before charAt(0) is reached, so this morpheme must hold at
        // least one char.
        if (jpm == null) return 0;
        // A leading char equal to either code point returns a flat 500000 and skips the connection
        // cost entirely.
        if (charAt(0) == 0x30fc || charAt(0) == 0xff70) {
            modifier = 500000;
            if (Debug.debug) {
                Debug.format("    Adjusting score on adjacent lexemes by %d%n", modifier);
                jpm.dump();
                dump();
            }
            return modifier;  // long vowel.
        }
        modifier = 0;
        if (LanguageSupport.checkflag(POS, e_POS_NC) && (LanguageSupport.checkflag(jpm.POS, e_POS_HP))
                &&  (jpm.length() < length())) {
            // Example: own cost 100000 and neighbour cost 90000 give -190000/2 - 90000 + 40000 =
            // -145000.
            modifier = (- (getPrimaryCost() + jpm.getPrimaryCost()) / 2) - jpm.getPrimaryCost() + 40000;
        }
        // jpm is passed as the left morpheme of getConnectiveCost, with this morpheme on the
        // right.
        modifier += getConnectiveCost(jpm);
        if (Debug.debug && modifier != 0) {
            Debug.format("    Adjusting score on adjacent lexemes by %d%n", modifier);
            jpm.dump();
            dump();
        }
        return modifier;
    }

    /**
     * Check to see if it is OK to join two lexemes, based just on those two lexemes.
     * There are two tests that are performed.
     * <ol>
     *     <li>If the rule is subject to the separate-numbers-from-counters option, the option decides.</li>
     *     <li>The place name suffix rule is refused when place names are to be separated from their suffixes.</li>
     * </ol>
     *
     * @param ruleIndex index of the rule to test
     * @param tableIndex index of the table in which to find that rule
     * @return true if that rule allows the join
     */
    boolean oKToJoinAdjacentLexemes(int ruleIndex, int tableIndex) {
        // check 1
        if ((LanguageSupport.checkflag(MorphemeJoinRules.joinRuleTables[tableIndex][ruleIndex].optionsMask, Options.SeparateNumbersFromCounters.asMask()))) {
            // Builder.options stores this bit set only when the option was not requested, so rules
            // carrying it are allowed only when numbers are not to be separated from counters.
            return LanguageSupport.checkflag(options, Options.SeparateNumbersFromCounters.asMask());
        }

        // check 2
        if (matchJoinRule(tableIndex, ruleIndex, MorphemeJoinRules.g_WS_NP_P_JoinRules, 22) && LanguageSupport.checkflag(options, Options.SeparatePlaceNameFromSuffix.asMask())) {
            return false;
        }

        return true;
    }


    /**
     * When a joined morpheme already exists as a dictionary entry, decides whether
     * the existing entry is invalidated in favor of the join.
     */
    void performJoinableAlreadyExists(Morpheme right, Morpheme existingMorpheme,  int cookie, int tableIndex) {
        // The early returns below leave every invalid flag untouched; only a join that passes all
        // of them invalidates the existing entry.
        if (existingMorpheme.SUBPOS == e_SUBPOS_UNKNOWN_AUX) {
            return;
        }

        // checking only cookie

        if (cookie == Morpheme.NO_RULE_ASSIGNED) {
            return;
        } else {
            // For the WS_NP_P table the join wins only when place names are separated from
            // suffixes and the existing entry is compound.
            if (MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_WS_NP_P_JoinRules // WS+NP+P
                && (!LanguageSupport.checkflag(options, Options.SeparatePlaceNameFromSuffix.asMask())
                    || !existingMorpheme.compoundp())) {
                        return ;
                    }
        }

        // Existing numerals, and rules 1 and 2 of the NN table, never displace the existing entry.
        if (LanguageSupport.checkflag(existingMorpheme.POS, e_POS_NN)) {
            return;
        } else {
            if (matchJoinRule(tableIndex, cookie, MorphemeJoinRules.g_NN_JoinRules, 1) || matchJoinRule(tableIndex, cookie, MorphemeJoinRules.g_NN_JoinRules, 2)) {
                return;
            }
        }


        // The four AN tables are identified by array identity and also keep the existing entry.
        if (MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_V1_AN_JoinRules
        || MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_V5_AN_JoinRules
        || MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_VS_AN_JoinRules
        || MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_VX_AN_JoinRules) {
            return;
        } else {
            // The joined morpheme is made valid and the dictionary entry invalid, so
            // getPrimaryCost prices the entry at 500000.
            existingMorpheme.invalid = true;
            this.invalid = false;
        }

        // Always assigned, so a previously set flag on right is cleared unless rule 24 of the
        // UNKNOWN table joined an unknown-katakana right that starts with an invalid-start
        // katakana and is not one char long.
        right.invalid = matchJoinRule(tableIndex, cookie, MorphemeJoinRules.g_UNKNOWN_JoinRules, 24)
                && LanguageSupport.checkflag(right.POS, e_POS_UNKNOWN) && LanguageSupport.checkflag(right.SUBPOS, e_SUBPOS_UNKNOWN_1)
                && LanguageSupport.isInvalidStartKatakanaCharacter(right.charAt(0))
                && right.lengthNoSeparator != 1;
        if (Debug.debug) {
            Debug.format("    Invalidate dictionary entry = ");
            existingMorpheme.dump();
        }

    }

    boolean compoundp() {
        // The explicit compound flag wins; otherwise the decomposition state decides as described
        // on the decompPattern field.
        if (compound) {
            return true;
        } else if (useDefaultDecompPattern()) {
            return LanguageSupport.checkflag(FLAGS, e_FLAGS_CMPD);
        } else if (useAtomicDecompPattern()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Some morphemes are not compatible with an existing attached left.
     */
    boolean oKToJoinExistingAdjacentLexemes(int cookie, int tableIndex, Morpheme existingMorpheme) {
        // The sentinel and an existing numeral both refuse the join; otherwise only the listed
        // rules or whole tables allow it.
        if (cookie == Morpheme.NO_RULE_ASSIGNED) {
            return false;
        } else if (LanguageSupport.checkflag(existingMorpheme.POS, e_POS_NN)) {
            return false;
        } else {
            return matchJoinRule(tableIndex, cookie, MorphemeJoinRules.g_UNKNOWN_JoinRules, 24)
                    || matchJoinRule(tableIndex, cookie, MorphemeJoinRules.g_V1_JoinRules, 3)
                    || matchJoinRule(tableIndex, cookie, MorphemeJoinRules.g_V1_JoinRules, 4)
                    || matchJoinRule(tableIndex, cookie, MorphemeJoinRules.g_AJ_JoinRules, 4)
                    || matchJoinRule(tableIndex, cookie, MorphemeJoinRules.g_WS_A_JoinRules, 25)
                    || MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_V5_JoinRules
                    || MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_VS_JoinRules
                    || MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_VX_JoinRules
                    || MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_AJ_JoinRules
                    || MorphemeJoinRules.joinRuleTables[tableIndex] == MorphemeJoinRules.g_WS_A_JoinRules;
        }
    }

    boolean matchPOS(Morpheme existingMorpheme, int cookie, int tableIndex) {
        // The sentinel check runs first, which keeps it from being used as a rule index; both POS
        // and CONJUG of the existing entry must overlap the rule's result tags.
        return cookie != Morpheme.NO_RULE_ASSIGNED && LanguageSupport.checkflag(existingMorpheme.POS, MorphemeJoinRules.joinRuleTables[tableIndex][cookie].THISPOS)
                && LanguageSupport.checkflag(existingMorpheme.CONJUG, MorphemeJoinRules.joinRuleTables[tableIndex][cookie].THISCONJUG);
    }

    boolean validLeftCompoundVerb() {
        // Checked before the last char is read, so an empty morpheme returns false instead of
        // indexing at -1.
        if (this.length() == 0) {
            return false;
        }

        if (LanguageSupport.checkflag(this.POS, e_POS_V1)) {
            return true;
        }

        char lastChar = this.charAt(this.length() - 1);

        // A V morpheme qualifies when its final char matches the stem ending of its conjugation
        // class, as listed in the inline comments.
        if (LanguageSupport.checkflag(this.POS, e_POS_V) &&
                (LanguageSupport.checkflag(this.CONJUG, e_CONJUG_B) && lastChar == 0x3073 /* bi */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_G) && lastChar == 0x304e /* gi */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_M) && lastChar == 0x307f /* mi */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_N) && lastChar == 0x306b /* ni */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_R) && lastChar == 0x308a /* ri */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_R) && lastChar == 0x308c /* re */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_R1) && lastChar == 0x308a /* ri */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_R2) && lastChar == 0x308a /* ri */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_S) && lastChar == 0x3057 /* shi */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_T) && lastChar == 0x3061 /* chi */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_W) && lastChar == 0x3044 /* i */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_Z) && lastChar == 0x3058 /* ji */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_K1) && lastChar == 0x304d /* ki */
                || LanguageSupport.checkflag(this.CONJUG, e_CONJUG_K) && lastChar == 0x304d))  /* ki */ {
            return true;
        }
        // The FS_I K2 case needs exactly one char equal to one of the two code points named in the
        // comment.
        if (LanguageSupport.checkflag(this.POS, e_POS_FS) && LanguageSupport.checkflag(this.SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(this.CONJUG, e_CONJUG_K2)) {
            if (this.length() == 1 && (this.charAt(0) == 0x304d || this.charAt(0) == 0x6765)) //ki or kuru
                return true;
        }

        return false;
    }

    public int getStart() {
        // getStart and getEnd are offsets into the array that getText returns, not into the slice.
        return start;
    }

    public int getEnd() {
        return end;
    }

    private String getEnding(int whichRule, int tableIndex) {
        String ending;
        // The rule's full ending array is copied into a new String; the sentinel gives null, which
        // generateLemma treats as "no lemma".
        if (whichRule != Morpheme.NO_RULE_ASSIGNED) {
            ending = new String(MorphemeJoinRules.joinRuleTables[tableIndex][whichRule].ending, 0,
                    MorphemeJoinRules.joinRuleTables[tableIndex][whichRule].ending.length);
        } else {
            ending = null;
        }
        return ending;
    }

    /**
     *   Outputs a lemma, a core form, from an inflected word and the inflection info.
     */


    String generateLemma(String normalizedText, LanguageSupport languageSupport) {
        /*
        *	Calculate the LEMMA value for the morpheme.
        */
        if (inflectable) {
            // An inflectable morpheme whose ending is null returns null without trying the
            // fallback cases below.
            String ending = getEnding(inflectionInfo.rule, inflectionInfo.tableIndex);
            if (ending != null) {

                // Keeps the non-separator chars before inflectionPoint and appends the rule
                // ending; e.g. "abcd" with inflectionPoint 3 and ending "x" gives "abcx".
                assert inflectionInfo.inflectionPoint <= length();
                StringBuilder lemmaBuilder = new StringBuilder();
                /*
                 * Separators are kept in the morpheme but dropped from the lemma.
                 */

                for (int x = 0; x < inflectionInfo.inflectionPoint; x++) {
                    char c = charAt(x);
                    if (languageSupport.isSeparator(c)) {
                        continue;
                    }
                    lemmaBuilder.append(charAt(x));
                }
                lemmaBuilder.append(ending);
                return lemmaBuilder.toString();

            }
        } else {

            // F-conjugation verbs are looked up from normalizedText, not from this morpheme's own
            // chars.
            if (LanguageSupport.checkflag(POS, e_POS_V) && LanguageSupport.checkflag(CONJUG, e_CONJUG_F)) {
                return HiraganaVerbs.findHiraganaDictForm(normalizedText.toCharArray(), 0, normalizedText.length());
            } else if (LanguageSupport.checkflag(POS, e_POS_V1)) {
                // V1 verbs append the ending of rule 0 in table 1 to the full text.
                String ending = getEnding(0, 1);
                if (ending != null) {
                    return this.toString() + ending;
                }
            } else if (LanguageSupport.checkflag(POS, e_POS_FS) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(CONJUG, e_CONJUG_K2)) {
                // a variant of irregular verb 来
                return "来る";
            } else if (LanguageSupport.checkflag(POS, e_POS_FS) && LanguageSupport.checkflag(SUBPOS, e_SUBPOS_FS_I) && LanguageSupport.checkflag(CONJUG, e_CONJUG_SURU)) {
                // the irregular verb する
                return "する";
            }
        }
        return null;
    }


    /**
     * Each mask is a distinct single bit so tokenType can OR char classes into one int; visible is
     * false only for whitespace and control tokens.
     */
    enum TokenType {
        NUMERIC_WORD(0x1, true),
        INTERSTUFF_PUNCT(0x2, true),
        INTERSTUFF_WS(0x4, false),
        UNKNOWN_WORD(0x8, true),
        INTERSTUFF_CTRL(0x10, false),
        KNOWN_WORD(0x20, true),
        FOREIGN_WORD(0x40, true),
        UNDEFINED(0x80, true);

        private int mask;
        private boolean visible;

        private TokenType(int mask, boolean visible) {
            this.mask = mask;
            this.visible = visible;
        }

        int mask() {
            return mask;
        }

        boolean visible() {
            return visible;
        }
    }

    private static boolean isSeparator(char c) {
        // ICU general category test for space, line and paragraph separators, used by tokenType
        // rather than the LanguageSupport separator check.
        int t = UCharacter.getType(c);
        return t == UCharacter.SPACE_SEPARATOR || t == UCharacter.PARAGRAPH_SEPARATOR
                || t == UCharacter.LINE_SEPARATOR;
    }

    /**
     * Checked in order: POS 4096, then POS 0 (a lone middle dot is punctuation, anything else
     * whitespace), then e_POS_UNKNOWN except e_SUBPOS_UNKNOWN_AUX, then the mixed-character test.
     * Everything else falls through to the character scan.
     */
    TokenType tokenType() {
        // POS tests use exact equality except in the final char scan; an empty morpheme not caught
        // by them ends as UNDEFINED.
        if (POS == e_POS_NN) {
            return TokenType.NUMERIC_WORD;
        } else if (POS == 0 && length() == 1 && LanguageSupport.isMiddleDotCharacter(word[start])) {
            return TokenType.INTERSTUFF_PUNCT;
        } else if (POS == 0) {
            return TokenType.INTERSTUFF_WS;
        } else if (POS == e_POS_UNKNOWN && SUBPOS != e_SUBPOS_UNKNOWN_AUX)  {
            if (length() == 1 && LanguageSupport.isPunctuation(word[start])) {
                return TokenType.INTERSTUFF_PUNCT;
            }
            return TokenType.UNKNOWN_WORD;
        } else if (POS == e_POS_O) {
            // a mix of Latin, word-join and katakana characters only is an unknown word.
            int latinCharCount = 0;
            // Scans while chars are Latin, word-join or katakana, counting each; stopping before
            // the end or missing any of the three kinds falls through to the general scan.
            int p = start;
            int wordJoinCount = 0;
            int katakanaCount = 0;
            while (p < end) {
                if (LanguageSupport.isLatinCharacter(word[p])) {
                    p++;
                    latinCharCount++;
                } else if (LanguageSupport.isWordJoinCharacter(word[p])) {
                    p++;
                    wordJoinCount++;
                } else if (LanguageSupport.isKatakanaCharacter(word[p])) {
                    p++;
                    katakanaCount++;
                } else {
                    break;
                }
            }
            if (p == end && latinCharCount > 0 && katakanaCount > 0 && wordJoinCount > 0) {
                return TokenType.UNKNOWN_WORD;
            }
        }

        // Letters set one of two booleans by script, and every other char ORs one TokenType bit
        // into cumulative.
        int cumulative = 0;
        int p = start;
        boolean japaneseLetters = false;
        boolean foreignLetters = false;
        while (p < end) {
            if (UCharacter.isLetter(word[p]) || LanguageSupport.isSurrogatePairCharacter(word[p])) {
                // A fresh set per letter; a char counts as Japanese when either the returned
                // script or the filled extension set is Hiragana, Katakana or Han.
                BitSet bitSet = new BitSet();
                int scx = UScript.getScriptExtensions(word[p], bitSet);
                if ((scx == UScript.HIRAGANA || scx ==  UScript.KATAKANA || scx == UScript.HAN)
                        || bitSet.get(UScript.HIRAGANA)
                        || bitSet.get(UScript.KATAKANA)
                        || bitSet.get(UScript.HAN)) {
                    japaneseLetters = true;
                } else {
                    foreignLetters = true;
                }
            } else if (LanguageSupport.isPunctuation(word[p])) {
                cumulative |= TokenType.INTERSTUFF_PUNCT.mask();
            } else if (word[p] == '+' || word[p] == '\uff0b') {  // plus sign, may appear in numeric words.
                // Plus signs are counted as punctuation here, so a token made only of digits and a
                // plus still has the numeric bit and reports NUMERIC_WORD.
                cumulative |= TokenType.INTERSTUFF_PUNCT.mask();
            } else if (isSeparator(word[p])) {
                cumulative |= TokenType.INTERSTUFF_WS.mask();
            } else if (LanguageSupport.isNumericCharacter(word[p])) {
                cumulative |= TokenType.NUMERIC_WORD.mask();
            } else if (UCharacter.isISOControl(word[p])) {
                cumulative |= TokenType.INTERSTUFF_CTRL.mask();
            } else {
                cumulative |= TokenType.UNKNOWN_WORD.mask();
            }
            p++;
        }

        // Precedence: Japanese letters, then foreign letters, then numeric, punctuation, control
        // and whitespace bits, and UNDEFINED when none is present.
        if (japaneseLetters) {
            return TokenType.KNOWN_WORD;
        } else if (foreignLetters) {
            return TokenType.FOREIGN_WORD;
        } else if (0 != (cumulative & TokenType.NUMERIC_WORD.mask())) {
            return TokenType.NUMERIC_WORD;
        } else if (0 != (cumulative & TokenType.INTERSTUFF_PUNCT.mask())) {
            return TokenType.INTERSTUFF_PUNCT;
        } else if (0 != (cumulative & TokenType.INTERSTUFF_CTRL.mask())) {
            return TokenType.INTERSTUFF_CTRL;
        } else if (0 != (cumulative & TokenType.INTERSTUFF_WS.mask())) {
            return TokenType.INTERSTUFF_WS;
        } else {
            return TokenType.UNDEFINED;
        }
    }

    /*
        Writes a representation of the morpheme to the debug output for diagnostic purposes.
     */
    void dump() {
        // The cost column calls getPrimaryCost, so it shows the value for the current tags and
        // invalid flag.
        Debug.format("\t[%s]%d UD=%d\tPOS:[%x]\tSUBPOS:[%x]\tCONJUG:[%x]\tFLAGS:[%x]\tCOST:[%d]\n",
                Segmenter.starControlChars(this),
                invalid ? 1 : 0,
                userDefined ? 1 : 0,
                POS,
                SUBPOS,
                CONJUG,
                FLAGS,
                getPrimaryCost());
    }

    /**
     * Scratch result passed through internalJoin, joinUsing and finishJoinAnalysis; join copies
     * every field into the morpheme.
     */
    static class InternalInfo {
        char [] word;
        int start;
        int end;
        int wordLengthNoSeparator;
        int POS;
        int SUBPOS;
        int CONJUG;
        int FLAGS;
    }

    /**
     * Collects constructor arguments; dictID starts at -1, and no derived field exists, so built
     * morphemes start with derived false.
     */
    static class Builder {
        InflectionInfo inflectionInfo;
        private char[] word;
        private int start;
        private int end;
        private boolean atomic;
        private DecompPattern decompPattern;
        private boolean userDefined;
        private boolean compound;
        private int dictID = -1;
        private int options;
        private int lengthNoSeparator;
        private boolean invalid;
        private boolean hasMiddleDot;
        private boolean lessThanLimit;
        private boolean NP_P_WS_Join;
        private boolean inflectable;
        private int POS;
        private int SUBPOS;
        private int CONJUG;
        private int FLAGS;

        Builder() {
            // A new builder gets its own InflectionInfo, so join can write into it later without a
            // null check.
            inflectionInfo = new InflectionInfo();
        }

        Builder(Morpheme existing) {
            if (existing.inflectionInfo != null) {
                // The copy gets its own clone of inflectionInfo but shares the word array; a null
                // source leaves the copy null.
                inflectionInfo = (InflectionInfo)existing.inflectionInfo.clone();
            }
            word = existing.word;
            start = existing.start;
            end = existing.end;
            atomic =  existing.atomic;
            decompPattern = existing.decompPattern;
            userDefined = existing.userDefined;
            compound = existing.compound;
            dictID = existing.dictID;
            options = existing.options;
            lengthNoSeparator = existing.lengthNoSeparator;
            invalid = existing.invalid;
            hasMiddleDot = existing.hasMiddleDot;
            lessThanLimit = existing.lessThanLimit;
            NP_P_WS_Join = existing.NP_P_WS_Join;
            inflectable = existing.inflectable;
            POS = existing.POS;
            SUBPOS = existing.SUBPOS;
            CONJUG = existing.CONJUG;
            FLAGS = existing.FLAGS;

        }

        Builder word(char [] word, int start, int end) {
            this.word = word;
            this.start = start;
            this.end = end;
            return this;
        }

        Builder atomic(boolean atomic) {
            this.atomic = atomic;
            return this;
        }

        boolean atomic() {
            return atomic;
        }

        Builder decompPattern(DecompPattern decompPattern) {
            this.decompPattern = decompPattern;
            return this;
        }

        Builder userDefined(boolean userDefined) {
            this.userDefined = userDefined;
            return this;
        }

        Builder compound(boolean compound) {
            this.compound = compound;
            return this;
        }

        Builder dictID(int dictID) {
            this.dictID = dictID;
            return this;
        }

        Builder options(EnumSet<Options> options) {
            // The SeparateNumbersFromCounters bit is inverted: an EnumSet containing it yields the
            // bit cleared, and one lacking it yields the bit set, while all other bits pass
            // through.
            this.options = Options.asMask(options) & ~Options.SeparateNumbersFromCounters.asMask();
            if (!options.contains(Options.SeparateNumbersFromCounters)) {
                this.options |= Options.SeparateNumbersFromCounters.asMask();
            }
            return this;
        }

        Builder lengthNoSeparator(int lengthNoSeparator) {
            this.lengthNoSeparator = lengthNoSeparator;
            return this;
        }

        Builder invalid(boolean invalid) {
            this.invalid = invalid;
            return this;
        }

        Builder hasMiddleDot(boolean hasMiddleDot) {
            this.hasMiddleDot = hasMiddleDot;
            return this;
        }

        Builder lessThanLimit(boolean lessThanLimit) {
            this.lessThanLimit = lessThanLimit;
            return this;
        }

        Builder NP_P_WS_Join(boolean NP_P_WS_Join) {
            this.NP_P_WS_Join = NP_P_WS_Join;
            return this;
        }

        Builder inflectable(boolean inflectable) {
            this.inflectable = inflectable;
            return this;
        }

        Builder inflectionInfo(InflectionInfo inflectionInfo) {
            this.inflectionInfo = inflectionInfo;
            return this;
        }


        Builder fromWordInfo(WordInfo wordInfo, int index) {
            // Sets length and tags from the chosen entry but not the text slice, so word must also
            // be called before build.
            this.lengthNoSeparator = wordInfo.wordLength;

            WordInfo.Entry entry = wordInfo.entries.get(index);
            POS = entry.POS;
            SUBPOS = entry.SUBPOS;
            CONJUG = entry.CONJUG;
            FLAGS = entry.FLAGS;
            this.userDefined = wordInfo.userDictionary;
            // Null or empty patterns map to DEFAULT, a single zero byte maps to null (atomic), and
            // anything else is wrapped as an explicit pattern.
            if (entry.decompPattern == null || entry.decompPattern.length == 0) {
                this.decompPattern = DecompPattern.DEFAULT;
            } else {
                if (entry.decompPattern.length == 1 && entry.decompPattern[0] == 0) {
                    this.decompPattern = null;
                } else {
                    this.decompPattern = new DecompPattern(entry.decompPattern);
                }
            }
            return this;
        }

        Morpheme build() {
            // Arguments are passed in the constructor's order, with no checks on the range or
            // tags.
            return new Morpheme(word, start, end, atomic, decompPattern, userDefined, compound, dictID, options,
                    lengthNoSeparator, invalid, hasMiddleDot, lessThanLimit, NP_P_WS_Join, inflectable, POS, SUBPOS, CONJUG, FLAGS, inflectionInfo);
        }
    }
}
