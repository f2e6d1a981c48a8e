package com.dorrolia.rosette.internal.fst;

import com.dorrolia.it.unimi.dsi.fastutil.bytes.Byte2ShortMap;
import com.dorrolia.it.unimi.dsi.fastutil.bytes.Byte2ShortOpenHashMap;

import java.util.Arrays;

/**
 * Search frames plus the current flag values. Each frame that set a flag keeps the key and its
 * prior value so pop() can restore them.
 */
class MatcherStack {
    private static final int STACK_BUMP = 10;
    private int depth;
    private StackElement[] elts;
    private final Byte2ShortMap flags;

    public MatcherStack() {
        flags = new Byte2ShortOpenHashMap();
        this.elts = new StackElement[0];
    }

    public StackElement peek() {
        if (depth == 0) {
            throw new RuntimeException("peek called on stack depth zero.");
        }
        return elts[depth - 1];
    }

    public void pop() {
        if (depth == 0) {
            throw new RuntimeException("pop called on stack depth zero.");
        }
        // Restoring 0 stores an explicit 0, which getFlag reads the same as unset, since the map
        // returns 0 for absent keys.
        StackElement elt = elts[--depth];
        byte flagKey = elt.getFlagUndoKey();
        if (flagKey != 0) {
            flags.put(flagKey, elt.getFlagUndoVal());
        }
    }

    public void push(int stateId, int arcId, int inputIdx, byte flagKey, short flagVal) {
        // Element objects are reused, so an object from peek or getElt is valid only until another
        // push reaches its slot.
        if (depth >= elts.length) {
            int i = elts.length;
            // Grow the array by STACK_BUMP preallocated elements.
            int newLength = depth + STACK_BUMP;
            elts = Arrays.copyOf(elts, newLength);
            while (i < newLength) {
                elts[i++] = new StackElement();
            }
        }
        StackElement elt = elts[depth++];
        elt.setStateId(stateId);
        elt.setArcId(arcId);
        elt.setInputIdx(inputIdx);
        elt.setFlagUndoKey(flagKey);
        if (flagKey != 0) {
            // An absent flag is recorded as 0.
            elt.setFlagUndoVal(this.flags.get(flagKey));
            if (flagVal == 0) {
                // A zero value clears the flag.
                this.flags.remove(flagKey);
            } else {
                this.flags.put(flagKey, flagVal);
            }
        }
    }

    /**
     * Remove a fixed amount of stack depth entries starting from the bottom,
     * shifting the remaining entries down and rebasing their input indexes.
     * @param count The number of entries to get rid of.
     * @return The number of input characters discarded.
     */
    public int eraseBottom(int count) {
        // At least one frame must remain, because its input index gives the amount discarded.
        if (count >= depth) {
            throw new RuntimeException("can't discard that much stack.");
        }
        // The first kept element's input index is the amount of input consumed by the discarded ones.
        int inputCount = elts[count].getInputIdx();
        depth -= count;
        // Swapping moves the erased element objects above depth so later pushes reuse them. For
        // example, with depth 5500 and count 5000, 500 frames remain and elts[5000] moves to slot
        // 0.
        for (int i = 0, j = count; i < depth; i++, j++) {
            StackElement elt = elts[j];
            elt.decrementInputIdx(inputCount);
            elts[j] = elts[i];
            elts[i] = elt;
        }
        return inputCount;
    }

    /**
     * Allocated elements are kept for reuse.
     */
    public void reset() {
        flags.clear();
        depth = 0;
    }

    public int depth() {
        return depth;
    }

    public StackElement getElt(int i) {
        return elts[i];
    }

    public short getFlag(byte flagKey) {
        return flags.get(flagKey);
    }
}
