package com.dorrolia.rosette.seg.internal;

import com.dorrolia.rosette.bl.Analysis;

/**
 * Receives the tokens of a decoded segmentation, one call per token.
 */
public interface DecoderSegmentationIterator {
  /**
   * start and end are offsets into the decoded array, end exclusive; the decoder passes null
   * analysis.
   */
  void operate(int start, int end, Analysis analysis);
}
