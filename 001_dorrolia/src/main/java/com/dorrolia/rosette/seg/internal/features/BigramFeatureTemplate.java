/*
 * Base class for features that look at the previous hypothesis as well as the current one. Every
 * subclass is typed BIGRAM, because type() is final here.
 */
package com.dorrolia.rosette.seg.internal.features;

public abstract class BigramFeatureTemplate extends FeatureTemplate {

    protected BigramFeatureTemplate(FeatureEnum identifier) {
        super(identifier);
    }

    @Override
    public final Type type() {
        return Type.BIGRAM;
    }
}
