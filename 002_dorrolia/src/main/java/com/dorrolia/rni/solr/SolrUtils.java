package com.dorrolia.rni.solr;

import com.dorrolia.rni.index.IndexStoreDataModelFlags;
import com.dorrolia.rni.index.NameIndexStoreException;
import com.dorrolia.rni.index.internal.FieldSpec;
import com.dorrolia.rni.index.internal.IndexFields;
import com.dorrolia.rni.index.internal.LuceneNameIndexStoreSessionHelper;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameSerializer;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities that make it easy to add name-related index terms to a Solr input
 * document.
 * 
 * @deprecated
 */
@Deprecated
public class SolrUtils {
    
    private static final Logger LOG = LoggerFactory.getLogger(SolrUtils.class);

    private static final NameSerializer NAME_SERIALIZER = new NameSerializer();

    private LuceneNameIndexStoreSessionHelper helper;

    /**
     * Constructor using the default index options.
     *
     * @deprecated
     */
    @Deprecated
    public SolrUtils() {
        // Default flags. The helper decides which fields are derived from a name.
        helper = new LuceneNameIndexStoreSessionHelper(new IndexStoreDataModelFlags());
    }
    
    /**
     * Constructor.
     *
     * @param flags specify the options with which to operate on the name index
     * 
     * @deprecated
     */
    @Deprecated
    public SolrUtils(IndexStoreDataModelFlags flags) {
        helper = new LuceneNameIndexStoreSessionHelper(flags);
    }

    /**
     * Add (indexable) name-related fields to the supplied Solr input document.
     * 
     * @param doc input doc
     * @param name to add for
     * @throws NameIndexStoreException on error
     * 
     * @deprecated
     */
    @Deprecated
    public void addFieldsForName(SolrInputDocument doc, Name name) throws NameIndexStoreException {
        for (FieldSpec f : helper.deriveFieldsForName(name)) {
            IndexFields ft = f.getField();
            // Field names are used exactly as the helper gives them, with no prefix.
            String fn = ft.fieldName();
            // setField would replace an existing value, so the first value for each field is kept
            // and later ones are dropped.
            if (doc.containsKey(fn)) {
                // Something already added for this field. Just
                // ignore and carry on.
                continue;
            }
            // Binary fields store the byte value and all other fields store the string value.
            if (ft.isBinary()) {
                doc.setField(fn, f.getBinaryValue());
            } else {
                doc.setField(fn, f.getStringValue());
            }
        }
    }

    /**
     * Get the name out of the index doc.
     * @param sd the document
     * @return the name
     * @throws NameIndexStoreException on error
     * 
     * @deprecated
     */
    @Deprecated
    public Name deriveNameFromDoc(SolrDocument sd) throws NameIndexStoreException {
        // The stored field must hold a byte[]; any other type throws ClassCastException. For a
        // multi-valued field, getFieldValue returns only the first value.
        return NAME_SERIALIZER.bytesToName((byte[])sd.getFieldValue(IndexFields.NAME_STORE.fieldName()));
    }
    
    /**
     * Returns the internal helper.
     * @return internal helper
     * 
     * @deprecated
     */
    @Deprecated
    public LuceneNameIndexStoreSessionHelper getHelper() {
        return helper;
    }
}
