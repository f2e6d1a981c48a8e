package com.dorrolia.jla;

/**
 * The base class for a dictionary class.
 */
abstract class Dictionary {
    
    /**
     * The value of dictId is given by the caller; DictionarySet uses -1.
     */
    int dictId;
    
    Dictionary(int dictId) {
        this.dictId = dictId;
    }
    /**
     * Finds the exact word at the start of the given data.
     */
    abstract WordInfo findExact(char[] data, int start, int max,
                                LookupOptions options);
    
    /**
     * This method looks up the longest word in the dictionary for the given data.
     *
     */
    abstract WordInfo findLongest(char[]data, int start, int max,
                                  LookupOptions options);
    /**
     * Looks up all matching words, up to maxLongWords, for the given data.
     */
    abstract WordInfo[] findAllMatches(char[]data, int start, int max, int maxLongWords,
                                       LookupOptions options);
    /**
     * Looks up all matching words into the preallocated pools and returns the
     * number of matches written.
     */
    abstract int findAllMatches(char[]text, int start, int max, int maxLongWords,
                           LookupOptions options,
                           WordInfo[] working, int workingStart,
                           WordInfo.Entry[] entries, int[] entriesStartHolder);
}
