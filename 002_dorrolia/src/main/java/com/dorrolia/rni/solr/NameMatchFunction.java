/*
 * Scores each document by matching a prepared query name against the names stored in serialized
 * form in that document's field. The parser builds it from the index-field value source, a cached
 * scorer for the query name and the raw query text. For each document, getValues reads the field's
 * bytes, deserializes them into one or more names and returns the highest score, or 0.0 for an
 * empty field or a failed match. Equality uses the scorer and the field source but not the query
 * text.
 */
package com.dorrolia.rni.solr;

import com.dorrolia.rni.match.MatchScorer;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameMatchingException;
import com.dorrolia.rni.match.NameSerializer;
import com.dorrolia.rni.match.UnsupportedDomainPairException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.queries.function.FunctionValues;
import org.apache.lucene.queries.function.ValueSource;
import org.apache.lucene.queries.function.docvalues.DoubleDocValues;
import org.apache.lucene.util.BytesRef;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Function that compares the query-name (needs to be added to the function query paramter list) and the
 * serialized names stored in the index.
 */
public class NameMatchFunction extends ValueSource {
    private static final Logger LOG = LoggerFactory.getLogger(NameMatchFunction.class);
    private static final NameSerializer NAME_SERIALIZER = new NameSerializer();

    /**
     * Field source whose bytes hold each document's serialized index names.
     */
    ValueSource iNameSrc;
    MatchScorer.CachedScorer cs;
    /**
     * Used only in descriptions and toString; it plays no part in scoring or equality.
     */
    String queryString;

    /**
     * Constructor based on the index name source, cached scorer and string representation of the original query name.
     *
     * @param iNameSrc The index name search field.
     * @param cs the cached scorer.
     * @param queryString the query string.
     */
    NameMatchFunction(ValueSource iNameSrc, MatchScorer.CachedScorer cs, String queryString) {
        this.iNameSrc = iNameSrc;
        this.cs = cs;
        this.queryString = queryString;
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public FunctionValues getValues(@SuppressWarnings("rawtypes") Map context, AtomicReaderContext readerContext) throws IOException {

        final FunctionValues iNameValues = iNameSrc.getValues(context, readerContext);

        return new DoubleDocValues(this) {
            @Override
            public double doubleVal(int doc) {
                BytesRef br = new BytesRef();
                iNameValues.bytesVal(doc, br);
                // A document with no stored value gives an empty ref and scores 0.0 without
                // reaching the deserializer.
                if (br.bytes == null || br.length == 0) {
                    return 0.0;
                }

                // Copying from offset for length drops the rest of a shared backing array; offset
                // 4 and length 10 give bytes 4 to 13.
                Name[] iNames = NAME_SERIALIZER.bytesToNames(Arrays.copyOfRange(br.bytes, br.offset, br.offset + br.length));
                try {
                    // Starting at 0.0 keeps results non-negative; a document holding names that
                    // score 0.2, 0.7 and 0.5 returns 0.7.
                    Double maxScore = 0.0;
                    for (Name iName : iNames) {
                        Double score = cs.score(iName);
                        maxScore = Math.max(maxScore, score);
                    }
                    return maxScore;
                } catch (UnsupportedDomainPairException udpe) {
                    return 0.0;
                } catch (NameMatchingException e) {
                    LOG.error("Failed to match query name against index name(s): " + Arrays.toString(iNames), e);
                    return 0.0;
                }
            }

            @Override
            public String toString(int doc) {
                return "rniMatch(" + iNameValues.strVal(doc) + ", " + queryString + ")";
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NameMatchFunction)) {
            return false;
        }
        NameMatchFunction other = (NameMatchFunction) o;
        return this.cs.equals(other.cs)
                && this.iNameSrc.equals(other.iNameSrc);
    }

    @Override
    public int hashCode() {
        int result = cs.hashCode();
        result = result * iNameSrc.hashCode() * 101;
        return result;
    }

    @Override
    public String description() {
        return "rniMatch(" + iNameSrc.toString() + ", " + queryString + ")";
    }
}
