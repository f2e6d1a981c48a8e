package com.dorrolia.rosette.heb.model;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class Gimatria {
// 	Maps String keys to numeric values stored as Strings.

    private Map<String, String> map;

    /**
     * With load factor 1.0 there is no rehash until entries exceed the rounded-up capacity.
     */
    public Gimatria(int size) {
        map = new HashMap<String, String>(size, 1.0f);
    }

    public void clear() {
        if (!map.isEmpty()) {
            map.clear();
        }
    }

    /**
     * A null value throws. Putting the same key again replaces the earlier value.
     */
    public void put(String key, String g) {
        // puts a value in the HashMap
        if (g == null) {
            throw new RosetteRuntimeException("Bad idea! You tried to insert a null object into a Chain!");
        } else {
            map.put(key, g);
        }
    }

    // returns -1 when the key is absent
    public int get(String key) {
        int val = -1;
        String stVal = map.get(key);
        if (stVal != null) {
            // Throws NumberFormatException if the stored text is not a decimal int. A stored "-1"
            // reads the same as an absent key.
            val = Integer.parseInt(stVal);
        }
        return val;
    }
}
