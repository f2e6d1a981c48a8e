/*
 * Collects metadata pairs and keyed payloads per entry point in memory and lays them out only when
 * toByteArray is called. toByteArray first adds up the header and data sizes, allocates one
 * buffer, then writes the header sequentially while placing each entry point's records, key chars
 * and payloads at absolute offsets. Every string and payload is padded to a multiple of four
 * bytes. write only saves those bytes to a file and returns it, so calls can be chained.
 */
package com.dorrolia.rosette.internal.take5;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test helper that writes files in the layout {@link Take5Dictionary} reads, also used to make
 * the dictionary files the project ships. Entry points keep the order of their first entry; the
 * first is the default one. Payload bytes must already be in the writer's byte order: see
 * {@link #chars} and {@link #ints}.
 */
public class Take5Writer {
    private final ByteOrder order;
    private final Map<String, String> metadata = new LinkedHashMap<>();
    /**
     * Entry points keep insertion order. Keys are sorted by TreeMap, which maximumMatchCount
     * depends on, and adding a key again replaces its payload.
     */
    private final Map<String, TreeMap<String, byte[]>> entryPoints = new LinkedHashMap<>();

    public Take5Writer(ByteOrder order) {
        this.order = order;
    }

    public Take5Writer metadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    /**
     * Adds a key to the entry point "main".
     */
    public Take5Writer add(String key, byte[] payload) {
        return add("main", key, payload);
    }

    public Take5Writer add(String entryPoint, String key, byte[] payload) {
        entryPoints.computeIfAbsent(entryPoint, k -> new TreeMap<>()).put(key, payload);
        return this;
    }

    /**
     * The chars of s as payload bytes.
     */
    public byte[] chars(CharSequence s) {
        // Two bytes per char in the writer's order: "M" gives two bytes, "OK" four.
        ByteBuffer b = ByteBuffer.allocate(2 * s.length()).order(order);
        for (int i = 0; i < s.length(); i++) {
            b.putChar(s.charAt(i));
        }
        return b.array();
    }

    public byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(order);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    public byte[] toByteArray() {
        // HEADER_SIZE covers the fixed fields written first: magic, order mark, total size and the
        // two counts.
        int headerSize = Take5Dictionary.HEADER_SIZE;
        for (Map.Entry<String, String> e : metadata.entrySet()) {
            headerSize += stringSize(e.getKey()) + stringSize(e.getValue());
        }
        for (String name : entryPoints.keySet()) {
            // Besides its name, each entry point's header holds three ints: key count, maximum
            // match count and the offset of its data.
            headerSize += stringSize(name) + 12;
        }
        int size = headerSize;
        for (TreeMap<String, byte[]> keys : entryPoints.values()) {
            // Each key gets a 12-byte record: offset of its chars, its length in chars and offset
            // of its payload.
            size += 12 * keys.size();
            for (Map.Entry<String, byte[]> e : keys.entrySet()) {
                // Example: key "cat" is 6 bytes, padded to 8; a one-char payload of 2 bytes is
                // padded to 4, so that key adds 12 + 8 + 4 = 24 bytes.
                size += pad(2 * e.getKey().length()) + pad(e.getValue().length);
            }
        }
        ByteBuffer out = ByteBuffer.allocate(size).order(order);
        // The order mark and every int after it are in the writer's byte order, and the total size
        // is stored so a reader can compare it with the file length.
        out.put(Take5Dictionary.MAGIC).putInt(Take5Dictionary.ORDER_MARK).putInt(size);
        out.putInt(metadata.size()).putInt(entryPoints.size());
        for (Map.Entry<String, String> e : metadata.entrySet()) {
            putString(out, e.getKey());
            putString(out, e.getValue());
        }
        // Absolute offset where the current entry point's data begins; for the first entry point
        // this is just past the header.
        int next = headerSize;
        for (Map.Entry<String, TreeMap<String, byte[]>> ep : entryPoints.entrySet()) {
            putString(out, ep.getKey());
            TreeMap<String, byte[]> keys = ep.getValue();
            // These relative puts advance the header position, while the records, chars and
            // payloads below use absolute puts, so both regions fill from one buffer without
            // moving each other's position.
            out.putInt(keys.size()).putInt(maximumMatchCount(keys)).putInt(next);
            // Within an entry point the layout is all records, then all padded key chars, then all
            // padded payloads, so payloads start after every key's chars.
            int keyChars = next + 12 * keys.size();
            int payloads = keyChars;
            for (String key : keys.keySet()) {
                payloads += pad(2 * key.length());
            }
            int index = next;
            for (Map.Entry<String, byte[]> e : keys.entrySet()) {
                // Offsets in a record are absolute in the file, not relative to the entry point.
                out.putInt(index, keyChars).putInt(index + 4, e.getKey().length()).putInt(index + 8, payloads);
                index += 12;
                for (int i = 0; i < e.getKey().length(); i++) {
                    out.putChar(keyChars + 2 * i, e.getKey().charAt(i));
                }
                keyChars += pad(2 * e.getKey().length());
                out.put(payloads, e.getValue());
                payloads += pad(e.getValue().length);
            }
            // The next entry point's data starts right after this one's last padded payload.
            next = payloads;
        }
        return out.array();
    }

    public File write(File file) throws IOException {
        Files.write(file.toPath(), toByteArray());
        return file;
    }

    /**
     * The longest chain of keys each a prefix of the next.
     */
    private static int maximumMatchCount(TreeMap<String, byte[]> keys) {
        // Keys arrive sorted, so a key comes right before its extensions, and the stack holds the
        // current chain of prefixes. For 北京 and 北京大学 the chain reaches 2; for cat and dog, cat is
        // popped before dog is pushed, so the result is 1. An empty map gives 0.
        Deque<String> chain = new ArrayDeque<>();
        int max = 0;
        for (String key : keys.keySet()) {
            while (!chain.isEmpty() && !key.startsWith(chain.peek())) {
                chain.pop();
            }
            chain.push(key);
            max = Math.max(max, chain.size());
        }
        return max;
    }

    private static int stringSize(String s) {
        return 4 + pad(2 * s.length());
    }

    private static int pad(int n) {
        // Rounds up to a multiple of four: 0 stays 0, 6 becomes 8, 8 stays 8.
        return (n + 3) / 4 * 4;
    }

    private static void putString(ByteBuffer out, String s) {
        out.putInt(s.length());
        for (int i = 0; i < s.length(); i++) {
            out.putChar(s.charAt(i));
        }
        // Skips the padding instead of writing it; the padding bytes stay zero because
        // ByteBuffer.allocate zero-fills.
        out.position(out.position() + pad(2 * s.length()) - 2 * s.length());
    }
}
