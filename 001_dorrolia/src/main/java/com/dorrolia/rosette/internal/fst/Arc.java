package com.dorrolia.rosette.internal.fst;

/**
 * A direct arc in an {@link Network Fst}.
 */
public final class Arc {

    private int upSymbolId;
    private int downSymbolId;
    private int targetStateId;

    /**
     * All three ids stay 0 until their setters are called.
     */
    public Arc() { }

    /**
     * Returns the up-symbol for this arc.
     */
    public int getUpSymbolId() {
        return upSymbolId;
    }

    /**
     * Sets the up-symbol for this arc.
     */
    public void setUpSymbolId(int upSymbolId) {
        this.upSymbolId = upSymbolId;
    }

    /**
     * Returns the down-symbol for this arc.
     */
    public int getDownSymbolId() {
        return downSymbolId;
    }

    /**
     * Sets the down-symbol for this arc.
     */
    public void setDownSymbolId(int downSymbolId) {
        this.downSymbolId = downSymbolId;
    }

    /**
     * Returns the target-state for this arc.
     */
    public int getTargetStateId() {
        return targetStateId;
    }

    /**
     * Sets the target-state for this arc.
     */
    public void setTargetStateId(int targetStateId) {
        this.targetStateId = targetStateId;
    }

    @Override
    public boolean equals(Object other) {
        // Equality needs all three ids to match.
        if (this == other) {
            return true;
        }
        if (!(other instanceof Arc)) {
            return false;
        }

        Arc otherArc = (Arc) other;

        return upSymbolId == otherArc.upSymbolId
                && downSymbolId == otherArc.downSymbolId
                && targetStateId == otherArc.targetStateId;
    }

    @Override
    public int hashCode() {
        // Leaves out upSymbolId. Arcs that differ only in their up symbol share a hash, which is
        // still consistent with equals because equal arcs agree on every field.
        return downSymbolId ^ targetStateId;
    }

    @Override
    public String toString() {
        return "[ up=" + upSymbolId + ", down=" + downSymbolId + ", target=" + targetStateId + " ]";
    }

}
