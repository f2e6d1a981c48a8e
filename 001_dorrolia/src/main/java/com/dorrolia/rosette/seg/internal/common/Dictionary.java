package com.dorrolia.rosette.seg.internal.common;

/**
 * Interface for all our dictionarys.
 */
public interface Dictionary {
    public boolean lookupExact(char[] data, int offset, int limit);

    /**
     * Returns the matched length, or 0 when nothing matches at offset.
     */
    public int lookupLongest(char[] data, int offset, int limit);

}
