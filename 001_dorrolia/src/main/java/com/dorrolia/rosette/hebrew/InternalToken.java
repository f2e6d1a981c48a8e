package com.dorrolia.rosette.hebrew;

/**
 * A segment of a word, or a lemma, root or prefix of one, with its token type.
 */
class InternalToken {
    private final String surface;
    private final String type;

    InternalToken(String surface, String type) {
        this.surface = surface;
        this.type = type;
    }

    String getSurface() {
        return surface;
    }

    String getType() {
        return type;
    }
}
