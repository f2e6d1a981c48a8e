/*
 * Holds the logistic sigmoid, which maps any real number into the range 0 to 1; for example,
 * sigmoid(0) is 0.5.
 */
package com.dorrolia.rosette.seg.internal.common;

public final class Utilities {
    private Utilities() {
    }

    public static double sigmoid(double v) {
        return 1. / (1 + Math.exp(-v));
    }
}
