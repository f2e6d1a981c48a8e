package com.dorrolia.rosette.internal.fst;

import com.dorrolia.com.google.common.primitives.Ints;
import com.dorrolia.com.google.common.primitives.Longs;
import com.dorrolia.internal.util.bitvector.BitVector;
import com.dorrolia.it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import com.dorrolia.it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2IntMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import com.dorrolia.it.unimi.dsi.fastutil.shorts.Short2ObjectMap;
import com.dorrolia.rosette.RosetteRuntimeException;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * A finite state transducer.
 *
 * <p>This implementation represents a network as FST as arrays.
 * The byte order of the input SBN file is LITTLE_ENDIAN.
 */
public class SplitBufferNetwork implements Network {
    /**
     * The symbol ID of the epsilon symbol.
     */
    public static final int EPSILON_SYMBOL_ID = 0;
    /**
     * The symbol ID of the identity symbol.
     */
    public static final int IDENTITY_SYMBOL_ID = 1;
    private static final Pattern PAT_FD = Pattern.compile("@([CPUDR])\\.([^\\.]+)(?:\\.(.+))?@");
    /**
     * Flags live in the top four bits of a state entry; mask() clears them to leave the 28-bit
     * first-arc index.
     */
    private static final int FINAL_FLAG         = 1 << 31;
    private static final int SINGLETON_FLAG     = 1 << 30;
    // Set when the arcs of a state are sorted in ascending order by down symbol id.
    private static final int ARCS_SORTED_FLAG   = 1 << 29;
    private static final int DETERMINISTIC_FLAG = 1 << 28;
    private static final int ALL_FLAGS          = FINAL_FLAG | SINGLETON_FLAG | ARCS_SORTED_FLAG | DETERMINISTIC_FLAG;

    private final Object2IntMap<String> symbolToId;
    private final String[] sigma;
    private final int epsilonId;
    private final int identityId;

    private final Int2ObjectMap<FlagDiacritic> symbolIdToFlagDiacritic;
    private final BitVector flagDiacriticSymbols;

    /**
     * The list of states of the network. The lower 28 bits represent the index
     * of the first arc of the state, with the remainder used as flags.
     */
    private final int[] states;

    /**
     * The list of arcs of the network. Each arc packs the up symbol (bits 48-63),
     * the down symbol (bits 32-47) and the target state id (bits 0-31).
     */
    private final long[] arcs;

