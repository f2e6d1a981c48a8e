package com.dorrolia.rbl.disambig;

import com.dorrolia.rosette.bl.Analysis;

import java.util.List;

public abstract class DisambiguationFeature {
    // A prime number used to seed hash computations.
    public static final int DISAMBIGUATION_FEATURE_HASH_METASEED = 1759;

    protected int baseHashSeed;
    String identifier;

    public DisambiguationFeature(String name) {
        this.identifier = name;
        // The seed comes only from the name, so features with equal names share a baseHashSeed.
        this.baseHashSeed = hashChars(DISAMBIGUATION_FEATURE_HASH_METASEED, this.identifier);
    }

    /**
     * Computes a simplistic multiplicative hash.
     *
     * @param hashSeed  a prime number used as the multiplier.  It is applied to
     *                  the accumulated hash code before each character is added.
     * @param data a string of characters to be hashed.
     * @return         the hash code for data.
     */
    protected static int hashChars(int hashSeed, String data) {
        // Polynomial hash that wraps on int overflow. For example, seed 31 and "ab" give 31*97+98
        // = 3105. An empty string gives 0.
        int hash = 0;
        for (int x = 0; x < data.length(); x++) {
            hash = hashSeed * hash + data.charAt(x);
        }
        return hash;
    }

    /**
     * Get the list of activations produced by this feature.
     */
    public abstract List<DisambiguationActivation> getActivations(DisambiguationHypothesis hyp);

    public abstract String getAnalysisDebugCharacterizationString(Analysis a);

    @Override
    public String toString() {
        return identifier;
    }
}
