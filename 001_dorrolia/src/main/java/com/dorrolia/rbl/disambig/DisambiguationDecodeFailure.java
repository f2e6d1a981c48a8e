/*
 * Checked exception for decode failures that carries a message and, optionally, a cause; callers
 * must catch or declare it.
 */
package com.dorrolia.rbl.disambig;

/**
 * Signals there was a decode failure.
 */
public class DisambiguationDecodeFailure extends Exception {

  private static final long serialVersionUID = 1L;

  public DisambiguationDecodeFailure(String message) {
    super(message);
  }

  public DisambiguationDecodeFailure(String message, Throwable cause) {
    super(message, cause);
  }
}