    /**
     * Creates a <code>SplitBufferNetwork</code> from transition tables.
     * @param states the state table
     * @param arcs the arc table
     * @param sigmaMap the sigma table mapping id to string
     * @param flagDiacriticIntern an instance of {@link FlagDiacriticIntern} for
     *            storing interned flag diacritic symbols
     */
    public SplitBufferNetwork(int[] states, long[] arcs, Short2ObjectMap<String> sigmaMap,
            FlagDiacriticIntern flagDiacriticIntern) {
        this.states = states;
        this.arcs = arcs;
        symbolIdToFlagDiacritic = new Int2ObjectOpenHashMap<>();
        // Sized to the largest key plus one, so the map must hold an id of at least 1 for the
        // writes to slots 0 and 1 below.
        short maxId = -1;
        for (Short s : sigmaMap.keySet()) {
            short id = s;
            maxId = (short) Math.max(maxId, id);
        }
        sigma = new String[maxId + 1];

        symbolToId = new Object2IntOpenHashMap<>();
        symbolToId.defaultReturnValue(-1);
        // Ids 0 and 1 are reserved; if the map also has keys 0 or 1, the loop below overwrites
        // these names but the ids keep their meaning.
        symbolToId.put("**EPSILON**", 0);
        sigma[0] = "**EPSILON**";
        symbolToId.put("**IDENTITY**", 1);
        sigma[1] = "**IDENTITY**";

        int maxSymbolId = 0;
        for (Short s : sigmaMap.keySet()) {
            short x = s;
            maxSymbolId = Math.max(maxSymbolId, x);
            String sym = sigmaMap.get(x);
            sigma[x] = sym;
            // If two ids share a string, the one met later in the map's iteration keeps the
            // reverse entry.
            symbolToId.put(sym, (int)x);

            // Find all flag diacritics in the list. We do it at this point in order to avoid looking up the symbol again
            // by its id.
            java.util.regex.Matcher matcher = PAT_FD.matcher(sym);
            // matches() requires the whole symbol to fit the pattern, not just a part of it.
            if (matcher.matches()) {
                String actionString = matcher.group(1);
                FlagDiacritic.Action action;
                if ("C".equals(actionString)) {
                    action = FlagDiacritic.Action.CLEAR;
                } else if ("P".equals(actionString)) {
                    action = FlagDiacritic.Action.POSITIVE;
                } else if ("R".equals(actionString)) {
                    action = FlagDiacritic.Action.REQUIRE;
                } else if ("D".equals(actionString)) {
                    action = FlagDiacritic.Action.DISALLOW;
                } else if ("U".equals(actionString)) {
                    action = FlagDiacritic.Action.UNIFY;
                } else {
                    throw new RosetteRuntimeException("Invalid flag diacritic in SBN.");
                }

                FlagDiacritic flagDiacritic = flagDiacriticIntern.newFlagDiacritic(matcher.group(2), matcher.group(3), action);
                symbolIdToFlagDiacritic.put(x, flagDiacritic);
            }
        }

        // One bit per symbol id, so isFlagDiacritic is a bit lookup rather than a map lookup.
        flagDiacriticSymbols = new BitVector(maxSymbolId + 1);

        for (int x = 0; x <= maxSymbolId; ++x) {
            if (symbolIdToFlagDiacritic.containsKey(x)) {
                flagDiacriticSymbols.putQuick(x, true);
            }
        }

        epsilonId = EPSILON_SYMBOL_ID;
        identityId  = IDENTITY_SYMBOL_ID;

        // States and arcs are changed in place, and the reader hands the same cached arrays to
        // every network built for a file, so this pass must give the same result when repeated:
        // ORing flags and re-sorting already sorted arcs both do. The last state has no following
        // entry to bound its arcs, so it gets no flags here.
        for (int x = 0; x < states.length - 1; ++x) {
            // Set flags on the state.
            final int arcStart = mask(states[x]);
            final int arcEnd = mask(states[x + 1]);
            final int arcCount = arcEnd - arcStart;
            // A single-arc state is neither sorted nor marked deterministic; nextUp takes its fast
            // path instead. A state with no arcs goes to the else branch and ends up sorted and
            // deterministic.
            if (arcCount == 1) {
                states[x] |= SINGLETON_FLAG;
            } else { // Does not have exactly one arc.
                boolean sortArcs = true;
                // Verify that the arcs do not involve flag diacritics, epsilon,
                // or identity.
                for (int ax = arcStart; ax < arcEnd; ++ax) {
                    int arcDownSymbolId = getDownSym(arcs[ax]);
                    // Epsilon, identity and flag-diacritic arcs match inputs other than their own
                    // id, so the sorted early exit in nextUp would skip them; such states stay
                    // unsorted and not deterministic.
                    if (arcDownSymbolId == epsilonId
                            || arcDownSymbolId == identityId
                            || isFlagDiacritic(arcDownSymbolId)) {
                        sortArcs = false;
                        break;
                    }
                }

                if (sortArcs) {
                    states[x] |= ARCS_SORTED_FLAG | DETERMINISTIC_FLAG;
                    if (arcStart != arcEnd) {
                        // Longs.asList is a view over the array, so this reorders the arcs in
                        // place; the sort is stable, so arcs with equal down symbols keep their
                        // relative order.
                        Collections.sort(Longs.asList(arcs).subList(arcStart, arcEnd), new DownSymbolComparator());
                        int prev = arcStart;
                        int next = arcStart + 1;
                        // After sorting, equal down symbols are adjacent, and any such pair means
                        // one input has two arcs.
                        while (next != arcEnd) {
                            if (getDownSym(arcs[prev]) == getDownSym(arcs[next])) {
                                states[x] &= ~DETERMINISTIC_FLAG;
                                break;
                            }
                            prev = next;
                            ++next;
                        }
                    }
                }
            }
        }
    }

