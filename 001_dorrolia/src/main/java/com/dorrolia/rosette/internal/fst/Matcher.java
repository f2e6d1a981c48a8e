package com.dorrolia.rosette.internal.fst;

import com.dorrolia.it.unimi.dsi.fastutil.ints.Int2IntMap;
import com.dorrolia.it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectList;
import com.dorrolia.rosette.RosetteInterruptedException;
import com.dorrolia.rosette.RosetteRuntimeException;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

/**
 * Matcher runs an input through a Network or a stack of composed networks.
 */
public class Matcher {
    /**
     * transduce() runs until the stack is deeper than NONDETERMINISM_LIMIT +
     * STACK_FRAMES_TO_OUTPUT (5500). It then emits and drops the bottom 5000 frames and keeps the
     * top 500, so backtracking can still reach them.
     */
    private static final int NONDETERMINISM_LIMIT = 500;
    private static final int STACK_FRAMES_TO_OUTPUT = 5000;

    /**
     * MAX_RECURSION_DEPTH caps the switches between nets in one next() call. MAX_EPSILONS caps the
     * epsilon and flag arcs followed since the last switch. Hitting either cap makes next() return
     * false.
     */
    private static final int MAX_RECURSION_DEPTH = 64;
    private static final int MAX_EPSILONS = 65536;

    /**
     * Parallel arrays indexed by net position. Each net keeps its own stack and input, so moving
     * back to an earlier net resumes its search where it stopped.
     */
    private final Network[] nets;
    private final MatcherStack[] stacks; // substacks, one per network.
    private final int[][] inputs;

    /**
     * net, stack and input mirror the entries at netIdx. activateNetState() must run after every
     * change to netIdx.
     */
    private int netIdx;
    private Network net;
    private MatcherStack stack;
    private int[] input;
    /**
     * Every getArc call overwrites reusableArc, so its fields are valid only until the next call.
     */
    private Arc reusableArc;
    private boolean nextCalled;
    /**
     * Memoized by memoizeSymbols(). next() clears them so the getters describe the newest path.
     */
    private String[] upSymbols;
    private String[] downSymbols;
    private int[] upSigInts;
    private final IntList symbolIds;

    /**
     * Entry i maps ids in the output of nets[i] to ids of nets[i + 1]. There are nets.length - 1
     * entries, built once because the nets never change.
     */
    private ObjectList<Int2IntMap> composeApplyIdMaps;
    private Reader transductionReader;
    private char[] transductionCharBuffer;
    private boolean transductionAtEOF;

    /**
     * Package access only; matchers are obtained from a NetworkStack.
     * @param nets the networks to apply, in order.
     */
    Matcher(final List<Network> nets) {
        this.nets = new Network[nets.size()];
        stacks = new MatcherStack[nets.size()];
        for (int i = 0; i < nets.size(); i++) {
            this.nets[i] = nets.get(i);
            stacks[i] = new MatcherStack();
        }
        inputs = new int[nets.size()][];
        reusableArc = new Arc();
        symbolIds = new IntArrayList();
        composeApplyIdMaps = new ObjectArrayList<>();
        buildComposeApplyMaps();
    }

    /**
     * Create a matcher for an uncomposed net for use with streaming transduction.
     * @param net the network.
     * @param stream the input characters.
     * @param bufferSize the number of characters read at a time.
     */
    public Matcher(final Network net, final Reader stream, final int bufferSize) {
        // Streaming setup activates net 0 directly instead of calling reset(). The input starts
        // empty and grows as transduce() reads.
        this(Arrays.asList(net));
        transductionCharBuffer = new char[bufferSize];
        transductionReader = stream;

        this.net = net;
        stack = stacks[0];
        input = new int[0];
        inputs[0] = input;
        stack.reset();
        // Initial frame: state 0, no arc tried yet (-1), input index 0, no flag change.
        stack.push(0, -1, 0, (byte) 0, (short) 0);
    }

    /**
     * Reset the Matcher with an Input occupying a string.
     * @param input the Input.
     */
    public void applyUp(final String input) {
        reset(input);
    }

    /**
     * Reset the Matcher with an Input occupying a buffer.
     * @param input the Input.
     */
    public void applyUp(final int[] input) {
        reset(input);
    }

