package com.dorrolia.rbl.disambig;

/**
 * Super class of perceptrons: holds the symbol table.
 *
 */

public abstract class DisambiguationMoreBasicPerceptron {
    protected DisambiguationSymbols symbols;
    /**
     * Defaults to true, so only non-hashing tables follow the templates unless this is cleared.
     */
    private boolean featureTemplatesControlSymbols = true;

    public DisambiguationSymbols getSymbols() {
        return symbols;
    }

    public void setFeatureTemplatesControlSymbols(boolean featureTemplatesControlSymbols) {
        this.featureTemplatesControlSymbols = featureTemplatesControlSymbols;
    }

    /**
     * symbol table will be controlled by feature templates iff
     * this flag is set *and* if we aren't hashing (which takes care of itself).
     * @return whether feature templates control the symbol table
     */
    public boolean isFeatureTemplatesControlSymbols() {
        // A hashing symbol table gives false whatever the flag says. Symbols must be set before
        // this is called, or it throws NullPointerException.
        return featureTemplatesControlSymbols && !symbols.isHashing();
    }



    /**
     * @return memory cost of a perceptron
     */
    abstract int size();
}
