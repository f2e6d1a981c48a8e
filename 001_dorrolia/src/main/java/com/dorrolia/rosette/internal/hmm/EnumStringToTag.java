/*
 * Maps tag strings to integer codes by resolving them against a given enum type, using each
 * constant's ordinal as its code, and maps codes back to names through the supplied values array.
 * Every string lookup goes through internStringToTag, so all entry points share its cleanup and
 * fail the same way on unknown names.
 */
package com.dorrolia.rosette.internal.hmm;

import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Virtualize tag strings -> integers.
 * @param <TagEnum> the enum that defines the tags.
 */
public class EnumStringToTag<TagEnum extends Enum<TagEnum>> implements ImmutableStringToTag {
    private Class<TagEnum> tagEnumClass;
    private TagEnum[] values;

    public EnumStringToTag(Class<TagEnum> tagEnumClass, TagEnum[] values) {
        this.tagEnumClass = tagEnumClass;
        this.values = values;
    }

    public int internStringToTag(String string) {
        // Strips each ']', '/', '+' and '[' and upper-cases with a fixed locale before the lookup,
        // so "[nn/+]" resolves NN; a name with no matching constant makes Enum.valueOf throw
        // IllegalArgumentException.
        String cleaned = string.replaceAll("[]/+\\[]", "").toUpperCase(Locale.US);
        return Enum.valueOf(tagEnumClass, cleaned).ordinal();
    }

    @Override
    public int stringToTag(String tagString) {
        return internStringToTag(tagString);
    }

    @Override
    public IntList stringsToTags(Collection<String> strings) {
        IntList result = new IntArrayList();
        for (String string : strings) {
            result.add(internStringToTag(string));
        }
        // Result is ascending and keeps duplicates, so two equal strings give two equal codes.
        Collections.sort(result);
        return result;
    }

    @Override
    public String tagToString(int value) {
        // Inverts stringToTag only if values is ordered by ordinal, as Enum.values() returns it.
        return values[value].name();
    }

    public IntList enumsToTags(EnumSet<TagEnum> items) {
        IntList result = new IntArrayList();
        for (Enum<TagEnum> item : items) {
            result.add(item.ordinal());
        }
        Collections.sort(result);
        return result;
    }

    @Override
    public List<String> tagsToStrings() {
        List<String> result = new LinkedList<>();
        for (TagEnum item: values) {
            result.add(item.name());
        }
        return result;
    }
}
