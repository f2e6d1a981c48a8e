package com.dorrolia.rosette.internal.take5;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Opens a dictionary from a buffer whose byte order has not been set: the order is read from the
 * file's byte-order mark. The caller's buffer is left as it is.
 */
public class Take5DictionaryBuilder {
    private final ByteBuffer buffer;

    public Take5DictionaryBuilder(ByteBuffer wholeFile) {
        this.buffer = wholeFile;
    }

    public Take5Dictionary build() throws Take5Exception {
        ByteBuffer data = buffer.duplicate();
        data.order(ByteOrder.BIG_ENDIAN);
        if (data.capacity() < Take5Dictionary.HEADER_SIZE) {
            throw new Take5Exception("Not a Take5 dictionary: only " + data.capacity() + " bytes");
        }
        int mark = data.getInt(Take5Dictionary.ORDER_MARK_OFFSET);
        if (mark == Integer.reverseBytes(Take5Dictionary.ORDER_MARK)) {
            data.order(ByteOrder.LITTLE_ENDIAN);
        }
        return new Take5Dictionary(data, data.capacity());
    }
}
