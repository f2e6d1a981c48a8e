/*
 * Builds the hashed feature activations for a hypothesis that links one token's chosen analysis to
 * the following token's chosen analysis. getActivations picks the chosen analysis of each of the
 * two tokens. For each component in CURRENT_FEATURES, it pairs that component with the
 * TAG_FEATURES components on the next analysis, and with the PREVIOUS_FEATURES components across
 * the next and this analysis. Each pair of values becomes a KoreanActivation. When hashed, the
 * activation calls back into this feature for getBaseHashSeed and hashCharsExt.
 */
package com.dorrolia.rbl.disambig.kor;

import com.dorrolia.rbl.disambig.DisambiguationActivation;
import com.dorrolia.rbl.disambig.DisambiguationFeature;
import com.dorrolia.rbl.disambig.DisambiguationFeatureEnum;
import com.dorrolia.rbl.disambig.DisambiguationHypothesis;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.bl.internal.InternalKoreanAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Korean morpheme features for disambiguation. The feature set is expressed by combinations of components.
 */
public class KoreanFeature extends DisambiguationFeature {

    private static final Logger LOG = LoggerFactory.getLogger(KoreanFeature.class);

    public KoreanFeature() {
        super(DisambiguationFeatureEnum.KOREAN_FEATURES.name());
    }

    @Override
    public String getAnalysisDebugCharacterizationString(Analysis analysis) {
        // Returns the same fixed text whatever analysis is passed.
        return "debug characterization";
    }

    // Pairs each value of the component with every later value of the same component.
    private void selfCross(List<DisambiguationActivation> result, KoreanFeatureComponent f,
                           InternalKoreanAnalysis thisAnalysis) {
        List<?> values = f.extract(thisAnalysis);
        // Only pairs with x < y are formed, so n values give n(n-1)/2 activations. For example, 3
        // tags give 3 pairs, while 0 or 1 value gives none.
        for (int x = 0; x < values.size(); x++) {
            for (int y = x + 1; y < values.size(); y++) {
                result.add(new KoreanActivation(f, f, values.get(x), values.get(y), this));
            }
        }

    }

    // Pairs every value of the first component with every value of the second component.
    // The extractors only produce strings and integers; KoreanActivation relies on that.
    private void cross(List<DisambiguationActivation> result, KoreanFeatureComponent f1, KoreanFeatureComponent f2,
                       InternalKoreanAnalysis analysis1, InternalKoreanAnalysis analysis2) {
        List<?> values1 = f1.extract(analysis1);
        List<?> values2 = f2.extract(analysis2);
        // Produces one activation per pair, so 2 values against 3 values give 6, and an empty list
        // on either side gives none.
        for (Object value1 : values1) {
            for (Object value2 : values2) {
                result.add(new KoreanActivation(f1, f2, value1, value2, this));
            }
        }
    }

    @Override
    public List<DisambiguationActivation> getActivations(DisambiguationHypothesis hypothesis) {
        Token thisToken = hypothesis.getTokens()[hypothesis.getThisTokenIndex()];
        // The hypothesis must not point at the last token, or this index runs past the array.
        Token nextToken = hypothesis.getTokens()[hypothesis.getThisTokenIndex() + 1];
        if (LOG.isDebugEnabled()) {
            LOG.debug("countActivations: " + Arrays.toString(thisToken.getSurfaceChars()) + " | "
                + Arrays.toString(nextToken.getSurfaceChars()));
        }
        InternalKoreanAnalysis thisAnalysis = (InternalKoreanAnalysis)thisToken.getAnalyses()[hypothesis.getThisTokenAnalysisIndex()];
        InternalKoreanAnalysis nextAnalysis = (InternalKoreanAnalysis)nextToken.getAnalyses()[hypothesis.getNextTokenAnalysisIndex()];
        List<DisambiguationActivation> activations = new ArrayList<>();
        for (KoreanFeatureComponent currentFeature : KoreanFeatureComponent.CURRENT_FEATURES) {
            for (KoreanFeatureComponent tagFeature : KoreanFeatureComponent.TAG_FEATURES) {
                // With the shown lists, only TAG meets itself, so TAG goes through selfCross while
                // MORPHEME and STRING are crossed with TAG.
                if (currentFeature == tagFeature) {
                    selfCross(activations, currentFeature, nextAnalysis);
                } else {
                    // Both sides read the next token's analysis, so these activations describe a
                    // single analysis.
                    cross(activations, currentFeature, tagFeature, nextAnalysis, nextAnalysis);
                }
            }
            for (KoreanFeatureComponent prevFeature : KoreanFeatureComponent.PREVIOUS_FEATURES) {
                // The current component reads the next token's analysis and the previous component
                // reads this token's analysis, which joins the two tokens.
                cross(activations, currentFeature, prevFeature, nextAnalysis, thisAnalysis);
            }
        }
        return activations;
    }

    /**
     * Hashes the text with the inherited character hash.
     */
    public int hashc1(int H, String text) {
        return hashChars(H, text);
    }

    /**
     * Exposes the inherited character hash to the activations.
     */
    public int hashCharsExt(int H, String text) {
        return hashChars(H, text);
    }

    /**
     * KoreanActivation.hash starts from this value before mixing in component codes and values.
     */
    public int getBaseHashSeed() {
        return this.baseHashSeed;
    }
}
