/*
 * Abstract stemmer whose subclasses supply stem(), which returns a boolean.
 */
package com.dorrolia.org.tartarus.snowball;

public abstract class SnowballStemmer extends SnowballProgram {
  public abstract boolean stem();
}