    /**
     * Advance to the next match of the input.
     * @return true if there is another match.
     */
    public boolean next() {
        // Getters now refer to this call's path.
        nextCalled = true;
        if (upSymbols != null) {
            upSymbols = null;
            downSymbols = null;
            upSigInts = null;
        }
        int depth = 0;
        int epsilons = 0;
        while (depth < MAX_RECURSION_DEPTH && epsilons < MAX_EPSILONS) {

            // Thread.interrupted() also clears the interrupt status before the exception is
            // thrown.
            if (Thread.interrupted()) {
                throw new RosetteInterruptedException(new InterruptedException());
            }

            final StackElement stackElt = stack.peek();
            int inputIdx = stackElt.getInputIdx();
            // Once all input is consumed, only arcs that take epsilon on the input side can match.
            int inputId = inputIdx == input.length ? net.getEpsilonId() : input[inputIdx];
            // Characters unknown to the network are stored as negated char values;
            // they are all looked up as -1.
            inputId = inputId < 0 ? -1 : inputId;
            // Passing the frame's last tried arc continues its enumeration, so each arc leaving a
            // frame is tried once. -1 starts from the first arc.
            int nextArcId = net.nextUp(stackElt.getStateId(), stackElt.getArcId(), inputId);
            if (nextArcId == -1) {  // No more matching arcs leaving this state
                // Backtrack; when this net's stack is empty, return to the previous net.
                stack.pop();
                // The earlier net's stack still holds the path that produced this net's input, so
                // its search goes on for other outputs.
                if (stack.depth() == 0) {
                    if (netIdx == 0) {
                        return false;
                    }
                    netIdx--;
                    activateNetState();  // transition back to previous search
                    assert (stack.depth() > 0);
                    depth++;
                    epsilons = 0;
                }
                continue;
            }
            final int currentDepth = stack.depth();
            // The arc is stored on the frame before pushing, because output is later read from
            // each frame's arc.
            stackElt.setArcId(nextArcId);
            net.getArc(nextArcId, reusableArc);
            int stateId = reusableArc.getTargetStateId();
            int downSymId = reusableArc.getDownSymbolId();
            // A failed flag test pushes nothing. The next iteration then tries the next arc of the
            // same frame.
            if (net.isFlagDiacritic(downSymId)) {
                epsilons++;
                checkAndFollowFlagArc(downSymId, stackElt);
            } else if (net.getIdentityId() == downSymId) {
                stack.push(stateId, -1, stackElt.getInputIdx() + 1, (byte) 0, (short) 0);
            } else if (net.getEpsilonId() == downSymId) {
                // epsilon down side: no input is consumed
                epsilons++;
                stack.push(stateId, -1, stackElt.getInputIdx(), (byte) 0, (short) 0);
            } else {
                // In all other cases, we should be gobbling one more input symbol.
                stack.push(stateId, -1, stackElt.getInputIdx() + 1, (byte) 0, (short) 0);
            }

            // Only a newly pushed frame can be a new match. After a failed flag test, the top
            // frame is one that was already checked.
            if (stack.depth() > currentDepth && atMatch()) {
                // A match in the last net is a result; otherwise its output
                // becomes the input of the next net.
                if (netIdx + 1 >= nets.length) {
                    return true;
                }
                // The next net starts at state 0 on this net's output, mapped into its own ids.
                composeApplyMapSymbolIdsUp();
                resetNetState(netIdx + 1, symbolIds.toIntArray());
                netIdx++;
                activateNetState();
                stack.push(0, -1, 0, (byte) 0, (short) 0);
                depth++;
                epsilons = 0;
            }
        }
        // A cap was hit.
        return false;
    }

