/*
 * Holds a dictionary word's matched length, source dictionary id, origin flags and a list of Entry
 * records, each with POS, SUBPOS, CONJUG, FLAGS and an optional byte pattern. Entries are decoded
 * from a Take5 int payload in one of two ways: Builder.fromTake5Result creates new Entry objects,
 * while entriesFomTake5Result draws Entry objects from a caller's pool into an existing WordInfo.
 * Builder hands its own entries list to the built WordInfo without copying it, and copy shares
 * Entry objects rather than cloning them. Equality and hashing cover every field, with patterns
 * compared by content.
 */
package com.dorrolia.jla;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.com.google.common.collect.Lists;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Class to store info about a word.
 * Obtained from Take5 dictionaries.
 */
public class WordInfo {


    boolean atomic; // 'true' if API-user-supplied, false if from TF dict
    boolean userDictionary; // whether it's from a user dictionary or not
    /**
     * Word length in characters.
     */
    int wordLength;
    int dictID;

    /**
     * One reading of the word; its fields are mutable so pooled instances can be overwritten by
     * entriesFomTake5Result.
     */
    static class Entry {
        int POS;
        int SUBPOS;
        int CONJUG;
        int FLAGS;
        byte[] decompPattern; // if any

        Entry(int POS, int SUBPOS, int CONJUG, int FLAGS, byte[] decompPattern) {
            this.POS = POS;
            this.SUBPOS = SUBPOS;
            this.CONJUG = CONJUG;
            this.FLAGS = FLAGS;
            this.decompPattern = decompPattern;
        }
        /**
         * Used for pooled entries whose fields are filled in later.
         */
        Entry() {

        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Entry entry = (Entry) o;
            // decompPattern is compared by content with Arrays.equals, so patterns held in
            // separate arrays with equal bytes match, and two null patterns match.
            return POS == entry.POS &&
                    SUBPOS == entry.SUBPOS &&
                    CONJUG == entry.CONJUG &&
                    FLAGS == entry.FLAGS &&
                    Arrays.equals(decompPattern, entry.decompPattern);
        }

        @Override
        public int hashCode() {
            // Hashes the pattern by content so the result agrees with equals.
            return Objects.hashCode(POS, SUBPOS, CONJUG, FLAGS, Arrays.hashCode(decompPattern));
        }

        @Override
        public String toString() {
            return Objects.toStringHelper(this)
                    .add("POS", POS)
                    .add("SUBPOS", SUBPOS)
                    .add("CONJUG", CONJUG)
                    .add("FLAGS", FLAGS)
                    .add("decompPattern", Arrays.toString(decompPattern))
                    .toString();
        }
    }

    List<Entry> entries;

    /**
     * Starts with an empty mutable list so copy and entriesFomTake5Result can clear and refill it.
     */
    WordInfo() {
        this.entries = Lists.newArrayList();
    }

    WordInfo(boolean atomic,
             boolean userDictionary,
             int wordLength,
             int dictID,
             List<Entry> entries) {
        this.userDictionary = userDictionary;
        this.wordLength = wordLength;
        this.atomic = atomic;
        this.dictID = dictID;
        // Keeps the given list itself rather than a copy; later changes made through the caller's
        // reference show up here.
        this.entries = entries;
    }

    /**
     * Overwrites every field with other's values; this object's list is kept but refilled with
     * other's Entry objects, so a later change to a pooled Entry affects both.
     */
    void copy(WordInfo other) {
        this.wordLength = other.wordLength;
        this.atomic = other.atomic;
        this.userDictionary = other.userDictionary;
        this.dictID = other.dictID;
        this.entries.clear();
        this.entries.addAll(other.entries);
    }
    
    public static class Builder {
        private boolean atomic;
        private boolean userDictionary;
        private int wordLength;
        private List<Entry> entries;
        private int dictID;

        public Builder() {
            this.entries = Lists.newArrayListWithCapacity(5);
        }

        /**
         * Shares existing's entries list, so entry() and fromTake5Result on this builder also add
         * to existing's list.
         */
        public Builder(WordInfo existing) {
            this.atomic = existing.atomic;
            this.userDictionary = existing.userDictionary;
            this.wordLength = existing.wordLength;
            this.entries = existing.entries;
            this.dictID = existing.dictID;
        }

