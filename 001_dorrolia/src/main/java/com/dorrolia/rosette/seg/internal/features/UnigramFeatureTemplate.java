package com.dorrolia.rosette.seg.internal.features;

/**
 * A unigram feature activates a single hash. A very common case.
 */
public abstract class UnigramFeatureTemplate extends FeatureTemplate {
    protected UnigramFeatureTemplate(FeatureEnum identifier) {
        super(identifier);
    }

    /**
     * Final, so every subclass reports UNIGRAM.
     */
    @Override
    public final Type type() {
        return Type.UNIGRAM;
    }
}
