/*
 * Holds script-region breaker output as three parallel arrays plus a separate count; index x
 * describes one region by its start offset, end offset and script. The setters store the given
 * arrays and the getters return them directly, so callers share the same arrays. Equality and
 * hashing look only at the first count entries of each array.
 */
package com.dorrolia.rosette.breaks;

import com.dorrolia.util.ISO15924;

import java.util.Arrays;

/**
 * Holder for Script Region data structures.
 * Script region breakers break the input into regions
 * with homogeneous scripts.
 */
public class ScriptRegionResults {
    private int [] startOffsets;
    private int [] endOffsets;
    private ISO15924 [] scripts;
    /**
     * Number of valid regions. Every array must hold at least this many entries, or hashCode and
     * equals index past the end; toString, by contrast, prints the whole arrays.
     */
    private int count;

    public int[] getStartOffsets() {
        return startOffsets;
    }

    public int[] getEndOffsets() {
        return endOffsets;
    }

    /**
     * Size
     *
     * @return The number of regions held.
     */
    public int size() {
        return count;
    }

    public void setSize(int size) {
        this.count = size;
    }

    public void setStartOffsets(int[] startOffsets) {
        this.startOffsets = startOffsets;
    }

    public void setEndOffsets(int[] endOffsets) {
        this.endOffsets = endOffsets;
    }

    public ISO15924[] getScripts() {
        return scripts;
    }

    public void setScripts(ISO15924[] scripts) {
        this.scripts = scripts;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes in count first, then end, script and start for each region; for example, count 0
        // gives 31. Enum hash codes are identity-based, so the value can differ between JVM runs.
        result = prime * result + count;
        for (int x = 0; x < count; x++) {
            result = prime * result + endOffsets[x];
            result = prime * result + scripts[x].hashCode();
            result = prime * result + startOffsets[x];
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ScriptRegionResults other = (ScriptRegionResults) obj;
        if (count != other.count) {
            return false;
        }
        for (int x = 0; x < count; x++) {
            if (endOffsets[x] != other.endOffsets[x]) {
                return false;
            }
            if (startOffsets[x] != other.startOffsets[x]) {
                return false;
            }
            // Reference comparison is enough because scripts are enum constants.
            if (scripts[x] != other.scripts[x]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("ScriptRegionResults [count=");
        builder.append(count);
        builder.append(", endOffsets=");
        builder.append(Arrays.toString(endOffsets));
        builder.append(", scripts=");
        builder.append(Arrays.toString(scripts));
        builder.append(", startOffsets=");
        builder.append(Arrays.toString(startOffsets));
        builder.append("]");
        return builder.toString();
    }
}
