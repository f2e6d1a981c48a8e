package com.dorrolia.rni.index.internal;

import com.dorrolia.rni.index.IndexStoreDataModelFlags;
import com.dorrolia.rni.index.NameIndexQuery;
import com.dorrolia.rni.index.NameIndexStoreException;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameSerializer;
import com.dorrolia.util.LanguageCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Derives the index fields of a name and builds the candidate query of a query name.
 * <p>
 * The keys are the tokens of every completed Latin alternative (or, for a name without Latin
 * form, of its lower-cased normalized text) and the character bigrams of each token padded with
 * '_'. A candidate must share a bigram or a near-enough token with the query name.
 * </p>
 */
public class LuceneNameIndexStoreSessionHelper {

    /** Tie-breaker of the disjunction over a query name's Latin alternatives. */
    private static final float ALTERNATIVES_TIE = 0.1f;

    private static final NameSerializer NAME_SERIALIZER = new NameSerializer();

    public LuceneNameIndexStoreSessionHelper(IndexStoreDataModelFlags flags) {
    }

    /**
     * The index fields of a name. A name not yet prepared is prepared in place first, so the
     * serialized name and the keys carry its derived data.
     */
    public Collection<FieldSpec> deriveFieldsForName(Name name) throws NameIndexStoreException {
        prepare(name, false);
        List<String[]> alternatives = tokenAlternatives(name);
        Set<String> tokens = new LinkedHashSet<>();
        Set<String> bigrams = new LinkedHashSet<>();
        for (String[] alternative : alternatives) {
            for (String token : alternative) {
                tokens.add(token);
                bigrams.addAll(bigrams(token));
            }
        }
        List<FieldSpec> rv = new ArrayList<>();
        rv.add(new FieldSpec(IndexFields.NAME_STORE, NAME_SERIALIZER.nameToBytes(name)));
        rv.add(new FieldSpec(IndexFields.KEY_TOKENS_FIELD, String.join(" ", tokens)));
        rv.add(new FieldSpec(IndexFields.KEY_BIGRAMS_FIELD, String.join(" ", bigrams)));
        rv.add(new FieldSpec(IndexFields.NAME_LANGUAGE_FIELD, name.getLanguage().ISO639_3()));
        rv.add(new FieldSpec(IndexFields.NAME_SCRIPT_FIELD, name.getScript().name()));
        rv.add(new FieldSpec(IndexFields.NAME_ENTITY_TYPE_FIELD, Integer.toString(name.getEntityType())));
        rv.add(new FieldSpec(IndexFields.NAME_PRIMARY_FIELD, Boolean.toString(name.isPrimary())));
        if (name.getLanguageOfOrigin() != LanguageCode.UNKNOWN) {
            rv.add(new FieldSpec(IndexFields.NAME_ORIGIN_LANGUAGE_FIELD, name.getLanguageOfOrigin().ISO639_3()));
        }
        addIfSet(rv, IndexFields.NAME_KEY_FIELD, name.getUID());
        addIfSet(rv, IndexFields.NAME_ENTITY_UID_FIELD, name.getEntityUID());
        addIfSet(rv, IndexFields.NAME_EXTRA_FIELD, name.getExtra());
        return rv;
    }

