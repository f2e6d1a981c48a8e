/*
 * Memory-maps a little-endian binary model and scores hypotheses from it. open reads two header
 * ints, a zero-terminated UTF-16 comma list of feature ids from byte 8, four counts at byte 516,
 * the Bloom longs from byte 544, and then the parameter doubles. Scoring follows the stream-based
 * runtime, except that the Bloom filter is always probed and parameters are read straight from the
 * mapping. open must run before any scoring call.
 */
package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.rosette.seg.internal.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Interface to a binary mapped model file.
 */
public class MappedHashPlusBloomRuntime implements HashedRuntimePerceptron {
    private static final int[] PRIMES = Constants.PRIMES;

    private int featureCount;
    private int numBloomHashes;
    private int bloomFilterSize;
    private String[] featureIds;

    private MappedByteBuffer image;

    /**
     * Number of longs in the Bloom array; open uses it to find where the parameters start.
     */
    private int bloomLongCount;

    private LongBuffer bloomBits;
    private DoubleBuffer parameters;


    public void open(File model) throws IOException {
        // The mapping stays valid after this channel is closed.
        try (FileInputStream inputStream = new FileInputStream(model)) {
            FileChannel channel = inputStream.getChannel();

            image = channel.map(FileChannel.MapMode.READ_ONLY, 0, model.length());
        }
        // Order must be set before the views below are made, because a view takes its byte order
        // from the buffer when it is created.
        image.order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer intView = image.asIntBuffer();
        int sentinel = intView.get();
        int version = intView.get();
        if (sentinel != 0xfa11a1a3 || version != 1) {
            throw new IllegalArgumentException("Sentinel wrong in model");
        }
        CharBuffer charView = image.asCharBuffer();
        // Each int spans two chars, so after two ints the char index is 4, which is byte 8.
        charView.position(intView.position() * 2);
        StringBuilder fidBuilder = new StringBuilder();
        char c = charView.get();
        while (c != 0) {
            fidBuilder.append(c);
            c = charView.get();
        }
        // "a,b" splits into two ids; an empty list yields one empty string.
        featureIds = fidBuilder.toString().split(",");

        // Int index 129 is byte 516; the four counts fill bytes 516 to 531.
        intView.position(129);
        numBloomHashes = intView.get();
        bloomFilterSize = intView.get();
        bloomLongCount = intView.get();
        featureCount = intView.get();
        // 0x220
        image.position(544);
        bloomBits = image.asLongBuffer();
        // parameters follow the bloom bits; 8 bytes per long
        image.position(8 * (68 + bloomLongCount));
        // 8 * (68 + bloomLongCount) equals 544 + 8 * bloomLongCount; with 10 longs the parameters
        // start at byte 624.
        parameters = image.asDoubleBuffer();
    }

    private boolean getBloomBit(int bitIndex) {
        // bitIndex 130 reads long 2 (130 >> 6) and tests bit 2 (130 & 63).
        return (bloomBits.get(bitIndex >> 6) & (1L << (bitIndex & 63))) != 0;
    }

    @Override
    public double getParameter(FeatureTemplate feature, Hyp hypothesis) {
        double score = 0;
        for (int x = 0; x < feature.getActivationCount(); x++) {
            boolean bloomHasIt = true;
            int hashCode0 = 0;

            // The probe with index 0 also keeps its hash in hashCode0, which picks the parameter
            // slot once all probes hit.
            for (int bloomIndex = 0; bloomIndex < numBloomHashes; bloomIndex++) {
                int thisHash = normalizeHash(feature.hash(x, PRIMES[bloomIndex], hypothesis));
                if (thisHash < 0) {
                    thisHash = -thisHash;
                }
                if (bloomIndex == 0) {
                    hashCode0 = thisHash;
                }

                if (!getBloomBit(thisHash % bloomFilterSize)) {
                    bloomHasIt = false;
                    break;
                }
            }
            if (bloomHasIt) {
                score += parameters.get(hashCode0 % featureCount);
            }
        }

        return score;
    }

    @Override
    public double getSingleActivationParameter(FeatureTemplate feature, Hyp hypothesis) {
        int hashCode0 = 0;

        int thisHash = normalizeHash(feature.hash(0, PRIMES[0], hypothesis));
        // Unlike the stream-based runtime, a hash of 0 is not short-circuited; it probes bit 0
        // like any other value.
        if (!getBloomBit(thisHash % bloomFilterSize)) {
            return 0;
        }
        hashCode0 = thisHash;
        // The unrolled chain returns after numBloomHashes consecutive hits; more than 5 reaches
        // the exception.
        if (numBloomHashes == 1) {
            return parameters.get(hashCode0 % featureCount);
        }
        thisHash = normalizeHash(feature.hash(0, PRIMES[1], hypothesis));
        if (thisHash < 0) {
            thisHash = -thisHash;
        }
        if (!getBloomBit(thisHash % bloomFilterSize)) {
            return 0;
        }
        if (numBloomHashes == 2) {
            return parameters.get(hashCode0 % featureCount);
        }
        thisHash = normalizeHash(feature.hash(0, PRIMES[2], hypothesis));
        if (thisHash < 0) {
            thisHash = -thisHash;
        }
        if (!getBloomBit(thisHash % bloomFilterSize)) {
            return 0;
        }
        if (numBloomHashes == 3) {
            return parameters.get(hashCode0 % featureCount);
        }
        thisHash = normalizeHash(feature.hash(0, PRIMES[3], hypothesis));
        if (thisHash < 0) {
            thisHash = -thisHash;
        }
        if (!getBloomBit(thisHash % bloomFilterSize)) {
            return 0;
        }
        if (numBloomHashes == 4) {
            return parameters.get(hashCode0 % featureCount);
        }
        thisHash = normalizeHash(feature.hash(0, PRIMES[4], hypothesis));
        if (thisHash < 0) {
            thisHash = -thisHash;
        }
        if (!getBloomBit(thisHash % bloomFilterSize)) {
            return 0;
        }
        if (numBloomHashes == 5) {
            return parameters.get(hashCode0 % featureCount);
        }

        throw new IllegalStateException("More than 5 bloom hashes");
    }

    @Override
    public boolean isTracing() {
        // Always false here, whatever the tracing system property says.
        return false;
    }
    
    @Override
    public String[] getFeatureIds() {
        return featureIds;
    }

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
