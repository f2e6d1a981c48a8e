package com.dorrolia.rosette.seg.internal.common;

import java.text.CharacterIterator;

/**
 * A CharacterIterator over a slice of a char array. Indices are relative to the slice: they run
 * from 0 to length, whatever the offset, because ICU's Normalizer starts iterating at index 0.
 * The array is not copied.
 */
class BufferCharacterIterator implements CharacterIterator {
    private final char[] buffer;
    private final int offset;
    private final int length;
    private int index;

    BufferCharacterIterator(char[] buffer, int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > buffer.length) {
            throw new IllegalArgumentException("Bad slice: offset " + offset + ", length " + length);
        }
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public char first() {
        index = 0;
        return current();
    }

    @Override
    public char last() {
        index = length == 0 ? 0 : length - 1;
        return current();
    }

    @Override
    public char current() {
        return index < length ? buffer[offset + index] : DONE;
    }

    @Override
    public char next() {
        if (index < length) {
            index++;
        }
        return current();
    }

    @Override
    public char previous() {
        if (index == 0) {
            return DONE;
        }
        index--;
        return current();
    }

    @Override
    public char setIndex(int position) {
        if (position < 0 || position > length) {
            throw new IllegalArgumentException("Invalid index " + position);
        }
        index = position;
        return current();
    }

    @Override
    public int getBeginIndex() {
        return 0;
    }

    @Override
    public int getEndIndex() {
        return length;
    }

    @Override
    public int getIndex() {
        return index;
    }

    /**
     * The copy shares the array and keeps its own position.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
