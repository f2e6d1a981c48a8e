/*
 * Builds, for the dictionary's language, a table from (tag, state) to next state and a table of
 * per-state weights, which CompoundDictionary uses to advance and score its lattice. The
 * constructor expands the language's template into one row per tag in the dictionary's tag range,
 * so transition() is a direct array lookup by tag char. State 0 is the start and state 1 accepts;
 * in both templates no transition leaves state 1.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.util.LanguageCode;

import java.util.HashMap;
import java.util.Map;

/** Per-language state transition and weight tables used to find the shortest
 * decompositions of compound words.
 *
 * <p>Each tag of the dictionary is mapped to a row of the language's transition template,
 * chosen by the tag's position in the language's POS list; tags not in the list use the
 * last row.  A transition to -1 is not allowed.</p>
 */
final class CompoundTransitionTable {
    private static final Map<LanguageCode, String[]> POS_MAP;
    private static final Map<LanguageCode, int[][]> TRANSITION_TEMPLATE;
    private static final Map<LanguageCode, int[]> WEIGHTS;
    private static final int[][] SIMPLE_TRANSITION_TEMPLATE;
    private static final int[][] PREF_SUFF_TRANSITION_TEMPLATE;
    private static final int[] SIMPLE_WEIGHT_TABLE;
    private static final int[] PREF_SUFF_WEIGHT_TABLE;

    private final int[][] transitionTable;
    private final int[] weightTable;
    private final char tagStart;
    private final int numStates;

    static {
        // Columns are the current state and rows follow the POS list, with a last row for all
        // other tags. With the German list {"+TRUNC"}, a +TRUNC part stays in state 0 and any
        // other tag moves from 0 to 1, so a word is any number of truncated parts followed by one
        // final part.
        SIMPLE_TRANSITION_TEMPLATE = new int[][] {
                {0, -1},
                {1, -1}
        };

        // +PREF goes from 0 to 2; +TRUNC, +STEM and other tags may follow state 0 or 2, going to
        // 0, 3 and 1 respectively. From state 3, +TRUNCSUFF returns to 0 and +SUFF accepts.
        PREF_SUFF_TRANSITION_TEMPLATE = new int[][] {
                {2, -1, -1, -1},
                {0, -1, 0, -1},
                {3, -1, 3, -1},
                {-1, -1, -1, 0},
                {-1, -1, -1, 1},
                {1, -1, 1, -1}
        };
        // Weights are charged for the state entered. Entering states 2 and 3 costs nothing, so
        // prefix + stem + suffix costs 0 + 0 + 1 = 1, the same as one plain word, while a
        // truncated part plus a word costs 2.
        SIMPLE_WEIGHT_TABLE = new int[] {1, 1};
        PREF_SUFF_WEIGHT_TABLE = new int[] {1, 1, 0, 0};

        POS_MAP = new HashMap<>();
        POS_MAP.put(LanguageCode.GERMAN, new String[] {"+TRUNC"});
        POS_MAP.put(LanguageCode.DUTCH, new String[] {"+CMPDPART"});

        POS_MAP.put(LanguageCode.SWEDISH, new String[] {"+PREF", "+TRUNC", "+STEM", "+TRUNCSUFF", "+SUFF"});
        POS_MAP.put(LanguageCode.DANISH, new String[] {"+PREF", "+TRUNC", "+STEM", "+TRUNCSUFF", "+SUFF"});
        POS_MAP.put(LanguageCode.NORWEGIAN_BOKMAL, new String[] {"+PREF", "+TRUNC", "+STEM", "+TRUNCSUFF", "+SUFF"});
        POS_MAP.put(LanguageCode.NORWEGIAN_NYNORSK, new String[] {"+PREF", "+TRUNC", "+STEM", "+TRUNCSUFF", "+SUFF"});

        TRANSITION_TEMPLATE = new HashMap<>();
        TRANSITION_TEMPLATE.put(LanguageCode.GERMAN, SIMPLE_TRANSITION_TEMPLATE);
        TRANSITION_TEMPLATE.put(LanguageCode.DUTCH,  SIMPLE_TRANSITION_TEMPLATE);
        TRANSITION_TEMPLATE.put(LanguageCode.SWEDISH, PREF_SUFF_TRANSITION_TEMPLATE);
        TRANSITION_TEMPLATE.put(LanguageCode.DANISH, PREF_SUFF_TRANSITION_TEMPLATE);
        TRANSITION_TEMPLATE.put(LanguageCode.NORWEGIAN_BOKMAL, PREF_SUFF_TRANSITION_TEMPLATE);
        TRANSITION_TEMPLATE.put(LanguageCode.NORWEGIAN_NYNORSK, PREF_SUFF_TRANSITION_TEMPLATE);

        WEIGHTS = new HashMap<>();
        WEIGHTS.put(LanguageCode.GERMAN, SIMPLE_WEIGHT_TABLE);
        WEIGHTS.put(LanguageCode.DUTCH,  SIMPLE_WEIGHT_TABLE);
        WEIGHTS.put(LanguageCode.SWEDISH, PREF_SUFF_WEIGHT_TABLE);
        WEIGHTS.put(LanguageCode.DANISH, PREF_SUFF_WEIGHT_TABLE);
        WEIGHTS.put(LanguageCode.NORWEGIAN_BOKMAL, PREF_SUFF_WEIGHT_TABLE);
        WEIGHTS.put(LanguageCode.NORWEGIAN_NYNORSK, PREF_SUFF_WEIGHT_TABLE);
    }

    public CompoundTransitionTable(AnalysisDictionary analysisDictionary) {
        this.tagStart = analysisDictionary.tagStart;
        String[] posList = POS_MAP.get(analysisDictionary.language);
        int[][] transitionTemplate = TRANSITION_TEMPLATE.get(analysisDictionary.language);
        // The number of states is the template's width: 2 for the simple template and 4 for the
        // prefix/suffix one.
        this.numStates = transitionTemplate[0].length;

        this.transitionTable = new int[analysisDictionary.tagEnd - analysisDictionary.tagStart][this.numStates];
        for (char c = this.tagStart; c < analysisDictionary.tagEnd; c++) {
            String pos = analysisDictionary.tags[c - this.tagStart];
            int i;
            // If pos is not in the list, i ends at posList.length, which indexes the template's
            // last row.
            for (i = 0; i < posList.length; i++) {
                if (posList[i].equals(pos)) {
                    break;
                }
            }
            for (int j = 0; j < this.numStates; j++) {
                this.transitionTable[c - this.tagStart][j] = transitionTemplate[i][j];
            }
        }
        this.weightTable = WEIGHTS.get(analysisDictionary.language);
    }

    /**
     * input must be a tag char in the dictionary's tag range; the result is -1 for a disallowed
     * transition.
     */
    public int transition(int curState, char input) {
        return this.transitionTable[input - this.tagStart][curState];
    }

    /**
     * state is the target state of a transition, as addLemma passes it.
     */
    public int weight(int state) {
        return this.weightTable[state];
    }

    public int getNumStates() {
        return this.numStates;
    }
}
