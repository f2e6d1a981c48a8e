/*
 * Fills analyses into a list of tokens, returning a boolean, and can report or clear meters.
 */
package com.dorrolia.rbl.disambig;

import com.dorrolia.rosette.bl.Token;

import java.util.List;

public interface AnalysisProvider {

  boolean provideAnalyses(List<Token> tokens);

  void reportMeters();

  void clearMeters();

}