    /**
     * Given an id of a flag diacritic, return the corresponding diacritic.
     * @param symbolId symbol id
     * @return the flag diacritic for a symbol id or null if the specified id is not a flag diacritic
     */
    @Override
    public FlagDiacritic flagForId(int symbolId) {
        return symbolIdToFlagDiacritic.get(symbolId);
    }

    /**
     * Given an id of a symbol, return the corresponding string.
     * @param symbolId symbol id
     * @return the corresponding string
     */
    @Override
    public String symbolForId(int symbolId) {
        // Epsilon, identity and out-of-range ids render as empty; an in-range id with no entry
        // returns null.
        if (symbolId == epsilonId || symbolId == identityId) {
            return "";
        } else if (symbolId >= 0 && symbolId < sigma.length) {
            return sigma[symbolId];
        } else {
            return "";
        }
    }

    /**
     * Given a string of a symbol, return the corresponding symbol id.
     * @param symbol the symbol
     * @return the corresponding id or -1 if the specified string is not a symbol in the network
     */
    @Override
    public int idForSymbol(String symbol) {
        return symbolToId.getInt(symbol);
    }

    /**
     * Given a character of a symbol, return the corresponding symbol id.
     * @param c the character
     * @return the corresponding id or -1 if the specified string is not a symbol in the network
     */
    @Override
    public int idForSymbol(char c) {
        // The character is looked up as a one-character string.
        return symbolToId.getInt(String.valueOf(c));
    }

    /**
     * Determine if a given state is a final state.
     * @param stateId the state id
     * @return true if the state is a final state
     */
    @Override
    public boolean isFinalState(int stateId) {
        // The constructor never sets this flag; it comes only from the state table as read.
        return 0 != (states[stateId] & FINAL_FLAG);
    }

    /**
     * Determine if a given state is deterministic.
     * @param stateId the state id
     * @return true if the state is deterministic
     */
    @Override
    public boolean isDeterministicState(int stateId) {
        return 0 != (states[stateId] & DETERMINISTIC_FLAG);
    }

    /**
     * Returns true iff the given symbol ID represents a flag diacritic.
     * @param symbolId symbol id
     * @return true iff the symbol ID represents a flag diacritic
     */
    @Override
    public boolean isFlagDiacritic(int symbolId) {
        return flagDiacriticSymbols.getQuick(symbolId);
    }

    /**
     * Return the symbol ID that represents epsilon for the session.
     * @return the symbol ID that represents epsilon for the session
     */
    @Override
    public int getEpsilonId() {
        return epsilonId;
    }

    /**
     * Return the symbol ID that represents identity for the sessions.
     * @return the symbol ID that represents identity for the sessions
     */
    @Override
    public int getIdentityId() {
        return identityId;
    }

    /**
     * Return the largest symbol ID that is contained in the symbol index.
     * @return the largest symbol ID that is contained in the symbol index
     */
    @Override
    public int getLargestSymbolId() {
        // Counts gaps in the id space, so not every id up to this one has a symbol.
        return sigma.length - 1;
    }

