/*
 * Dense matrix of doubles kept in one array, column by column, where element (col, row) sits at
 * index col * rowCount + row. For example, in a 3-column, 2-row matrix, (2, 1) is at index 5.
 * Every accessor uses that formula with the current rowCount. Callers must keep row below
 * rowCount, or the index falls into the next column.
 */
package com.dorrolia.rex.common.util;

import java.nio.DoubleBuffer;
import java.util.Arrays;

public class DoubleMatrix implements Cloneable {

    private int colCount;
    private int rowCount;
    private double[] values;

    public DoubleMatrix(int size) {
        this(size, size);
    }

    public DoubleMatrix(int col, int row) {
        super();
        this.colCount = col;
        this.rowCount = row;
        this.values = new double[this.colCount * this.rowCount];
    }

    public DoubleMatrix(int col, int row, DoubleBuffer buf) {
        super();
        this.colCount = col;
        this.rowCount = row;
        this.values = new double[this.colCount * this.rowCount];
        // Reads exactly col * row doubles from the buffer's current position and advances it. It
        // throws BufferUnderflowException if fewer remain.
        buf.get(this.values);
    }

    private DoubleMatrix(DoubleMatrix src) {
        super();
        this.colCount = src.colCount;
        this.rowCount = src.rowCount;
        // The array is copied, so a clone and its source never share storage.
        this.values = src.values.clone();
    }

    // Reuses the existing storage when it is large enough; the contents are zeroed.
    public void resize(int col, int row) {
        // When the matrix shrinks, the old, longer array is kept and zeroed. For example, a 4x4
        // matrix resized to 2x3 keeps 16 slots and uses the first 6.
        int newLx = col * row;
        if (this.values.length < newLx) {
            this.values = new double[newLx];
        } else {
            Arrays.fill(this.values, 0);
        }
        this.colCount = col;
        this.rowCount = row;
    }

    public void set(int col, int row, double value) {
        this.values[col * this.rowCount + row] = value;
    }

    public void increment(int col, int row, double value) {
        this.values[col * this.rowCount + row] += value;
    }

    public void multiply(int col, int row, double value) {
        this.values[col * this.rowCount + row] *= value;
    }

    public double get(int col, int row) {
        return this.values[col * this.rowCount + row];
    }

    public void zero() {
        Arrays.fill(this.values, 0.0D);
    }

    public int getColCount() {
        return this.colCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    /**
     * Writes every slot of the backing array in storage order, each followed by a space. After a
     * shrinking resize, this includes the unused zero slots.
     */
    public String serializeForTake5() {
        StringBuilder sb = new StringBuilder();
        for (double v : values) {
            sb.append(Double.toString(v));
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Returns a copy made through the private copy constructor, not through super.clone.
     */
    public Object clone() {
        return new DoubleMatrix(this);
    }

    @Override
    public String toString() {
        return "DoubleMatrix[" + colCount + ',' + rowCount + ']';
    }

    public void fill(double val) {
        Arrays.fill(this.values, val);
    }
}
