package com.dorrolia.rbl.disambig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 *  Base implementation of a perceptron parameter vector, keeping a "current"
 *  and an "averaged" set of parameters.
 */
public class DisambiguationBasePerceptron extends DisambiguationMoreBasicPerceptron {

  private static final String FILE_VERSION_SENTINEL = "This is a hashed model 2";

  private double[] current;
  private double[] averaged;
  private double[] active;

  // Timestamp array for averaged parameter calculation. Indexed in parallel with averaged[].
  // Stores the iteration number when feature i was last brought up to date.
  private int[] time;
  private int maxFeatures;
  private int curFeatures;
  private boolean currentIsActive;

  /*
   * When fixedSize, the number of slots is fixed and allocateSlot may not be called.
   */
  private boolean fixedSize;

  /*
   * Stuff required to support hashed parameter options.
   */
  private String[] featureIds;


  /**
   * Creates a new (hyp) perceptron, using default values
   * for number of features known and fixed size.
   */
  public DisambiguationBasePerceptron() {
    this(null);
  }

  /**
   * Creates a new (hyp) perceptron, using default values
   * for number of features known and fixed size.
   */
  public DisambiguationBasePerceptron(DisambiguationSymbols symbols) {
    this(symbols, 200000, false);
  }

  /**
   * Creates a new (hyp) perceptron, assuming a maximum
   * of feature count features and setting the
   * 'fixed size' property accordingly.
   */
  public DisambiguationBasePerceptron(DisambiguationSymbols symbols,
      int maxFeatures,
      boolean fixedSize) {
    this.symbols = symbols;
    this.maxFeatures = maxFeatures;
    current = new double[maxFeatures];
    time = new int[maxFeatures];
    averaged = new double[maxFeatures];
    this.fixedSize = fixedSize;
    if (this.fixedSize) {
      this.curFeatures = maxFeatures;
    }
    useCurrent();
  }

  /**
   * Allocates a new parameter slot and returns its index.
   */
  public int allocateSlot() {
    if (fixedSize) {
      throw new RuntimeException("Calling allocateSlot not permitted when in fixedSize operation.");
    }
    int newSlot = this.curFeatures;
    this.curFeatures++;
    if (this.curFeatures == maxFeatures) {
      reallocate();
    }
    return newSlot;
  }

  // Grows all parameter arrays by half.
  private void reallocate() {
    int newMax = (int) (this.maxFeatures * 1.5);
    this.current = Arrays.copyOf(this.current, newMax);
    this.averaged = Arrays.copyOf(this.averaged, newMax);
    this.time = Arrays.copyOf(this.time, newMax);
    this.maxFeatures = newMax;
    if (this.currentIsActive) {
      // Re-signal to update active.
      useCurrent();
    } else {
      useAveraged();
    }
  }

  /**
   * Adds updateAmount to the current value of a slot at the given timestamp, first bringing
   * the slot's running sum for averaging up to date.
   */
  public void update(int slot, double updateAmount, int timestamp) {
    while (slot >= this.maxFeatures) {
      reallocate();
    }
    if (slot >=  this.curFeatures) {
      this.curFeatures = slot + 1;
    }
    int t = this.time[slot];
    if (t < timestamp) {
      // Sum over period [t+1, timestamp] (comprised of timestamp-t time slots)
      int backlog = timestamp - t;
      this.averaged[slot] += backlog * this.current[slot];
      this.time[slot] = timestamp;
    }
    this.current[slot] += updateAmount;
  }

  /**
   * Iterate the averaged parameter to be updated to current time, 'curTime'.
   */
  public void finish(int curTime) {
    for (int i = 0; i < size(); i++) {
      updateAveragedParameter(i, 0, curTime);
    }
  }

  /**
   * Copies the averaged parameters over the current ones.
   */
  public void adoptAveraged() {
    System.arraycopy(this.averaged, 0, this.current, 0, this.averaged.length);
  }

  /**
   * Report a parameter value.
   *
   * @param useAverage if {@code true} then return averaged values, otherwise current.
   * @param slot index of the feature to return
   * @return the requested value, or {@code 0} if the index is higher than the high water mark.
   */
  public double getParameterValue(boolean useAverage, int slot) {
    if (slot < size()) {
      if (useAverage) {
        return this.averaged[slot];
      } else {
        return this.current[slot];
      }
    }
    return 0.0;
  }

  /**
   * Brings the running sum in averaged[i] up to curTime, adding countDiff.
   */
  private void updateAveragedParameter(int i, int countDiff, int curTime) {
    if (i >= this.maxFeatures) {
      reallocate();
    }
    int t = this.time[i];
    if (t < curTime) {
      int delta = curTime - t;
      double curValue = get(i, this.averaged) + (get(i, this.current) * delta) + countDiff;
      this.averaged[i] = curValue;
      this.time[i] = curTime;
    }
  }

