package com.dorrolia.rni.solr;

/**
 * The mode in which the existing score and the match score should be combined.
 */
public enum ReRankMode {
    /**
     * Match score will be added to the existing score.
     */
    ADD("add"),
    /**
     * Match score will replace the existing score.
     */
    REPLACE("replace");
    private String modeName;

    private ReRankMode(String modeName) {
        this.modeName = modeName;
    }

    /**
     * Lookup this mode by name.
     *
     * @param modeName the name of the mode
     * @return the mode with the given name
     */
    public static ReRankMode lookupByName(String modeName) {
        // Exact, case-sensitive match, so "ADD" finds nothing. Unknown names return null instead
        // of throwing.
        for (ReRankMode mode : ReRankMode.values()) {
            if (mode.modeName.equals(modeName)) {
                return mode;
            }
        }
        return null;
    }

    /**
     * The name of this mode.
     *
     * @return the name of this mode
     */
    public String getName() {
        return modeName;
    }
}
