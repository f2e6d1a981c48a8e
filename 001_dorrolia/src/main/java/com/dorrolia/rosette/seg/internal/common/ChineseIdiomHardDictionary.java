/*
 * Filters a wrapped ChineseDictionary down to entries whose part of speech is 4. Exact lookups
 * succeed only when such an entry exists, and longest lookups report only such matches of at least
 * four chars. setDictionary must be called before any lookup.
 */
package com.dorrolia.rosette.seg.internal.common;

public class ChineseIdiomHardDictionary implements Dictionary {
    private ChineseDictionary dictionary;

    @Override
    public boolean lookupExact(char[] data, int offset, int length) {
        DictionaryEntry entries[] = dictionary.lookupExactWithPayload(data, offset, length);
        if (entries != null) {
            for (DictionaryEntry de : entries) {
                if (de.getPartOfSpeech() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int lookupLongest(char[] data, int offset, int length) {
        // Five slots are passed to lookupLongestWithPayload to fill; any slot it leaves empty
        // stays null, which is why the loop checks for null.
        DictionaryEntry entries[] = new DictionaryEntry[5];
        int matchLength = dictionary.lookupLongestWithPayload(data, offset, length, entries);
        if (matchLength > 0) {
            for (DictionaryEntry de : entries) {
                if (de != null && de.getPartOfSpeech() == 4) {
                    // The first part-of-speech-4 entry decides the result: a match of 3 chars
                    // returns 0 at once, while a match of 4 or more returns its length.
                    if (matchLength >= 4) {
                        return matchLength;
                    } else {
                        return 0;
                    }
                }
            }
            return 0;
        }
        return 0;
    }

    public ChineseDictionary getDictionary() {
        return dictionary;
    }

    public void setDictionary(ChineseDictionary dictionary) {
        this.dictionary = dictionary;
    }
}