  /**
   * Activates the "current" parameter vector.
   */
  final public void useCurrent() {
    this.active = this.current;
    this.currentIsActive = true;
  }

  /**
   * Activates the "averaged" parameter vector.
   */
  public void useAveraged() {
    this.active = this.averaged;
    this.currentIsActive = false;
  }

  /**
   * Reports the current value for the specified parameter.
   */
  public double getParameterValue(int slot) {
    if (slot < size()) {
      return this.active[slot];
    }
    return 0.0;
  }

  private double get(int i, double[] parameters) {
    double v = 0.0;
    if (i < parameters.length) {
      v = parameters[i];
    }
    return v;
  }
  
  /**
   * Reports the number of features. The range of allocated IDs will
   * be from 0 to size()-1.
   */
  @Override
  public int size() {
    return this.curFeatures;
  }

  /**
   * Read a perceptron from a file written out using {@link #writeFull}:
   * one tab-separated identifier and parameter value per line.
   */
  public void readFull(InputStream inputStream) throws IOException {
    BufferedReader input = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    this.symbols.setInstantiate(true);
    this.setFeatureTemplatesControlSymbols(false);
    String line;
    int lineNum = 0;
    while ((line = input.readLine()) != null) {
      StringTokenizer tokenizer = new StringTokenizer(line, "\t");
      if (tokenizer.countTokens() !=  2) {
        System.err.println("invalid input (line " + (lineNum+1) + "): " + line);
      }
      String identifier = tokenizer.nextToken();
      String paramStr = tokenizer.nextToken();
      int id = this.symbols.get(identifier);
      assert (id == lineNum);
      if (this.curFeatures == maxFeatures) {
        reallocate();
      }
      this.averaged[this.curFeatures++] = Double.parseDouble(paramStr);
      lineNum++;
    }
    useAveraged();
    this.symbols.setInstantiate(false);
  }


  /**
   * Reads a hashed model written by {@link #writeHashed}, adding its feature identifiers
   * to the given list.
   */
  public void readHashed(InputStream modelIn, List<String> features) throws IOException {
    DisambiguationHashPlusBloomSymbols hSymbols = new DisambiguationHashPlusBloomSymbols();

    // Note: object deserialization trusts the model file.
    ObjectInputStream input = new ObjectInputStream(modelIn);
    try {
      String sentinel = (String) input.readObject();
      if (!FILE_VERSION_SENTINEL.equals(sentinel)) {
        throw new RuntimeException("Not valid model");
      }
      this.maxFeatures = input.readInt();
      this.featureIds = (String[]) input.readObject();
      Collections.addAll(features, this.featureIds);

    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }

    hSymbols.setFeatureCount(this.maxFeatures);
    hSymbols.read(input);

    this.curFeatures = maxFeatures;
    this.fixedSize = true;

    try {
      this.averaged = (double[]) input.readObject();
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }

    this.symbols = hSymbols;

    useAveraged();

    this.symbols.setInstantiate(false);
  }

  /**
   * Write the perceptron, in hashed form if the symbols are hashing, otherwise
   * as one feature description and parameter value per line.
   */
  public void write(OutputStream outputStream, DisambiguationFeatureSet features) throws IOException {
    if (this.symbols.isHashing()) {
      writeHashed(outputStream, features);
    } else {
      writeFull(outputStream);
    }
  }

  private void writeFull(OutputStream outputStream) throws IOException {
    BufferedWriter output = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
    output.write(":undef\t0\n");
    DisambiguationFullSymbols fullSymbols = (DisambiguationFullSymbols) this.symbols;
    for (int i = 0; i < size(); i++) {
      String s = fullSymbols.get(i);
      double value = get(i, this.averaged);
      if (value != 0) {
        output.write(s + "\t" + Double.toString(value) + "\n");
      }
    }
    output.flush();
  }

  private void writeHashed(OutputStream outputStream, DisambiguationFeatureSet features) throws IOException {
    ObjectOutputStream oos = new ObjectOutputStream(outputStream);
    oos.writeObject(FILE_VERSION_SENTINEL);
    oos.writeInt(this.maxFeatures);
    List<String> featureNames = new ArrayList<>();
                
    for (DisambiguationFeature df : features.getFeatures()) {
      featureNames.add(df.identifier);
    }
    String[] identifiers = featureNames.toArray(new String[featureNames.size()]);
    oos.writeObject(identifiers);
    DisambiguationHashPlusBloomSymbols hSymbols = (DisambiguationHashPlusBloomSymbols) this.symbols;
    hSymbols.write(oos);
    oos.writeObject(this.averaged);
    oos.flush();
  }

  /**
   * @return array of feature identifiers.
   */
  public String[] getFeatureIds() {
    return this.featureIds;
  }

  public int getHashedParameterCount() {
    return this.maxFeatures;
  }

  public double[] getHashedParameters() {
    return this.averaged;
  }

  public void setFeatureIds(String[] featureIds) {
    this.featureIds = featureIds;
  }
}
