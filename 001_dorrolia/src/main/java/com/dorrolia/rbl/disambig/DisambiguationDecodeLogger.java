package com.dorrolia.rbl.disambig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the decode logger functionality.
 */
public final class DisambiguationDecodeLogger {
  private static final Logger LOG = LoggerFactory.getLogger(DisambiguationDecodeLogger.class.getName());
  private static boolean logging;

  private DisambiguationDecodeLogger() {
  }

  /**
   * Logs a debug message when logging is enabled.
   * @param s the string to log as a debug message.
   */
  public static void debug(String s) {
    if (logging) {
      LOG.debug(s);
    }
  }

  /**
   * Logs an info message when logging is enabled.
   * @param s the string to log as an info message.
   */
  public static void info(String s) {
    if (logging) {
      LOG.info(s);
    }
  }

  /**
   * Log a parameter value just as it was being used in tagging or in scoring.
   *
   * @param name string - which logger, etc.
   * @param index int - index into parameter space.
   * @param prevTag int - previous tag, or -1
   * @param tag int - the current tag we are testing.
   * @param value the value associated with that parameter.
   */
  public static void param(String name, int index, int prevTag, int tag, double value) {
    if (logging) {
      LOG.debug(name + " index " + index + " prevTag " + prevTag + " tag " + tag + " value " + value);
    }
  }

  public static boolean debugLogEnabled() {
    return logging && LOG.isDebugEnabled();
  }

  public static void setLogging(boolean isLogging) {
    logging = isLogging;
  }
}
