package com.dorrolia.rbl.disambig;

import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The table stores id+1, so getInt returning 0 for a missing key means absent. ":undef" is
 * instantiated first and gets id 0, which unknown identifiers fall back to.
 */
public class DisambiguationFullSymbols implements DisambiguationSymbols {

    private Object2IntOpenHashMap<String> table;
    private List<String> identifiers;
    private int maxId;
    private boolean instantiateP;

    public DisambiguationFullSymbols() {
        this.table = new Object2IntOpenHashMap<String>();
        this.identifiers = new ArrayList<String>(0);
        this.maxId = 0;
        this.instantiateP = true;
        // Reserve an entry for unknown mappings
        this.instantiate(":undef");
    }

    /**
     * Maps the given identifier to a unique integer, and returns the integer
     * (instantiating a mapping to the integer if necessary.) Integers are
     * assigned in sequence from zero.
     *
     * @param identifier identifier to map
     * @return mapped integer
     */
    public int get(String identifier) {
        // A stored 1 is id 0. When the identifier is missing and instantiation is off, id becomes
        // 1 and the method returns 0 (":undef").
        int id = this.table.getInt(identifier);
        if (id == 0) {
            if (this.instantiateP) {
                id = this.instantiate(identifier) + 1;
            } else {
                id = 1;
            }
        }
        return id - 1;
    }

    /**
     * Maps the given identifier to an integer, instantiating a mapping for
     * an unknown identifier only if instantiate is true.
     *
     * @param identifier the identifier to map
     * @param instantiate whether an unknown identifier gets a new mapping
     * @return the mapped integer, or zero (":undef") for an unknown
     *   identifier that is not instantiated
     */
    public int get(String identifier, boolean instantiate) {
        int id = this.table.getInt(identifier);
        if (id == 0) {
            if (instantiate) {
                id = this.instantiate(identifier) + 1;
            } else {
                id = 1;
            }
        }
        return id - 1;
    }

    /**
     * Same result as get with instantiation off.
     */
    public int getNoInstantiate(String identifier) {
        int id = this.table.getInt(identifier);
        if (id == 0) {
            return 0;
        }
        return id - 1;
    }

    /**
     * Maps an integer to its identifier, or to ":undef" if no mapping for
     * the given integer has been previously instantiated. The mapping is
     * the inverse of get when the string has previously been
     * instantiated through get.
     *
     * @param id integer to map
     * @return identifier corresponding to the given integer, or ":undef"
     */
    public String get(int id) {
        String s = ":undef";
        // Ids at or past the list size give ":undef", and a negative id throws from List.get.
        if (id < this.identifiers.size()) {
            s = this.identifiers.get(id);
        }
        return s;
    }

    /**
     * Instantiates an identifier mapping and returns an integer which
     * uniquely corresponds to the given identifier. Integers are assigned
     * in the order identifiers are instantiated.
     *
     * @param identifier identifier to instantiate
     * @return integer which now uniquely corresponds to the given identifier
     */
    private int instantiate(String identifier) {
        // In a fresh table ":undef" is stored as 1 and maxId is 1, so the next identifier is
        // stored as 2 and returned as 1. maxId stays equal to identifiers.size(). The get methods
        // call this only for missing keys.
        this.table.put(identifier, this.maxId + 1);
        this.identifiers.add(identifier);
        int id = this.maxId;
        this.maxId += 1;
        return id;
    }

    /**
     * 0 when only ":undef" is present.
     */
    public int highestIndexAssigned() {
        return this.identifiers.size() - 1;
    }

    /**
     * Sets whether instantiation of identifiers is to be allowed. If
     * instantiation is not allowed, identifiers not already
     * in the map can't be added by calls to get, and unknown
     * identifiers will be mapped to ":undef".
     *
     * @param instantiate false to prevent instantiation of new identifier
     *   mappings, and true otherwise.
     */
    public void setInstantiate(boolean instantiate) {
        this.instantiateP = instantiate;
    }

    public boolean getInstantiate() {
        return this.instantiateP;
    }

    /**
     * Returns a string representation of this symbol table.
     *
     * @return string containing two lines describing the instantiated
     *   identifiers and the underlying hash map.
     */
    public String toString() {
        return "ids: " + this.identifiers.toString() + "\ntbl: " + this.table.toString();
    }

    /**
     * Returns whether this implementation uses a hash-based scheme to
     * assign integers to identifiers.
     */
    public boolean isHashing() {
        return false;
    }
}
