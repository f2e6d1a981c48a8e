package com.dorrolia.rbl.disambig.jpn;

import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.rbl.disambig.DisambiguationActivation;
import com.dorrolia.rbl.disambig.DisambiguationFeature;
import com.dorrolia.rbl.disambig.DisambiguationHypothesis;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Disambiguation feature for Japanese parts of speech tagging.
 */
public class JapaneseFeature extends DisambiguationFeature {
    private static final Logger LOG = LoggerFactory.getLogger(JapaneseFeature.class);

    /**
     * Constructor.
     */
    public JapaneseFeature() {
        super("JapaneseFeatures");
    }

    /**
     * Pairs each element with every later one, never with itself. A list of 3 gives 3 activations;
     * a list of 0 or 1 gives none.
     */
    private void selfCross(List<DisambiguationActivation> results,
                           JapaneseFeatureComponent f,
                           List<String> list) {
        for (int x = 0; x < list.size(); ++x) {
            String s1 = list.get(x);
            for (int y = x + 1; y < list.size(); ++y) {
                String s2 = list.get(y);
                results.add(new JapaneseActivation(f, f, s1, s2, this));
            }
        }
        
    }

    /**
     * Yields l1.size() times l2.size() activations; an empty list on either side yields none.
     */
    private void cross(List<DisambiguationActivation> results,
                       JapaneseFeatureComponent f1, 
                       JapaneseFeatureComponent f2,
                       List<String> l1, List<String> l2) {
        // Every component is built with the string flag set, so this only trips if a non-string
        // component is added.
        assert f1.isString();
        for (String s1 : l1) {
            for (String s2 : l2) {
                results.add(new JapaneseActivation(f1, f2, s1, s2, this));
            }
        }
    }

    /**
     * Given a hypothesis, return a list of activations.
     * @param hyp the hypothesis.
     * @return the activations.
     */
    @Override
    public List<DisambiguationActivation> getActivations(DisambiguationHypothesis hyp) {
        // Precondition: the current token is not the last one, since the next token is read at
        // index + 1.
        Token t1 = hyp.getTokens()[hyp.getThisTokenIndex()];
        Token t2 = hyp.getTokens()[hyp.getThisTokenIndex() + 1];
                
        if (LOG.isDebugEnabled()) {
            LOG.debug("countActivations: " + t1.toString() + " | " + t2.toString());
        }

        Analysis a1 = t1.getAnalyses()[hyp.getThisTokenAnalysisIndex()];
        Analysis a2 = t2.getAnalyses()[hyp.getNextTokenAnalysisIndex()];

        List<DisambiguationActivation> bigramPen = new ObjectArrayList<>();

        // Current-side components come from a2, the next token's analysis, and previous-side ones
        // from a1. Each extractor returns at most one string, so there are at most 5 activations:
        // STEM×PART_OF_SPEECH, STEM×each previous, PART_OF_SPEECH×each previous. PART_OF_SPEECH
        // with itself goes through selfCross and, with one string, adds none.
        for (JapaneseFeatureComponent c1 : JapaneseFeatureComponent.CURRENT_FEATURES) {
            for (JapaneseFeatureComponent c2 : JapaneseFeatureComponent.TAG_FEATURES) {
                if (c1 == c2) {
                    selfCross(bigramPen, c1, (List<String>) c1.extract(a2));
                } else {
                    cross(bigramPen, c1, c2, (List<String>) c1.extract(a2), (List<String>) c2.extract(a2));
                }
            }

            for (JapaneseFeatureComponent c2 : JapaneseFeatureComponent.PREVIOUS_FEATURES) {
                cross(bigramPen, c1, c2, (List<String>) c1.extract(a2), (List<String>) c2.extract(a1));
            }
        }
        
        return bigramPen;
    }

    /**
     * Get the base hash code for the feature.
     * @return the base.
     */
    public int getBaseHashSeed() {
        return baseHashSeed;
    }

    /**
     * Get the hash code for characters in a string.
     * @param seed the hash seed.
     * @param chars the characters.
     * @return the hash.
     */
    public int hashCharsExt(int seed, String chars) {
        // Public entry to the inherited hashChars, so JapaneseActivation can hash its strings with
        // the same function.
        return hashChars(seed, chars);
    }

    /**
     * Get a debug string for an analysis.
     * @param analysis the analysis.
     * @return the debug string.
     */
    @Override
    public String getAnalysisDebugCharacterizationString(Analysis analysis) {
        return analysis.getPartOfSpeech();
    }
}
