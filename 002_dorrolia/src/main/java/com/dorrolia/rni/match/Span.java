/*
 * Holds a token's start and end offsets in a string, compared and hashed by value.
 */
package com.dorrolia.rni.match;

/**
 * A token's place in a string: start inclusive, end exclusive.
 */
public final class Span {
    private final int start;
    private final int end;

    public Span(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Span && ((Span) o).start == start && ((Span) o).end == end;
    }

    @Override
    public int hashCode() {
        // Equal spans hash alike; for example [2,5) gives 31 * 2 + 5 = 67.
        return 31 * start + end;
    }

    @Override
    public String toString() {
        return "[" + start + "," + end + ")";
    }
}
