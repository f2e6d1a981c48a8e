package com.dorrolia.rosette.seg.internal.features;

public abstract class FeatureTemplate {
    private int baseHashSeed;
    private FeatureEnum identifier;

    /**
     * Features are grouped into unigram and bigram, with bigram implying semi-Markov.
     */
    public enum Type { UNIGRAM, BIGRAM };

    protected FeatureTemplate(FeatureEnum identifier) {
        this.identifier = identifier;
        // Seeding from the identifier means different features with the same inputs land on
        // different weights. String.hashCode is fixed by the language spec, so training and
        // runtime agree.
        this.baseHashSeed = identifier.identifier().hashCode();
    }

    public abstract Type type();


    /**
     * Each feature type defines the number of times is could activate, based on just a hyp.
     */
    public abstract int getActivationCount();

    /**
     * The hash seed is passed in, so both the training and runtime can obtain the identical order.
     */
    public abstract int hash(int index, int hashSeed, Hyp hypothesis);

    /**
     * The default suits one activation. Multi-activation features override it to fill their tables
     * first.
     */
    public double score(HashedRuntimePerceptron perceptron, Hyp hypothesis) {
        return perceptron.getSingleActivationParameter(this, hypothesis);
    }

    /**
     * Before weight update, we could be asked about a given feature more than once, and we might have to do some allocation
     * in order to make training work effectively.  The feature is not assumed to have remembered anything from a score call.
     * @param hyp the hypothesis, which may or may not be in the constrained set
     * @return the number of activations that might occur.  This is not necessarily the same as the size
     * of any table required.
     */
    public int prepareToUpdate(Hyp hyp) {
        // One activation and nothing to prepare, for features without tables.
        return 1;
    }

    public String getName() {
        return identifier.name();
    }

    protected int baseHashSeed() {
        return baseHashSeed;
    }

    /**
     * helper for features.  Avoids references to anything deep in the hyp structure.
     */
    protected static char hypLastChar(Hyp hyp) {
        // endOffset is exclusive, so the last char is at endOffset - 1. The hyp must be non-empty.
        return hyp.getData()[hyp.getEndOffset() - 1];
    }

    /**
     * Helper for features.  avoids references to anything deep in the hyp structure.
     */
    protected static char hypFirstChar(Hyp hyp) {
        return hyp.getData()[hyp.getStartOffset()];
    }


    /**
     * Helper for features.  Avoids deep reference.
     */
    protected static int hypLength(Hyp hyp) {
        return hyp.getEndOffset() - hyp.getStartOffset();
    }

    /**
     * A polynomial hash starting from 0, so an empty range gives 0. It matches the String overload
     * for the same chars.
     */
    protected static int hashChars(int hashSeed, char[] data, int startOffset, int endOffset) {
        int hash = 0;
        for (int x = startOffset; x < endOffset; x++) {
            hash = hashSeed * hash + (int)data[x];
        }
        return hash;
    }

    protected static int hashChars(int hashSeed, String data) {
        int hash = 0;
        for (int x = 0; x < data.length(); x++) {
            hash = hashSeed * hash + (int)data.charAt(x);
        }
        return hash;
    }

}
