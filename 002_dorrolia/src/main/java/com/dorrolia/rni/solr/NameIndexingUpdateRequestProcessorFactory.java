/*
 * Plugs the name-indexing update processor into a Solr update chain. Solr calls getInstance for
 * each update request, and each call builds a new processor with freshly built default
 * IndexStoreDataModelFlags, passing on the next processor so documents continue down the chain.
 */
package com.dorrolia.rni.solr;

import com.dorrolia.rni.index.IndexStoreDataModelFlags;

import org.apache.solr.common.util.NamedList;
import org.apache.solr.request.SolrQueryRequest;
import org.apache.solr.response.SolrQueryResponse;
import org.apache.solr.update.processor.UpdateRequestProcessor;
import org.apache.solr.update.processor.UpdateRequestProcessorFactory;

/**
 * Solr factory needed to fill the update chain.
 *
 * @deprecated
 */
@Deprecated
public class NameIndexingUpdateRequestProcessorFactory extends UpdateRequestProcessorFactory {
    @Deprecated
    @Override
    public void init(NamedList args) {
        // this thing takes no parameters.
        super.init(args);
    }

    @Deprecated
    @Override
    public UpdateRequestProcessor getInstance(SolrQueryRequest request,
                                              SolrQueryResponse response,
                                              UpdateRequestProcessor next) {
        // Flags are built anew per call, so no instance shares them with another.
        return new NameIndexingUpdateRequestProcessor(new IndexStoreDataModelFlags(),
                request,
                response,
                next);
    }
}
