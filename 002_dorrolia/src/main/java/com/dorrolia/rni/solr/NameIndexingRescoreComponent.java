package com.dorrolia.rni.solr;

import com.dorrolia.rni.index.NameIndexException;
import com.dorrolia.rni.index.NameIndexQuery;
import com.dorrolia.rni.index.NameIndexQueryResult;
import com.dorrolia.rni.index.RNILicenseException;
import com.dorrolia.rni.index.StandardNameIndexFilter;
import com.dorrolia.rni.index.internal.IndexFields;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameSerializer;
import com.dorrolia.rnt.RNTException;
import com.dorrolia.shaded.com.fasterxml.jackson.annotation.JsonInclude;
import com.dorrolia.shaded.com.fasterxml.jackson.core.JsonFactory;
import com.dorrolia.shaded.com.fasterxml.jackson.core.JsonParser;
import com.dorrolia.shaded.com.fasterxml.jackson.databind.MappingJsonFactory;
import com.dorrolia.shaded.com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.util.BytesRef;
import org.apache.solr.handler.component.ResponseBuilder;
import org.apache.solr.handler.component.SearchComponent;
import org.apache.solr.response.ResultContext;
import org.apache.solr.schema.IndexSchema;
import org.apache.solr.search.DocIterator;
import org.apache.solr.search.DocList;
import org.apache.solr.search.DocSlice;
import org.apache.solr.search.SolrIndexSearcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Solr component that does all the work to make the index do weighted, confidence-based matching.
 *
 * @deprecated
 */
@Deprecated
public class NameIndexingRescoreComponent extends SearchComponent {

    // when written to disk, the name data is chunked into separate fields.
    // We only want the binary data, not all the fielded data.
    static final Set<String> RETURNED_FIELD_SET = new HashSet<>();

    private static final Logger LOG = LoggerFactory.getLogger(NameIndexingRescoreComponent.class);
    // contrary to our normal pattern, this one is basically
    // stand alone.
    private static final NameSerializer NAME_SERIALIZER = new NameSerializer();

    static {
        // Only the stored binary name field is loaded for each hit; the chunked fielded copies of
        // the name are not read.
        RETURNED_FIELD_SET.add(IndexFields.NAME_STORE.fieldName());
    }

    @Deprecated
    @Override
    public void prepare(ResponseBuilder rb) throws IOException {
    }

    @Deprecated
    @Override
    public void process(ResponseBuilder rb) throws IOException {
        // if an ID search then no work to do.
        // CONSIDER also abandoning work if the request specifically selects the score field..but that makes an obvious
        // way for elaborate queries to defeat our work. Maybe only bypass if no rni query is specified?
        boolean fetchById = rb.req.getParams().get("ids") != null;
        // Requests that fetch by "ids" are left exactly as the first pass produced them.
        if (fetchById) {
            return;
        }
        String niqJson = rb.req.getParams().get("bt.rni.niq");
        if (niqJson == null) {
            return;
        }

        // The mixin makes Jackson skip the derived name data properties when the query name in
        // bt.rni.niq is read.
        ObjectMapper mapper = new ObjectMapper();
        // omit all the null fields.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // and omit the derived name data fields
        mapper.addMixInAnnotations(Name.class, NameJacksonMixin.class);

        JsonFactory jsonFactory = new MappingJsonFactory(mapper);
        JsonParser jsonParser = jsonFactory.createJsonParser(niqJson);
        NameIndexQuery niq = jsonParser.readValueAs(NameIndexQuery.class);

        boolean firstpassonly = rb.req.getParams().get("bt_rni_1stpass") != null;
        ResultContext resultContext = (ResultContext) (rb.rsp.getValues().get("response"));
        DocList resultList = resultContext.docs;
        // Rescoring runs only if the query asks to test name data, bt_rni_1stpass is absent, and
        // the first pass found at least one hit. Otherwise the first-pass response is kept
        // unchanged.
        if (niq.isTestNameData() && !firstpassonly && resultList.size() > 0) {
            // The first-pass list is removed before rescoring. If rescoring fails, the response
            // has no "response" entry and carries only the exception.
            rb.rsp.getValues().remove("response");
            DocList improvedDocList;
            try {
                improvedDocList = rescore(niq.getName(),
                        rb.req.getSearcher(),
                        rb.req.getSchema(),
                        resultList,
                        niq);
            } catch (NameIndexException e) {
                LOG.error("RNI exception on pass 2", e);
                rb.rsp.setException(e);
                // and don't do any more work!
                return;
            } catch (RNILicenseException e) {
                LOG.error("RNI exception on pass 2", e);
                rb.rsp.setException(e);
                // and don't do any more work!
                return;

            }
            // The rescored list goes back under the same key, so it fully replaces the first-pass
            // ranking.
            rb.rsp.add("response", improvedDocList);
            rb.rsp.addToLog("rni-hits", improvedDocList.size());
        }
    }

