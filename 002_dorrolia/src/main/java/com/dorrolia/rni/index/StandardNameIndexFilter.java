package com.dorrolia.rni.index;

import com.dorrolia.rni.match.MatchScorer;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameMatchingException;
import com.dorrolia.rni.match.UnsupportedDomainPairException;
import com.dorrolia.rnt.RNTException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Second pass over candidate names: scores each against the query name, drops those under the
 * query's match threshold or that cannot be compared with it, and ranks the rest best first
 * (candidates with equal scores keep their order).
 */
public class StandardNameIndexFilter {

    private final MatchScorer scorer;

    public StandardNameIndexFilter() throws RNTException {
        try {
            scorer = new MatchScorer();
        } catch (RNILicenseException e) {
            throw new RNTException("Name matching is not licensed", e);
        }
    }

    /**
     * @throws NameIndexException when the query name cannot be prepared or a candidate cannot be
     *                            scored
     */
    public List<NameIndexQueryResult> filterCollection(NameIndexQuery query, List<Name> candidates)
            throws NameIndexException {
        MatchScorer.CachedScorer cachedScorer = scorer.createCachedScorer(scorer.prepNameForCachedScorer(query.getName()));
        List<NameIndexQueryResult> results = new ArrayList<>();
        for (Name candidate : candidates) {
            double score;
            try {
                score = cachedScorer.score(candidate);
            } catch (UnsupportedDomainPairException e) {
                continue;
            } catch (NameMatchingException e) {
                throw new NameIndexException("Cannot score candidate " + candidate, e);
            }
            if (score >= query.getMatchThreshold()) {
                results.add(new NameIndexQueryResult(candidate, score));
            }
        }
        results.sort(Comparator.comparingDouble(NameIndexQueryResult::getMatchScore).reversed());
        return results;
    }

    /** The filter holds nothing to release; it may not be used after this. */
    public void close() {
    }
}
