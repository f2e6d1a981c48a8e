package com.dorrolia.rlp.names.hmm.probability;

/**
 * Probabilities of going from one cloud to another, by their indexes in the graph.
 */
public class CloudTransProbTable {
    private final double[][] probabilities;

    public CloudTransProbTable(int clouds) {
        probabilities = new double[clouds][clouds];
    }

    public void setProbability(int from, int to, double probability) {
        probabilities[from][to] = probability;
    }

    public double getProbability(int from, int to) {
        return probabilities[from][to];
    }
}
