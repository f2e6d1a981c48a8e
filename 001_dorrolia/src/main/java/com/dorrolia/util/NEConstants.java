package com.dorrolia.util;

import java.util.Locale;

/**
 * Named-entity types and their numeric codes; 0 stands for an unknown type.
 */
public final class NEConstants {
    /** Type names, indexed by code. */
    private static final String[] NAMES = {"UNKNOWN", "PERSON", "LOCATION", "ORGANIZATION"};

    private NEConstants() {
    }

    /**
     * Returns the code of a type name such as PERSON, ignoring case.
     * @throws InvalidNamedEntityTypeNameException for a name no type has
     */
    public static int parse(String name) throws InvalidNamedEntityTypeNameException {
        for (int code = 0; code < NAMES.length; code++) {
            if (NAMES[code].equals(name.toUpperCase(Locale.ROOT))) {
                return code;
            }
        }
        throw new InvalidNamedEntityTypeNameException("Unknown named entity type: " + name);
    }
}
