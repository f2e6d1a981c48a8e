/*
 * Adds a Korean compound analysis to each token on top of the ordinary candidate-generator
 * analyses. The superclass fills the token's analyses first. Then, when a decompounder is present,
 * the token text goes through KoreanDecompounder and one extra analysis is appended to the end of
 * the array. That analysis holds the components as morphemes, each tagged /NNC, or the whole token
 * as a single /NNC morpheme when no split was found.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.rosette.bl.internal.InternalKoreanAnalysis;
import com.dorrolia.rosette.bl.internal.InternalKoreanAnalysisX;
import com.dorrolia.rosette.internal.bl1.Disambiguator;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.util.LanguageCode;

import java.util.List;

// a CandidateGeneratorAnalyzer that also handles korean decompounding.
class KoreanAnalyzer extends CandidateGeneratorAnalyzer {
    /**
     * May be null, in which case analyzeToken adds nothing beyond the superclass analyses.
     */
    private final KoreanDecompounder decompounder;
    /**
     * The same tag table given to the superclass, used here to turn the /NNC tag string into its
     * integer tag.
     */
    private final ImmutableStringToTag stringToTag;

    KoreanAnalyzer(CandidateGenerator candidateGenerator,
                   AnalysisCache<List<Analysis>> analysisCache,
                   Disambiguator disambiguator, KoreanDecompounder decompounder,
                   ImmutableStringToTag stringToTag) {
        super(candidateGenerator, analysisCache, disambiguator, LanguageCode.KOREAN, true, stringToTag);
        this.decompounder = decompounder;
        this.stringToTag = stringToTag;
    }

    @Override
    protected void analyzeToken(Token token) {
        super.analyzeToken(token);
        if (decompounder == null) {
            return;
        }
        // if the decompounder finds anything, add that analysis. If not, add a trivial analysis.
        InternalKoreanAnalysis another = new InternalKoreanAnalysisX();
        another.setPartOfSpeech("---decomp---");
        // process sets compound components only when the segmenter finds more than one word, so a
        // null result below means the token was not split.
        decompounder.process(token.toString(), another);
        if (another.getCompoundComponents() != null) {
            another.setMorphemes(Lists.newArrayList(another.getCompoundComponents()));
            List<String> tagList = Lists.newArrayList();
            IntList intTagList = new IntArrayList();
            // One /NNC tag per component keeps the tags and morphemes the same length; for two
            // components, both tag lists hold two /NNC entries.
            for (int x = 0; x < another.getCompoundComponents().length; x++) {
                tagList.add("/NNC");
                intTagList.add(stringToTag.stringToTag("/NNC"));
            }
            another.setTags(tagList);
            another.setIntTags(intTagList);
            // Relies on super.analyzeToken leaving a non-null analyses array; the new analysis
            // goes last, so the existing analyses keep their positions.
            Analysis[] newList = new Analysis[token.getAnalyses().length + 1];
            System.arraycopy(token.getAnalyses(), 0, newList, 0, token.getAnalyses().length);
            newList[newList.length - 1] = another;
            token.setAnalyses(newList);
        } else {
            // make a trivial Analysis with the proper PoS
            another.setMorphemes(Lists.newArrayList(token.toString()));
            List<String> tagList = Lists.newArrayList("/NNC");
            IntList intTagList = new IntArrayList();
            intTagList.add(stringToTag.stringToTag("/NNC"));

            another.setTags(tagList);
            another.setIntTags(intTagList);
            Analysis[] newList = new Analysis[token.getAnalyses().length + 1];
            System.arraycopy(token.getAnalyses(), 0, newList, 0, token.getAnalyses().length);
            newList[newList.length - 1] = another;
            token.setAnalyses(newList);
        }
    }
}
