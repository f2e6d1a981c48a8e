/*
 * Answers lookups against a memory-mapped Take5 dictionary, returning either bare match results or
 * decoded payload entries that hold part of speech, type, rank and decomposition values.
 */
package com.dorrolia.rosette.seg.internal.common;

import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Match;

/**
 * A dictionary matcher with payloads.
 */
public class ChineseDictionary extends BasicTake5Dictionary implements Dictionary {

  /**
   * Matches the whole word exactly; null means there is no entry.
   */
  public DictionaryEntry[] lookup(String word) {
    try {
      Take5Match match = this.dictionary.matchExact(word.toCharArray(), 0, word.length());
      if (null == match) {
        return null;
      }
      return prepareResults(match);
    } catch (Take5Exception e) {
      throw new RuntimeException();
    }
  }

  /**
   * The payload at the match offset is an int count followed by that many entries. Each entry is
   * four ints (part of speech, type, rank, decomposition count) plus that many decomposition ints,
   * so one entry with two decompositions spans 4 + 16 + 8 = 28 bytes.
   */
  private DictionaryEntry[] prepareResults(Take5Match match) throws Take5Exception {
    int payloadOffset = match.getOffsetValue();
    int count = this.dictionary.getData().getInt(payloadOffset);
    payloadOffset += 4;
    DictionaryEntry[] results = new DictionaryEntry[count];
    for (int x = 0; x < count; x++) {
      DictionaryEntry e = new DictionaryEntry();
      results[x] = e;
      e.setPartOfSpeech(this.dictionary.getData().getInt(payloadOffset));
      payloadOffset += 4;
      e.setType(this.dictionary.getData().getInt(payloadOffset));
      payloadOffset += 4;
      e.setRank(this.dictionary.getData().getInt(payloadOffset));
      payloadOffset += 4;

      int decompCount = this.dictionary.getData().getInt(payloadOffset);
      payloadOffset += 4;
      int[] decomps = new int[decompCount];
      for (int d = 0; d < decompCount; d++) {
        decomps[d] = this.dictionary.getData().getInt(payloadOffset);
        payloadOffset += 4;
      }
      e.setDecompositions(decomps);
    }
    return results;
  }

  /**
   * Copies at most putResultsHere.length entries, dropping any extra and leaving unfilled slots
   * untouched. Returns the matched length, or 0 with the array unchanged.
   */
  public int lookupLongestWithPayload(char[] data, int offset, int length,
          DictionaryEntry[] putResultsHere) {
    try {
      Take5Match match = this.dictionary.matchLongest(data, offset, length);
      if (null == match) {
        return 0;
      }
      DictionaryEntry[] r = prepareResults(match);
      System.arraycopy(r, 0, putResultsHere, 0, Math.min(r.length, putResultsHere.length));
      return match.getLength();
    } catch (Take5Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Length-only lookup that skips decoding the payload.
   */
  @Override
  public int lookupLongest(char[] data, int offset, int length) {
    Take5Match match = this.dictionary.matchLongest(data, offset, length);
    if (null != match) {
      return match.getLength();
    }
    return 0;
  }

  /**
   * Same as lookup, but on a char range; returns null when there is no exact match.
   */
  public DictionaryEntry[] lookupExactWithPayload(char[] data, int offset, int length) {
    try {
      Take5Match match = this.dictionary.matchExact(data, offset, length);
      if (null == match) {
        return null;
      }
      return prepareResults(match);
    } catch (Take5Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean lookupExact(char[] data, int offset, int length) {
    Take5Match match = this.dictionary.matchExact(data, offset, length);
    return (null != match);
  }
}
