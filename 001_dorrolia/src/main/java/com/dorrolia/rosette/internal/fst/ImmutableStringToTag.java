package com.dorrolia.rosette.internal.fst;

import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;

import java.util.Collection;
import java.util.List;

/**
 * The functions provided by this mapping provide only consistent numeric equivalents for strings.
 */

public interface ImmutableStringToTag {

    /**
     * A tag number means something only to the instance that produced it.
     */
    String tagToString(int value);

    List<String> tagsToStrings();

    int stringToTag(String tagString);

    IntList stringsToTags(Collection<String> strings);

}
