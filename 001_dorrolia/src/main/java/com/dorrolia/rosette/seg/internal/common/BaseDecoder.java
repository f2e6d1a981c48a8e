package com.dorrolia.rosette.seg.internal.common;

import com.dorrolia.it.unimi.dsi.fastutil.longs.LongArraySet;
import com.dorrolia.it.unimi.dsi.fastutil.longs.LongSet;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.seg.internal.DecoderSegmentationIterator;
import com.dorrolia.rosette.seg.internal.features.FeatureTemplate;
import com.dorrolia.rosette.seg.internal.features.HashedRuntimePerceptron;
import com.dorrolia.rosette.seg.internal.features.Hyp;
import com.dorrolia.util.LanguageCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is shared infrastructure across all of the decoders, and defines a very high level but clear
 * notion of how decoders operate. Its main parameter is the beam size.  A decoder fits what follows:
 * <p/>
 * <pre>
 * <code>
 * last hypotheses = [beam[&quot;&quot;]
 * word = input.next_secondary()
 * while (not word.end_reached()):
 *    next hypotheses =[]
 *    for hyp in last_hypotheses:
 *        next_hypotheses.append(newhyp(hyp,word))
 *        if word.may_append():
 *            next_hypotheses.append(newhyp(hyp.backpointer, hyp.word+word))
 *    last_hypotheses = beammax(next_hypotheses, beamwidth)
 *    word = input.next_secondary()
 * </code>
 * </pre>
 */
public abstract class BaseDecoder implements Decoder {

  private static final Logger LOG = LoggerFactory.getLogger(BaseDecoder.class);
  protected int beam;
  protected PriorityQueue<Hyp> source;
  protected PriorityQueue<Hyp> target;
  protected Dictionary hardDictionary;
  protected HashedRuntimePerceptron model;
  protected BeamComparator beamComparator;
  /**
   * Read once per instance from a system property; setTrace overrides it.
   */
  protected boolean trace = "true".equals(System.getProperty("com.dorrolia.rse.seg.tracing"));
  /**
   * Filled only by collectFinalHypotheses, so only when runtime is false.
   */
  protected Hyp[] nBest; // sorted from first hypothesis to last
  protected double[] confidences;
  protected final Hyp startHyp;
  protected LanguageCode language;
  protected LongSet bigramsSeen;
  protected boolean runtime;
  // look-ahead state for the segment currently being added
  protected int nextSegmentLength;
  /**
   * Start of the current segment within unsegData.
   */
  protected int nextSegmentIndex;
  /**
   * Whether the current segment may be joined onto the end of the previous word.
   */
  protected boolean segmentMayAppend;
  protected char[] unsegData;
  /**
   * A pinned segment accepts no appends, and nextSegment also bars the following segment from
   * appending to it.
   */
  protected boolean thisSegmentPinned;
  /**
   * Exclusive end of the range being decoded.
   */
  protected int unsegEndOffset;

  private FeatureTemplate[] features;

  /**
   * Create a decoder.
   * 
   * @param runtime
   *          false to collect the n-best hypotheses and confidences after decoding
   */
  public BaseDecoder(boolean runtime) {
    this.runtime = runtime;
    beamComparator = new BeamComparator();
    // The initial capacity only sizes the queues; they grow. The comparator puts the highest score
    // at the head.
    source = new PriorityQueue<Hyp>(10, beamComparator);
    target = new PriorityQueue<Hyp>(10, beamComparator);
    // Every hypothesis chain starts from this shared hypothesis; the iterator form of
    // getSegmentation stops when it reaches it.
    startHyp = new Hyp(Constants.SPECIAL_START_WORD.toCharArray(), 0,
            Constants.SPECIAL_START_WORD.length(), Constants.SPECIAL_START_WORD.length(), null);
    bigramsSeen = new LongArraySet(30); // 30 is pretty big.
  }

  public void initialize() {

  }

  protected boolean testingForSurrogateProblems() {
    return false; // false default here
  }

  /**
   * Polls source empty, so afterwards only nBest holds results and the iterator form of
   * getSegmentation no longer applies.
   */
  protected void collectFinalHypotheses() {
    nBest = new Hyp[beam];
    confidences = new double[beam];
    for (int hx = 0; (!source.isEmpty()) && hx < beam; hx++) {
      nBest[hx] = source.poll();
      if (startHyp != null) {
        // detach the start hypothesis from the chain.
        Hyp h = nBest[hx];
        // Cuts every link to startHyp so the string form of getSegmentation does not emit the
        // start word.
        while (h != null) {
          if (h.getBacktrace() == startHyp) {
            h.resetBacktrace();
          }
          h = h.getBacktrace();
        }
      }
      if (source.peek() != null && nBest[hx].getScore() != 0) {
        // Relative margin over the next remaining hypothesis: scores 10 and 8 give 0.2. The last
        // entry polled, and an entry scoring 0, keep 0.
        confidences[hx] = (nBest[hx].getScore() - source.peek().getScore())
                / Math.abs(nBest[hx].getScore());
      }
    }
  }

  private void logStack(PriorityQueue<Hyp> stack) {
    Hyp[] sorted = stack.toArray(new Hyp[stack.size()]);
    // A PriorityQueue array is not in priority order, hence the sort.
    Arrays.sort(sorted, beamComparator);
    LOG.info("----");
    for (Hyp h : sorted) {
      logHyp(h);
    }
  }

  private void logHyp(Hyp h) {
    LOG.info(hypTrace(h));
  }

  public static String hypString(Hyp h) {
    return new String(h.getData(), h.getStartOffset(), h.getEndOffset() - h.getStartOffset());
  }

  public static int hypLength(Hyp h) {
    return h.getEndOffset() - h.getStartOffset();
  }

  public static String hypTrace(Hyp h) {
    List<String> wl = new ArrayList<String>();
    while (null != h) {
      wl.add(hypString(h));
      h = h.getBacktrace();
    }
    Collections.reverse(wl);
    StringBuilder b = new StringBuilder();
    for (String s : wl) {
      b.append(s);
      b.append('|');
    }
    return b.toString();
  }

  /**
   * Advances to the next segment, skipping whitespace and keeping surrogate pairs and
   * pinned segments together. If this returns true, the next segment's data has been loaded.
   * 
   * @return true if there is more data
   */
  protected boolean nextSegment() {
    // Must be computed from the previous segment's pin before the flag is cleared.
    segmentMayAppend = !thisSegmentPinned;
    thisSegmentPinned = false;
    // On the first call from decode nextSegmentLength is 0, so this stays at the start offset.
    nextSegmentIndex += nextSegmentLength;
    if (nextSegmentIndex >= this.unsegEndOffset) {
      return false;
    }

    // Whitespace is skipped, and a skip bars appending, so no word spans or holds a space.
    while (Character.isWhitespace(unsegData[nextSegmentIndex])) {
      nextSegmentIndex++;
      segmentMayAppend = false;
      if (nextSegmentIndex >= this.unsegEndOffset) {
        return false;
      }
    }

    nextSegmentLength = 1;
    // Keeps a surrogate pair in one segment; the end check prevents reading past the range.
    if (Character.isHighSurrogate(unsegData[nextSegmentIndex])
            && (nextSegmentIndex != unsegEndOffset - 1)
            && Character.isLowSurrogate(unsegData[nextSegmentIndex + 1])) {
      nextSegmentLength = 2;
    }

    int pinLength = getPinnedSegmentLength();
    if (pinLength > 0) {
      // A pin never shortens the segment below the surrogate pair.
      nextSegmentLength = Math.max(nextSegmentLength, pinLength);
      segmentMayAppend = false;
      thisSegmentPinned = true;
    } else {
      calculateNextSegmentProperties();
    }
    return true;
  }

  /**
   * Hook for subclasses to compute properties of a segment that is not pinned.
   */
  protected void calculateNextSegmentProperties() {

  }

  @Override
  public void decode(char[] unsegData, int offset, int end) {
    this.unsegData = unsegData;
    this.unsegEndOffset = end;
    source.clear();
    target.clear();
    nextSegmentIndex = offset;
    nextSegmentLength = 0;
    // first segment.
    nextSegment();
    // the first hypothesis follows the special start hypothesis.
    makeNewHypothesis(this.nextSegmentIndex, this.nextSegmentLength + this.nextSegmentIndex,
            startHyp);
    swapStacks();
    while (nextSegment()) {
      // Segments over 100 characters never join the previous word.
      if (this.nextSegmentLength > 100) {
        // limit appending to segments of reasonable length.
        LOG.debug(String.format("next segment length %d > LONGEST_WORD input %s",
                this.nextSegmentLength, String.valueOf(unsegData, offset, end - offset)));
        segmentMayAppend = false;
      }
      if (source.isEmpty()) {
        // shouldn't be possible
        throw new RosetteRuntimeException("nextSegment true but source empty");
      } else {
        // Parents arrive best-first, so only the best parent per bigram id is expanded.
        bigramsSeen.clear();
        // debugging tip: if something is honking at beam == 1, then the
        // segment may append logic might be wrong.
        while (target.size() < beam && !source.isEmpty()) {
          Hyp parent = source.poll();
          long biv = parent.getBigramId();

          if (bigramsSeen.contains(biv)) {
            continue;
          }
          bigramsSeen.add(biv);
          makeNewHypothesis(nextSegmentIndex, nextSegmentLength + nextSegmentIndex, parent);
          // The append alternative replaces the parent word with parent plus this segment, hanging
          // off the parent's own predecessor; words stop growing at 100 characters.
          if (segmentMayAppend && hypLength(parent) < 100) {
            makeNewHypothesis(parent.getStartOffset(), parent.getEndOffset()
                    + this.nextSegmentLength, parent.getBacktrace());
          }
        }
        // Every parent was a duplicate bigram or none existed, so decoding cannot continue.
        if (target.size() == 0) {
          LOG.error(String.format("Decoder stall: input %s",
                  String.valueOf(unsegData, offset, end - offset)));
          LOG.error(String.format("Beam %d nextSegmentLength %d segmentMayAppend %s", beam,
                  this.nextSegmentLength, Boolean.toString(this.segmentMayAppend)));
          throw new RosetteRuntimeException("Decoder stalled.");
        }
        if (trace) {
          LOG.info("swap");
        }
        // Children become the parents of the next step; unexpanded parents are discarded.
        swapStacks();
      }
    }
    if (!runtime) {
      collectFinalHypotheses();
    }
  }

  /**
   * Reports the words of the best hypothesis, in order, to the iterator. The analysis passed is always null.
   */
  public void getSegmentation(DecoderSegmentationIterator iterator) {
    int x;
    Hyp h;
    int length = 0;
    h = source.peek();
    while (null != h) {
      length++;
      h = h.getBacktrace();
    }
    // Excludes startHyp from the count.
    length--;
    Hyp[] tmp = new Hyp[length];
    x = 0;
    h = source.peek();
    // Fills back to front so tokens are reported in text order.
    while (h != startHyp) {
      tmp[length - x - 1] = h;
      x++;
      h = h.getBacktrace();
    }

    for (x = 0; x < length; x++) {
      iterator.operate(tmp[x].getStartOffset(), tmp[x].getEndOffset(), null);
    }
  }

  /**
   * Make a new hypothesis, given the data, the new location, and the parent hypothesis.
   * 
   * @param start
   *          start offset of the new word
   * @param endIndex
   *          end offset of the new word
   * @param parent
   *          the source in the hypothesis chain.
   */
  protected void makeNewHypothesis(int start, int endIndex, Hyp parent) {
    if (this.testingForSurrogateProblems()) {
      if (Character.isHighSurrogate(unsegData[endIndex - 1])) {
        throw new RosetteRuntimeException("hypothesis ends with high surrogate");
      }
    }
    // note: this object is not immutable.
    Hyp newHyp = new Hyp(unsegData, start, endIndex, this.unsegEndOffset, parent);
    push(newHyp);
  }

  /**
   * @return the pinned length of the next segment, or 0 if it is not pinned.
   */
  protected int getPinnedSegmentLength() {
    // A hard dictionary match takes precedence over punctuation rules; 0 means unpinned.
    int len = getHardDictionaryPinningLength();
    if (0 == len) {
      // no hard dictionary match; fall back to the rules.
      len = getRuleBasedPinnedSegmentLength();
    }
    return len;
  }

  protected int getRuleBasedPinnedSegmentLength() {
    return FeatureUtils.getPunctuationLength(unsegData, nextSegmentIndex, unsegEndOffset);
  }

  protected int getHardDictionaryPinningLength() {
    int pinLength = 0;
    if (hardDictionary != null) {
      // Longest match starting at the segment, searched up to the end of the range.
      pinLength = hardDictionary.lookupLongest(unsegData, nextSegmentIndex, unsegEndOffset
              - nextSegmentIndex);
    }
    return pinLength;
  }

  public Hyp getResultHypothesis() {
    return nBest[0];
  }

  protected void push(Hyp h) {
    // Scored before insertion, because a PriorityQueue orders elements when they are added.
    updateHypothesis(h);
    target.add(h);
  }

  public void updateHypothesis(Hyp hypothesis) {
    Hyp backtrace = hypothesis.getBacktrace();
    // Scores are cumulative: a hypothesis's predecessor's score plus every feature score for this
    // word.
    if (backtrace == null) {
      // special handling for starting hypothesis
      backtrace = startHyp;
      hypothesis.setBacktrace(startHyp);
    }
    double score = backtrace.getScore();
    for (FeatureTemplate f : features) {
      double thisScore = f.score(this.model, hypothesis);
      score += thisScore;
      if (trace) {
        String str = hypothesis.word();
        // Shortens the template name for trace output only.
        String name = f.getName().replaceFirst("^.*segmentation.", "");
        name = name.replaceFirst("Factory", "");

        System.err.println(name + " " + str + " " + thisScore);
      }
    }
    hypothesis.setScore(score);
  }

  protected void swapStacks() {
    if (trace) {
      logStack(target);
    }
    // The two queues are reused by swapping; the old source is cleared, dropping every hypothesis
    // not expanded.
    PriorityQueue<Hyp> tmpQ = this.source;

    source = this.target;
    tmpQ.clear();
    target = tmpQ;
  }

  @Override
  public String getSegmentation() {
    // Needs collectFinalHypotheses. Words come out in text order, each followed by a space; a word
    // containing a space raises an exception.
    Hyp h = nBest[0]; // the one we return.
    String sentence = ""; // built from the last word backwards
    while (h != null) {
      if (hypString(h).contains(" ")) {
        throw new RuntimeException("oops");
      }
      sentence = hypString(h) + ' ' + sentence;
      h = h.getBacktrace();
    }
    return sentence;
  }

  public Hyp getStartHypothesis() {
    return startHyp;
  }

  public double getConfidence() {
    // 0 when only one hypothesis reached the end.
    return confidences[0];
  }

  public void setFeatures(FeatureTemplate[] features) {
    this.features = features;
  }

  public FeatureTemplate[] getFeatures() {
    return features;
  }

  public boolean isTracing() {
    return trace;
  }

  int getBeam() {
    return beam;
  }

  public void setBeam(int beam) {
    this.beam = beam;
  }

  public Dictionary getHardDictionary() {
    return hardDictionary;
  }

  public void setHardDictionary(Dictionary hardDictionary) {
    this.hardDictionary = hardDictionary;
  }

  public HashedRuntimePerceptron getModel() {
    return model;
  }

  public void setModel(HashedRuntimePerceptron model) {
    this.model = model;
  }

  BeamComparator getBeamComparator() {
    return beamComparator;
  }

  @Override
  public boolean isTrace() {
    return trace;
  }

  @Override
  public void setTrace(boolean trace) {
    this.trace = trace;
  }

  public LanguageCode getLanguage() {
    return language;
  }

  public void setLanguage(LanguageCode language) {
    this.language = language;
  }
}
