/*
 * Adapts a Take5Dictionary to the Dictionary lookup API. Each find method first pushes the
 * caller's skip bits, or null, into the shared Take5Dictionary, then runs an exact, longest or
 * multiple match and turns each Take5Match into WordInfo data. The match length is trimmed of
 * trailing skippable characters, and entries are decoded from the dictionary's data buffer at the
 * match's offset value. Results come back either as newly built WordInfo objects or written into
 * caller-supplied WordInfo and Entry pools. The static build method maps the file through
 * MappedFileCache and wraps failures in RosetteException.
 */
package com.dorrolia.jla;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5DictionaryBuilder;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Match;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;

public class T5Dictionary extends Dictionary {
    /**
     * Holds one mask per bit position 0 to 7; indexing with c & 7 picks the bit for character c
     * inside byte skipBits[c >> 3].
     */
    private static final byte[] BIT_MASKS = new byte[] {
        1, 2, 4, 8, 16, 32, 64, (byte) 128
    };

    private final Take5Dictionary take5;
    private final boolean userDictionary;
    /**
     * Scratch array that matchMultiple fills; both findAllMatches overloads reuse it on every
     * call, so its contents hold only for the current call.
     */
    private final Take5Match[] matchPool = new Take5Match[14];

    public T5Dictionary(Take5Dictionary take5, int dictId, boolean userDictionary) {
        super(dictId);
        this.take5 = take5;
        this.userDictionary = userDictionary;
    }

    /**
     * Must run before every match call because the skip bits are state kept on the
     * Take5Dictionary; passing null clears bits left over from an earlier lookup with different
     * options.
     */
    private void skipBits(LookupOptions options) {
        if (options != null && options.skipBits != null) {
            take5.setSkipBits(options.skipBits);
        } else {
            take5.setSkipBits(null);
        }
    }

    private WordInfo newWordInfo(char[] data, int startIndex, Take5Match match, LookupOptions options) {
        WordInfo.Builder builder = new WordInfo.Builder();

        int length = (int) match.getLength();
        // Trim trailing characters that the skip bits mark as skippable.
        if (options != null && options.skipBits != null) {
            // Walks back from the match end while the last remaining character has its bit set in
            // skipBits. For example, 'A' (65) tests bit 65 & 7 = 1 of byte 65 >> 3 = 8. Length can
            // fall to 0 if every matched character is skippable.
            while (length > 0) {
                int offset = startIndex + length;
                char c = data[offset - 1];
                if (0 == (options.skipBits[(c) >> 3] & BIT_MASKS[c & 07])) {
                    break;
                }
                length--;
            }
        }

        builder.wordLength(length);

        builder.dictID(dictId);
        builder.userDictionary(userDictionary);
        int payloadPtr = 0;
        try {
            // The offset value is the byte position of this word's payload in the dictionary data;
            // a Take5Exception is rethrown unchecked.
            payloadPtr = (int) match.getOffsetValue();
        } catch (Take5Exception e) {
            throw new RuntimeException(e);
        }
        // A read-only view has its own position, so moving it to the payload leaves the shared
        // dictionary buffer's position untouched.
        ByteBuffer tmp = take5.getData().asReadOnlyBuffer();
        tmp.order(take5.getData().order());
        tmp.position(payloadPtr);
        ByteBuffer payload = tmp.slice();
        // slice() starts out big-endian, so the dictionary's byte order is set again before the
        // ints are decoded.
        payload.order(take5.getData().order());
        builder.fromTake5Result(payload);
        builder.wordLength(length);

        return builder.build();
    }

