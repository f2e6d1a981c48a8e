package com.dorrolia.rni.index.internal;

import org.apache.lucene.document.FieldType;
import org.apache.lucene.index.FieldInfo.IndexOptions;

/**
 * How an index field is kept: indexed or not, tokenized or not, stored or not, with norms or
 * not; BINARY holds bytes, stored only.
 */
public enum IndexFieldType {
    INDEXED_NOT_TOKENIZED_NOT_STORED(true, false, false, false),
    INDEXED_NOT_TOKENIZED_NOT_STORED_WITH_NORMS(true, false, false, true),
    INDEXED_TOKENIZED_NOT_STORED(true, true, false, false),
    INDEXED_TOKENIZED_NOT_STORED_WITH_NORMS(true, true, false, true),
    INDEXED_TOKENIZED_NOT_STORED_MULTIVALUED(true, true, false, false),
    INDEXED_TOKENIZED_STORED_MULTIVALUED(true, true, true, false),
    INDEXED_NOT_TOKENIZED_STORED(true, false, true, false),
    INDEXED_NOT_TOKENIZED_STORED_WITH_NORMS(true, false, true, true),
    INDEXED_TOKENIZED_STORED(true, true, true, false),
    INDEXED_TOKENIZED_STORED_WITH_NORMS(true, true, true, true),
    STORED_ONLY(false, false, true, false),
    BINARY(false, false, true, false);

    private final FieldType luceneFieldType;

    IndexFieldType(boolean indexed, boolean tokenized, boolean stored, boolean norms) {
        FieldType type = new FieldType();
        type.setIndexed(indexed);
        type.setTokenized(tokenized);
        type.setStored(stored);
        if (indexed) {
            type.setOmitNorms(!norms);
            // Tokenized keys keep positions, which the span queries over them need.
            type.setIndexOptions(tokenized ? IndexOptions.DOCS_AND_FREQS_AND_POSITIONS : IndexOptions.DOCS_ONLY);
        }
        type.freeze();
        this.luceneFieldType = type;
    }

    /** The Lucene field type of a single value of this kind (frozen). */
    FieldType luceneFieldType() {
        return luceneFieldType;
    }
}
