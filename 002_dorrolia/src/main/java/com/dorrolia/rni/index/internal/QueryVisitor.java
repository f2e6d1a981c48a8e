package com.dorrolia.rni.index.internal;

import java.util.Collection;
import java.util.List;

/**
 * Turns each kind of {@link QuerySpec} into a query of type T.
 */
public interface QueryVisitor<T> {

    T termQuery(QuerySpec self, IndexFields field, String value);

    T fuzzyQuery(QuerySpec self, IndexFields field, String value, int maxEdits);

    T disjunctionMaxQuery(QuerySpec self, Collection<QuerySpec> disjuncts, float tieBreakerMultiplier);

    /** Terms of one field within slop positions of each other. */
    T spanNearTermsQuery(QuerySpec self, List<FieldSpec> fields, int slop, boolean inOrder);

    /** @param minMatches how many SHOULD clauses must match; 0 or less sets no minimum */
    T booleanQuery(QuerySpec self, List<ClauseSpec> clauses, int minMatches);

    /** A clause of a boolean query: it tells the visitor how it occurs. */
    interface ClauseSpec {
        void accept(ClauseVisitor visitor);
    }

    interface ClauseVisitor {
        void mustClause(QuerySpec spec);

        void mustNotClause(QuerySpec spec);

        void shouldClause(QuerySpec spec);
    }
}
