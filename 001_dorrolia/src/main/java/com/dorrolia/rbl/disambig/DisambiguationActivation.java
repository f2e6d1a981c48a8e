package com.dorrolia.rbl.disambig;

/**
 * Several such instances are returned by {@link DisambiguationFeature#getActivations}.
 */
public interface DisambiguationActivation {

  /**
   * Calculates and returns a hash for the activation, given the specified prime.
   */
  int hash(int prime);
}
