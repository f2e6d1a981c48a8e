package com.dorrolia.perceptron;

/**
 * A decode result standardized into a "correct" assessment, so that there is a single metric to tune on.
 */
public interface GenericDecodeResult {

  /**
   * @return whether the decode was correct
   */
  boolean isCorrect();

  boolean isError();

  double getTerminalSum();

  AbstractHyp getCorrectHyp();

  AbstractHyp getActualHyp();
}
