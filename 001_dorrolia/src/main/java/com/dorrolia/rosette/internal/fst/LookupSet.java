/*
 * Bundles the network stacks with the symbol data computed from them and the intern their flags
 * were built with. The shared data is computed once in the constructor and handed to every Lookup
 * that newLookup creates.
 */
package com.dorrolia.rosette.internal.fst;

import java.util.List;

public class LookupSet {
    private final LookupSharedData lookupSharedData;
    private final List<NetworkStack> stacks;
    private final FlagDiacriticIntern flagDiacriticIntern;

    public LookupSet(List<NetworkStack> stacks, FlagDiacriticIntern flagDiacriticIntern) {
        this.stacks = stacks;
        this.lookupSharedData = new LookupSharedData(stacks);
        this.flagDiacriticIntern = flagDiacriticIntern;
    }

    public Lookup newLookup() {
        return new Lookup(stacks, this.lookupSharedData);
    }

    public List<NetworkStack> getNetworks() {
        return this.stacks;
    }

    public FlagDiacriticIntern getFlagDiacriticIntern() {
        return flagDiacriticIntern;
    }

    public LookupSharedData getLookupSharedData() {
        return lookupSharedData;
    }
}
