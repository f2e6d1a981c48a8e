package com.dorrolia.rosette.heb;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Prefixes {
// 	A class which allows for Strings to be used as keys and lists of Strings to be used as objects
// 	returned by those keys.

    private Map<String, List<String>> map;

    public Prefixes() {
        map = new HashMap<String, List<String>>();
    }

    /**
     * With load factor 1.0 the table does not rehash until the entry count passes its rounded-up
     * capacity, so size should be the expected number of keys.
     */
    public Prefixes(int size) {
        map = new HashMap<String, List<String>>(size, 1.0f);
    }

    public void clear() {
        if (!map.isEmpty()) {
            map.clear();
        }
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show up
     * through get.
     */
    public void sput(String key, List<String> prefRecChain) {
        // puts a whole list in the map, replacing any existing one
        if (prefRecChain == null) {
            throw new RosetteRuntimeException("Bad idea! You tried to insert a null object into a Chain!");
        } else {
            map.put(key, prefRecChain);
        }
    }

    public void put(String key, String p) {
        // update the List associated with the key when appropriate
        List<String> chain;
        // A null value throws. A null key is accepted, since HashMap allows one.
        if (p == null) {
            throw new RosetteRuntimeException("Bad idea! You tried to insert a null object into a Chain!");
        } else if (!map.containsKey(key)) {
            chain = new ArrayList<String>();
            chain.add(p);
            map.put(key, chain);
        } else {
            // This appends to the existing list in place, keeping duplicates, so a list given to
            // sput or returned by get grows as well.
            chain = map.get(key);
            chain.add(p);
            map.remove(key);
            map.put(key, chain);
        }
    }

    /**
     * Returns null for a key never added.
     */
    public List<String> get(String key) {
        return map.get(key);
    }

}
