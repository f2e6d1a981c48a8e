package com.dorrolia.perceptron;

public abstract class AbstractHyp {

  /**
   * Is this HYP sequential. Otherwise, it's represents a single independent decision point.
   */
  public boolean isSequential() {
    return false;
  }

  /**
   * lets the trainer go over each hyp that is a part of this sequence.
   */
  public void iterateOverPositions(SequentialHypProcedure problem) {
    problem.operate(this);
  }
}