    /**
     * The candidate query of a query name: any of its bigrams (term queries) or of its tokens
     * (fuzzy queries, one disjunct per Latin alternative). The query name is prepared on a copy
     * when it is not yet.
     */
    public QuerySpec buildQuerySpec(NameIndexQuery query) throws NameIndexStoreException {
        Name name = query.getName();
        if (!name.haveNormalizedData()) {
            name = name.copy();
            prepare(name, true);
        }
        List<String[]> alternatives = tokenAlternatives(name);
        Set<String> bigrams = new LinkedHashSet<>();
        List<QuerySpec> tokenQueries = new ArrayList<>();
        for (String[] alternative : alternatives) {
            List<QuerySpec> fuzzy = new ArrayList<>();
            for (String token : alternative) {
                bigrams.addAll(bigrams(token));
                fuzzy.add(new FuzzySpec(IndexFields.KEY_TOKENS_FIELD, token, maxEdits(token)));
            }
            tokenQueries.add(fuzzy.size() == 1 ? fuzzy.get(0) : new BooleanSpec(fuzzy));
        }
        List<QuerySpec> clauses = new ArrayList<>();
        // Bigrams first: a multivalued field's visitor pairs the leading term clauses of a field.
        for (String bigram : bigrams) {
            clauses.add(new FieldSpec(IndexFields.KEY_BIGRAMS_FIELD, bigram));
        }
        if (tokenQueries.size() == 1) {
            clauses.add(tokenQueries.get(0));
        } else {
            clauses.add(new DisMaxSpec(tokenQueries, ALTERNATIVES_TIE));
        }
        return new BooleanSpec(clauses);
    }

    private static void prepare(Name name, boolean forQuery) throws NameIndexStoreException {
        if (name.haveNormalizedData()) {
            return;
        }
        try {
            StandardNameIndexHelperSingleton.getInstance().prepareForEncoding(name, forQuery);
        } catch (Exception e) {
            throw new NameIndexStoreException("Cannot prepare name " + name, e);
        }
    }

    private static void addIfSet(List<FieldSpec> specs, IndexFields field, String value) {
        if (!value.isEmpty()) {
            specs.add(new FieldSpec(field, value));
        }
    }

    /** The tokens of each completed alternative, or of the normalized text without one. */
    private static List<String[]> tokenAlternatives(Name name) {
        List<String[]> rv = new ArrayList<>();
        String[] completed = name.readCompletedDataAlternatives();
        if (completed == null) {
            completed = new String[]{name.getNormalizedData().toLowerCase(Locale.ROOT)};
        }
        for (String form : completed) {
            rv.add(form.isEmpty() ? new String[0] : form.split(" "));
        }
        return rv;
    }

    private static List<String> bigrams(String token) {
        int[] codePoints = ("_" + token + "_").codePoints().toArray();
        List<String> rv = new ArrayList<>();
        for (int i = 0; i + 1 < codePoints.length; i++) {
            rv.add(new String(codePoints, i, 2));
        }
        return rv;
    }

    /** Edits a fuzzy token query allows: none up to 2 characters, one up to 5, else two. */
    private static int maxEdits(String token) {
        int length = token.codePointCount(0, token.length());
        return length <= 2 ? 0 : length <= 5 ? 1 : 2;
    }

    private static final class FuzzySpec extends QuerySpec {
        private final IndexFields field;
        private final String value;
        private final int maxEdits;

        FuzzySpec(IndexFields field, String value, int maxEdits) {
            super(true);
            this.field = field;
            this.value = value;
            this.maxEdits = maxEdits;
        }

        @Override
        public <T> T accept(QueryVisitor<T> visitor) {
            return visitor.fuzzyQuery(this, field, value, maxEdits);
        }
    }

    private static final class DisMaxSpec extends QuerySpec {
        private final List<QuerySpec> disjuncts;
        private final float tie;

        DisMaxSpec(List<QuerySpec> disjuncts, float tie) {
            super(false);
            this.disjuncts = disjuncts;
            this.tie = tie;
        }

        @Override
        public <T> T accept(QueryVisitor<T> visitor) {
            return visitor.disjunctionMaxQuery(this, disjuncts, tie);
        }
    }

    /** A boolean query of SHOULD clauses, of which one must match. */
    private static final class BooleanSpec extends QuerySpec {
        private final List<QueryVisitor.ClauseSpec> clauses = new ArrayList<>();

        BooleanSpec(List<QuerySpec> shoulds) {
            super(shoulds.stream().allMatch(QuerySpec::isDisMaxFree));
            for (QuerySpec spec : shoulds) {
                clauses.add(visitor -> visitor.shouldClause(spec));
            }
        }

        @Override
        public <T> T accept(QueryVisitor<T> visitor) {
            return visitor.booleanQuery(this, clauses, 0);
        }
    }
}