    /**
     * Returns the next chunk of output as sigma ints (see getUpSymbolsIds), or null once the end
     * of input has been handled. At the end, reaching a final state returns the rest of the path.
     */
    public int[] transduce() throws IOException {
        if (transductionAtEOF) {
            return null;
        }
        nextCalled = false;
        // Requires a single net set up by the streaming constructor, whose initial frame must
        // still be on the stack.
        if (nets.length != 1 || netIdx != 0) {
            throw new RosetteRuntimeException("Matcher.transduce() only works with an uncomposed net.");
        }
        if (transductionReader == null || transductionCharBuffer == null) {
            throw new RosetteRuntimeException("Matcher not initialized for transduction.");
        }
        assert net == nets[0];
        assert stack == stacks[0];
        assert input == inputs[0];
        if (stack.depth() == 0) {
            throw new RosetteRuntimeException("Matcher.transduce() called with empty stack.");
        }

        do {
            StackElement stackElt = stack.peek();
            int inputIdx = stackElt.getInputIdx();
            // Input is read only when the top frame has consumed all buffered input. Appending
            // keeps the indexes of earlier frames valid.
            if (inputIdx >= input.length && !transductionAtEOF) {
                // Only if we're at the end of input can we do IO.
                int n = transductionReader.read(transductionCharBuffer);
                if (n == -1) {
                    transductionAtEOF = true;
                } else {
                    assert (n > 0);
                    assert (n <= transductionCharBuffer.length);
                    int oldlen = input.length;
                    input = Arrays.copyOf(input, oldlen + n);
                    inputs[0] = input;
                    translateToSymbolIds(transductionCharBuffer, 0, input, oldlen, n, net);
                }
            }
            int inputId;
            if (transductionAtEOF && inputIdx >= input.length) {
                if (net.isFinalState(stackElt.getStateId())) {
                    return getUpSymbolsIds();
                }
                inputId = net.getEpsilonId();
            } else {
                inputId = input[inputIdx];
            }
            // Characters unknown to the network are stored as negated char values;
            // they are all looked up as -1.
            inputId = inputId < 0 ? -1 : inputId;
            int nextArcId = net.nextUp(stackElt.getStateId(), stackElt.getArcId(), inputId);
            if (nextArcId == -1) {  // No more matching arcs leaving this state
                stack.pop();
                if (stack.depth() == 0) {
                    // No retained frame has an untried arc left. Frames dropped by eraseBottom
                    // cannot be backtracked into.
                    throw new RosetteRuntimeException("Matcher.transduce() was given an overly non-deterministic tranducer.");
                }
            } else {
                stackElt.setArcId(nextArcId);
                net.getArc(nextArcId, reusableArc);
                final int stateId = reusableArc.getTargetStateId();
                int downSymId = reusableArc.getDownSymbolId();
                int upSymId = reusableArc.getUpSymbolId();
                if (net.isFlagDiacritic(downSymId)) {
                    checkAndFollowFlagArc(downSymId, stackElt);
                } else if (net.getIdentityId() == downSymId) {
                    stack.push(stateId, -1, stackElt.getInputIdx() + 1, (byte) 0, (short) 0);
                } else if (net.getEpsilonId() == downSymId) {
                    // epsilon down side: no input is consumed
                    stack.push(stateId, -1, stackElt.getInputIdx(), (byte) 0, (short) 0);
                } else if (net.getEpsilonId() == upSymId && net.isDeterministicState(stackElt.getStateId())){
                    // Nothing to backtrack to and no output: consume the input symbol
                    // by reusing the current frame instead of pushing a new one.
                    stackElt.setArcId(-1);
                    // arcId -1 restarts arc enumeration at the new state.
                    stackElt.setInputIdx(stackElt.getInputIdx() + 1);
                    stackElt.setFlagUndoKey((byte) 0);
                    stackElt.setStateId(stateId);
                } else {
                    // In all other cases, we should be gobbling one more input symbol.
                    stack.push(stateId, -1, stackElt.getInputIdx() + 1, (byte) 0, (short) 0);
                }
            }
        } while (stack.depth() <= NONDETERMINISM_LIMIT + STACK_FRAMES_TO_OUTPUT);
        // Example: if the bottom 5000 frames consumed 4800 characters, eraseBottom returns 4800
        // and reduces each kept frame's index by 4800. The input drops its first 4800 entries so
        // those indexes still line up.
        int[] rv = getUpSymbolsIds(STACK_FRAMES_TO_OUTPUT);
        int discard = stack.eraseBottom(STACK_FRAMES_TO_OUTPUT);
        input = Arrays.copyOfRange(input, discard, input.length);
        inputs[0] = input;
        return rv;
    }

    /**
     * Get the number of networks in this matcher.
     * @return number of networks.
     */
    public int size() {
        return nets.length;
    }

