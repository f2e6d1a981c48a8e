/*
 * Matches characters against a finite automaton stored in tables and, where a matched prefix
 * reaches an end-marker edge, builds the result from a fixed chain of states. delta reads the
 * three parallel tables to find one transition. findHiraganaDictForm calls delta repeatedly,
 * starting in kStartState and reading data[start, end). The input characters only choose the path.
 * The returned text comes only from the edge labels after the end-marker edge, followed until
 * kFinalState. The tables are static and the walk keeps its state in local variables.
 */
package com.dorrolia.jla;

/**
 * Hiragana verbs only.
 */
final class HiraganaVerbs {
    /**
     * Every walk starts in this state. Its row runs from gOffsets[38]=87 to gOffsets[39]-1=96,
     * which gives ten edges, and none of them is labelled CP_END_MARKER.
     */
    static final int kStartState = 38;
    /**
     * The output chain stops here. gOffsets has 164 entries, so only states 0 to 162 have rows,
     * and the chain loops compare against this state without looking it up.
     */
    static final int kFinalState = 163;
    /**
     * delta returns this when no edge matches. It is negative, so it cannot equal a real state
     * index.
     */
    static final int FAILURE_STATE = -1;
    /**
     * Label of the edge taken when input runs out or stops matching. From that edge's target, each
     * state's single label is appended to the result.
     */
    static final char CP_END_MARKER = '\ufffc';

    private HiraganaVerbs() {
    }

    // State machine tables: for a state s, the outgoing edges are the entries
    // gOffsets[s] .. gOffsets[s+1]-1, each labelled by gCharacters[k] and leading to gTransitions[k].
    static final int[] gTransitions = {
    163, 163, 129, 129, 25, 111, 70, 31, 127, 153, 137, 141, 137, 129, 141, 5, 89, 135,
    141, 141, 108, 102, 141, 141, 141, 141, 128, 141, 141, 45, 102, 143, 18, 141, 141, 141,
    128, 108, 141, 141, 141, 141, 141, 141, 44, 33, 114, 72, 106, 72, 65, 29, 71, 6,
    116, 75, 40, 72, 61, 22, 72, 17, 116, 72, 58, 60, 42, 72, 95, 76, 13, 125,
    69, 40, 74, 72, 123, 8, 120, 116, 35, 121, 116, 116, 116, 10, 75, 77, 59, 91,
    122, 18, 30, 110, 62, 100, 78, 118, 72, 105, 72, 112, 115, 108, 4, 88, 57, 54,
    66, 50, 14, 39, 34, 15, 67, 63, 64, 63, 21, 61, 20, 37, 72, 104,
    105, 116, 56, 116, 73, 116, 116, 53, 52, 19, 129, 137, 129, 156, 23, 61,
    156, 49, 156, 72, 156, 40, 72, 72, 156, 132, 138, 24, 125, 134, 106, 96,
    126, 36, 141, 149, 108, 87, 6, 12, 141, 82, 99, 141, 152, 141, 152, 11,
    141, 6, 46, 9, 141, 141, 141, 141, 141, 141, 141, 145, 108, 80,
    93, 141, 146, 108, 79, 92, 142, 154, 93, 141, 154, 90, 144, 141,
    141, 150, 151, 141, 69, 139, 137, 108, 153, 141, 149, 84, 141, 26,
    148, 124, 141, 11, 83, 141, 141, 137, 136, 16, 27, 7, 137, 16,
    27, 7, 141, 141, 141, 141, 154, 93, 141, 141, 154, 90,
    144, 132, 103, 129, 129, 3, 107, 141, 141, 141, 129, 129, 41, 129,
    129, 129, 129, 129, 137, 51, 117, 119, 35, 32, 68, 55, 113, 131,
    141, 141, 141, 108, 87, 12, 82, 109, 129, 129, 129, 103, 133, 129,
    157, 34, 48, 157, 157, 157, 66, 35, 116, 157, 116, 157, 116, 35,
    116, 116, 157, 116, 116, 157, 130, 8, 43, 129, 141, 140, 137, 5,
    89, 135, 129, 129, 141, 160, 160, 2, 160, 2, 8, 103, 129, 129,
    160, 129, 160, 162, 94, 162, 94, 106, 28, 162, 162, 69, 137, 137,
    162, 129, 137, 137, 162, 69, 137, 137, 162, 159, 159, 101, 109, 11,
    159, 159, 6, 141, 141, 141, 141, 159, 141, 141, 141, 141, 141, 141,
    81, 9, 141, 148, 124, 141, 11, 141, 6, 141, 101, 98, 141, 26,
    155, 86, 142, 6, 141, 141, 11, 159, 141, 141, 141, 141, 141, 141,
    141, 141, 159, 141, 141, 141, 102, 141, 141, 141, 141, 159, 128, 108,
    141, 141, 141, 141, 102, 143, 18, 141, 141, 141, 159, 128, 108, 45,
    141, 141, 141, 141, 141, 141, 141, 141, 141, 159, 141, 26, 155, 86,
    142, 6, 141, 141, 11, 81, 9, 159, 141, 148, 124, 141, 11, 141,
    6, 101, 98, 141, 155, 88, 141, 6, 141, 141, 13, 85, 9, 159,
    141, 147, 124, 141, 13, 141, 6, 101, 97, 141, 141, 159, 141, 141,
    159, 141, 159, 158, 161, 0, 0, 0, 1, 0,
    };

