package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.internal.MappedByteBufferCache;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Accessor for the external dictionaries.
 *
 */
class ExtInfoDictionary {
    /**
     * Byte offsets in the header of the generation time and of the
     * per-dictionary-type data offsets.
     */
    private static final int GENERATION_TIME_OFFSET = 296;
    /**
     * Byte offset of four ints, one data offset per dictionary type. As an int index that is 304 /
     * 4 = 76, so types 0-3 read indices 76-79.
     */
    private static final int FILE_OFFSETS_OFFSET = 304;

    private static final int DCTB_COOKIE_MASK = 0xffffff;

    private final CombDictHeader header;

    private final ByteBuffer data;

    private static class CombDictHeader {
        int generationTime;
    }

    ExtInfoDictionary(final File f) throws IOException {
        try {
            this.data = MappedByteBufferCache.getMappedByteBuffer(f);
        } catch (RosetteException e) {
            throw new IOException(e);
        }
        // Ints and shorts are read in host byte order, so the file must be written in that order.
        this.data.order(ByteOrder.nativeOrder());

        this.header = new CombDictHeader();

        IntBuffer buf = this.data.asIntBuffer();
        header.generationTime = buf.get(GENERATION_TIME_OFFSET / 4);
    }

    String redeemCookie(final int cookie) {
        final int cookieOffset = cookie & DCTB_COOKIE_MASK; // 24 bits of offset
        if (cookieOffset == 0) {
            throw new RosetteRuntimeException("Cookie not found: " + cookie);
        }

        final IntBuffer buf = data.asIntBuffer();

        // The top two bits select the dictionary type's base offset; adding the low 24 bits gives
        // a byte offset into the file.
        final int offset = buf.get(FILE_OFFSETS_OFFSET / 4 + (cookie >> 30 & 0x3)) + cookieOffset;

        ShortBuffer sbuf = data.asShortBuffer();

        // This is a short index, so the byte offset is expected to be even.
        int dpos = offset / 2;
        // the length of the string is obfuscated.
        int len = sbuf.get(dpos++);
        // 'roll' the len so it can function as a shift register.
        int roll = len;
        // The stored length is XORed with the byte offset and the generation time, and only the
        // low 16 bits are kept. The same file offset therefore yields a different length under
        // another generation time.
        len ^= offset;
        len ^= header.generationTime;
        len &= 0xffff;

        int ofs2 = offset + 2;
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            // The raw stored value feeds the roll below, so it must be captured before the XORs
            // change digit.
            int orgdigit = sbuf.get(dpos++);
            int digit = orgdigit;

            // mix in the seed value and the roll.
            digit ^= roll;
            digit ^= ofs2;
            chars[i] = (char) (digit & 0xffff);

            roll += orgdigit + ofs2;
            // Keeps roll within 28 bits so the running sum cannot overflow.
            roll &= 0xfffffff;
            ofs2 += 2;
        }

        return new String(chars);
    }
}
