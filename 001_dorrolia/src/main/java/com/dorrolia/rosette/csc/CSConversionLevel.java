package com.dorrolia.rosette.csc;

/**
 * How Chinese script conversion is done. The constant names are the option values.
 */
public enum CSConversionLevel {
    /** Dictionary lookup of whole words, falling back to character-by-character conversion. */
    lexemic,
    /** Character-by-character conversion only. */
    codepoint;

    /**
     * Finds a level by its exact name, the inverse of toString.
     *
     * @throws IllegalArgumentException if no level has that name, or the name is null
     */
    public static CSConversionLevel lookupByName(String name) {
        for (CSConversionLevel level : values()) {
            if (level.name().equals(name)) {
                return level;
            }
        }
        throw new IllegalArgumentException("Unknown conversion level: " + name);
    }
}
