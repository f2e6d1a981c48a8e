package com.dorrolia.rosette.internal.take5;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A read-only dictionary of UTF-16 keys with byte payloads, held in one mapped file. All numbers
 * are ints in the file's byte order, and every offset counts bytes from the start of the file:
 * <pre>
 *   0  magic "T5D1" (4 bytes)
 *   4  byte-order mark 0x01020304
 *   8  file length
 *  12  metadata count M
 *  16  entry point count E
 *  20  M pairs of strings (key, value), then E entry points: name string, key count, maximum
 *      match count, index offset
 *  string: char count, the chars, padding to a multiple of 4 bytes
 *  index: per key, sorted by key chars: key chars offset, key length in chars, payload offset
 * </pre>
 * Key chars and payloads lie anywhere in the file; payloads start on a multiple of 4 bytes.
 * Without a name the first entry point is used. An instance carries its own entry point and skip
 * bits, so it is not for use by several threads; {@link #clone()} shares the data.
 */
public class Take5Dictionary implements Cloneable {
    static final byte[] MAGIC = {'T', '5', 'D', '1'};
    static final int ORDER_MARK = 0x01020304;
    static final int ORDER_MARK_OFFSET = 4;
    static final int HEADER_SIZE = 20;
    private static final int INDEX_RECORD = 12;

    private final ByteBuffer data;
    private final Map<String, String> metadata;
    private final Map<String, int[]> entryPoints;
    private int keyCount;
    private int maxMatchCount;
    private int index;
    private byte[] skipBits;

    public Take5Dictionary(ByteBuffer data, int length) throws Take5Exception {
        this(data, length, null);
    }

    public Take5Dictionary(ByteBuffer data, int length, String entryPointName) throws Take5Exception {
        this.data = data.duplicate();
        this.data.order(data.order());
        if (length < HEADER_SIZE || length > data.capacity()) {
            throw new Take5Exception("Not a Take5 dictionary: " + length + " bytes");
        }
        this.data.position(0).limit(length);
        for (int i = 0; i < MAGIC.length; i++) {
            if (this.data.get(i) != MAGIC[i]) {
                throw new Take5Exception("Not a Take5 dictionary: wrong magic number");
            }
        }
        if (this.data.getInt(ORDER_MARK_OFFSET) != ORDER_MARK) {
            throw new Take5Exception("Take5 dictionary not in the buffer's byte order " + data.order());
        }
        if (this.data.getInt(8) != length) {
            throw new Take5Exception("Take5 dictionary of " + this.data.getInt(8) + " bytes given as " + length
                    + " bytes (truncated?)");
        }
        try {
            int pos = HEADER_SIZE;
            int metadataCount = this.data.getInt(12);
            int entryPointCount = this.data.getInt(16);
            Map<String, String> meta = new LinkedHashMap<>();
            for (int i = 0; i < metadataCount; i++) {
                String key = readString(pos);
                pos = skipString(pos);
                meta.put(key, readString(pos));
                pos = skipString(pos);
            }
            this.metadata = Collections.unmodifiableMap(meta);
            this.entryPoints = new LinkedHashMap<>();
            for (int i = 0; i < entryPointCount; i++) {
                String name = readString(pos);
                pos = skipString(pos);
                int[] entryPoint = {this.data.getInt(pos), this.data.getInt(pos + 4), this.data.getInt(pos + 8)};
                pos += 12;
                if (entryPoint[0] < 0 || entryPoint[2] < 0 || (long) entryPoint[2] + (long) entryPoint[0] * INDEX_RECORD > length) {
                    throw new Take5Exception("Take5 entry point " + name + " lies outside the file");
                }
                entryPoints.put(name, entryPoint);
            }
        } catch (IndexOutOfBoundsException e) {
            throw new Take5Exception("Corrupt Take5 dictionary", e);
        }
        if (entryPoints.isEmpty()) {
            throw new Take5Exception("Take5 dictionary has no entry point");
        }
        setEntryPoint(entryPointName == null ? entryPoints.keySet().iterator().next() : entryPointName);
    }

    private String readString(int pos) throws Take5Exception {
        int n = data.getInt(pos);
        if (n < 0 || n > (data.limit() - pos) / 2) {
            throw new Take5Exception("Corrupt Take5 dictionary: string at " + pos + " runs past the end");
        }
        char[] chars = new char[n];
        for (int i = 0; i < n; i++) {
            chars[i] = data.getChar(pos + 4 + 2 * i);
        }
        return new String(chars);
    }

    private int skipString(int pos) {
        return pos + 4 + (data.getInt(pos) * 2 + 3) / 4 * 4;
    }

    @Override
    public Take5Dictionary clone() throws CloneNotSupportedException {
        return (Take5Dictionary) super.clone();
    }

    /**
     * Directs the lookups of this instance to the named dictionary in the file.
     */
    public void setEntryPoint(String name) throws Take5Exception {
        int[] entryPoint = entryPoints.get(name);
        if (entryPoint == null) {
            throw new Take5Exception("No Take5 entry point " + name);
        }
        keyCount = entryPoint[0];
        maxMatchCount = entryPoint[1];
        index = entryPoint[2];
    }

    /**
     * The whole file, at position 0, in the dictionary's byte order; payload offsets index it.
     */
    public ByteBuffer getData() {
        return data;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * Chars whose bit is set (bit c &amp; 7 of byte c &gt;&gt; 3) are passed over in the input: they
     * count in a match's length but are not compared with keys. Null turns skipping off.
     */
    public void setSkipBits(byte[] bits) {
        this.skipBits = bits;
    }

    /**
     * The most keys of the entry point that can all be prefixes of one input.
     */
    public int maximumMatchCount() {
        return maxMatchCount;
    }

    public Take5Match matchExact(String word) throws Take5Exception {
        return matchExact(word.toCharArray(), 0, word.length());
    }

    /**
     * Null when buf[start, start + length) is not a key.
     */
    public Take5Match matchExact(char[] buf, int start, int length) {
        Take5Match match = new Take5Match();
        return matchExact(buf, start, length, match) ? match : null;
    }

    /**
     * Fills {@code out} and returns true when buf[start, start + length) is a key.
     */
    public boolean matchExact(char[] buf, int start, int length, Take5Match out) {
        int[] last = new int[3];
        int end = start + length;
        if (!walk(buf, start, end, last, null)) {
            return false;
        }
        for (int i = last[1]; i < end; i++) {
            if (!skip(buf[i])) {
                return false;
            }
        }
        out.set(length, payloadOffset(last[0]));
        return true;
    }

    /**
     * The longest key that starts buf[start, start + length), or null.
     */
    public Take5Match matchLongest(char[] buf, int start, int length) {
        int[] last = new int[3];
        if (!walk(buf, start, start + length, last, null)) {
            return null;
        }
        return new Take5Match(last[1] - start, payloadOffset(last[0]));
    }

    public int matchMultiple(String word, Take5Match[] out) throws Take5Exception {
        return matchMultiple(word.toCharArray(), 0, word.length(), out);
    }

    /**
     * Puts every key that starts buf[start, start + length) into {@code out}, shortest first, as new
     * match objects; stops when {@code out} is full.
     *
     * @return the number of matches put
     */
    public int matchMultiple(char[] buf, int start, int length, Take5Match[] out) {
        int[] last = new int[3];
        walk(buf, start, start + length, last, out);
        return last[2];
    }

    /**
     * Reads the input char by char, narrowing the sorted keys to those that begin with what was
     * read. A key whose length equals the chars read is a match: it is the first key in the range.
     * last receives the key index and input end of the longest match, and, when all is not null,
     * the number of matches put into it.
     *
     * @return whether any key matched
     */
    private boolean walk(char[] buf, int start, int end, int[] last, Take5Match[] all) {
        int lo = 0;
        int hi = keyCount;
        int depth = 0;
        int i = start;
        boolean matched = false;
        while (lo < hi) {
            if (keyLength(lo) == depth) {
                matched = true;
                last[0] = lo;
                last[1] = i;
                if (all != null) {
                    if (last[2] == all.length) {
                        break;
                    }
                    all[last[2]++] = new Take5Match(i - start, payloadOffset(lo));
                }
                lo++;
            }
            while (i < end && skip(buf[i])) {
                i++;
            }
            if (i == end) {
                break;
            }
            char c = buf[i++];
            lo = bound(lo, hi, depth, c, false);
            hi = bound(lo, hi, depth, c, true);
            depth++;
        }
        return matched;
    }

    /**
     * The first index in [lo, hi) whose char at depth is at least c (above c when after is set);
     * every key there is longer than depth.
     */
    private int bound(int lo, int hi, int depth, char c, boolean after) {
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            char k = data.getChar(keyOffset(mid) + 2 * depth);
            if (k < c || after && k == c) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    private boolean skip(char c) {
        return skipBits != null && (skipBits[c >> 3] & (1 << (c & 7))) != 0;
    }

    private int keyOffset(int i) {
        return data.getInt(index + i * INDEX_RECORD);
    }

    private int keyLength(int i) {
        return data.getInt(index + i * INDEX_RECORD + 4);
    }

    private int payloadOffset(int i) {
        return data.getInt(index + i * INDEX_RECORD + 8);
    }
}
