/*
 * Checks that the standard index filter scores each candidate name against the query, drops those
 * below the match threshold and returns the rest best first.
 */
package com.dorrolia.rni.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameBuilder;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StandardNameIndexFilterTest {

    @Test
    public void candidatesAreRankedAndCutByMatchScore() throws Exception {
        Name garcia = NameBuilder.data("Maria Garcia").build();
        Name smyth = NameBuilder.data("Jon Smyth").build();
        Name smith = NameBuilder.data("SMITH John").build();
        Name tifinagh = NameBuilder.data("ⵜⴰⵎⴰⵣⵉⵖⵜ").build();
        NameIndexQuery query = new NameIndexQuery(NameBuilder.data("John Smith").build());
        // At 0.6, the test expects the unrelated Latin name and the name in another script to fall
        // out, leaving two results.
        query.setMatchThreshold(0.6);

        StandardNameIndexFilter filter = new StandardNameIndexFilter();
        List<NameIndexQueryResult> results = filter.filterCollection(query, Arrays.asList(garcia, smyth, tifinagh, smith));
        filter.close();

        assertEquals(2, results.size());
        assertSame(smith, results.get(0).getName());
        // A reversed, upper-case form of the query name is expected to score a full 1.0.
        assertEquals(1.0, results.get(0).getMatchScore(), 1e-9);
        assertSame(smyth, results.get(1).getName());
    }
}