    /**
     * State s owns indexes gOffsets[s] to gOffsets[s+1]-1 of gCharacters and gTransitions, so the
     * values must not decrease. Equal neighbours give a state no edges: gOffsets[47] and
     * gOffsets[48] are both 106, so state 47 has none.
     */
    static final int[] gOffsets = {
    0, 1, 2, 3, 9, 10, 11, 12, 13, 14, 15, 18, 27, 38, 44, 47,
    48, 49, 53, 54, 55, 62, 63, 67, 68, 69, 70, 71, 72, 73, 76, 77,
    78, 80, 83, 84, 85, 86, 87, 97, 98, 99, 100, 101, 102, 103, 105, 106,
    106, 107, 108, 109, 111, 112, 113, 114, 117, 118, 119, 120, 121, 122, 123, 125,
    126, 128, 129, 130, 134, 135, 136, 137, 140, 141, 143, 145, 149, 150, 158, 167,
    177, 183, 188, 193, 196, 199, 201, 202, 203, 204, 207, 210, 213, 219, 221, 222,
    226, 230, 233, 237, 241, 247, 249, 250, 251, 255, 258, 259, 268, 269, 270, 276,
    277, 279, 282, 284, 286, 287, 289, 292, 295, 299, 302, 304, 306, 307, 308, 312,
    314, 315, 316, 318, 321, 325, 327, 329, 332, 334, 335, 340, 343, 347, 348, 351,
    353, 355, 366, 388, 397, 409, 423, 433, 454, 474, 476, 479, 481, 482, 483, 484,
    485, 486, 487, 488,
    };

