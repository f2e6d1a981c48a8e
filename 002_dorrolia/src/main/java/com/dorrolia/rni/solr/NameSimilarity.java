package com.dorrolia.rni.solr;

import org.apache.lucene.index.FieldInvertState;
import org.apache.lucene.search.similarities.DefaultSimilarity;

/**
 * Similarity whose length norm is the plain inverse of the number of terms in the field.
 */
public class NameSimilarity extends DefaultSimilarity {
    @Override
    public float lengthNorm(FieldInvertState state) {
        int numTerms = state.getLength();
        if (getDiscountOverlaps()) {
            numTerms -= state.getNumOverlap();
        }
        // Four terms give 0.25. The field boost is not applied.
        return (1.0f / numTerms);
    }
}