    /**
     * Applies the same trimming and payload decoding as newWordInfo, but writes into target and
     * takes Entry objects from entryPool starting at entryPoolIndex; returns the index just past
     * the last pooled entry used.
     */
    private int fillExistingWordInfo(char[] data, int startIndex, Take5Match match, LookupOptions options,
                                     WordInfo target, WordInfo.Entry[] entryPool, int entryPoolIndex) {
        int length = (int) match.getLength();
        // Trim trailing characters that the skip bits mark as skippable.
        if (options != null && options.skipBits != null) {
            while (length > 0) {
                int offset = startIndex + length;
                char c = data[offset - 1];
                if (0 == (options.skipBits[(c) >> 3] & BIT_MASKS[c & 07])) {
                    break;
                }
                length--;
            }
        }

        // Pooled targets may still hold values from an earlier use, so every field is reset here,
        // with atomic set to false for dictionary results.
        target.wordLength = length;
        target.dictID = dictId;
        target.userDictionary = userDictionary;
        target.atomic = false;
        int payloadPtr = 0;
        try {
            payloadPtr = (int) match.getOffsetValue();
        } catch (Take5Exception e) {
            throw new RuntimeException(e);
        }
        ByteBuffer tmp = take5.getData().asReadOnlyBuffer();
        tmp.order(take5.getData().order());
        tmp.position(payloadPtr);
        ByteBuffer payload = tmp.slice();
        payload.order(take5.getData().order());
        return WordInfo.Builder.entriesFomTake5Result(payload, entryPool, entryPoolIndex, target);
    }

    @Override
    public WordInfo findExact(char[] data, int start, int end, LookupOptions options) {
        skipBits(options);
        // The length passed to Take5 is end - start, so end is exclusive; no match yields null.
        Take5Match match = take5.matchExact(data, start, end - start);
        if (match != null) {
            return newWordInfo(data, start, match, options);
        }
        return null;
    }

    @Override
    public WordInfo findLongest(char[] data, int start, int end, LookupOptions options) {
        skipBits(options);
        Take5Match match = take5.matchLongest(data, start, end - start);
        if (match != null) {
            return newWordInfo(data, start, match, options);
        }
        return null;
    }

    @Override
    public WordInfo[] findAllMatches(char[] data, int start, int end, int maxMatches,
                                     LookupOptions options) {
        skipBits(options);
        int count = take5.matchMultiple(data, start, end - start, matchPool);
        if (count == 0) {
            return null;
        }
        // Builds one WordInfo per match, each decoded from its own payload; no match returns null
        // rather than an empty array.
        WordInfo[] results = new WordInfo[count];
        for (int x = 0; x < count; x++) {
            results[x] = newWordInfo(data, start, matchPool[x], options);
        }
        return results;
    }

    @Override
    public int findAllMatches(char[] data, int start, int end, int maxMatches,
                              LookupOptions options, WordInfo[] wordInfoPool,
                              int wordInfoPoolIndex, WordInfo.Entry[] entryPool,
                              int[] entryPoolIndexIo) {
        skipBits(options);
        int count = take5.matchMultiple(data, start, end - start, matchPool);
        if (count == 0) {
            return 0;
        }
        // entryPoolIndexIo[0] is read here and written back at the end so the caller can keep
        // filling the same entry pool across calls. wordInfoPool needs effCount slots from
        // wordInfoPoolIndex.
        int entryPoolIndex = entryPoolIndexIo[0];
        // Caps the filled count at maxMatches: with count 5 and maxMatches 3, only the first three
        // matches are written and 3 is returned.
        int effCount = Math.min(count, maxMatches);
        for (int x = 0; x < effCount; x++) {
            WordInfo toFill = wordInfoPool[wordInfoPoolIndex + x];
            entryPoolIndex = fillExistingWordInfo(data, start, matchPool[x], options, toFill, entryPool, entryPoolIndex);
        }
        entryPoolIndexIo[0] = entryPoolIndex;
        return effCount;
    }

    public static T5Dictionary build(File file, int dictId,
                                     boolean userDictionary)
            throws IOException, RosetteException {
        ByteBuffer dictBuffer;
        try {
            // Unwraps the cache's ExecutionException so the RosetteException carries the
            // underlying cause.
            dictBuffer = MappedFileCache.getInstance().get(file);
        } catch (ExecutionException e) {
            throw new RosetteException("Error opening dictionary file", e.getCause());
        }
        Take5DictionaryBuilder builder = new Take5DictionaryBuilder(dictBuffer);
        Take5Dictionary dict;

        try {
            dict = builder.build();
        } catch (Take5Exception e) {
            throw new RosetteException("Possible corrupt dictionary; cannot open " + file.getAbsolutePath(), e);
        }


        return new T5Dictionary(dict, dictId, userDictionary);
    }


}
