/*
 * Scores hypotheses against a hashed perceptron model loaded by read from a Java-serialized
 * stream. The stream holds a model sentinel, the feature count, the feature id array, a hash
 * sentinel, the Bloom size and hash count, an optional Bloom bit array, and then the parameters.
 * For each activation, a feature's hash with PRIMES[0] picks the parameter slot hash %
 * featureCount. When the Bloom filter is on, hashes with PRIMES[0..numBloomHashes-1] must all land
 * on set bits, or that activation adds nothing. read must run before any scoring call, because
 * every field is filled there.
 */
package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.internal.util.bitvector.QuickBitVector;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.seg.internal.common.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Hashed model read from a serialized model stream, with an optional Bloom filter.
 */
public class HashPlusBloomRuntime implements HashedRuntimePerceptron {
    /**
     * Index i gives the seed for the i-th Bloom probe, and the seed at index 0 also picks the
     * parameter slot.
     */
    private static final int[] PRIMES = Constants.PRIMES;
    private static final String MODEL_VERSION_PREFIX = "This is a hashed model";
    private static final String HASH_VERSION_PREFIX = "This is a HashPlusBloomSymbols";
    /**
     * Read once when the class loads, and on only for the exact property value "true".
     */
    private static final boolean TRACING = "true".equals(
            System.getProperty("com.dorrolia.rse.seg.tracing"));

    /**
     * Bloom bit array probed through QuickBitVector; it is read from the stream only when
     * numBloomHashes > 0.
     */
    private long[] bloomBits;
    private int featureCount;
    private int numBloomHashes;
    private int bloomFilterSize;
    private double[] parameters;
    private String[] featureIds;
    private boolean bloomFilterEnabled;