    /**
     * Get the values of the lower-side symbols of the previous call to <code>next</code>.
     * @return the lower-side symbol strings.
     */
    public String[] getDownSymbols() {
        if (!nextCalled) {
            throw new RosetteRuntimeException("Getter called before next().");
        }
        if (downSymbols == null) {
            memoizeSymbols();
        }
        // Copies protect the memoized array from changes by callers.
        String[] result = new String[downSymbols.length];
        System.arraycopy(downSymbols, 0, result, 0, downSymbols.length);
        return result;
    }

    /**
     * Get the values of the upper-side symbols of the previous call to <code>next</code>.
     * @return the upper-side symbol strings.
     */
    public String[] getUpSymbols() {
        if (!nextCalled) {
            throw new RosetteRuntimeException("Getter called before next().");
        }
        if (upSymbols == null) {
            memoizeSymbols();
        }
        String[] result = new String[upSymbols.length];
        System.arraycopy(upSymbols, 0, result, 0, upSymbols.length);
        return result;
    }

    /**
     * Values follow symbolIdToSigInt: a negated symbol id, or 0 where there is no output.
     */
    @Deprecated
    public int[] getUpSigInts() {
        if (!nextCalled) {
            throw new RosetteRuntimeException("Getter called before next().");
        }
        if (upSigInts == null) {
            memoizeSymbols();
        }
        int[] result = new int[upSigInts.length];
        System.arraycopy(upSigInts, 0, result, 0, upSigInts.length);
        return result;
    }

    /**
     * The top frame has no arc chosen yet, so only depth - 1 frames are read. The symbols come
     * from the active net, which after a successful next() is the last one.
     */
    private void memoizeSymbols() {
        downSymbols = new String[stack.depth() - 1];
        upSymbols = new String[stack.depth() - 1];
        upSigInts = new int[stack.depth() - 1];
        for (int i = 0; i < stack.depth() - 1; i++) {
            StackElement elt = stack.getElt(i);
            net.getArc(elt.getArcId(), reusableArc);
            downSymbols[i] = symbolIdToString(reusableArc.getDownSymbolId(), elt.getInputIdx());
            upSigInts[i] = symbolIdToSigInt(reusableArc.getUpSymbolId());
            upSymbols[i] = symbolIdToString(reusableArc.getUpSymbolId(), elt.getInputIdx());
        }
    }

    /**
     * Get a list of sigma ints for the currently matched input.
     * @return the upper-side symbols of the current path.
     */

    public int[] getUpSymbolsIds() {
        return getUpSymbolsIds(stack.depth() - 1);
    }
    /**
     * Get a list of sigma ints for the currently matched input.
     * @param count the number of stack frames to read from the bottom.
     * @return the upper-side symbols of those frames.
     */

    public int[] getUpSymbolsIds(int count) {
        // Streaming matchers may read output without calling next().
        if (!nextCalled && transductionReader == null) {
            throw new RosetteRuntimeException("Getter called before next().");
        }
        // Only the last net's stack holds final output.
        assert (netIdx == nets.length - 1);
        IntList results = new IntArrayList(count);
        for (int i = 0; i < count; i++) {
            StackElement elt = stack.getElt(i);
            assert elt.getArcId() >= 0;
            net.getArc(elt.getArcId(), reusableArc);
            // Arcs with up id 0 and flag arcs produce no output.
            if (reusableArc.getUpSymbolId() != 0 && !net.isFlagDiacritic(reusableArc.getUpSymbolId())) {
                if (reusableArc.getDownSymbolId() == 1) {
                    // Identity arc: output the character read from the input.
                    int symChar = -input[elt.getInputIdx()];
                    assert symChar != 0;
                    results.add(symChar);
                } else if (reusableArc.getUpSymbolId() >= 0) {
                    String sym = net.symbolForId(reusableArc.getUpSymbolId());
                    // Output rule: a one-character symbol becomes its char value, and a longer
                    // symbol becomes its negated id. For example "a" becomes 97, and a
                    // multi-character symbol with id 12 becomes -12.
                    if (sym.length() > 1) {
                        results.add(-reusableArc.getUpSymbolId());
                    } else {
                        results.add(sym.charAt(0));
                    }
                }
            }
        }
        return results.toIntArray();
    }

    private int symbolIdToSigInt(int symbolId) {
        if (symbolId == net.getEpsilonId()) {
            return 0;
        }
        if (symbolId == net.getIdentityId()) {
            return 0;
        }
        if (net.isFlagDiacritic(symbolId)) {
            return 0;
        }
        return -symbolId;
    }

