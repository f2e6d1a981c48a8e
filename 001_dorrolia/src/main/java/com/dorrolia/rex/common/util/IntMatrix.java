/*
 * Integer matrix stored column by column in one array, like DoubleMatrix. Element (col, row) sits
 * at col * rowCount + row, so in a 2x3 matrix (1, 2) is index 5. Storage is fixed at construction,
 * and every accessor uses the same index formula.
 */
package com.dorrolia.rex.common.util;

import java.util.Arrays;

/**
 * Very simple-minded integer matrix, stored column by column in a single array.
 */
public class IntMatrix {
    private int colCount;
    private int rowCount;
    private int[] values;

    public IntMatrix(int size) {
        this(size, size);
    }

    public IntMatrix(int col, int row) {
        super();
        this.colCount = col;
        this.rowCount = row;
        // The array holds col * row zero-initialized ints.
        this.values = new int[this.colCount * this.rowCount];
    }

    public void set(int col, int row, int value) {
        this.values[col * this.rowCount + row] = value;
    }

    public int get(int col, int row) {
        return this.values[col * this.rowCount + row];
    }

    /**
     * Adds one to the element; the three-argument overload adds any count, including negatives.
     */
    public void increment(int col, int row) {
        this.values[col * this.rowCount + row]++;
    }

    public void zero() {
        Arrays.fill(this.values, 0);
    }

    public void fill(int val) {
        Arrays.fill(this.values, val);
    }

    public int getColCount() {
        return this.colCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void increment(int col, int row, int count) {
        this.values[col * this.rowCount + row] += count;
    }
}
