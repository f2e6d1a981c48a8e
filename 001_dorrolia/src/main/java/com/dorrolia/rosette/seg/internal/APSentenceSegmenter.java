package com.dorrolia.rosette.seg.internal;

import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.breaks.AbstractBufferWordBreaker;
import com.dorrolia.rosette.breaks.WordBreakResults;
import com.dorrolia.rosette.seg.internal.common.Dictionary;
import com.dorrolia.rosette.seg.internal.common.GreedyNonPrimaryDecoder;
import com.dorrolia.rosette.seg.internal.common.JapaneseDecoder;
import com.dorrolia.rosette.seg.internal.features.FeatureTemplate;
import com.dorrolia.rosette.seg.internal.features.HashedRuntimePerceptron;
import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;

/**
 * Word breaker that runs a decoder over each sentence. Note that this class is not necessarily suitable
 * for use as a general solution: it assumes that sentence breaks have already
 * been identified and that the only segmentation needed is word segmentation.
 */
public class APSentenceSegmenter extends AbstractBufferWordBreaker {
  
  // General functionality
  private GreedyNonPrimaryDecoder decoder;
  private int runningTokenIndex;
  private boolean partOfSpeech;

  /**
   * Create an AP sentence segmenter using a hashed features model.
   */
  public APSentenceSegmenter(LanguageCode language,
      HashedRuntimePerceptron model, FeatureTemplate[] features, int beamWidth,
      ISO15924 primaryScript, Dictionary hardDictionary) {
        // Japanese gets its own decoder subclass; every other language uses the greedy non-primary
        // decoder. Both are built with true, the runtime flag, so n-best lists and confidences are
        // never collected.
        switch (language){
            case JAPANESE:decoder=new JapaneseDecoder(true);
                break;
            default:decoder = new GreedyNonPrimaryDecoder(true);
        }
    // The decoder is configured once and reused by every call, so calls on one instance share its
    // state and the token counter.
    decoder.setBeam(beamWidth);
    decoder.setFeatures(features);
    decoder.setModel(model);
    decoder.setScript(primaryScript);
    decoder.setHardDictionary(hardDictionary);
  }

  @Override
  public void getWordBreaks(final char data[], final int offset,
      final int length, int[] sentences, int senLength, WordBreakResults results) {
    results.clear();
    int sentenceStart = offset;
    // Token indices run across every sentence of the block, so each addSentence value is a
    // cumulative token count.
    runningTokenIndex = 0;
    boolean done = false;

    for (int sx = 0; sx < senLength && !done; sx++) {
      int thisSentenceLength;
      int sentenceBreak = sentences[sx];

      // sentence breaker may accidentally offer break candidates that extend
      // beyond the end of the current block.
      if (sentenceBreak > offset + length) {
        sentenceBreak = offset + length;
        // After clamping, the loop stops and this last sentence gets tokens but no addSentence
        // boundary.
        done = true;
      }
      thisSentenceLength = sentenceBreak - sentenceStart;

      // trim any trailing spaces that should not be included in analysis.
      while (thisSentenceLength > 0 && Character.isWhitespace(data[sentenceStart + thisSentenceLength - 1])) {
        thisSentenceLength--;
      }
      // An empty or all-whitespace sentence has nothing to decode.
      if (thisSentenceLength > 0) {
        decoder.decode(data, sentenceStart, sentenceStart + thisSentenceLength);
        // The anonymous iterator can capture only a final local, hence the copy of the non-final
        // parameter.
        final WordBreakResults finalResults = results;
        decoder.getSegmentation(new DecoderSegmentationIterator() {

          @Override
          public void operate(int start, int end, Analysis analysis) {
              finalResults.addToken(start, end, analysis);
              // A field rather than a local so the callback can increment it.
              runningTokenIndex++;
          }
        });
      }
      if (! done) {
        // Records the number of tokens through the end of this sentence.
        results.addSentence(runningTokenIndex);
      }
      // The next sentence starts at the break itself, not after the trimmed whitespace.
      sentenceStart = sentenceBreak;
    }
  }

    public boolean isPartOfSpeech() {
        return partOfSpeech;
    }

    public void setPartOfSpeech(boolean partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }
}
