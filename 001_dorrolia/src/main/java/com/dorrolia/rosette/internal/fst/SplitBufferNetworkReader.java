/*
 * Decodes the binary network image into state, arc and symbol tables and builds a
 * SplitBufferNetwork from them. read looks up a static Guava LoadingCache, and only on a miss does
 * the loader drain the stream, check the leading sentinel and decode the tables. Keys compare by
 * file name alone, so a later call with the same name reuses the cached arrays without reading its
 * stream. Every network built for that name gets those same arrays, paired with the caller's
 * FlagDiacriticIntern.
 */
package com.dorrolia.rosette.internal.fst;

import com.dorrolia.com.google.common.base.Throwables;
import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.com.google.common.util.concurrent.UncheckedExecutionException;
import com.dorrolia.it.unimi.dsi.fastutil.shorts.Short2ObjectMap;
import com.dorrolia.it.unimi.dsi.fastutil.shorts.Short2ObjectOpenHashMap;
import com.dorrolia.org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.ExecutionException;

/**
 Reads a {@code SplitBufferNetwork}.
 */
public final class SplitBufferNetworkReader {

    // The sentinel value at the beginning of an SBN file.
    static final int SENTINEL = -17698565;

    private SplitBufferNetworkReader() {
    }

    /**
     * Cache key whose identity is the file name only; the stream is carried solely for the loader
     * to read on a miss. fileName must be non-null, since equals and hashCode dereference it.
     */
    private static final class CacheKey {
        String fileName;
        InputStream stream;

        private CacheKey(String fileName, InputStream stream) {
            this.fileName = fileName;
            this.stream = stream;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && getClass() == o.getClass()) {
                return fileName.equals(((CacheKey) o).fileName);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return fileName.hashCode();
        }
    }

    private static final class CacheValue {
        int[] states;
        long[] arcs;
        Short2ObjectMap<String> sigmaMap;

        private CacheValue(int[] states, long[] arcs, Short2ObjectMap<String> sigmaMap) {
            this.states = states;
            this.arcs = arcs;
            this.sigmaMap = sigmaMap;
        }
    }

    /**
     * No size bound or expiry is configured, so each decoded file stays cached while this class is
     * loaded.
     */
    private static final LoadingCache<CacheKey, CacheValue> CACHE =
        CacheBuilder.newBuilder()
        .build(new CacheLoader<CacheKey, CacheValue>() {
            @Override
            public CacheValue load(CacheKey key) throws Exception {
                byte[] contents = IOUtils.toByteArray(key.stream);
                ByteBuffer content = ByteBuffer.wrap(contents);
                // The order must be set before the views below are created, because each view
                // takes the buffer's order at creation.
                content.order(ByteOrder.LITTLE_ENDIAN);

                // Header.
                IntBuffer intView = content.asIntBuffer();
                int sentinel = intView.get();
                if (sentinel != SENTINEL) {
                    throw new RosetteRuntimeException("Invalid SBN file lacks sentinel.");
                }
                int stateCount = intView.get();
                // Skips the two header ints and the state table to reach the arc count; with
                // stateCount 3 it sits at byte 8 + 12 = 20.
                content.position((2 * Integer.BYTES) + (1 * Integer.BYTES * stateCount));
                int totalArcCount = content.asIntBuffer().get();

                // Arc array.
                content.position((2 * Integer.BYTES) + (1 * Integer.BYTES * stateCount) + Integer.BYTES);
                // A view starts at the buffer's current position and is unaffected by later moves;
                // the arcs begin right after the arc count, at byte 24 in the example.
                LongBuffer arcBuffer = content.asLongBuffer();

                // Sigma array.
                content.position((2 * Integer.BYTES) + (stateCount * Integer.BYTES) + Integer.BYTES
                        + (totalArcCount * Long.BYTES)); // 2 * sizeof(int) for header
                // getInt advances the position by four, so the short view starts at the first
                // sigma entry; with two arcs the count is at 24 + 16 = 40 and entries start at 44.
                int sigmaCount = content.getInt();

                ShortBuffer sigmaView = content.asShortBuffer();

                Short2ObjectMap<String> sigmaMap = new Short2ObjectOpenHashMap<>();

                // Each entry is a short id, a short length and that many UTF-16 code units; a
                // repeated id replaces the earlier string.
                for (int x = 0; x < sigmaCount; ++x) {
                    short id = sigmaView.get();
                    short length = sigmaView.get();
                    char[] chars = new char[length];
                    for (int cx = 0; cx < length; ++cx) {
                        chars[cx] = (char) sigmaView.get();
                    }
                    String sym = new String(chars);
                    sigmaMap.put(id, sym);
                }

                int[] states = new int[stateCount];
                // intView has consumed only the sentinel and state count, so this reads the state
                // table that follows them.
                intView.get(states);

                long[] arcs = new long[totalArcCount];
                arcBuffer.get(arcs);

                return new CacheValue(states, arcs, sigmaMap);
            }
        });

    /**
     * Reads the input stream.
     * @param inputData the input data stream
     * @param fileName the file name of the input stream, for the purpose of caching
     * the FST as an object for multiple uses and for debugging
     * @param flagDiacriticIntern an instance of {@link FlagDiacriticIntern} used to build the {@link SplitBufferNetwork} object
     * @return an instance of {@link SplitBufferNetwork}
     * @throws IOException if the input stream cannot be read from
     */
    public static SplitBufferNetwork read(InputStream inputData, String fileName, FlagDiacriticIntern flagDiacriticIntern) throws IOException {
        try {
            CacheValue value = CACHE.get(new CacheKey(fileName, inputData));
            return new SplitBufferNetwork(value.states, value.arcs, value.sigmaMap, flagDiacriticIntern);
        } catch (ExecutionException e) {
            // Checked loader failures, such as an IOException while draining the stream, are
            // rethrown unchecked with the original cause.
            throw new RosetteRuntimeException("Failed to read file " + fileName, e.getCause());
        } catch (UncheckedExecutionException uee) {
            // Runtime exceptions from the loader, including the missing-sentinel error, are
            // rethrown as themselves; any other cause leaves the wrapper to be thrown.
            Throwables.propagateIfInstanceOf(uee.getCause(), RuntimeException.class);
            throw uee;
        }
    }
}
