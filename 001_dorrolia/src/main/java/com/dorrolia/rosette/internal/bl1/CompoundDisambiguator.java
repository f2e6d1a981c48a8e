package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2DoubleMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2DoubleOpenHashMap;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.util.LanguageCode;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 *  Compound disambiguation.
 *
 *  Chooses among analyses of a token that split it into compounds differently:
 *  fewest compound components first, then, where frequency data is available,
 *  the most probable components.
 *
 */
public class CompoundDisambiguator {
    private static final String BT_DEFAULT_WEIGHT = "BT_DEFAULT_WEIGHT";
    private static final Object2DoubleMap<String> GERMAN_LEMMA_FREQUENCIES;
    /**
     * This initializer runs before the static block below, which may overwrite it from the
     * BT_DEFAULT_WEIGHT line. Moving it after the block would reset that value to 1.0.
     */
    private static double germanDefaultLemmaFrequency = 1.0;
    private final Object2DoubleMap<String> frequencyMap;
    private final double defaultFrequency;

    static {
        try {
            // Any load failure fails class initialization, so the class then cannot be used for
            // any language, not only German.
            InputStream freqData = getFreqData(LanguageCode.GERMAN);
            GERMAN_LEMMA_FREQUENCIES = getLemmaFrequencies(freqData);
        } catch (IOException e) {
            throw new RosetteRuntimeException(e);
        }
    }

    public CompoundDisambiguator(LanguageCode lang) {
        if (lang == LanguageCode.GERMAN) {
            // All German instances share the one static map. Nothing here modifies it.
            this.frequencyMap = GERMAN_LEMMA_FREQUENCIES;
            this.defaultFrequency = germanDefaultLemmaFrequency;
        } else {
            if (lang == LanguageCode.GERMAN || hasCompoundDisambiguation(lang)) {
                // Without frequency data, only the component count decides, and ties go to the
                // earliest analysis.
                this.frequencyMap = null;
                this.defaultFrequency = Double.NaN;
            } else {
                throw new IllegalArgumentException("Language is not supported for compound disambiguation: " + lang);
            }
        }
    }

    public static boolean hasCompoundDisambiguation(LanguageCode lang) {
        return lang == LanguageCode.GERMAN ||
               lang == LanguageCode.HUNGARIAN ||
               lang == LanguageCode.DUTCH;
    }

    private static InputStream getFreqData(LanguageCode lang) throws FileNotFoundException {
        if (lang == LanguageCode.GERMAN) {
            return CompoundDisambiguator.class.getResourceAsStream("/com/dorrolia/rosette/internal/bl1/deu/germanLogProbs.ut8");
        } else {
            throw new IllegalArgumentException(
                    "Language is not supported for frequency-based compound disambiguation: " + lang);
        }
    }

    private static Object2DoubleMap<String> getLemmaFrequencies(InputStream freqData) throws IOException {
        try (BufferedReader f = new BufferedReader(new InputStreamReader(freqData, StandardCharsets.UTF_8))) {
            Object2DoubleMap<String> m = new Object2DoubleOpenHashMap<>();

            String line;
            while ((line = f.readLine()) != null) {
                // Lines read "token<TAB>logprob". The substring keeps the tab, and parseDouble
                // trims it: "Haus\t-7.5" gives "Haus" and -7.5. A line without a tab throws
                // StringIndexOutOfBoundsException.
                double freq = Double.parseDouble(line.substring(line.indexOf('\t')));
                String token = line.substring(0, line.indexOf('\t'));
                // The special key sets the weight for unknown components and is not stored as an
                // entry.
                if (BT_DEFAULT_WEIGHT.equals(token)) {
                    germanDefaultLemmaFrequency = freq;
                } else {
                    m.put(token, freq);
                }
            }
            return m;
        }
    }

    /**
     * Chooses the analysis with the fewest compound components, breaking ties by
     * component frequencies when they are available.
     * @param token the token being analyzed
     * @param analyses Analyses of the same string and same POS tag.
     * @return the chosen analysis
     */
    public Analysis chooseBestCompound(Token token, List<Analysis> analyses) {
        // analyses must not be empty. get(0) in the helper throws otherwise.
        List<Analysis> compounds = chooseLeastCompoundElements(analyses);

        if (compounds.size() > 1 && this.frequencyMap != null) {
            return chooseMostProbableCompounds(token, compounds);
        }

        return compounds.get(0);
    }

    /**
     *
     * @param analyses the analyses to choose from
     * @return List of analyses that have the least amount of compounded elements within analyses
     * passed in. The list of compounds returned can have more than one element if the analyses
     * have the same number of compound-elements within them.
     */
    private List<Analysis> chooseLeastCompoundElements(List<Analysis> analyses) {
        List<Analysis> compounds = Lists.newArrayList();
        // Starts from the first analysis. Analyses with equal counts keep their input order.
        int minNumberOfCompounds = analyses.get(0).getCompoundComponents().length;
        for (Analysis analysis : analyses) {
            if(analysis.getCompoundComponents().length == minNumberOfCompounds) {
                compounds.add(analysis);
            } else if (analysis.getCompoundComponents().length < minNumberOfCompounds) {
                compounds = Lists.newArrayList();
                minNumberOfCompounds = analysis.getCompoundComponents().length;
                compounds.add(analysis);
            }
        }

        return compounds;
    }

    private Analysis chooseMostProbableCompounds(Token token, List<Analysis> analyses) {
        // Strict > below keeps the earliest of equal scores.
        double prob = -1e10;
        Analysis bestAnalysis = null;
        for (Analysis analysis : analyses) {
            double newProb;
            if (analysis.getCompoundComponents().length == 0) {
                // An uncompounded analysis whose lemma matches the token text wins at once.
                if (analysis.getLemma().contentEquals(token)) {
                    // Token is identical to lemma
                    return analysis;
                } else {
                    // Score the lemma as a single component
                    newProb = getCompoundProbability(new String[] { analysis.getLemma() });
                }
            } else {
                newProb = getCompoundProbability(analysis.getCompoundComponents());
            }

            if (newProb > prob) {
                prob = newProb;
                bestAnalysis = analysis;
            }
        }

        return bestAnalysis;
    }

    /**
     * Summing log-probabilities multiplies probabilities. Components with -3.0 and -4.5 give -7.5,
     * and each unknown component adds defaultFrequency.
     */
    private double getCompoundProbability(String[] compoundComponents) {
        // These are log-probabilities, we need to add.
        double score = 0.0;

        for (String component : compoundComponents) {
            if (this.frequencyMap.containsKey(component)) {
                score += this.frequencyMap.get(component);
            } else {
                score += this.defaultFrequency;
            }
        }

        return score;
    }

}
