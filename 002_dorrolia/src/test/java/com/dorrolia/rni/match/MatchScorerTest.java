/*
 * Scores index names against one query name through MatchScorer's cached scorer. The tests check
 * that a close spelling outranks an unrelated name, and that a Cyrillic name outranks an unrelated
 * Latin query against its own Latin form. They also cover the two failure cases: a script pair
 * that cannot be matched, and an index name that has no letters.
 */
package com.dorrolia.rni.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorrolia.util.LanguageCode;

import org.junit.Test;

/** Scoring as the rniMatch function does it: prepare the query name, cache it, score index names. */
public class MatchScorerTest {

    /**
     * A new scorer is built on each call, and the query is prepared before it is cached, the same
     * order the match function uses.
     */
    private static double score(String query, Name index) throws Exception {
        MatchScorer scorer = new MatchScorer();
        return scorer.createCachedScorer(scorer.prepNameForCachedScorer(NameBuilder.data(query).build())).score(index);
    }

    private static Name name(String data) {
        return NameBuilder.data(data).build();
    }

    @Test
    public void matchingPairScoresAboveNonMatchingPair() throws Exception {
        double match = score("John Smith", name("Jon Smyth"));
        double other = score("John Smith", name("Maria Garcia"));
        assertTrue(match + " vs " + other, match > other);
    }

    @Test
    public void nameInAnotherScriptMatchesItsLatinForm() throws Exception {
        Name russian = NameBuilder.data("Никита Хрущёв").language(LanguageCode.RUSSIAN).build();
        double same = score("Nikita Khrushchev", russian);
        double other = score("Nikolai Gogol", russian);
        // The test needs both a near-certain match and a lower score for a different query against
        // the same Cyrillic name.
        assertTrue(same + " vs " + other, same > 0.95 && other < same);
    }

    @Test(expected = UnsupportedDomainPairException.class)
    public void nameWithoutLatinFormInAnotherScriptIsUnsupported() throws Exception {
        score("Tamazight", name("ⵜⴰⵎⴰⵣⵉⵖⵜ"));
    }

    @Test
    public void indexNameWithoutLettersCannotBeMatched() throws Exception {
        try {
            score("John Smith", name("?!"));
            fail();
        } catch (NameMatchingException e) {
            // Comparing classes rejects any subclass, so the no-letters case must raise the base
            // exception itself.
            assertEquals(NameMatchingException.class, e.getClass());
        }
    }
}
