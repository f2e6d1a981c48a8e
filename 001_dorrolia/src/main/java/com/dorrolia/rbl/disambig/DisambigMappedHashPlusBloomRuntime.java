package com.dorrolia.rbl.disambig;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.bl.internal.MappedByteBufferCache;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;

import javax.annotation.PostConstruct;

/**
 * Prebuilt code can potentially use this to get a model at runtime.
 */
public class DisambigMappedHashPlusBloomRuntime implements DisambiguationHypothesis.DisambiguationModelAdapter {
  /**
   * Primes used to seed the activation hashes.
   */
  static final int[] PRIMES = {
      26339969,
      52679969,
      105359939,
      210719881,
      421439783,
      842879579,
      1685759167
  };
  private int featureCount;
  private int numBloomHashes;
  private int bloomFilterSize;
  private String[] featureIds;
  private LongBuffer bloomBits;
  private DoubleBuffer parameters;

  private File model;

  @PostConstruct
  public void initialize() {
    try {
      open(this.model);
    } catch (IOException | RosetteException e) {
      throw new RuntimeException(e);
    }
  }



  /**
   * Open a disambiguation model for processing.
   *
   *
   * @throws IOException if there is a problem reading the model.
   * @throws RosetteException if there is a problem reading the model.
   */
  public void open(File model) throws IOException, RosetteException {

    ByteBuffer image = MappedByteBufferCache.getMappedByteBuffer(model).asReadOnlyBuffer();

    image.order(ByteOrder.nativeOrder());

    //Start at position 0 for a disambiguation model
    image.position(0);
    image.limit(image.capacity());

    IntBuffer intView = image.asIntBuffer();

    int s1 = intView.get();
    int s2 = intView.get();

    if (s1 != -99507805 || s2 != 1) {
      throw new IllegalArgumentException("Sentinel wrong in model");
    }

    // make a char buffer at the current intView position.
    CharBuffer charView = image.asCharBuffer();
    charView.position(intView.position() * 2);  // 2 chars per int.
    StringBuilder fidBuilder = new StringBuilder();
    for (char c = charView.get(); c != 0; c = charView.get()) {
      fidBuilder.append(c);
    }
    this.featureIds = fidBuilder.toString().split(",");

    // Advance the view we care about to the position just after the feature identifiers;
    intView.position(129);

    this.numBloomHashes = intView.get();
    this.bloomFilterSize = intView.get();
    int bloomQwords = intView.get();
    this.featureCount = intView.get();

    image.position(544);
    this.bloomBits = image.asLongBuffer();

    image.position(8 * (68 + bloomQwords));
    this.parameters = image.asDoubleBuffer();

  }

  // Tests one bit of the Bloom filter, which is stored as longs.
  public boolean getBloomBit(int bitIndex) {
    return  (bloomBits.get(bitIndex >> 6) & 1L << (bitIndex & 63)) != 0;
  }

  public LongBuffer getBloomData() {
    return bloomBits;
  }

  public DoubleBuffer getParameterData() {
    return parameters;
  }

  public String[] getFeatureIds() {
    return featureIds;
  }

  @Override
  public double getParameter(DisambiguationFeature feature, DisambiguationHypothesis hyp) {

    double score = 0.0;

    for (DisambiguationActivation activation : feature.getActivations(hyp)) {

      boolean bloomHasIt = true;

      int hashCode0 = 0;

      allBloomChecks:
      for (int hx = 0; hx < this.numBloomHashes; hx++) {
        int thisHash = activation.hash(PRIMES[hx]);
        if (thisHash < 0) {
          thisHash = -thisHash;
        }
        if (thisHash == Integer.MIN_VALUE) {
          thisHash = PRIMES[0];  // negation overflowed; use a fixed positive value.
        }

        if (hx == 0) {
          hashCode0 = thisHash;
        }
        if (!getBloomBit(thisHash % this.bloomFilterSize)) {
          bloomHasIt = false;
          break allBloomChecks;  // one missing bit is enough; skip the remaining hashes.
        }
      }
      if (bloomHasIt) {
        score += this.parameters.get(hashCode0 % this.featureCount);
      }
    }

    return score;
  }

  @Override
  public int getPerceptronIndex(DisambiguationFeature feature, DisambiguationHypothesis hyp, int[] outputValues) {
    throw new RuntimeException("Training only");
  }

  @Override
  public void update(DisambiguationFeature feature, DisambiguationHypothesis hypothesis, double updateAmount, int timestamp) {
    throw new RuntimeException("Training only");
  }

  @Override
  public DisambiguationPerceptron getPerceptron() {
    throw new RuntimeException("Training only");
  }

  public File getModel() {
    return model;
  }

  public void setModel(File model) {
    this.model = model;
  }
}