    public void read(InputStream modelStream) throws IOException {
        ObjectInputStream input = new ObjectInputStream(modelStream);

        try {
            String sentinel = (String) input.readObject();
            if (!sentinel.startsWith(MODEL_VERSION_PREFIX)) {
                throw new RosetteRuntimeException("Not a valid model.");
            }
            String version = sentinel.substring(MODEL_VERSION_PREFIX.length());
            // The suffix after the prefix must be empty or exactly " 2", so "This is a hashed
            // model 3" is rejected.
            if (!(version.isEmpty() || " 2".equals(version))) {
                throw new RosetteRuntimeException("Not a valid model version: " + sentinel);
            }

            featureCount = input.readInt();
            featureIds = (String[]) input.readObject();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        try {
            String tag = (String) input.readObject();
            if (!tag.startsWith(HASH_VERSION_PREFIX)) {
                throw new RosetteRuntimeException("Invalid model: Missing hash sentinel string.");
            }
            String version = tag.substring(HASH_VERSION_PREFIX.length());
            if (!(version.isEmpty() || " 2".equals(version))) {
                throw new RosetteRuntimeException("Not a valid hash version: " + tag);
            }

            bloomFilterSize = input.readInt();
            numBloomHashes = input.readInt();
            // With zero or negative hash counts the stream holds no bit array, so the next object
            // read is the parameter array.
            if (numBloomHashes > 0) {
                bloomBits = (long[]) input.readObject();
                bloomFilterEnabled = true;
            } else {
                bloomFilterEnabled = false;
            }
            parameters = (double[]) input.readObject();
            // featureCount is the modulus for every parameter index, so it must match the array
            // length or lookups would go out of range.
            if (featureCount != parameters.length) {
                throw new RuntimeException("Inconsistent maxFeatures and parameter array.");
            }
        } catch (ClassNotFoundException e) {
            throw new RosetteRuntimeException(e);
        }
    }

    @Override
    public double getParameter(FeatureTemplate feature, Hyp hypothesis) {
        double score = 0;
        int activationCount = feature.getActivationCount();
        for (int x = 0; x < activationCount; x++) {
            boolean bloomHasIt = true;
            // normalizeHash makes the hash non-negative so the modulus gives a valid index; a hash
            // of -7 with featureCount 5 maps to slot 2.
            int hashCode0 = normalizeHash(feature.hash(x, PRIMES[0], hypothesis));
            double thisScore = parameters[hashCode0 % featureCount];
            if (bloomFilterEnabled) {
                // The first probe reuses hashCode0, so the loop below starts at seed index 1; a
                // miss here skips the activation through continue.
                if (!QuickBitVector.get(bloomBits, (hashCode0 % bloomFilterSize))) {
                    continue;
                }
                for (int bloomIndex = 1; bloomIndex < numBloomHashes; bloomIndex++) {
                    int thisHash = normalizeHash(feature.hash(x, PRIMES[bloomIndex], hypothesis));
                    if (!QuickBitVector.get(bloomBits, (thisHash % bloomFilterSize))) {
                        bloomHasIt = false;
                        break;
                    }
                }
            }
            // With the filter off, bloomHasIt stays true, so every activation adds its parameter.
            if (bloomHasIt) {
                score += thisScore;
            }
        }
        return score;
    }

    @Override
    public double getSingleActivationParameter(FeatureTemplate feature, Hyp hypothesis) {
        int hashCode0 = 0;
        int thisHash = normalizeHash(feature.hash(0, PRIMES[0], hypothesis));
        // A hash of 0 marks an inactive feature (NumberFeature returns 0 when the text is not a
        // number), so it scores 0 without a parameter lookup.
        if (thisHash == 0) {
            return 0;
        }
        hashCode0 = thisHash;
        double parameter = parameters[hashCode0 % featureCount];
        if (!bloomFilterEnabled) {
            return parameter;
        }
        // A zero parameter gives 0 whatever the filter says, so the probes are skipped.
        if (parameter == 0) {
            return 0;
        }
        if (!QuickBitVector.get(bloomBits, (thisHash % bloomFilterSize))) {
            return 0;
        }
        // The unrolled chain probes the next seed and returns once numBloomHashes probes have all
        // hit; counts above 5 reach the exception.
        if (numBloomHashes == 1) {
            return parameter;
        }
        thisHash = normalizeHash(feature.hash(0, PRIMES[1], hypothesis));
        if (thisHash < 0) {
            thisHash = -thisHash;
        }
        if (!QuickBitVector.get(bloomBits, (thisHash % bloomFilterSize))) {
            return 0;
        }
        if (numBloomHashes == 2) {
            return parameter;
        }
        thisHash = normalizeHash(feature.hash(0, PRIMES[2], hypothesis));
        if (thisHash < 0) {
            thisHash = -thisHash;
        }
        if (!QuickBitVector.get(bloomBits, (thisHash % bloomFilterSize))) {
            return 0;
        }
        if (numBloomHashes == 3) {
            return parameter;
        }
        thisHash = normalizeHash(feature.hash(0, PRIMES[3], hypothesis));
        if (thisHash < 0) {
            thisHash = -thisHash;
        }
        if (!QuickBitVector.get(bloomBits, (thisHash % bloomFilterSize))) {
            return 0;
        }
        if (numBloomHashes == 4) {
            return parameter;
        }
        thisHash = normalizeHash(feature.hash(0, PRIMES[4], hypothesis));
        if (thisHash < 0) {
            thisHash = -thisHash;
        }
        if (!QuickBitVector.get(bloomBits, (thisHash % bloomFilterSize))) {
            return 0;
        }
        if (numBloomHashes == 5) {
            return parameter;
        }
        
        throw new IllegalStateException("More than 5 bloom hashes");
    }

    @Override
    public boolean isTracing() {
        return TRACING;
    }
    
    @Override
    public String[] getFeatureIds() {
        return featureIds;
    }

    /**
     * Integer.MIN_VALUE maps to Integer.MAX_VALUE because Math.abs would return it unchanged; -5
     * becomes 5.
     */
    private int normalizeHash(int value) {
        if (value < 0) {
            if (value == Integer.MIN_VALUE) {
                //Math.abs(Integer.MIN_VALUE) = Integer.MIN_VALUE!
                value = Integer.MAX_VALUE;
            } else {
                value = Math.abs(value);
            }
        }
        return value;
    }
}