    /**
     * Given a state and a symbol, return the next up arc ID with the symbol.
     * @param stateId the next start state ID
     * @param arcId the arc ID previously returned for the state, or -1 if this is the first
     *              call for the state
     * @param inputSymbolId the input symbol ID
     * @return the next up arc ID with the symbol, or -1 if not found
     */
    @Override
    public int nextUp(int stateId, int arcId, int inputSymbolId) {
        final int stateVal = states[stateId];
        final int startArcPtr = mask(stateVal);

        // A single arc can be returned only once; a repeat call with its id ends the search. A
        // non-matching singleton falls through, and the loop below finds nothing either.
        if (0 != (stateVal & SINGLETON_FLAG)) {
            if (arcId != -1) {
                return -1;
            }
            final long arcVal = arcs[startArcPtr];
            final int arcDownSymbolId = getDownSym(arcVal);
            // An arc matches its own symbol, and epsilon and flag-diacritic arcs match any input;
            // an identity arc matches only input with no entry in sigma.
            if (arcDownSymbolId == inputSymbolId
                    || arcDownSymbolId == epsilonId
                    || isFlagDiacritic(arcDownSymbolId)
                    || (arcDownSymbolId == identityId && !isInSigma(inputSymbolId))) {
                return startArcPtr;
            }
        }

        int arcCount;

        // Arcs of the last state run to the end of the arc table.
        if (stateId < states.length - 1) {
            int nextStateArcStart = mask(states[stateId + 1]);
            arcCount = nextStateArcStart - startArcPtr;
        } else { // Last state in state array.
            arcCount = arcs.length - startArcPtr;
        }

        int forI;
        if (arcId == -1) {
            forI = startArcPtr;
        } else {
            // Resume just after the arc returned by the previous call.
            forI = arcId + 1;
        }
        boolean arcsSorted = 0 != (stateVal & ARCS_SORTED_FLAG);

        for (int i = forI; i < arcCount + startArcPtr; ++i) {
            final long arcVal = arcs[i];
            final int arcDownSymbolId = getDownSym(arcVal);
            if (arcDownSymbolId == inputSymbolId
                    || arcDownSymbolId == epsilonId
                    || isFlagDiacritic(arcDownSymbolId)
                    || (arcDownSymbolId == identityId && !isInSigma(inputSymbolId))) {
                return i;
            } else if (arcsSorted && inputSymbolId < arcDownSymbolId) {
                // If the arcs are sorted, then we'll never reach the desired arcs.
                return -1;
            }
        }

        return -1;
    }

    String debugSymbolForId(int symbolId) {
        // -1 is what idForSymbol returns for an unknown symbol.
        if (symbolId == -1) {
            return "<unknown>";
        } else {
            return sigma[symbolId];
        }
    }

    @Override
    public void getArc(int arcId, Arc arc) {
        final long arcVal = arcs[arcId];
        short downSym = getDownSym(arcVal);
        arc.setDownSymbolId(downSym);
        arc.setTargetStateId(getArcTarget(arcVal));
        short upSym = getUpSym(arcVal);
        arc.setUpSymbolId(upSym);
    }

    @Override
    public HashMap<String, Integer> makeSigmaMap() {
        // Gaps in sigma all map the null key, so the highest gap index wins; a repeated string
        // keeps its highest index.
        HashMap<String, Integer> map = new HashMap<>(sigma.length);
        int i = 0;
        for (String s : sigma) {
            map.put(s, i++);
        }
        return map;
    }

    private static int mask(int stateVal) {
        return stateVal & ~ALL_FLAGS;
    }

    /**
     * The unsigned shift and the cast keep exactly bits 48-63.
     */
    private static short getUpSym(long val) {
        return (short) (val >>> 48);
    }

    private static short getDownSym(long val) {
        return (short) ((val >>> 32) & 0xFFFF);
    }

    private static int getArcTarget(long val) {
        return (int) val;
    }

    /**
     * Compares signed short ids, the same form nextUp compares against, so its early exit agrees
     * with this order.
     */
    private static class DownSymbolComparator implements Comparator<Long>, Serializable {
        private static final long serialVersionUID = 0;
        @Override
        public int compare(Long l1, Long l2) {
            return Ints.compare(getDownSym(l1), getDownSym(l2));
        }
    }

    private boolean isInSigma(int symbolId) {
        // Ids inside the array but without a symbol count as outside sigma, so identity arcs match
        // them.
        return symbolId >= 0 && symbolId < sigma.length && sigma[symbolId] != null;
    }
}
