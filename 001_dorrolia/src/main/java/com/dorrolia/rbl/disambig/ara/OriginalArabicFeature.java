/*
 * Turns one hypothesis, an analysis of the current token plus an analysis of the next, into a list
 * of ArabicActivation pairs. Every CURRENT_FEATURES component of the next token's analysis is
 * paired with each TAG_FEATURES tag list from that same analysis. It is also paired with the
 * current token's tags through PREVIOUS_FEATURES. A tag list paired with itself goes through
 * selfCross so each unordered pair of positions appears once. The activations call back into
 * getBaseHashSeed and hashCharsExt to hash themselves.
 */
package com.dorrolia.rbl.disambig.ara;

import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.rbl.disambig.DisambiguationActivation;
import com.dorrolia.rbl.disambig.DisambiguationFeature;
import com.dorrolia.rbl.disambig.DisambiguationHypothesis;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.internal.arabic.APOS;
import com.dorrolia.rosette.internal.arabic.ArabicAnalysis;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OriginalArabicFeature extends DisambiguationFeature {
    private static final Logger LOG = LoggerFactory.getLogger(OriginalArabicFeature.class);

    public OriginalArabicFeature() {
        super("OriginalArabicFeatures");
    }

    /**
     * Pairs only positions x < y, so n tags yield n(n-1)/2 activations: 3 tags give 3, and a
     * single tag gives none. Equal tag values at different positions are still paired.
     */
    private void selfCross(List<DisambiguationActivation> results,
                           ArabicFeatureComponent f, List<APOS> list) {
        for (int x = 0; x < list.size(); x++) {
            APOS pos1 = list.get(x);
            for (int y = x + 1; y < list.size(); y++) {
                APOS pos2 = list.get(y);
                results.add(new ArabicActivation(f, f, pos1, pos2, this));
            }
        }
    }

    /**
     * Full cross product: 2 stems against 3 tags give 6 activations, and an empty list on either
     * side gives none. isString decides whether l1 is read as strings or as tags.
     */
    private void cross(List<DisambiguationActivation> results,
                       ArabicFeatureComponent f1, ArabicFeatureComponent f2,
                       List<?> l1, List<APOS> l2) {
        if (f1.isString()) {
            for (String s1 : (List<String>) l1) {
                for (APOS ap2 : l2) {
                    results.add(new ArabicActivation(f1, f2, s1, ap2, this));
                }
            }
        } else {
            for (APOS ap1 : (List<APOS>) l1) {
                for (APOS ap2 : l2) {
                    results.add(new ArabicActivation(f1, f2, ap1, ap2, this));
                }
            }
        }
    }

    @Override
    public List<DisambiguationActivation> getActivations(DisambiguationHypothesis hyp) {
        final Token t1 = hyp.getTokens()[hyp.getThisTokenIndex()];
        // Requires a token after the current one, so the hypothesis cannot sit on the last token
        // of the array.
        final Token t2 = hyp.getTokens()[hyp.getThisTokenIndex() + 1];

        if (LOG.isDebugEnabled()) {
            LOG.debug("countActivations: " + t1.toString() + " | " + t2.toString());
        }

        final ArabicAnalysis a1 = (ArabicAnalysis) t1.getAnalyses()[hyp.getThisTokenAnalysisIndex()];
        final ArabicAnalysis a2 = (ArabicAnalysis) t2.getAnalyses()[hyp.getNextTokenAnalysisIndex()];

        final List<DisambiguationActivation> bigramPen = new ObjectArrayList<>();

        for (ArabicFeatureComponent currentFeature : ArabicFeatureComponent.CURRENT_FEATURES) {
            for (ArabicFeatureComponent tagFeature : ArabicFeatureComponent.TAG_FEATURES) {
                // Identity works because the TAG_FEATURES constants also occur in
                // CURRENT_FEATURES.
                if (currentFeature == tagFeature) {
                    selfCross(bigramPen, currentFeature, (List<APOS>) currentFeature.extract(a2));
                    continue;
                }
                cross(bigramPen, currentFeature, tagFeature, currentFeature.extract(a2), (List<APOS>) tagFeature.extract(a2));
            }
            // The previous-token tags come from a1, while the current component still comes from
            // a2.
            for (ArabicFeatureComponent prevFeature : ArabicFeatureComponent.PREVIOUS_FEATURES) {
                cross(bigramPen, currentFeature, prevFeature,
                        currentFeature.extract(a2), (List<APOS>) prevFeature.extract(a1));
            }
        }

        return bigramPen;
    }

    /**
     * Public access to the inherited hashChars, for use by activations.
     */
    public int hashCharsExt(int seed, String s) {
        // Exposes the inherited character hash so ArabicActivation can hash its string values with
        // the same function.
        return hashChars(seed, s);
    }

    @Override
    public String getAnalysisDebugCharacterizationString(Analysis analysis) {
        // The assert only runs with assertions enabled; otherwise a non-Arabic analysis fails at
        // the cast.
        assert analysis instanceof ArabicAnalysis;
        return ((ArabicAnalysis) analysis).getStemTags().toString();
    }

    public int getBaseHashSeed() {
        return baseHashSeed;
    }
}