    private String symbolIdToString(int symbolId, int inputIdx) {
        if (symbolId == net.getEpsilonId()) {
            return "";
        }
        if (symbolId == net.getIdentityId()) {
            // The character is our 'unknown symbol' representation.
            int inputSymbolId = input[inputIdx];
            if (inputSymbolId < 0) {
                return "" + (char) (-1 * inputSymbolId);
            }
            // Identity is expected only on unknown characters.
            throw new RosetteRuntimeException("Unmapped symbol id:" + symbolId);
        }
        if (net.isFlagDiacritic(symbolId)) {
            return "";
        }
        return net.symbolForId(symbolId);
    }

    /**
     * A match needs all input consumed and a final state.
     */
    private boolean atMatch() {
        StackElement elt = stack.peek();
        return elt.getInputIdx() == input.length && net.isFinalState(elt.getStateId());
    }

    /**
     * Follow a flag diacritic arc on the active net if the flag's condition
     * holds, recording the flag change on the pushed frame.
     */
    private void checkAndFollowFlagArc(int flagDiacriticSymbolId, StackElement currentElt) {
        // Only CLEAR, POSITIVE and UNIFY on an unset flag change a flag. The frame then records
        // the attribute so pop() restores the old value. The other actions push with key 0 and
        // change nothing.
        FlagDiacritic dia = net.flagForId(flagDiacriticSymbolId);
        if (dia.action == FlagDiacritic.Action.CLEAR) {
            // Value 0 makes MatcherStack.push remove the flag.
            stack.push(reusableArc.getTargetStateId(), -1, currentElt.getInputIdx(), dia.internedAttribute, (short) 0);
        } else if (dia.action == FlagDiacritic.Action.POSITIVE) {
            stack.push(reusableArc.getTargetStateId(), -1, currentElt.getInputIdx(), dia.internedAttribute, dia.internedValue);
        } else if (dia.action  == FlagDiacritic.Action.UNIFY) {
            // UNIFY: an unset flag takes the value, an equal value passes unchanged, and a
            // different value blocks the arc.
            short val = stack.getFlag(dia.internedAttribute);
            if (val == 0) {
                stack.push(reusableArc.getTargetStateId(), -1, currentElt.getInputIdx(), dia.internedAttribute, dia.internedValue);
            } else if (val == dia.internedValue) {
                stack.push(reusableArc.getTargetStateId(), -1, currentElt.getInputIdx(), (byte) 0, (short) 0);
            }
        } else if (dia.action == FlagDiacritic.Action.DISALLOW) {
            short val = stack.getFlag(dia.internedAttribute);
            if (dia.internedValue == 0) {
                // Disallow(0): Can proceed iff unset.
                if (val == 0) {
                    stack.push(reusableArc.getTargetStateId(), -1, currentElt.getInputIdx(), (byte) 0, (short) 0);
                }
            } else {
                // Disallow(value): Can proceed unless set to that value.
                if (val != 0 && val == dia.internedValue) {
                    // No need to push the bad state on the stack.
                } else {
                    stack.push(reusableArc.getTargetStateId(), -1, currentElt.getInputIdx(), (byte) 0, (short) 0);
                }
            }
        } else if (dia.action == FlagDiacritic.Action.REQUIRE) {
            int val = stack.getFlag(dia.internedAttribute);
            if (dia.internedValue == 0) {
                // Require(0): Can proceed iff set.
                if (val != 0) {
                    stack.push(reusableArc.getTargetStateId(), -1, currentElt.getInputIdx(), (byte) 0, (short) 0);
                }
            } else {
                // Require(value): Can proceed iff set to that value.
                if (dia.internedValue == val) {
                    stack.push(reusableArc.getTargetStateId(), -1, currentElt.getInputIdx(), (byte) 0, (short) 0);
                }
            }
        }
    }

    /**
     * Only net 0 is reset here. Later nets are reset in next() when they are reached.
     */
    private void reset(String input) {
        netIdx = 0;
        resetNetState(0, translateToSymbolIds(input, nets[0]));
        activateNetState();
        stack.push(0, -1, 0, (byte) 0, (short) 0);
        nextCalled = false;
    }

    private void reset(int[] inputAsSymbols) {
        netIdx = 0;
        resetNetState(0, inputAsSymbols);
        activateNetState();
        stack.push(0, -1, 0, (byte) 0, (short) 0);
        nextCalled = false;
    }

