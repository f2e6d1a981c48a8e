/*
 * Maps feature hash codes to indices in [0, featureCount) without storing feature strings. A Bloom
 * filter records which hash tuples were instantiated, so unseen features can fall to index 0.
 * initialize sizes the filter from featureCount and a 1% target error rate; read and write persist
 * the filter after a sentinel string. Callers pass arrays of precomputed hashes, and every
 * String-keyed lookup throws.
 */
package com.dorrolia.rbl.disambig;

import com.dorrolia.internal.util.bitvector.BitVector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A symbol table for disambiguation which trades accuracy for memory.
 */
public class DisambiguationHashPlusBloomSymbols implements DisambiguationSymbols {
    private static final Logger LOG = LoggerFactory
            .getLogger(DisambiguationHashPlusBloomSymbols.class);

    private static final double BLOOM_ERROR_RATE = 0.01;
    private static final int[] PRIMES = DisambigMappedHashPlusBloomRuntime.PRIMES;

    private static final String FILE_VERSION_SENTINEL = "This is a HashPlusBloomSymbols 2";

    private BitVector bloomBits;
    private int bloomFilterSize;
    private int featureCount;
    private boolean instantiating;
    private Integer numBloomHashes;
    private boolean bloomEnabled;

    DisambiguationHashPlusBloomSymbols() {
    }

    public DisambiguationHashPlusBloomSymbols(int featureCount) {
        this.featureCount = featureCount;
    }

    /**
     * One-time call to configure all parameters and initialize internals.
     */
    public void initialize() {
        // A null count means pick both size and hash count, and a positive count means size only.
        // Zero or a negative count skips sizing and leaves bloomFilterSize as it was, so the
        // filter is disabled unless read set a size.
        if (this.numBloomHashes == null || this.numBloomHashes > 0) {
            // Perform some math to compute the optimal values for bit count and hash count.
            double log2 = Math.log(2.0);
            // Compute m.
            double bitsNeeded = (-Math.log(BLOOM_ERROR_RATE) * this.featureCount) / (log2 * log2);
            this.bloomFilterSize = (int)bitsNeeded;
            // Compute the minimum k
            if (this.numBloomHashes == null) {
                double lowestM = Double.MAX_VALUE;
                int bestK = 1;
                for (int k = 1; k <= 100; ++k) {
                    // bitsNeeded is the same positive factor for every k, so only -k/ln(1-p^(1/k))
                    // decides the winner. For p = 0.01 the minimum is at k = 7 (about 9.59,
                    // against 9.62 at k = 6 and 9.69 at k = 8).
                    double m = (-1 * k * bitsNeeded) / Math.log((1 - Math.pow(BLOOM_ERROR_RATE, 1.0 / k)));
                    if (m < lowestM) {
                        lowestM = m;
                        bestK = k;
                    }
                }
                this.numBloomHashes = bestK;
            }
        }

        if (this.bloomFilterSize != 0) {
            this.bloomBits = new BitVector(this.bloomFilterSize);
            LOG.info("estimated entries " + this.featureCount + " bit count " + this.bloomFilterSize +
                    " hash count " + this.numBloomHashes);
            this.bloomEnabled = true;
        } else {
            // Forcing one hash keeps getNumBloomHashes from returning zero when the filter is
            // disabled.
            this.numBloomHashes = 1;
            LOG.info("Bloom filter disabled.");
        }
    }

    public int getNumBloomHashes() {
        // Unboxing throws NullPointerException if neither initialize, read nor setNumBloomHashes
        // has set the count.
        return this.numBloomHashes;
    }

    public int[] getHashSeeds() {
        return PRIMES.clone();
    }

    public int get(String identifier) {
        throw new RuntimeException("Hashed, this isn't supported");
    }

    public int get(String identifier, boolean instantiate) {
        throw new RuntimeException("Hashed, this isn't supported");
    }

