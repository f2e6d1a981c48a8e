package com.dorrolia.rosette.dm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Morphological analysis for Chinese and Japanese, adding the readings of the token.
 */
public final class HanMorphoAnalysis extends MorphoAnalysis {
    private final List<String> readings;

    HanMorphoAnalysis(Builder builder) {
        super(builder);
        this.readings = builder.readings.isEmpty()
                ? null : Collections.unmodifiableList(new ArrayList<>(builder.readings));
    }

    /**
     * @return the readings (pronunciations) in order, or null if none were added (never an empty
     *         list)
     */
    public List<String> getReadings() {
        return readings;
    }

    @Override
    String details() {
        return readings == null ? "" : "readings=" + String.join(",", readings);
    }

    /**
     * Builds a HanMorphoAnalysis.
     */
    public static class Builder extends MorphoAnalysis.Builder {
        private final List<String> readings;

        /**
         * Starts an empty analysis.
         */
        public Builder() {
            readings = new ArrayList<>();
        }

        /**
         * Starts from a copy of every field, readings included.
         */
        public Builder(HanMorphoAnalysis copyFrom) {
            super(copyFrom);
            readings = new ArrayList<>();
            if (copyFrom.readings != null) {
                readings.addAll(copyFrom.readings);
            }
        }

        /** Appends a reading; the order of the calls is kept. */
        public void addReading(String reading) {
            readings.add(reading);
        }

        @Override
        public HanMorphoAnalysis build() {
            return new HanMorphoAnalysis(this);
        }
    }
}
