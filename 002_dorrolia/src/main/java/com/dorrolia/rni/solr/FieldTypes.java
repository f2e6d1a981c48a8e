package com.dorrolia.rni.solr;

import com.dorrolia.rni.index.internal.IndexFieldType;
import com.dorrolia.rni.index.internal.IndexFields;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.util.Version;
import org.apache.solr.schema.BinaryField;
import org.apache.solr.schema.StrField;
import org.apache.solr.schema.TextField;

/**
 * The Lucene and Solr types of the sub-fields of a name field.
 */
final class FieldTypes {

    /** Types of indexed values given as token streams: Lucene wants them tokenized and not stored. */
    private static final Map<IndexFields, FieldType> TOKEN_STREAM_TYPES = new ConcurrentHashMap<>();
    private static final Map<String, org.apache.solr.schema.FieldType> SOLR_TYPES = new ConcurrentHashMap<>();

    private FieldTypes() {
    }

    /**
     * The Lucene type of a sub-field value. The indexed sub-fields of a multivalued field are fed
     * by one token stream over all names, so they are tokenized and not stored.
     */
    static FieldType getLuceneFieldType(IndexFields field, boolean multiValued) {
        if (!multiValued || !field.fieldType().indexed()) {
            return field.fieldType();
        }
        return TOKEN_STREAM_TYPES.computeIfAbsent(field, f -> {
            FieldType type = new FieldType(f.fieldType());
            type.setTokenized(true);
            type.setStored(false);
            type.freeze();
            return type;
        });
    }

    /**
     * The Solr type of a sub-field, one instance per field, multiValued and version: tokenized
     * keys are split at white space, other indexed values are single terms, the serialized name
     * is binary.
     */
    static org.apache.solr.schema.FieldType getSolrFieldType(IndexFields field, boolean multiValued, Version version) {
        return SOLR_TYPES.computeIfAbsent(field + "/" + multiValued + "/" + version, k -> {
            if (field.isBinary()) {
                return new BinaryField();
            }
            if (field.getFieldType() == IndexFieldType.STORED_ONLY || !field.fieldType().tokenized()) {
                return new StrField();
            }
            TextField text = new TextField();
            text.setIndexAnalyzer(new WhitespaceAnalyzer(version));
            text.setQueryAnalyzer(new WhitespaceAnalyzer(version));
            return text;
        });
    }
}
