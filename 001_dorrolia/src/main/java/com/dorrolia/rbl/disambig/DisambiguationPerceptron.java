package com.dorrolia.rbl.disambig;

/**
 * Perceptron parameter container.
 *
 */
public class DisambiguationPerceptron extends DisambiguationBasePerceptron {

    /**
     * Perceptron c'tor.
     * @param symbols the symbol table
     * @param nmax maximum feature index.
     * @param fixedSize hashing cases need fixed sized perceptrons.
     */
    public DisambiguationPerceptron(DisambiguationSymbols symbols, int nmax, boolean fixedSize) {
        // Adds nothing to the superclass beyond making the constructor public.
        super(symbols, nmax, fixedSize);
    }
}