    @Deprecated
    @Override
    public String getDescription() {
        return "Reorder results for RNI";
    }

    @Deprecated
    @Override
    public String getSource() {
        return "$Id$";
    }


    /**
     * Rescores the first-pass hits in their first-pass order, up to maximumNamesToCheck of them.
     * It stops at the first hit scoring below minimumScoreToCheck, so every hit after that one is
     * dropped as well.
     */
    private DocList rescore(Name queryName,
                            SolrIndexSearcher solrIndexSearcher,
                            IndexSchema indexSchema,
                            DocList resultList, NameIndexQuery niq)
            throws IOException, NameIndexException, RNILicenseException {
        List<Name> nameList = new ArrayList<>();
        DocIterator iterator = resultList.iterator();
        int nToCheck = resultList.size();
        int maxToCheck = niq.getMaximumNamesToCheck();
        // For example, 50 hits with a limit of 20 check only the first 20.
        if (maxToCheck != -99) { // -99 means no limit
            nToCheck = Math.min(nToCheck, maxToCheck);
        }
        for (int x = 0; x < nToCheck; x++) {
            int id = iterator.nextDoc();
            if (iterator.score() < niq.getMinimumScoreToCheck()) {
                break;
            }
            Document doc = solrIndexSearcher.doc(id, RETURNED_FIELD_SET);
            IndexableField ixf = doc.getField(IndexFields.NAME_STORE.fieldName());
            BytesRef br = ixf.binaryValue();
            byte[] nameBytes = Arrays.copyOfRange(br.bytes, br.offset, br.offset + br.length);
            Name name = NAME_SERIALIZER.bytesToName(nameBytes);
            // We need to be able to build up a list of names and then rank them.
            // and we need to be able to track the document ID as well.
            Name trackableName = new NameWithDocId(id, name);
            nameList.add(trackableName);
        }

        StandardNameIndexFilter filter;
        try {
            filter = new StandardNameIndexFilter();
        } catch (RNTException e) {
            throw new NameIndexException("Could not instantiate StandardNameIndexFilter", e);
        }
        List<NameIndexQueryResult> results = filter.filterCollection(niq, nameList);
        filter.close();
        // Arrays are sized to the filter's results, which can be fewer than the names checked. The
        // filter's order is kept.
        int[] docs = new int[results.size()];
        float[] scores = new float[results.size()];
        // Starting at 0 means an empty result gives maxScore 0.
        float maxScore = 0.0f;
        int rx = 0;
        for (NameIndexQueryResult niqr : results) {
            docs[rx] = ((NameWithDocId)niqr.getName()).getDocId();
            scores[rx] = (float)niqr.getMatchScore();
            maxScore = Math.max(maxScore, scores[rx]);
            rx++;
        }

        // Both length and total matches are the rescored count, so the reported hit total shrinks
        // to that number.
        return new DocSlice(0, docs.length, docs, scores, docs.length, maxScore);
    }
}
