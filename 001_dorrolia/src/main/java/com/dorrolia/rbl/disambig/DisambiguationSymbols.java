package com.dorrolia.rbl.disambig;

/**
 * Mapping from strings representing features to unique integer IDs.
 */

public interface DisambiguationSymbols {
    /**
     * Identifier for UNDEF.
     */
    public static final String UNDEF_IDENTIFIER = ":undef";
    /** ID for UNDEF. */
    public static final int UNDEF_ID = 0;

    /**
     * if the symbol is known, return the ID; otherwise, if the instantiate flag is set, create a new ID; otherwise, :undef.
     * @param symbol the symbol for which IDs are needed
     * @return the symbol ID
     */
    int get(String symbol);

    /**
     * if the symbol is known, return the ID; otherwise, if the instantiate argument is set, create a new ID; otherwise, UNDEF.
     * @param symbol the symbol for which IDs are needed
     * @param instantiate whether to create a new ID for an unknown symbol
     * @return the symbol ID or :undef
     */
    int get(String symbol, boolean instantiate);

    /**
     * if the symbol is known, return the ID; otherwise, return UNDEF.
     * @param symbol the symbol for which IDs are needed
     * @return the symbol ID or :undef
     */
    int getNoInstantiate(String symbol);

    /**
     * Return the highest index used.
     * @return the highest index used.
     */
    int highestIndexAssigned();

    /**
     * set the instantiate flag.
     * @param instantiate the instantiate flag.
     */
    void setInstantiate(boolean instantiate);

    /**
     * @return the instantiate flag.
     */
    boolean getInstantiate();

    /**
     * @return whether or not indices come from a hash.
     */
    boolean isHashing();
}
