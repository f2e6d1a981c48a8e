/*
 * Contract for decoders: decode a char range, then read its segmentation back as a string, with a
 * trace flag.
 */
package com.dorrolia.rosette.seg.internal.common;

public interface Decoder {
    void decode(char[] data, int offset, int limit);

    String getSegmentation();

    boolean isTrace();

    void setTrace(boolean trace);

}
