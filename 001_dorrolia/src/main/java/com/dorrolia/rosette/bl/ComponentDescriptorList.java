package com.dorrolia.rosette.bl;

/** <p>A data structure to hold component descriptors and their shortest distance.
 * Compound dictionary specific.</p>
 *
 * <p>The descriptors are kept in a growable array of primitive longs.</p>
 *
 */
final class ComponentDescriptorList {

    /**
     * Only indices below size hold entries. Later slots may keep stale values from before a
     * clear().
     */
    private long[] buffer;
    private int size;
    /**
     * Starts at 0, the distance of the lattice start cell.
     */
    private int minimumDistance;

    public ComponentDescriptorList() {
        buffer = new long[8];
    }

    /**
     * Adds a component descriptor to this list.  Multiple paths of the same length
     * can reach the same position and state.
     * @param componentDescriptor Encoded component descriptor.
     */
    public void add(long componentDescriptor) {
        // Capacity doubles when full: 8, 16, 32 and so on.
        if (size == buffer.length) {
            long[] newBuffer = new long[buffer.length * 2];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            buffer = newBuffer;
        }
        buffer[size] = componentDescriptor;
        size++;
    }

    /**
     * Get a component descriptor by index, so we can call {@link #size()} and fetch
     * all data.
     * @param offset Offset of component descriptor in list.
     * @return Encoded component descriptor.
     */
    public long get(int offset) {
        // Valid offsets are 0 to size() - 1.
        return buffer[offset];
    }

    /**
     * Get number of entries in list.
     * @return Number of entries in list.
     */
    public int size() {
        return size;
    }

    /**
     * Set the minimum distance.  The caller is expected to have filtered
     * out items of larger distance.
     * @param minimumDistance The minimum distance for the items in this list.
     */
    public void setMinimumDistance(int minimumDistance) {
        this.minimumDistance = minimumDistance;
    }

    /**
     * Get the minimum distance.
     * @return The minimum distance.
     */
    public int getMinimumDistance() {
        return minimumDistance;
    }

    /**
     * Reuse these structures.
     */
    public void clear() {
        // The array is kept for reuse, and later adds overwrite the stale entries.
        size = 0;
        minimumDistance = 0;
    }
}
