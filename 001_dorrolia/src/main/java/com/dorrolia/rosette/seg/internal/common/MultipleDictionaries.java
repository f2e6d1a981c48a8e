/*
 * Chains several Dictionary objects, asking them in list order and taking the first hit. With the
 * default empty list, every lookup returns false or 0.
 */
package com.dorrolia.rosette.seg.internal.common;

import java.util.Collections;
import java.util.List;

public class MultipleDictionaries implements Dictionary {
    private List<Dictionary> dictionaries = Collections.emptyList();

    @Override
    public boolean lookupExact(char[] data, int offset, int limit) {
        for (Dictionary dict : dictionaries) {
            if (dict.lookupExact(data, offset, limit)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int lookupLongest(char[] data, int offset, int limit) {
        // Order matters: the first dictionary to give a positive length wins, even if a later one
        // would match a longer span.
        for (Dictionary dict : dictionaries) {
            int matchLength = dict.lookupLongest(data, offset, limit);
            if (matchLength > 0) {
                return matchLength;
            }
        }
        return 0;
    }

    public void setDictionaries(List<Dictionary> dictionaries) {
        this.dictionaries = dictionaries;
    }

    public List<Dictionary> getDictionaries() {
        return dictionaries;
    }
}
