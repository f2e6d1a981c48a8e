/*
 * Escapes a String, or takes an Appendable and returns an Appendable.
 */
package com.dorrolia.org.yaml.snakeyaml.external.com.google.gdata.util.common.base;

public interface Escaper {
  String escape(String s);
  Appendable escape(Appendable a);
}
