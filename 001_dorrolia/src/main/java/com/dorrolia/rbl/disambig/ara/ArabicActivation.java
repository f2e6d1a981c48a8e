/*
 * Turns one pairing of two feature-component values into an integer hash. OriginalArabicFeature
 * builds each instance through one of two constructors: either both values are tags, or the first
 * is a string and the second a tag. hash folds the owning feature's base seed, both component
 * codes and both values together in a fixed order. The static trace flag is shared by every
 * instance and logs each computed hash when set.
 */
package com.dorrolia.rbl.disambig.ara;

import com.dorrolia.rbl.disambig.DisambiguationActivation;
import com.dorrolia.rosette.internal.arabic.APOS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArabicActivation implements DisambiguationActivation {
    private static final Logger LOG = LoggerFactory.getLogger(ArabicActivation.class.getName());
    /**
     * Static, so setTracit switches tracing for all activations at once.
     */
    private static boolean tracit;

    ArabicFeatureComponent f1;
    ArabicFeatureComponent f2;
    /**
     * Non-null only when the string constructor was used, in which case pos1 is null; hash tests
     * s1 to pick which value to mix in.
     */
    String s1;
    APOS pos1;
    APOS pos2;
    OriginalArabicFeature feature;

    public ArabicActivation(ArabicFeatureComponent f1, ArabicFeatureComponent f2,
                            APOS pos1, APOS pos2, OriginalArabicFeature feature) {
        super();
        this.f1 = f1;
        this.f2 = f2;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.s1 = null;
        this.feature = feature;
    }

    public ArabicActivation(ArabicFeatureComponent f1, ArabicFeatureComponent f2,
                            String s1, APOS pos2, OriginalArabicFeature feature) {
        super();
        this.f1 = f1;
        this.f2 = f2;
        this.pos1 = null;
        this.pos2 = pos2;
        this.s1 = s1;
        this.feature = feature;
    }

    @Override
    public int hash(int seed) {
        int hash = feature.getBaseHashSeed();
        hash =  seed * hash + f1.getBasisHashCode();
        hash =  seed * hash + f2.getBasisHashCode();
        int hash3;
        // A string value is hashed through the feature's inherited character hash; a tag
        // contributes its numeric value directly.
        if (s1 == null) {
            hash3 = pos1.getValue();
        } else {
            hash3 = feature.hashCharsExt(seed, s1);
        }
        hash =  seed * hash + hash3;
        hash =  seed * hash + pos2.getValue();
        if (tracit) {
            // The first %d is always printed as 0.
            LOG.info(String.format("HASH AX %d seed %d fhc1 0x%03X hO1 0x%03X fhc2 0x%03X Pos2 0x%03X H=%d",
                                    0, seed, f1.getBasisHashCode(), hash3, f2.getBasisHashCode(), pos2.getValue(),
                                    hash));
        }
        return hash;
    }

    public static void setTracit(boolean atracit) {
        tracit = atracit;
    }

    public static boolean getTracit() {
        return tracit;
    }
}
