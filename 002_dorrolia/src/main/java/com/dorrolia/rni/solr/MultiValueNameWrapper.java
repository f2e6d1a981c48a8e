package com.dorrolia.rni.solr;

import com.dorrolia.shaded.com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * The value of a multivalued name field: all the document's name strings in one JSON array of
 * strings, e.g. ["Jon Smith~lang=eng","Иван Петров~lang=rus"].
 */
final class MultiValueNameWrapper {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private MultiValueNameWrapper() {
    }

    /** Whether a value is a wrapped list of names (a JSON array of strings). */
    static boolean checkValue(String value) {
        try {
            parseArray(value);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The name strings of a wrapped value; a plain name string is the only name. */
    static String[] parseValue(String value) {
        try {
            return parseArray(value);
        } catch (IOException | IllegalArgumentException e) {
            return new String[]{value};
        }
    }

    private static String[] parseArray(String value) throws IOException {
        String trimmed = value.trim();
        if (!trimmed.startsWith("[")) {
            throw new IllegalArgumentException("Not a JSON array");
        }
        return MAPPER.readValue(trimmed, String[].class);
    }
}
