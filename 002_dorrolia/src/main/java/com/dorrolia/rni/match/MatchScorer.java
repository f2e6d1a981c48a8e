package com.dorrolia.rni.match;

import com.dorrolia.com.ibm.icu.lang.UScript;
import com.dorrolia.rni.index.ImpossibleNameContentException;
import com.dorrolia.rni.index.RNILicenseException;
import com.dorrolia.rni.index.internal.StandardNameIndexHelperSingleton;
import com.dorrolia.rnt.RNTException;

import java.util.Locale;

import org.apache.lucene.search.spell.JaroWinklerDistance;

/**
 * Scores how well two names match, from 0 (nothing alike) to 1 (the same tokens).
 * <p>
 * Names are compared in their completed Latin forms, or, when either has none, in their
 * normalized forms if both are in the same script. The tokens of the two forms are aligned one to
 * one, best pair first, by Jaro-Winkler similarity (a pair less alike than Jaro-Winkler's
 * boost threshold, 0.7, is not alike at all); the score is the similarity of the aligned pairs
 * weighted by their length over the length of all tokens, so tokens left unaligned count against
 * it. With several Latin alternatives the best pair of alternatives counts.
 * </p>
 */
public class MatchScorer {

    private final StandardNameIndexHelperSingleton helper;
    private final JaroWinklerDistance similarity = new JaroWinklerDistance();

    /**
     * @throws RNTException        when the name preparation cannot be loaded
     * @throws RNILicenseException declared for callers that check a licence; nothing here needs one
     */
    public MatchScorer() throws RNTException, RNILicenseException {
        helper = StandardNameIndexHelperSingleton.getInstance();
    }

    /**
     * A prepared copy of a query name, ready for {@link #createCachedScorer(Name)}.
     */
    public Name prepNameForCachedScorer(Name name) throws ImpossibleNameContentException {
        Name prepared = name.copy();
        helper.prepareForEncoding(prepared, true);
        return prepared;
    }

    /**
     * A scorer of index names against one prepared query name.
     */
    public CachedScorer createCachedScorer(Name queryName) {
        return new CachedScorer(this, queryName);
    }

    /**
     * Scores index names against one query name, whose tokens it keeps.
     */
    public static final class CachedScorer {
        private final MatchScorer scorer;
        private final Name queryName;
        private final String[][] queryTokens;

        CachedScorer(MatchScorer scorer, Name queryName) {
            this.scorer = scorer;
            this.queryName = queryName;
            this.queryTokens = tokens(queryName);
        }

        /**
         * The match score of an index name; one not yet prepared is prepared on a copy.
         *
         * @throws UnsupportedDomainPairException when the two names have no form in common
         * @throws NameMatchingException          when the index name cannot be prepared
         */
        public double score(Name indexName) throws NameMatchingException {
            Name name = indexName;
            if (!name.haveNormalizedData()) {
                name = indexName.copy();
                try {
                    scorer.helper.prepareForEncoding(name, false);
                } catch (ImpossibleNameContentException e) {
                    throw new NameMatchingException("Cannot prepare index name " + indexName, e);
                }
            }
            String[][] indexTokens = tokens(name);
            if (queryTokens == null || indexTokens == null) {
                int queryScript = mainScript(queryName.getNormalizedData());
                int indexScript = mainScript(name.getNormalizedData());
                if (queryScript != indexScript) {
                    throw new UnsupportedDomainPairException("No common script or Latin form for "
                            + UScript.getShortName(queryScript) + " name " + queryName + " and "
                            + UScript.getShortName(indexScript) + " name " + indexName);
                }
                return scorer.align(nativeTokens(queryName), nativeTokens(name));
            }
            double best = 0.0;
            for (String[] q : queryTokens) {
                for (String[] d : indexTokens) {
                    best = Math.max(best, scorer.align(q, d));
                }
            }
            return best;
        }

        /** Equal when built on equal query names, so equal function queries share cache entries. */
        @Override
        public boolean equals(Object o) {
            return o instanceof CachedScorer && queryName.equals(((CachedScorer) o).queryName);
        }

        @Override
        public int hashCode() {
            return queryName.hashCode();
        }
    }

    /**
     * Aligns tokens one to one, best similarity first, and returns the aligned similarity
     * weighted by token length over the length of all tokens.
     */
    double align(String[] a, String[] b) {
        double total = 0;
        for (String t : a) {
            total += t.length();
        }
        for (String t : b) {
            total += t.length();
        }
        if (total == 0) {
            return 0.0;
        }
        double[][] sim = new double[a.length][b.length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < b.length; j++) {
                double s = similarity.getDistance(a[i], b[j]);
                sim[i][j] = s < similarity.getThreshold() ? 0.0 : s;
            }
        }
        boolean[] usedA = new boolean[a.length];
        boolean[] usedB = new boolean[b.length];
        double matched = 0;
        for (int k = Math.min(a.length, b.length); k > 0; k--) {
            int bi = -1;
            int bj = -1;
            for (int i = 0; i < a.length; i++) {
                for (int j = 0; !usedA[i] && j < b.length; j++) {
                    if (!usedB[j] && (bi < 0 || sim[i][j] > sim[bi][bj])) {
                        bi = i;
                        bj = j;
                    }
                }
            }
            usedA[bi] = true;
            usedB[bj] = true;
            matched += sim[bi][bj] * (a[bi].length() + b[bj].length());
        }
        return matched / total;
    }

    /** The tokens of each completed alternative, or null when the name has no Latin form. */
    private static String[][] tokens(Name name) {
        String[] completed = name.readCompletedDataAlternatives();
        if (completed == null) {
            return null;
        }
        String[][] rv = new String[completed.length][];
        Span[][] spans = name.getTokenSpanAlternatives();
        for (int i = 0; i < completed.length; i++) {
            if (spans != null) {
                rv[i] = new String[spans[i].length];
                for (int j = 0; j < spans[i].length; j++) {
                    rv[i][j] = completed[i].substring(spans[i][j].getStart(), spans[i][j].getEnd());
                }
            } else {
                rv[i] = completed[i].isEmpty() ? new String[0] : completed[i].split(" ");
            }
        }
        return rv;
    }

    private static String[] nativeTokens(Name name) {
        return name.getNormalizedData().toLowerCase(Locale.ROOT).split(" ");
    }

    /** The script most letters of a text are in (UScript code). */
    private static int mainScript(String text) {
        int[] counts = new int[UScript.CODE_LIMIT];
        int best = UScript.COMMON;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isLetter(cp)) {
                int script = UScript.getScript(cp);
                if (++counts[script] > counts[best]) {
                    best = script;
                }
            }
        }
        return best;
    }
}
