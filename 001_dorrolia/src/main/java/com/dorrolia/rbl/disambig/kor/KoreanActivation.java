package com.dorrolia.rbl.disambig.kor;

import com.dorrolia.rbl.disambig.DisambiguationActivation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activation for Korean word disambiguation: a pair of feature component values
 * that is hashed together with the components and the feature's base seed.
 */
public class KoreanActivation implements DisambiguationActivation {
    private static final Logger LOG = LoggerFactory.getLogger(KoreanActivation.class.getName());
    /**
     * Shared by every activation in the process; when set, each hash call logs its parts.
     */
    private static boolean tracit;
    KoreanFeatureComponent firstComponent;
    KoreanFeatureComponent secondComponent;
    // Set for string components, null otherwise.
    String firstString;
    String secondString;
    // Set for integer components, 0 otherwise.
    int firstInt;
    int secondInt;
    KoreanFeature feature;

    /**
     * @param x the component that produced currentArg
     * @param y the component that produced previousArg
     * @param currentArg the first value to hash, a String or an Integer depending on x.
     * @param previousArg the second value to hash, a String or an Integer depending on y.
     * @param feature the feature.
     */
    public KoreanActivation(KoreanFeatureComponent x, KoreanFeatureComponent y, Object currentArg, Object previousArg, KoreanFeature feature) {
        firstComponent = x;
        secondComponent = y;
        // Each value is cast by its component's isString flag, so a value of the other type throws
        // ClassCastException, and a null Integer throws NullPointerException on unboxing.
        if (x.isString()) {
            firstInt = 0;
            firstString = (String)currentArg;
        } else {
            firstInt = (Integer) currentArg;
            firstString = null;
        }
        if (y.isString()) {
            secondInt = 0;
            secondString = (String)previousArg;
        } else if (previousArg instanceof Integer) {
            secondInt = (Integer) previousArg;
            secondString = null;
        }
        this.feature = feature;
    }

    @Override
    public int hash(int H) {
        int h;
        int fhc1 = firstComponent.getBasisHashCode();
        h = feature.getBaseHashSeed();
        h = H * h + fhc1;
        int fhc2 = secondComponent.getBasisHashCode();
        h = H * h + fhc2;
        int hV;
        // A null string marks an integer component, whose value is used directly.
        if (firstString == null) {
            hV = firstInt;
        } else {
            hV = feature.hashCharsExt(H, firstString);
        }
        h = H * h + hV;

        int h2V;
        if (secondString == null) {
            h2V = secondInt;
        } else {
            h2V = feature.hashCharsExt(H, secondString);
        }
        h = H * h + h2V;
        if (tracit) {
            LOG.info(String.format("HASH AX %d seed %d fhc1 0x%03X hO1 0x%03X fhc2 0x%03X hash4 0x%03X H=%d",
                    0, H, fhc1, hV, fhc2, h2V, h));
        }
        return h;
    }

    public static void setTracit(boolean b) {
        tracit = b;
    }

    public static boolean getTracit() {
        return tracit;
    }
}
