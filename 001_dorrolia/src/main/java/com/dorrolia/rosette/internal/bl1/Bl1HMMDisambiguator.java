/*
 * Picks one analysis per token in two stages. First, each token's analyses are reduced to a sorted
 * list of distinct POS symbols, and the HMM's Viterbi pass chooses one symbol per token across the
 * whole sentence. Second, the analyses carrying the chosen symbol are narrowed to a single
 * analysis by furtherDisambiguate, which hands ties to the compound disambiguator when one was
 * supplied. analyze only delegates to disambiguate, which sets the selected analysis on each token
 * in place and returns nothing.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntRBTreeSet;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectList;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Bl1Analysis;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.internal.hmm.HMM;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Bl1HMMDisambiguator implements Disambiguator {
    private static final Logger LOG = LoggerFactory.getLogger(Bl1HMMDisambiguator.class.getName());

    private final HMM hmm;
    private final CompoundDisambiguator cd;

    /**
     * cd may be null; then ties among analyses with the same tag fall to the first such analysis
     * in the token's own order.
     */
    public Bl1HMMDisambiguator(HMM hmm, CompoundDisambiguator cd) {
        this.hmm = hmm;
        this.cd = cd;
    }

    @Override
    public void disambiguate(List<Token> tokens) {
        /* turn each token's analyses into a list of its POS symbols */
        ObjectList<IntList> toDisambiguate = new ObjectArrayList<>();
        for (Token token: tokens) {
            assert token.getAnalyses().length > 0;
            // distinct, sorted POS symbols
            IntRBTreeSet posSyms = new IntRBTreeSet();
            for (int x = 0; x < token.getAnalyses().length; x++) {
                Bl1Analysis analysis = (Bl1Analysis)token.getAnalyses()[x];
                int posSymbol = analysis.getPosSymbol();
                assert posSymbol >= 0;
                posSyms.add(posSymbol);
            }
            toDisambiguate.add(new IntArrayList(posSyms.toIntArray()));
        }

        // selectedTags is read by position, so the code relies on it holding one tag per token, in
        // the same order as tokens; the counter i walks both lists together.
        IntList selectedTags = hmm.viterbi(toDisambiguate);
        int i = 0;
        for (Token token: tokens) {
            int selectedTag = selectedTags.getInt(i);
            i++;

            List<Analysis> correctPosAnalysis = Lists.newArrayList();
            List<Analysis> allAnalyses = Lists.newArrayList();

            for (int x = 0; x < token.getAnalyses().length; x++) {
                Bl1Analysis analysis = (Bl1Analysis)token.getAnalyses()[x];

                if (selectedTag == analysis.getPosSymbol()) {
                    correctPosAnalysis.add(analysis);
                }
                allAnalyses.add(analysis);
            }

            // If no analysis carries the chosen tag, every analysis of the token stays a
            // candidate, so a token with at least one analysis is always given one.
            if (correctPosAnalysis.size() >= 1) {
                token.setSelectedAnalysis(furtherDisambiguate(token, correctPosAnalysis));
            } else {
                token.setSelectedAnalysis(furtherDisambiguate(token, allAnalyses));
            }
        }
    }

    @Override
    public void analyze(List<Token> tokens) {
        disambiguate(tokens);
    }

    /**
     * With one candidate, or with several but no compound disambiguator, the first candidate wins
     * (the latter case is only logged at debug level). Several candidates with a compound
     * disambiguator go to chooseBestCompound. An empty list makes get(0) throw.
     */
    public Analysis furtherDisambiguate(Token token, List<Analysis> analyses) {
        if (analyses.size() > 1 && cd == null) {
            LOG.debug("Multiple POS analyses found with no compound disambiguation:" + analyses);
        } else if (analyses.size() > 1 && cd != null) {
            return cd.chooseBestCompound(token, analyses);
        }
        return analyses.get(0);
    }

}
