/*
 * Combines an ordered list of dictionaries into one dictionary whose own id is -1. Each lookup
 * asks the members in list order; the methods that build new WordInfo objects rebuild each hit
 * with dictID set to the member's position in the list. Exact lookup takes the first hit, longest
 * lookup the strictly longest hit, and both all-matches lookups collect hits until maxLongWords is
 * reached.
 */
package com.dorrolia.jla;

import com.dorrolia.com.google.common.collect.Lists;

import java.util.List;

class DictionarySet extends Dictionary {
    private final List<Dictionary> dicts;

    DictionarySet(List<Dictionary> dicts) {
        super(-1);
        this.dicts = dicts;
    }
    
    @Override
    public WordInfo findExact(char[] data, int start, int max, LookupOptions options) {
        int index = 0;
        for (Dictionary dict : dicts) {
            WordInfo r = dict.findExact(data, start, max, options);
            if (r != null) {
                WordInfo.Builder nwiBuilder = new WordInfo.Builder(r);
                nwiBuilder.dictID(index);
                return nwiBuilder.build();
            }
            ++index;
        }
        return null;
    }

    @Override
    public WordInfo findLongest(char[]data, int start, int max, LookupOptions options) {
        WordInfo longestInfo = null;
        int longestLength = 0;
        int index = 0;
        for (Dictionary dict : dicts) {
            WordInfo r = dict.findLongest(data, start, max, options);
            // Only a strictly longer hit replaces the current one, so on equal length the earlier
            // dictionary wins; userDictionary is set for hits from the third member onward (index
            // above 1).
            if (r != null && r.wordLength > longestLength) {
                // do not change the dicID in the entry of the original word info!
                WordInfo.Builder nwiBuilder = new WordInfo.Builder(r);
                nwiBuilder.dictID(index);
                nwiBuilder.userDictionary(index > 1);
                longestInfo = nwiBuilder.build();
                longestLength = r.wordLength;
            }
            ++index;
        }
        return longestInfo;
    }
    
    @Override
    public WordInfo[] findAllMatches(char[]data, int start, int max, int maxLongWords,
                                       LookupOptions options) {
        List<WordInfo> results = Lists.newArrayList();
        int index = 0;
        for (Dictionary dict : dicts) {
            WordInfo[] r = dict.findAllMatches(data, start, max, maxLongWords, options);
            if (r != null) {
                // The cap is checked per item and again after each member. With maxLongWords 3 and
                // a first member returning 2, only one hit from the second member is kept and the
                // loop stops; with maxLongWords 0 nothing is added and null is returned.
                for (int x = 0; x < r.length && results.size() < maxLongWords; x++) {
                    WordInfo.Builder nwiBuilder = new WordInfo.Builder(r[x]);
                    nwiBuilder.dictID(index);
                    results.add(nwiBuilder.build());
                }
            }
            ++index;
            if (results.size() >= maxLongWords) {
                break;
            }
        }
        if (results.isEmpty()) {
            return null;
        } else {
            return results.toArray(new WordInfo[results.size()]);
        }
    }
    
    @Override
    int findAllMatches(char[]data, int start, int max, int maxLongWords,
                                LookupOptions options,
                                WordInfo[] working, int workingStart,
                                WordInfo.Entry[] entries, int[] entriesStartHolder) {
        int totalMatches = 0;
        for (Dictionary dict : dicts) {
            // Each member gets the remaining budget and writes after the slots already filled,
            // since workingStart advances by its count; hits here keep the dictID their member
            // gave them, and every member receives the same entries pool and holder.
            int count = dict.findAllMatches(data, start, max, maxLongWords - totalMatches, 
                    options, working, workingStart, entries, entriesStartHolder);
            totalMatches += count;
            workingStart += count;
            if (totalMatches >= maxLongWords) {
                break;
            }
        }
        return totalMatches;
    }
}
