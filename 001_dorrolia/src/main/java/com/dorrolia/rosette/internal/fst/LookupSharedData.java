package com.dorrolia.rosette.internal.fst;

import com.dorrolia.it.unimi.dsi.fastutil.chars.Char2ObjectMap;
import com.dorrolia.it.unimi.dsi.fastutil.chars.Char2ObjectOpenHashMap;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2IntMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.Collection;
import java.util.List;

/**
 * Data shared across Lookup instances, the global symbol table and the structures for mapping
 * from raw char values and network local ids to global ids.
 */
public class LookupSharedData implements StringToTag {
    /**
     * Missing strings return -1, which is the default set in the constructor.
     */
    final Object2IntMap<String> globalSymbolTable;
    /**
     * Maps a char to an array indexed by stack. Each entry holds that stack's bottom-network id
     * for the single-char symbol, or 0 if there is none.
     */
    final Char2ObjectMap<int[]> charsToLocalSyms;
    final ObjectList<String> globalSymsToStrings;
    /**
     * For each stack, index = top-network local id and value = global id. Unset ids hold 0.
     */
    ObjectList<IntList> matcherSymsToGlobalSyms;

    public LookupSharedData(List<NetworkStack> stacks) {
        this.globalSymbolTable = new Object2IntOpenHashMap<>();
        this.globalSymbolTable.defaultReturnValue(-1);
        this.charsToLocalSyms = new Char2ObjectOpenHashMap<>();
        this.globalSymsToStrings = new ObjectArrayList<>();
        this.matcherSymsToGlobalSyms = new ObjectArrayList<>();
        calculateGlobalSymbols(stacks);
    }

    private void calculateGlobalSymbols(List<NetworkStack> stacks) {
        // Global ids start at 8, so indexes 0 to 7 of globalSymsToStrings stay null. The counter
        // is a short.
        short nextGlobalId = 8;

        // Fills the list with one null entry per stack, and the entries are created below.
        this.matcherSymsToGlobalSyms.size(stacks.size());
        for (int stackX = 0; stackX < stacks.size(); ++stackX) {
            Network bottomNetwork = stacks.get(stackX).getNet(0);
            // build up our mapping of symbol ids / chars / string to
            // global symbol ids for each network. Start at 2 to skip the reserved ids
            for (short id = 2; id <= bottomNetwork.getLargestSymbolId(); ++id) {
                String sym = bottomNetwork.symbolForId(id);
                // global interner
                if (sym != null) {
                    int symId = this.globalSymbolTable.getInt(sym);
                    // Only a string's first sighting takes a new id, so the same string in
                    // different networks or stacks shares one global id.
                    if (symId == -1) {
                        symId = nextGlobalId++;
                        this.globalSymbolTable.put(sym, symId);

                        // grow for random write
                        if (this.globalSymsToStrings.size() < (symId + 1)) {
                            // Growing pads the list with nulls so set(symId) can write directly at
                            // the id.
                            this.globalSymsToStrings.size(symId + 1);
                        }

                        this.globalSymsToStrings.set(symId, sym);
                    }

                    // push any original chars into a bucket before they get lost in the network
                    if (sym.length() == 1) {
                        // Only single-char symbols get a char entry. If one network has two ids
                        // with the same char, the later id replaces the earlier.
                        char c = sym.charAt(0);
                        int[] perMatcherSyms = this.charsToLocalSyms.get(c);
                        if (perMatcherSyms == null) {
                            perMatcherSyms = new int[stacks.size()];
                            this.charsToLocalSyms.put(c, perMatcherSyms);
                        }

                        perMatcherSyms[stackX] = id;
                    }
                }
            }

            // since we want to be able to return global ids for up-symbols later we want to map the up-symbols outputed by a stack
            // to global ids.
            Network topNetwork = stacks.get(stackX).getNet(stacks.get(stackX).size() - 1);
            IntList netToGlobalMap = this.matcherSymsToGlobalSyms.get(stackX);
            if (netToGlobalMap == null) {
                netToGlobalMap = new IntArrayList();
                this.matcherSymsToGlobalSyms.set(stackX, netToGlobalMap);
            }
            // Sized to largest id + 1 so set(id) works without growing. Ids 0 and 1 and ids with
            // no symbol stay 0.
            netToGlobalMap.size(topNetwork.getLargestSymbolId() + 1);
            // Start at 2 to skip the reserved ids:
            for (short id = 2; id <= topNetwork.getLargestSymbolId(); ++id) {
                String sym = topNetwork.symbolForId(id);
                if (sym != null) {
                    int symId = this.globalSymbolTable.getInt(sym);
                    if (symId == -1) {
                        symId = nextGlobalId++;
                        this.globalSymbolTable.put(sym, symId);

                        // grow for random write
                        if (this.globalSymsToStrings.size() < (symId + 1)) {
                            this.globalSymsToStrings.size(symId + 1);
                        }
                        this.globalSymsToStrings.set(symId, sym);
                    }
                    netToGlobalMap.set(id, symId);
                }
            }
        }

        // add the custom user symbol
        this.globalSymbolTable.put("+user", nextGlobalId);

        // grow for random write
        if (this.globalSymsToStrings.size() < (nextGlobalId + 1)) {
            // "+user" takes the id after the last network symbol. For example, if networks used 8
            // to 57, "+user" gets 58.
            this.globalSymsToStrings.size(nextGlobalId + 1);
        }

        this.globalSymsToStrings.set(nextGlobalId, "+user");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int stringToTag(String tagString) {
        // A null tag returns -1 without throwing. An unknown non-null tag throws.
        int tag = this.globalSymbolTable.getInt(tagString);
        if (tagString != null && tag == -1) {
            throw new IncompatibleDictionaryException(String.format("Tag %s not valid for this language and options.", tagString));
        }
        return tag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IntList stringsToTags(Collection<String> strings) {
        IntList result = new IntArrayList(strings.size());
        for (String tagString : strings) {
            // The assert runs only when assertions are enabled. Otherwise stringToTag validates
            // the tag.
            assert (this.globalSymbolTable.containsKey(tagString));
            result.add(stringToTag(tagString));
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String tagToString(int value) {
        // Returns null for ids 0 to 7 and throws for an index outside the list.
        return this.globalSymsToStrings.get(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int internStringToTag(String tagString) {
        // Never adds a new string. An unknown string throws just as in stringToTag.
        return stringToTag(tagString);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> tagsToStrings() {
        // Returns the live list rather than a copy, and the list index is the global id.
        return this.globalSymsToStrings;
    }
}
