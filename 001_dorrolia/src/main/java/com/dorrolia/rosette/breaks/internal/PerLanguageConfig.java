/*
 * Immutable holder of the three resource paths (break, abbreviation, subtoken) for one language;
 * it can only be created within this package.
 */
package com.dorrolia.rosette.breaks.internal;

public final class PerLanguageConfig {
    private String breakPath;
    private String abbrevPath;
    private String subtokenPath;

    PerLanguageConfig(String breakPath, String abbrevPath, String subtokenPath) {
        this.breakPath = breakPath;
        this.abbrevPath = abbrevPath;
        this.subtokenPath = subtokenPath;
    }

    public String getBreakPath() {
        return breakPath;
    }

    public String getAbbrevPath() {
        return abbrevPath;
    }

    public String getSubtokenPath() {
        return subtokenPath;
    }
}
