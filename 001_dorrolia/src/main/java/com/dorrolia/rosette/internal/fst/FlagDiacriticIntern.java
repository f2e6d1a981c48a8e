/*
 * Gives flag-diacritic attribute and value strings small numeric ids, counted separately per
 * instance, so flags built by the same instance can be compared by id. A repeated string gets the
 * id it got the first time.
 */
package com.dorrolia.rosette.internal.fst;

import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2ByteMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2ByteOpenHashMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2ShortMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2ShortOpenHashMap;

/**
 * Interns the Strings that make a {@link FlagDiacritic} relative to this instance.
 */
public class FlagDiacriticIntern {
    private byte maxAttr;
    private short maxVal;
    private Object2ByteMap<String> attrs = new Object2ByteOpenHashMap<>();
    private Object2ShortMap<String> vals = new Object2ShortOpenHashMap<>();

    FlagDiacritic newFlagDiacritic(String attribute, String value, FlagDiacritic.Action action) {
        byte internedAttr;
        if (!this.attrs.containsKey(attribute)) {
            // Pre-increment from zero makes the first new attribute 1, the next 2, and so on.
            internedAttr = ++this.maxAttr;
            this.attrs.put(attribute, internedAttr);
        } else {
            internedAttr = this.attrs.getByte(attribute);
        }

        short internedValue;
        // Null and empty values share 0, which interned values never get because they also start
        // at 1.
        if (value == null || value.length() == 0) {
            internedValue = (short) 0;
        } else if (!this.vals.containsKey(value)) {
            internedValue = ++this.maxVal;
            this.vals.put(value, internedValue);
        } else {
            internedValue = this.vals.get(value).shortValue();
        }

        return new FlagDiacritic(action, internedAttr, internedValue);
    }
}
