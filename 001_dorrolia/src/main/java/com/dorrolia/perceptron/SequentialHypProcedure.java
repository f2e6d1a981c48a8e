/*
 * Callback that receives one AbstractHyp at a time, as AbstractHyp.iterateOverPositions does.
 */
package com.dorrolia.perceptron;

public interface SequentialHypProcedure {
  void operate(AbstractHyp hyp);
}