    /**
     * Fields are read in the order write emits them. A stored hash count of zero means no bit
     * array follows; it is read as disabled and the count is reset to 1. featureCount is not in
     * the stream and must be set separately.
     */
    void read(ObjectInputStream input) throws IOException {
        try {
            String tag = (String) input.readObject();
            if (!FILE_VERSION_SENTINEL.equals(tag)) {
                throw new IOException("Incorrect sentinel string " + tag);
            }
            this.bloomFilterSize = input.readInt();
            this.numBloomHashes = input.readInt();
            if (this.numBloomHashes != 0) {
                long[] elements = (long[]) input.readObject();
                this.bloomBits = new BitVector(elements, this.bloomFilterSize);
                this.bloomEnabled = true;
            } else {
                this.bloomEnabled = false;
                this.numBloomHashes = 1;
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(ObjectOutputStream output) throws IOException {
        output.writeObject(FILE_VERSION_SENTINEL);
        output.writeInt(this.bloomFilterSize);
        if (!this.bloomEnabled) {
            output.writeInt(0); // numBloomHash
        } else {
            output.writeInt(this.numBloomHashes);
            output.writeObject(this.bloomBits.elements());
        }
    }

    /**
     * hashCode is normalized in place and needs at least getNumBloomHashes entries. Without a
     * filter, hash -25 with featureCount 10 gives 25 % 10 = 5. With a filter, a hit (possibly a
     * false positive) returns the index. A miss returns the index only if instantiate is true,
     * after setting the bits; otherwise it returns 0. Distinct features can share an index.
     */
    public int getHashed(int[] hashCode, boolean instantiate) {
        if (!this.bloomEnabled) {
            // We take the first hash result, made non-negative.
            int hash = normalizeHash(hashCode[0]);
            return hash % this.featureCount;
        } else {
            // We have to make sure they're all positive first.
            for (int x = 0; x < this.numBloomHashes; x++) {
                hashCode[x] = normalizeHash(hashCode[x]);
            }
            if (checkBloomFilter(hashCode)) {
                return hashCode[0] % this.featureCount;
            } else if (instantiate) {
                hashedInstantiate(hashCode);
                return hashCode[0] % this.featureCount;
            }
        }
        return 0;
    }

    private boolean checkBloomFilter(int[] hashCode) {
        boolean bloomHasIt = true;
        for (int x = 0; x < this.numBloomHashes; x++) {
            // The check stops at the first clear bit, since one missing bit proves the tuple was
            // never instantiated.
            if (!this.bloomBits.get(hashCode[x] % this.bloomFilterSize)) {
                bloomHasIt = false;
                break;
            }
        }
        return bloomHasIt;
    }

    public boolean getInstantiate() {
        return this.instantiating;
    }


    public int getNoInstantiate(String identifier) {
        throw new RuntimeException("Hashed, this isn't supported");
    }

    public void hashedInstantiate(int[] hashCode) {
        for (int x = 0; x < this.numBloomHashes; x++) {
            this.bloomBits.set(hashCode[x] % this.bloomFilterSize);
        }
    }

    private int normalizeHash(int value) {
        if (value < 0) {
            // Math.abs(Integer.MIN_VALUE) is still negative, so that value is mapped to MAX_VALUE.
            if (value == Integer.MIN_VALUE) {
                value = Integer.MAX_VALUE;
            } else {
                value = Math.abs(value);
            }
        }
        return value;
    }

    public int highestIndexAssigned() {
        // Any index below featureCount can come from the modulo in getHashed.
        return this.featureCount - 1;
    }


    public boolean isHashing() {
        return true;
    }

    public void setInstantiate(boolean instantiate) {
        this.instantiating = instantiate;
    }

    void setFeatureCount(int featureCount) {
        this.featureCount = featureCount;
    }

    public void setNumBloomHashes(Integer numBloomHashes) {
        this.numBloomHashes = numBloomHashes;
    }

    public BitVector getBloomBits() {
        return this.bloomBits;
    }
}
