package com.dorrolia.rni.solr.internal;

import com.dorrolia.rni.index.IndexStoreDataModelFlags;
import com.dorrolia.rni.index.NameIndexStoreException;
import com.dorrolia.rni.index.internal.FieldSpec;
import com.dorrolia.rni.index.internal.IndexFields;
import com.dorrolia.rni.index.internal.LuceneNameIndexStoreSessionHelper;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities that make it easy to work with object-name-related index fields.
 */
public class NameFieldUtils {

    /**
     * Joins the caller's field name to an index field name. For example, "person" and NAME_STORE
     * give "person__" followed by NAME_STORE's field name.
     */
    private static final String SEPARATOR = "__";

    private static final Logger LOG = LoggerFactory.getLogger(NameFieldUtils.class);

    private static final NameSerializer NAME_SERIALIZER = new NameSerializer();

    private LuceneNameIndexStoreSessionHelper helper;

    /**
     * Constructor using the default index options.
     */
    public NameFieldUtils() {
        helper = new LuceneNameIndexStoreSessionHelper(new IndexStoreDataModelFlags());
    }

    /**
     * Constructor.
     *
     * @param flags specify the options with which to operate on the name index
     */
    public NameFieldUtils(IndexStoreDataModelFlags flags) {
        helper = new LuceneNameIndexStoreSessionHelper(flags);
    }

    /**
     * Every value of the prefixed NAME_STORE field becomes one Name, in stored order. Each value
     * must be a byte[].
     */
    public static List<Name> deriveNamesFromDoc(SolrDocument sd, String fieldName) {
        List<Name> names = new ArrayList<>();
        Collection<Object> values = sd.getFieldValues(getFieldName(fieldName, IndexFields.NAME_STORE));
        if (values == null) {
            return names;
        }
        for (Object value : values) {
            names.add(NAME_SERIALIZER.bytesToName((byte[]) value));
        }
        return names;
    }

    public static String getFieldPrefix(String fieldName) {
        // This equals the start of getFieldName, so the prefix plus ixf.fieldName() gives the same
        // string. Keep the two methods in step.
        return fieldName + SEPARATOR;
    }

    public static String getFieldName(String fieldName, IndexFields ixf) {
        return fieldName + SEPARATOR + ixf.fieldName();
    }

    /**
     * Add object-name-related fields (indexable) to the supplied Solr input document.
     *
     * @param doc input doc
     * @param name to add for
     * @throws NameIndexStoreException on error
     */
    public void addFieldsForName(SolrInputDocument doc, Name name) throws NameIndexStoreException {
        for (FieldSpec f : helper.deriveFieldsForName(name)) {
            IndexFields ft = f.getField();
            // This is the helper's bare field name, not one built by getFieldName.
            String fn = ft.fieldName();
            // setField replaces an existing value, so this check keeps the first value for each
            // field and drops later ones.
            if (doc.containsKey(fn)) {
                // Something already added for this field. Just
                // ignore and carry on.
                continue;
            }
            if (ft.isBinary()) {
                // Binary fields store the byte value and all other fields store the string value.
                doc.setField(fn, f.getBinaryValue());
            } else {
                doc.setField(fn, f.getStringValue());
            }
        }
    }

    /**
     * Returns the internal helper, as {@link com.dorrolia.rni.solr.SolrUtils} does.
     * @return internal helper
     */
    public LuceneNameIndexStoreSessionHelper getHelper() {
        return helper;
    }
}
