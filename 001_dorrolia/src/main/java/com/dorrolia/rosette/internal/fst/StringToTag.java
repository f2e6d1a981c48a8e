package com.dorrolia.rosette.internal.fst;

/**
 * An {@link ImmutableStringToTag} with a mutator that interns strings and
 * returns the tags assigned.
 */
public interface StringToTag extends ImmutableStringToTag {

    /**
     * Intern a string and return its tag.
     * @param tag the string
     * @return the tag.
     */
    int internStringToTag(String tag);
}
