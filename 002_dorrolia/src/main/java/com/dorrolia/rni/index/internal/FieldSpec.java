/*
 * Holds one value of an index field, either text or bytes, with the other left null, and acts as a
 * query node that asks the visitor for a term query on its field; super(true) marks it as holding
 * no disjunction-max part.
 */
package com.dorrolia.rni.index.internal;

/**
 * A value of an index field. As a query, a string value is a term query on its field.
 */
public final class FieldSpec extends QuerySpec {
    private final IndexFields field;
    private final String stringValue;
    private final byte[] binaryValue;

    public FieldSpec(IndexFields field, String value) {
        super(true);
        this.field = field;
        this.stringValue = value;
        this.binaryValue = null;
    }

    public FieldSpec(IndexFields field, byte[] value) {
        super(true);
        this.field = field;
        this.stringValue = null;
        this.binaryValue = value;
    }

    public IndexFields getField() {
        return field;
    }

    public String getStringValue() {
        return stringValue;
    }

    public byte[] getBinaryValue() {
        return binaryValue;
    }

    @Override
    public <T> T accept(QueryVisitor<T> visitor) {
        return visitor.termQuery(this, field, stringValue);
    }

    @Override
    public String toString() {
        // A binary value prints only its size: twelve bytes in the name store give
        // "bt_rni_name_store:12 bytes".
        return field.fieldName() + ":" + (stringValue != null ? stringValue : binaryValue.length + " bytes");
    }
}
