package com.dorrolia.rni.match;

/**
 * The kind of a field of a fielded name. The numbers are written into name indexes: keep them.
 */
public enum FieldType {
    /** A field whose kind is not known. */
    UNKNOWN(0);

    private final int number;

    FieldType(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }

    /** @throws IllegalArgumentException for a number no field type has */
    public static FieldType lookupByNumber(int number) {
        for (FieldType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown field type number: " + number);
    }
}
