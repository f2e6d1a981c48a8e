package com.dorrolia.rni.index.internal;

import org.apache.lucene.document.FieldType;

/**
 * The fields a name is indexed under: its match keys, the serialized name and its properties.
 */
public enum IndexFields {
    /** The serialized name ({@link com.dorrolia.rni.match.NameSerializer}). */
    NAME_STORE("bt_rni_name_store", IndexFieldType.BINARY),
    /** Character bigrams of the match tokens, each token padded with '_' on both sides. */
    KEY_BIGRAMS_FIELD("bt_rni_key_bigrams", IndexFieldType.INDEXED_TOKENIZED_NOT_STORED_WITH_NORMS),
    /** The match tokens of every Latin alternative. */
    KEY_TOKENS_FIELD("bt_rni_key_tokens", IndexFieldType.INDEXED_TOKENIZED_NOT_STORED_WITH_NORMS),
    NAME_KEY_FIELD("bt_rni_name_key", IndexFieldType.INDEXED_NOT_TOKENIZED_STORED),
    NAME_PRIMARY_FIELD("bt_rni_name_primary", IndexFieldType.INDEXED_NOT_TOKENIZED_STORED),
    NAME_ENTITY_UID_FIELD("bt_rni_name_entity_uid", IndexFieldType.INDEXED_NOT_TOKENIZED_STORED),
    NAME_EXTRA_FIELD("bt_rni_name_extra", IndexFieldType.STORED_ONLY),
    /** ISO 639-3 code. */
    NAME_ORIGIN_LANGUAGE_FIELD("bt_rni_name_origin_language", IndexFieldType.INDEXED_NOT_TOKENIZED_STORED),
    /** ISO 639-3 code. */
    NAME_LANGUAGE_FIELD("bt_rni_name_language", IndexFieldType.INDEXED_NOT_TOKENIZED_STORED),
    /** ISO 15924 four-letter code. */
    NAME_SCRIPT_FIELD("bt_rni_name_script", IndexFieldType.INDEXED_NOT_TOKENIZED_STORED),
    /** The entity type's number ({@link com.dorrolia.util.NEConstants}). */
    NAME_ENTITY_TYPE_FIELD("bt_rni_name_entity_type", IndexFieldType.INDEXED_NOT_TOKENIZED_STORED);

    private final String fieldName;
    private final IndexFieldType fieldType;

    IndexFields(String fieldName, IndexFieldType fieldType) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }

    public String fieldName() {
        return fieldName;
    }

    public IndexFieldType getFieldType() {
        return fieldType;
    }

    /** The Lucene field type of one value of this field. */
    public FieldType fieldType() {
        return fieldType.luceneFieldType();
    }

    public boolean isBinary() {
        return fieldType == IndexFieldType.BINARY;
    }
}