    /**
     * Edge labels, parallel to gTransitions, one entry per index. Through gOffsets, rows reach
     * indexes up to 487.
     */
    static final char[] gCharacters = {
    '\u308b', '\u3046', '\u3044', '\u3044', '\u304b', '\u304c', '\u304f', '\u3051', '\u3055', '\u305f',
    '\u3093', '\u3070', '\u3066', '\u3070', '\u308b', '\u305b', '\u3057', '\u3059', '\u3044', '\u3081',
    '\u305d', '\u304c', '\u304f', '\u3052', '\u3055', '\u6c17', '\u3059', '\u3044', '\u3081', '\u304b',
    '\u304c', '\u304f', '\u3051', '\u3052', '\u3055', '\u6c17', '\u3059', '\u305d', '\u3044', '\u3081',
    '\u304f', '\u3052', '\u3055', '\u6c17', '\u305b', '\u3057', '\u3059', '\u3089', '\u308c', '\u3044',
    '\u305b', '\u3057', '\u3059', '\u308c', '\u3066', '\u305f', '\u3088', '\u308b', '\u308c', '\u306a',
    '\u3066', '\u307e', '\u308a', '\u3044', '\u3051', '\u304b', '\u304f', '\u3044', '\u306a', '\u3063',
    '\u3059', '\u3063', '\u308d', '\u3087', '\u305f', '\u3066', '\u3055', '\u308c', '\u305f', '\u3066',
    '\u3087', '\u305f', '\u3066', '\u3070', '\u3046', '\u307e', '\u305f', '\u3044', '\u3067', '\u304d',
    '\u3059', '\u304f', '\u306a', '\u3053', '\u3055', '\u3057', '\u6765', '\u305f', '\u3046', '\u308c',
    '\u3066', '\u307e', '\u3093', '\u308d', '\u3063', '\u3055', '\u3057', '\u3057', '\u3055', '\u306a',
    '\u307e', '\u3063', '\u308c', '\u305f', '\u306a', '\u308c', '\u305b', '\u308c', '\u305f', '\u308c',
    '\u304d', '\u3063', '\u3070', '\u305b', '\u308c', '\u308b', '\u3089', '\u308b', '\u3093', '\u3044',
    '\u3044', '\u3051', '\u304b', '\u304f', '\u3093', '\u3046', '\u3066', '\ufffc', '\u307e', '\u308c',
    '\ufffc', '\u3067', '\ufffc', '\u3089', '\ufffc', '\u308d', '\u3089', '\u308a', '\ufffc', '\u305f',
    '\u305f', '\u3089', '\u3063', '\u308b', '\u308c', '\u306a', '\u307e', '\u308a', '\u3044', '\u305f',
    '\u3088', '\u3089', '\u308c', '\u306a', '\u3066', '\u3055', '\u307e', '\u305a', '\u305b', '\u3093',
    '\u308c', '\u306a', '\u306c', '\u306d', '\u3055', '\u3056', '\u3080', '\u305a', '\u305b', '\u308c',
    '\u306c', '\u3093', '\u3080', '\u305b', '\u305d', '\u3055', '\u3057', '\u3059', '\u305b', '\u305d',
    '\u3055', '\u3057', '\u3059', '\u305b', '\u3057', '\u3059', '\u305b', '\u3057', '\u3059', '\u305b',
    '\u3059', '\u308c', '\u308c', '\u308c', '\u3087', '\u305f', '\u3066', '\u3087', '\u305f', '\u3066',
    '\u305f', '\u307e', '\u3066', '\u3084', '\u305f', '\u3064', '\u3066', '\u6613', '\u307e', '\u305f',
    '\u3066', '\u3044', '\u3044', '\u3051', '\u304b', '\u304f', '\u3044', '\u3051', '\u304b', '\u304f',
    '\u3044', '\u305b', '\u3059', '\u3044', '\u305b', '\u3057', '\u3059', '\u3044', '\u305b', '\u3057',
    '\u3059', '\u305f', '\u3088', '\u3066', '\u308d', '\u306a', '\u307e', '\u304d', '\u3057', '\u308a',
    '\u3046', '\u305f', '\u3089', '\u308b', '\u3066', '\u305f', '\u308b', '\u3066', '\u3070', '\u3044',
    '\u3046', '\u3048', '\u304a', '\u3063', '\u305b', '\u308f', '\u3057', '\u3059', '\u3046', '\u3044',
    '\u3044', '\u3088', '\u3089', '\u306a', '\u3055', '\u307e', '\u3089', '\u305b', '\u3059', '\u3087',
    '\u305f', '\u3066', '\ufffc', '\u308c', '\u3067', '\ufffc', '\ufffc', '\ufffc', '\u307e', '\u308d',
    '\u308a', '\ufffc', '\u3070', '\ufffc', '\u308b', '\u308d', '\u3089', '\u308a', '\ufffc', '\u3089',
    '\u308a', '\ufffc', '\u308b', '\u308c', '\u3044', '\u308b', '\u3064', '\u305f', '\u3044', '\u305b',
    '\u3057', '\u3059', '\u3044', '\u308b', '\u304e', '\ufffc', '\ufffc', '\u307e', '\ufffc', '\u307e',
    '\u308c', '\u308d', '\u3089', '\u308a', '\ufffc', '\u3089', '\ufffc', '\ufffc', '\u307e', '\ufffc',
    '\u307e', '\u308c', '\u3060', '\ufffc', '\ufffc', '\u308d', '\u3089', '\u308a', '\ufffc', '\u3059',
    '\u3089', '\u308a', '\ufffc', '\u308d', '\u3089', '\u308a', '\ufffc', '\ufffc', '\ufffc', '\u3079',
    '\u307e', '\u306a', '\ufffc', '\ufffc', '\u308c', '\u3088', '\u308b', '\u308d', '\u3093', '\ufffc',
    '\u305a', '\u305f', '\u3066', '\u306c', '\u3070', '\u3080', '\u3055', '\u3056', '\u305a', '\u305f',
    '\u3064', '\u3066', '\u306a', '\u306c', '\u306d', '\u3070', '\u3079', '\u307e', '\u3080', '\u3084',
    '\u3088', '\u3089', '\u308b', '\u308c', '\u308d', '\u3093', '\u6613', '\ufffc', '\u3044', '\u3081',
    '\u3089', '\u308a', '\u304f', '\u3052', '\u3055', '\u6c17', '\ufffc', '\u3044', '\u3081', '\u3089',
    '\u304c', '\u304f', '\u3052', '\u3055', '\u6c17', '\ufffc', '\u3059', '\u305d', '\u308a', '\u3044',
    '\u3081', '\u3089', '\u304c', '\u304f', '\u3051', '\u3052', '\u3055', '\u6c17', '\ufffc', '\u3059',
    '\u305d', '\u304b', '\u308a', '\u305a', '\u305f', '\u3088', '\u308b', '\u3066', '\u308d', '\u306c',
    '\u3093', '\ufffc', '\u3080', '\u3084', '\u3088', '\u3089', '\u308b', '\u308c', '\u308d', '\u3093',
    '\u6613', '\u3055', '\u3056', '\ufffc', '\u305a', '\u305f', '\u3064', '\u3066', '\u306a', '\u306c',
    '\u306d', '\u3079', '\u307e', '\u3080', '\u3088', '\u3089', '\u308b', '\u308c', '\u308d', '\u3093',
    '\u6613', '\u3055', '\u3056', '\ufffc', '\u305a', '\u305f', '\u3064', '\u3066', '\u306a', '\u306c',
    '\u306d', '\u3079', '\u307e', '\u3080', '\u3089', '\ufffc', '\u3093', '\u3070', '\ufffc', '\u3046',
    '\ufffc', '\u3067', '\u3057', '\u304d', '\u6765', '\u3059', '\u307e', '\u3044',
    };