    private void activateNetState() {
        net = nets[netIdx];
        stack = stacks[netIdx];
        input = inputs[netIdx];
    }

    /**
     * Does not change netIdx; call activateNetState() afterwards to make this net current.
     */
    private void resetNetState(int indexToReset, int[] input) {
        stacks[indexToReset].reset();
        inputs[indexToReset] =  input;
    }

    /**
     * Unknown characters become negated char values, so an unknown 'x' is stored as -120.
     */
    private int[] translateToSymbolIds(String input, Network net) {
        int[] result = new int[input.length()];
        for (int i = 0; i < input.length(); i++) {
            result[i] = net.idForSymbol(input.charAt(i));
            // Characters unknown to the network are stored as negated char values.
            if (result[i] == -1) {
                result[i] = input.charAt(i) * -1;
            }
        }
        return result;
    }

    /**
     * Writes count ids, reading from input[i] and writing to output[j].
     */
    private void translateToSymbolIds(char[] input, int i, int[] output, int j, int count, Network net) {
        while (count-- > 0) {
            char c = input[i++];
            int id = net.idForSymbol(c);
            if (id == -1) {
                id = c * -1;
            }
            output[j++] = id;
        }
    }

    /**
     * Ids below 2 are skipped, and only positive target ids are mapped.
     */
    private void buildComposeApplyMaps() {
        for (int netx = 0; netx < nets.length - 1; netx++) {
            Int2IntMap thisMap = new Int2IntOpenHashMap();
            composeApplyIdMaps.add(thisMap);
            Network lower = nets[netx];
            Network upper = nets[netx + 1];
            for (int lowerId = 2; lowerId <= lower.getLargestSymbolId(); lowerId++) {
                String sym = lower.symbolForId(lowerId);
                int upperId = upper.idForSymbol(sym);
                if (upperId > 0) {
                    thisMap.put(lowerId, upperId);
                }
            }
            // Single-character symbols of the upper net that the lower net doesn't know
            // arrive as negated char values; map those to the upper net's ids.
            for (int upperSigmaId = 2; upperSigmaId <= upper.getLargestSymbolId(); upperSigmaId++) {
                String sym = upper.symbolForId(upperSigmaId);
                // The id space can have gaps.
                if (sym == null) {
                    continue;
                }
                if (sym.length() == 1) {
                    int lowerSigmaId = lower.idForSymbol(sym);
                    if (lowerSigmaId == -1) {
                        assert (sym.length() == 1);
                        // For example, an 'é' unknown to lower arrives as -233 and is mapped to
                        // upper's id for it.
                        thisMap.put(-sym.charAt(0), upperSigmaId);
                    }
                }
            }
        }
    }

    // Package access so it can be unit tested.
    void composeApplyMapSymbolIdsUp() {
        symbolIds.clear();
        Int2IntMap thisMap = composeApplyIdMaps.get(netIdx);
        input = inputs[netIdx];
        Network lower = nets[netIdx];
        stack = stacks[netIdx];
        assert (stack.depth() > 0);
        // The top frame is excluded because it has no chosen arc.
        for (int i = 0; i < stack.depth() - 1; i++) {
            StackElement elt = stack.getElt(i);
            Arc arc = new Arc();
            lower.getArc(elt.getArcId(), arc);
            if (arc.getUpSymbolId() != 0 && !lower.isFlagDiacritic(arc.getUpSymbolId())) {
                int id;
                // An identity arc passes the input value through unchanged.
                if (arc.getDownSymbolId() == 1) {
                    id = input[elt.getInputIdx()];
                } else {
                    id = arc.getUpSymbolId();
                }
                assert (id != 0 && id != 1);
                // Mapped ids are translated first. An unmapped positive id must be a one-character
                // symbol and becomes an unknown char. Negative ids are already unknown chars.
                if (thisMap.containsKey(id)) {
                    id = thisMap.get(id);
                } else if (id > 0) {
                    // Symbol unknown to the next net: pass it on as an unknown character.
                    String sym = nets[netIdx].symbolForId(id);
                    assert (sym.length() == 1);
                    id = -sym.charAt(0);
                } else {
                    // Keep unknown character as-is at this point.
                    assert (id <= 0);
                }
                symbolIds.add(id);
            }
        }
    }
}
