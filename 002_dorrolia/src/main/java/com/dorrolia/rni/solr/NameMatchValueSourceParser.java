package com.dorrolia.rni.solr;

import com.dorrolia.rni.index.RNILicenseException;
import com.dorrolia.rni.match.MatchScorer;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameSerializer;
import com.dorrolia.rnt.RNTException;

import java.util.List;

import org.apache.lucene.queries.function.ValueSource;
import org.apache.lucene.queries.function.valuesource.LiteralValueSource;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.search.FunctionQParser;
import org.apache.solr.search.SyntaxError;
import org.apache.solr.search.ValueSourceParser;

/**
 * "rniMatch" function parser.
 *
 * <p>
 * Takes two parameters, the 1st being the name that has been indexed, and 2nd the un-serialized query name,
 * in a plain text format.
 * </p>
 *
 * <p>
 * The query name param value can also be a lookup reference dealt with as follows:
 * If the query/Map context contains a query name with a key matching the 2nd param,
 * then the serialized and pre-processed form of this name is retrieved and used for matching.
 * </p>
 * <p>
 * Otherwise, the 2nd param is parsed and used as the query name the to match against.
 * </p>
 *
 * @see NameField
 *
 */
public class NameMatchValueSourceParser extends ValueSourceParser {
    private static final NameSerializer NAME_SERIALIZER = new NameSerializer();
    private MatchScorer ms;

    @Override
    public void init(NamedList args) {
        try {
            // One MatchScorer per parser, built at init. If it cannot be built, initialization
            // aborts.
            ms = new MatchScorer();
        } catch (RNTException rnte) {
            throw new RuntimeException("Failed to initialize RNT", rnte);
        } catch (RNILicenseException rnile) {
            throw new RuntimeException("Failed to initialize RNI", rnile);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ValueSource parse(FunctionQParser fp) throws SyntaxError {

        List<ValueSource> sources = fp.parseValueSourceList();
        // Arguments after the second are ignored.
        if (sources.size() < 2) {
            throw new SyntaxError("rniMatch - invalid parameters:" + sources);
        }
        ValueSource iSrc = sources.get(0);
        ValueSource qSrc = sources.get(1);
        // The query name must be a literal string, not a field or function.
        if (!(qSrc instanceof LiteralValueSource)) {
            throw new SyntaxError("rniMatch - invalid parameters:" + sources);
        }

        String qStr = ((LiteralValueSource) qSrc).getValue();
        MatchScorer.CachedScorer cs = null;

        try {
            Name qName;
            // a serialized, pre-processed query name may be stored in the request context under this key
            if (fp.getReq().getContext().containsKey(qStr)) {
                // A context value is used as already prepared, so it skips
                // prepNameForCachedScorer. It must be a byte array holding a serialized name.
                qName = NAME_SERIALIZER.bytesToName((byte[]) fp.getReq().getContext().get(qStr));
            } else {
                // Otherwise the literal is parsed as a name string using the request parameters.
                qName = ms.prepNameForCachedScorer(
                        NameField.parseNameString(qStr, fp.getParams(), null));
            }
            cs = ms.createCachedScorer(qName);
        } catch (Exception e) {
            // Any failure, including a wrong context value type, surfaces as a RuntimeException,
            // not a SyntaxError.
            throw new RuntimeException("Failed to process the query name:", e);
        }

        // qStr is kept only for descriptions.
        return new NameMatchFunction(iSrc, cs, qStr);
    }
}