        public Builder dictID(int dictID) {
            this.dictID = dictID;
            return this;
        }

        public Builder atomic(boolean atomic) {
            this.atomic = atomic;
            return this;
        }

        public boolean atomic() {
            return this.atomic;
        }

        public Builder userDictionary(boolean userDictionary) {
            this.userDictionary = userDictionary;
            return this;
        }

        public Builder wordLength(int wordLength) {
            this.wordLength = wordLength;
            return this;
        }

        public Builder entries(List<Entry> entries) {
            this.entries = entries;
            return this;
        }

        public Builder entry(int pos, int subpos, int conjug, int flags, byte[] pattern) {
            Entry entry = new Entry(pos, subpos, conjug, flags, pattern);
            entries.add(entry);
            return this;
        }

        /**
         * Reads the payload as ints in the buffer's byte order: an entry count, then for each
         * entry POS, SUBPOS, CONJUG, FLAGS and a pattern count followed by that many ints. For
         * example, ints 1, 5, 0, 2, 0, 0 give one entry with POS 5, CONJUG 2 and a null pattern.
         * Entries are appended after any already present.
         */
        public Builder fromTake5Result(ByteBuffer buffer) {
            IntBuffer ints = buffer.asIntBuffer();
            int entryCount = ints.get();
            for (int x = 0; x < entryCount; x++) {
                int pos = ints.get();
                int subpos = ints.get();
                int conjug = ints.get();
                int flags = ints.get();
                int patternCount = ints.get();
                byte[] decompPattern;
                if (patternCount == 0) {
                    decompPattern = null;
                } else {
                    decompPattern = new byte[patternCount];
                    for (int px = 0; px < patternCount; px++) {
                        // Keeps only the low 8 bits of each int; 300 becomes 44.
                        decompPattern[px] = (byte)ints.get();
                    }
                }
                entries.add(new Entry(pos, subpos, conjug, flags, decompPattern));
            }
            return this;
        }

        /**
         * Uses the same layout as fromTake5Result, but clears target's entries and overwrites
         * pooled Entry objects from entryPoolIndex onward. The pool needs entryCount free slots,
         * and the returned index is the next free one: two entries read from index 4 return 6.
         */
        public static int entriesFomTake5Result(ByteBuffer buffer,
                                                Entry[] entryPool,
                                                int entryPoolIndex,
                                                WordInfo targetWordInfo) {
            targetWordInfo.entries.clear();
            IntBuffer ints = buffer.asIntBuffer();
            int entryCount = ints.get();
            for (int x = 0; x < entryCount; x++) {
                Entry entry = entryPool[entryPoolIndex++];
                entry.POS = ints.get();
                entry.SUBPOS = ints.get();
                entry.CONJUG = ints.get();
                entry.FLAGS = ints.get();
                int patternCount = ints.get();
                byte[] decompPattern;
                if (patternCount == 0) {
                    decompPattern = null;
                } else {
                    decompPattern = new byte[patternCount];
                    for (int px = 0; px < patternCount; px++) {
                        decompPattern[px] = (byte) ints.get();
                    }
                }
                entry.decompPattern = decompPattern;
                targetWordInfo.entries.add(entry);
            }
            return entryPoolIndex;
        }

        public WordInfo build() {
            // Passes the builder's entries list on as it is, so further calls on this builder
            // change the built WordInfo's entries.
            return new WordInfo(
                    atomic,
                    userDictionary,
                    wordLength,
                    dictID,
                    entries);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(atomic, userDictionary, wordLength, dictID, entries);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WordInfo wordInfo = (WordInfo) o;

        // entries lists are compared element by element with Entry.equals; a null list equals only
        // another null list.
        return atomic == wordInfo.atomic &&
                userDictionary == wordInfo.userDictionary &&
                wordLength == wordInfo.wordLength &&
                dictID == wordInfo.dictID &&
                (entries == null ? wordInfo.entries == null : entries.equals(wordInfo.entries));
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("atomic", atomic)
                .add("userDictionary", userDictionary)
                .add("wordLength", wordLength)
                .add("dictID", dictID)
                .add("entries", entries)
                .toString();
    }
}
