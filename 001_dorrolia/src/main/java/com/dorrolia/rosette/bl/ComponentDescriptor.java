package com.dorrolia.rosette.bl;

/** A ComponentDescriptor is a 64-bit encoded value that describes a compound component.  Compound
 * dictionary specific.
 *
 */

final class ComponentDescriptor {

    /**
     * Only the low 8 bits of surface length, lemma length and previous state are kept, so each
     * must stay within 0..255. Larger values wrap silently.
     */
    private static final long EIGHT_MASK = 0xFFL;
    private static final long THIRTY_TWO_MASK = 0xFFFFFFFFL;

    /**
     * Layout: bits 48-55 hold the surface length, 40-47 the lemma length, 32-39 the previous state
     * and 0-31 the lemma offset. Bits 56-63 stay zero.
     */
    private static final int SURFACE_SHIFT = 48;
    private static final int LEMMA_SHIFT = 40;
    private static final int STATE_SHIFT = 32;

    private ComponentDescriptor() {
    }

    /**
     * Encodes a compound component descriptor.
     * @param surfaceLength Length of the component as it appears in the input string.
     * @param lemmaOffset Offset of word into compound dictionary payload.
     * @param lemmaLength Length of the lemma at the offset provided.
     * @param previousState The state at the beginning of this component in a lattice.
     * @return The encoded descriptor.
     */
    public static long encode(int surfaceLength, int lemmaOffset, int lemmaLength, int previousState) {
        // For example, encode(5, 1000, 3, 2) gives (5 << 48) | (3 << 40) | (2 << 32) | 1000.
        long surface = (surfaceLength & EIGHT_MASK) << SURFACE_SHIFT;
        long length  = (lemmaLength & EIGHT_MASK) << LEMMA_SHIFT;
        long state = (previousState & EIGHT_MASK) << STATE_SHIFT;
        // Masking after sign extension keeps only the low 32 bits, so the int cast in
        // decodeLemmaOffset restores even a negative offset.
        long lemma = (lemmaOffset & THIRTY_TWO_MASK);
        return  surface | length | state | lemma;
    }

    /**
     * @param descriptorID Encoded descriptor.
     * @return The surface length contained in descriptorID.
     */
    public static int decodeSurfaceLength(long descriptorID) {
        return (int) ((descriptorID >> SURFACE_SHIFT) & EIGHT_MASK);
    }

    /**
     * @param descriptorID Encoded descriptor.
     * @return The lemma length contained in descriptorID.
     */
    public static int decodeLemmaLength(long descriptorID) {
        return (int) ((descriptorID >> LEMMA_SHIFT) & EIGHT_MASK);
    }

    /**
     * @param descriptorID Encoded descriptor.
     * @return The previous state contained in descriptorID.  States are represented as numbers.
     */
    public static int decodePreviousState(long descriptorID) {
        return (int)((descriptorID >> STATE_SHIFT) & EIGHT_MASK);
    }

    /**
     * @param descriptorID Encoded descriptor.
     * @return The lemma offset contained in descriptorID.
     */
    public static int decodeLemmaOffset(long descriptorID) {
        return (int) (descriptorID & THIRTY_TWO_MASK);
    }

}
