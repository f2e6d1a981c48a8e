/*
 * Tests the rules that join adjacent Japanese morphemes: a verb stem with an ending of its
 * conjugation row, and a number with a counter. It also tests splitting space-delimited text.
 * Every morpheme is built over a char array through one shared LanguageSupport. The join helper
 * makes both checks before joining, so a test sees null whenever either check refuses.
 */
package com.dorrolia.jla;

import com.dorrolia.it.unimi.dsi.fastutil.chars.CharOpenHashSet;

import java.util.List;

import org.junit.Test;

import static com.dorrolia.jla.Lexcode.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MorphemeJoinRulesTest {
    /**
     * Uses the default options and an empty set of chars to skip.
     */
    private final LanguageSupport languageSupport =
            new LanguageSupport(Options.defaultOptions(), LookupOptions.skipBytesForSet(new CharOpenHashSet()));

    private Morpheme morpheme(String text, int start, int end, int pos, int subpos, int conjug) {
        // start and end are char indices into the text, end exclusive: in 読みました, 0..1 is 読 and
        // 1..5 is みました.
        return languageSupport.createMorpheme(text.toCharArray(), start, end, pos, subpos, conjug, 2);
    }

    /**
     * Joins the two as MorphemeScanner does, or gives null when no rule lets them join.
     */
    private Morpheme join(Morpheme left, Morpheme right) {
        // One-element arrays serve as out-parameters: internalJoin writes the rule and table it
        // chose into them, and join needs those same values.
        int[] rule = {Morpheme.NO_RULE_ASSIGNED};
        int[] table = {Morpheme.NO_TABLE_ASSIGNED};
        // Either refusal gives null.
        if (!left.internalJoin(right, null, new boolean[1], new boolean[1], rule, table, languageSupport)
                || !left.oKToJoinAdjacentLexemes(rule[0], table[0])) {
            return null;
        }
        // The join is applied to a new morpheme built from left, not to left itself.
        Morpheme joined = new Morpheme.Builder(left).build();
        joined.join(right, rule[0], table[0], languageSupport);
        return joined;
    }

    @Test
    public void aGodanStemAndAnEndingOfItsRowMakeOneVerbWithItsLemma() {
        String text = "読みました";
        Morpheme verb = join(morpheme(text, 0, 1, e_POS_V5, 0, e_CONJUG_M),
                morpheme(text, 1, 5, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_M));
        // The joined morpheme spans all five chars, and its part of speech becomes the general
        // verb code in place of the stem's V5.
        assertEquals(text, verb.toString());
        assertEquals(e_POS_V, verb.POS);
        assertEquals("読む", verb.generateLemma(text, languageSupport));
    }

    @Test
    public void anEndingOfAnotherRowOrACounterKeptApartDoesNotJoin() {
        // 書 is given the k row, so the m-row ending みました must not join to it.
        String text = "書みました";
        assertNull(join(morpheme(text, 0, 1, e_POS_V5, 0, e_CONJUG_K),
                morpheme(text, 1, 5, e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_M)));
        // The default options keep numbers apart from counters.
        String count = "3本";
        assertNull(join(morpheme(count, 0, 1, e_POS_NN, 0, 0), morpheme(count, 1, 2, e_POS_NU, 0, 0)));
    }

    @Test
    public void whitespaceDelimitedMorphemesSkipTheSpacesBetween() {
        // 0 and 6 bound the whole text. The two spaces between ab and cd make no morpheme of their
        // own.
        List<Morpheme> words = languageSupport.createWhitespaceDelimitedMorphemes("ab  cd".toCharArray(), 0, 6, 5, false);
        assertEquals(2, words.size());
        assertEquals("cd", words.get(1).toString());
    }
}
