package com.dorrolia.rbl.disambig;

/**
 * An interface used by a hashing runtime.
 * Instead of maintaining a symbol table and using that and the feature pipeline to
 * stamp out each frame, this approach calculates only the activations.
 *
 */

public interface DisambiguationRuntimeFeatureHasher {
    /**
     * Install a hypothesis step into the hasher.
     *
     * @param frameIndex this operation must be called once per frame
     * @param ttups      tag and tran values
     * @param actttups   actual tag and tran values
     */
    void hash(int frameIndex, int[] ttups, int[] actttups);

    /**
     * @return count of activations possible from the current inputs to the leaf nodes.
     */
    int countActivations();
}
