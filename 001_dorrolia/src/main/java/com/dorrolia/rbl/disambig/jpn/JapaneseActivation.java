package com.dorrolia.rbl.disambig.jpn;

import com.dorrolia.rbl.disambig.DisambiguationActivation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activation pairing two Japanese feature components and their string values.
 */
public class JapaneseActivation implements DisambiguationActivation {
    /**
     * Traces go through this logger at info level, so they show without debug logging once tracing
     * is on.
     */
    private static final Logger LOG = LoggerFactory.getLogger(JapaneseActivation.class.getName());

    /**
     * Static, so setTracit switches tracing for every activation in the JVM at once.
     */
    private static boolean tracit = false;

    JapaneseFeatureComponent f1;
    JapaneseFeatureComponent f2;
    String s1;
    String s2;
    JapaneseFeature feature;

    /**
     * Full argument constructor.
     * @param f1 feature component one.
     * @param f2 feature component two.
     * @param s1 first string.
     * @param s2 second string.
     * @param feature feature this activation belongs to.
     */
    public JapaneseActivation(JapaneseFeatureComponent f1, 
                                          JapaneseFeatureComponent f2, 
                                          String s1, String s2, 
                                          JapaneseFeature feature) {
        this.f1 = f1;
        this.f2 = f2;
        this.s1 = s1;
        this.s2 = s2;
        this.feature = feature;
    }

    /**
     * Do the hashing. 
     * @param seed the hash seed.
     * @return the hash code.
     */
    @Override
    public int hash(int seed) {
        // Each step multiplies by seed before adding, so order counts: swapping f1/f2 or s1/s2
        // gives a different hash. With seed 2, base 1, STEM (2048) and PART_OF_SPEECH (2050):
        // 2*1+2048=2050, then 2*2050+2050=6150. Overflow wraps silently.
        int hash = feature.getBaseHashSeed();
        
        hash = seed * hash + f1.getBasisHashCode();
        hash = seed * hash + f2.getBasisHashCode();

        // A null string adds 0 instead of its character hash.
        int hash3 = ((s1 == null) ? 0 : feature.hashCharsExt(seed, s1));
        int hash4 = ((s2 == null) ? 0 : feature.hashCharsExt(seed, s2));

        hash = seed * hash + hash3;
        hash = seed * hash + hash4;

        if (tracit) {
            LOG.info(String.format("HASH AX %d seed %d fhc1 0x%03X hO1 0x%03X fhc2 0x%03X s2 %s H=%d",
                                   0, seed, f1.getBasisHashCode(), hash3,
                                   f2.getBasisHashCode(), s2, hash));
        }

        return hash;
    }

    /**
     * Set the trace flag.
     * @param at trace flag.
     */
    public static void setTracit(boolean at) {
        tracit = at;
    }

    /**
     * Get the trace flag.
     * @return the trace flag.
     */
    public static boolean getTracit() {
        return tracit;
    }
}
