package com.dorrolia.rosette.internal.take5;

/**
 * One dictionary hit: how many input chars it covers and where its payload starts.
 */
public class Take5Match {
    private int length;
    private int offsetValue;

    public Take5Match() {
    }

    Take5Match(int length, int offsetValue) {
        set(length, offsetValue);
    }

    void set(int length, int offsetValue) {
        this.length = length;
        this.offsetValue = offsetValue;
    }

    /**
     * The number of input chars the match covers, skipped chars inside it included.
     */
    public int getLength() {
        return length;
    }

    /**
     * The byte offset of the entry's payload, counted from the start of
     * {@link Take5Dictionary#getData()}.
     */
    public int getOffsetValue() throws Take5Exception {
        return offsetValue;
    }
}
