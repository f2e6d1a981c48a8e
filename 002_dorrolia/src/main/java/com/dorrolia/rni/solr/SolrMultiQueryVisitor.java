/*
 * Turns query specs into Lucene queries with the prefix put before every field name, and emits
 * term and fuzzy matches as span queries. Each spec's accept calls back into one of the five query
 * methods, so nested specs recurse through this same visitor. booleanQuery drives the nested
 * BooleanClauseVisitor, which adds each clause to one shared BooleanQuery and reports dismax-free
 * field specs among the should clauses through its fs and doSolr fields. booleanQuery then groups
 * those specs by field and adds unordered span-near should clauses over neighbouring pairs.
 */
package com.dorrolia.rni.solr;

import com.dorrolia.rni.index.internal.FieldSpec;
import com.dorrolia.rni.index.internal.IndexFields;
import com.dorrolia.rni.index.internal.QuerySpec;
import com.dorrolia.rni.index.internal.QueryVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.DisjunctionMaxQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.spans.SpanMultiTermQueryWrapper;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.search.spans.SpanTermQuery;

//a copy of SolrQueryVisitor with minor modifications: term and fuzzy queries are span queries, and
//boolean queries also pair up dismax-free field clauses of the same field into span-near clauses

/**
 * RNI Query visitor implementation that generates
 * Solr-compatible {@link Query} objects from query specs.
 * <p>
 *     The given prefix is prepended to all field names.
 * </p>
 */
final class SolrMultiQueryVisitor implements QueryVisitor<Query> {

    /**
     * Joined to field names with no separator, so prefix "p_" and field name "x" give "p_x".
     */
    private final String prefix;

    SolrMultiQueryVisitor(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Query termQuery(QuerySpec selfSpec, IndexFields field, String value) {
        return new SpanTermQuery(new Term(prefix + field.fieldName(), value));
    }

    @Override
    public Query fuzzyQuery(QuerySpec selfSpec, IndexFields field, String value, int maxEdits) {
        // Lucene's FuzzyQuery rejects more than 2 edits, so a request for 3 is lowered to 2. The
        // wrapper lets the fuzzy match stand where span queries are expected.
        return new SpanMultiTermQueryWrapper<FuzzyQuery>(new FuzzyQuery(new Term(prefix + field.fieldName(), value), Math.min(maxEdits, 2)));
    }

    @Override
    public Query disjunctionMaxQuery(QuerySpec selfSpec, Collection<QuerySpec> disjuncts, float tieBreakerMultiplier) {
        DisjunctionMaxQuery dmq = new DisjunctionMaxQuery(tieBreakerMultiplier);
        for (QuerySpec spec : disjuncts) {
            // Each disjunct is visited with this same visitor, so nested specs also get prefixed
            // field names and span forms.
            dmq.add(spec.accept(this));
        }
        return dmq;
    }

    @Override
    public Query spanNearTermsQuery(QuerySpec selfSpec, List<FieldSpec> fields, int slop,
            boolean inOrder) {
        // Lucene needs every clause of a SpanNearQuery on one field; booleanQuery meets this by
        // pairing only specs of the same field.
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
        if (minMatches > 0) {
            bq.setMinimumNumberShouldMatch(minMatches);
        }

        BooleanClauseVisitor bcv = new BooleanClauseVisitor(bq, this);
        List<FieldSpec> fields = new ArrayList<FieldSpec>();
        for (QueryVisitor.ClauseSpec spec : clauseSpecs) {
            // Reset before each clause so a spec reported by an earlier should clause is not
            // collected twice; must and must-not clauses leave it null.
            bcv.fs = null;
            spec.accept(bcv);
            // doSolr stays false once any should clause is not a dismax-free FieldSpec, so nothing
            // is collected from that clause on, while specs gathered earlier are kept.
            if (bcv.doSolr && bcv.fs != null) {
                fields.add(bcv.fs);
            }
        }

        // Groups the collected specs by field, keeping their clause order within each field.
        Map<IndexFields, ArrayList<FieldSpec>> fieldsMap = new HashMap<IndexFields, ArrayList<FieldSpec>>();

        for (FieldSpec f : fields) {
            IndexFields field = f.getField();

            if (!(fieldsMap.isEmpty()) && fieldsMap.containsKey(field)) {
                fieldsMap.get(field).add(f);
            }
            else {
                ArrayList<FieldSpec> fList = new ArrayList<FieldSpec>();
                fList.add(f);
                fieldsMap.put(field, fList);
            }
        }

        // HashMap order decides the order in which different fields add their span-near clauses.
        for (final IndexFields indexField : fieldsMap.keySet())
        {
            ArrayList<FieldSpec> fs = fieldsMap.get(indexField);
            // With specs a, b and c on one field, the first pass pairs (a,b) and removing a leaves
            // [b,c]. The second pass pairs (b,c) and leaves [c], which ends the loop. A field with
            // a single spec adds nothing.
            for (int fieldNum = fs.size() ; fieldNum > 1 ; fieldNum = fs.size()){ //clauses are combined in pairs, so
                                                                                  //the size is recalculated each pass
                final List<FieldSpec> spanNearPair = fs.subList(0, 2);
                // shouldClause visits this spec at once, so the span query is built from the
                // sublist before remove below changes the list; a sublist view cannot be used
                // after that change. Because this spec is not a FieldSpec, it also sets doSolr
                // false, which no longer affects collection.
                bcv.shouldClause(new QuerySpec(true) { // dismaxfree
                    @Override
                    public <T> T accept(QueryVisitor<T> qv) {
                        // Slop Integer.MAX_VALUE and inOrder false mean both terms only have to
                        // occur in the field, at any distance and in either order.
                        return qv.spanNearTermsQuery(this, spanNearPair, Integer.MAX_VALUE, false);
                    }
                });
                fs.remove(0); //removes the first FieldSpec, so the next pair starts with the second one
            }
        }

        // The added span-near clauses are SHOULD clauses, so they count toward any
        // minimum-should-match set above.
        return bq;
    }

    private static final class BooleanClauseVisitor implements QueryVisitor.ClauseVisitor {
        final BooleanQuery booleanQuery;
        final SolrMultiQueryVisitor queryVisitor;
        /**
         * Starts true and is only ever set false, so it reflects all clauses visited so far, not
         * just the current one.
         */
        boolean doSolr = true;
        FieldSpec fs = null;

        BooleanClauseVisitor(BooleanQuery booleanQuery, SolrMultiQueryVisitor queryVisitor) {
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
            // Every should clause is added to the query first; only a dismax-free FieldSpec is
            // also reported back through fs.
            if (spec.isDisMaxFree() && spec instanceof FieldSpec) {
                fs = (FieldSpec) spec;
            } else {
                doSolr = false;
            }
        }
    }



}
