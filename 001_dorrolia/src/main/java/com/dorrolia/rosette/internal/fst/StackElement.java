/*
 * Mutable record of one backtracking step: the input position, the state and arc being tried, and
 * the flag key and value used to undo a flag diacritic change.
 */
package com.dorrolia.rosette.internal.fst;

/**
 * The elements of {@link Matcher#stack}.
 */
class StackElement {
    // Input index.
    private int inputIdx;

    private int stateId;
    private int arcId;

    // Flag diacritics:

    // Key of the flag to undo.
    private byte flagUndoKey;

    // Value to change the flag to.
    private short flagUndoVal;

    public StackElement() {
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int id) {
        stateId = id;
    }

    public int getArcId() {
        return arcId;
    }

    public void setArcId(int arcId) {
        this.arcId = arcId;
    }

    public int getInputIdx() {
        return inputIdx;
    }

    public void setInputIdx(int idx) {
        this.inputIdx = idx;
    }

    /**
     * Moves the input position back by the given amount; a negative amount moves it forward.
     */
    public void decrementInputIdx(int decrement) {
        inputIdx -= decrement;
    }

    public byte getFlagUndoKey() {
        return flagUndoKey;
    }

    public void setFlagUndoKey(byte key) {
        flagUndoKey = key;
    }

    public short getFlagUndoVal() {
        return flagUndoVal;
    }

    public void setFlagUndoVal(short val) {
        flagUndoVal = val;
    }
}
