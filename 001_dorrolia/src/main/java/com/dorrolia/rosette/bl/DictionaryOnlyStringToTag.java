/*
 * Two-way tag table: a hash map turns tag strings into ints and a list indexed by int turns them
 * back, with index 0 reserved so real tags start at 1. New strings are interned until setImmutable
 * is called; after that, any request for an unknown string throws instead of growing the table.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2IntMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.fst.StringToTag;

import java.util.Collection;
import java.util.List;

/**
 * Classic dictionaries load up all the symbols into the current string to tag mapping.
 */
class DictionaryOnlyStringToTag implements StringToTag {
    private final Object2IntMap<String> stringToTag = new Object2IntOpenHashMap<String>();
    private final List<String> tagToString;
    private boolean immutable;


    DictionaryOnlyStringToTag() {
        // A default of -1 lets stringToTag detect a missing key with a single getInt call.
        this.stringToTag.defaultReturnValue(-1);
        this.tagToString = Lists.newArrayList();
        // Entry 0 is reserved in both structures so list index and map value stay equal, which
        // means the first interned tag gets 1.
        this.tagToString.add("--zero-is-not-a-valid-symbol--");
        this.stringToTag.put("--zero-is-not-a-valid-symbol--", 0);
    }

    void setImmutable() {
        this.immutable = true;
    }

    @Override
    public int internStringToTag(String tagString) {
        if (this.stringToTag.containsKey(tagString)) {
            return this.stringToTag.getInt(tagString);
        } else if (this.immutable) {
            throw new RosetteRuntimeException("Attempt to add tag " + tagString);
        } else {
            // The new tag is the current list size. With the reserved entry and "+DUMMY" already
            // present the size is 2, so the next string gets 2. The map and the list are updated
            // together, so each remains the inverse of the other.
            int tag = this.tagToString.size();
            this.tagToString.add(tagString);
            this.stringToTag.put(tagString, tag);
            return tag;
        }
    }

    @Override
    public int stringToTag(String tagString) {
        int tag = this.stringToTag.getInt(tagString);
        // Before freezing, a miss interns the string, so stringToTag and internStringToTag behave
        // the same; after freezing, a miss throws.
        if (tag == -1) {
            if (this.immutable) {
                throw new RosetteRuntimeException("Missing tag " + tagString);
            } else {
                return internStringToTag(tagString);
            }
        }
        return tag;
    }

    @Override
    public IntList stringsToTags(Collection<String> strings) {
        IntList results = new IntArrayList();
        for (String s : strings) {
            results.add(stringToTag(s));
        }
        return results;
    }

    @Override
    public String tagToString(int value) {
        // Only the upper bound is checked; a negative value fails inside the list with an
        // IndexOutOfBoundsException.
        if (value >= this.tagToString.size()) {
            throw new RosetteRuntimeException("Invalid tag value " + value);
        }
        return this.tagToString.get(value);
    }

    @Override
    public List<String> tagsToStrings() {
        // Returns the live list rather than a copy, so tags interned later show up in it.
        return this.tagToString;
    }
}