    /**
     * Scans the row of state in order and returns the target of the first matching label, so a
     * repeated label in one row would hide later copies. state must lie between 0 and 162, or
     * reading gOffsets[state+1] throws.
     */
    static int delta(int state, char c) {
        int k1 = gOffsets[state];
        int k2 = gOffsets[state+1];
        for (;k1 < k2; ++k1) {
            if (gCharacters[k1] == c) {
                return gTransitions[k1];
            }
        }
        // Reached when the row is empty or holds no label equal to c.
        return FAILURE_STATE;
    }

    /**
     * Walks data[start, end) from kStartState. At the first character with no edge, or after the
     * last character, it takes the CP_END_MARKER edge if the current state has one, then returns
     * the chain's labels. Without that edge it returns null. Characters after the first unmatched
     * one are never read, so only a prefix of the range has to match. For start < end, the range
     * must lie inside data. When start >= end the loop is skipped and state 38 is tested, which
     * has no marker edge, so the result is null.
     */
    static String findHiraganaDictForm(char[] data, int start, int end) {
        StringBuilder sb = new StringBuilder();
        int state = kStartState;
        for (int p = start; p < end; p++) {
            int next = delta(state, data[p]);
            // A miss does not reject the input. The same state is retried with the marker, which
            // lets a match end before end.
            if (next == FAILURE_STATE) {
                next = delta(state, CP_END_MARKER);
                if (next == FAILURE_STATE) {
                    return null;
                } else {
                    // Each state after the marker edge is expected to have exactly one edge. Its
                    // label is appended and its target becomes the next state, until kFinalState.
                    // For example, state 162 spans gOffsets[162]=487 to gOffsets[163]=488, a
                    // single edge at index 487.
                    do {
                        int k1 = gOffsets[next];
                        // Checked only when assertions are enabled. Otherwise a row with several
                        // edges simply yields its first entry.
                        assert gOffsets[next+1] - k1 == 1;
                        sb.append(gCharacters[k1]);
                        next = gTransitions[k1];
                    } while (next != kFinalState);
                    // Returns at once, so the rest of the range is not examined.
                    return sb.toString();
                }
            } else {
                state = next;
            }
        }
        // Every character matched, and the same marker test and chain walk as the mismatch branch
        // follow. A full match and a prefix match therefore build their output the same way.
        int next = delta(state, CP_END_MARKER);
        if (next != FAILURE_STATE) {
            do {
                int k1 = gOffsets[next];
                assert gOffsets[next+1] - k1 == 1;
                sb.append(gCharacters[k1]);
                next = gTransitions[k1];
            } while (next != kFinalState);
            return sb.toString();
        }
        // The last state reached has no marker edge, so the consumed characters form no complete
        // match.
        return null;
    }
}
