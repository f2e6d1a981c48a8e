/*
 * Turns query specs into plain Lucene queries, putting the prefix before every field name. Each
 * spec's accept calls back into one of the five query methods, and booleanQuery and
 * disjunctionMaxQuery visit nested specs with this same visitor, so the whole tree is built
 * recursively. The nested BooleanClauseVisitor maps must, must-not and should clause specs onto
 * the matching BooleanClause occurrences of one BooleanQuery.
 */
package com.dorrolia.rni.solr;

import com.dorrolia.rni.index.internal.FieldSpec;
import com.dorrolia.rni.index.internal.IndexFields;
import com.dorrolia.rni.index.internal.QuerySpec;
import com.dorrolia.rni.index.internal.QueryVisitor;

import java.util.Collection;
import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.DisjunctionMaxQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.search.spans.SpanTermQuery;

/**
 * RNI Query visitor implementation that generates
 * Solr-compatible {@link Query} objects from query specs.
 * <p>
 *     The given prefix is prepended to all field names.
 * </p>
 */
final class SolrQueryVisitor implements QueryVisitor<Query> {

    /**
     * Joined to field names with no separator, so prefix "p_" and field name "x" give "p_x".
     */
    private final String prefix;

    SolrQueryVisitor(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Query termQuery(QuerySpec selfSpec, IndexFields field, String value) {
        return new TermQuery(new Term(prefix + field.fieldName(), value));
    }

    @Override
    public Query fuzzyQuery(QuerySpec selfSpec, IndexFields field, String value, int maxEdits) {
        // Lucene's FuzzyQuery rejects more than 2 edits, so a request for 3 is lowered to 2.
        return new FuzzyQuery(new Term(prefix + field.fieldName(), value), Math.min(maxEdits, 2));
    }

    @Override
    public Query disjunctionMaxQuery(QuerySpec selfSpec, Collection<QuerySpec> disjuncts, float tieBreakerMultiplier) {
        DisjunctionMaxQuery dmq = new DisjunctionMaxQuery(tieBreakerMultiplier);
        for (QuerySpec spec : disjuncts) {
            // Each disjunct is visited with this same visitor, so nested specs get prefixed field
            // names too.
            dmq.add(spec.accept(this));
        }
        return dmq;
    }

    @Override
    public Query spanNearTermsQuery(QuerySpec selfSpec, List<FieldSpec> fields, int slop,
            boolean inOrder) {
        // Lucene needs every clause of a SpanNearQuery on one field, so callers must pass specs
        // that all share a field.
        SpanQuery[] sqs = new SpanQuery[fields.size()];
        for (int i = 0; i < sqs.length; i++) {
            FieldSpec field = fields.get(i);
            sqs[i] = new SpanTermQuery(new Term(prefix + field.getField().fieldName(), field.getStringValue()));
        }
        return new SpanNearQuery(sqs, slop, inOrder);
    }

    @Override
    public Query booleanQuery(QuerySpec selfSpec, List<QueryVisitor.ClauseSpec> clauseSpecs, int minMatches) {
        BooleanQuery bq = new BooleanQuery();
        // A value of zero or less keeps Lucene's default, under which should clauses are optional
        // when a must clause is present.
        if (minMatches > 0) {
            bq.setMinimumNumberShouldMatch(minMatches);
        }

        BooleanClauseVisitor bcv = new BooleanClauseVisitor(bq, this);
        for (QueryVisitor.ClauseSpec spec : clauseSpecs) {
            // Clauses are added in list order, and each clause spec picks which of the three
            // clause methods it calls.
            spec.accept(bcv);
        }
        return bq;
    }

    /**
     * Holds the query being built and the outer visitor, so each clause spec is turned into a
     * query before it is added with its occurrence.
     */
    private static final class BooleanClauseVisitor implements QueryVisitor.ClauseVisitor {
        final BooleanQuery booleanQuery;
        final SolrQueryVisitor queryVisitor;

        BooleanClauseVisitor(BooleanQuery booleanQuery, SolrQueryVisitor queryVisitor) {
            this.booleanQuery = booleanQuery;
            this.queryVisitor = queryVisitor;
        }

        @Override
        public void mustClause(QuerySpec spec) {
            booleanQuery.add(spec.accept(queryVisitor), BooleanClause.Occur.MUST);
        }

        @Override
        public void mustNotClause(QuerySpec spec) {
            booleanQuery.add(spec.accept(queryVisitor), BooleanClause.Occur.MUST_NOT);
        }

        @Override
        public void shouldClause(QuerySpec spec) {
            booleanQuery.add(spec.accept(queryVisitor), BooleanClause.Occur.SHOULD);
        }
    }
}
