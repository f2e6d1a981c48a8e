/*
 * Turns an input word into analyses with an FST lookup. Each instance takes its own Lookup from a
 * shared LookupSet, uses the lookup's shared data as its tag table, and hands every match to the
 * FstAnalysisParser. Words that are too long, or that match nothing, get the parser's fallback
 * analysis instead, or null when the parser supplies none.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectList;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.rosette.internal.fst.Lookup;
import com.dorrolia.rosette.internal.fst.LookupSet;

import java.util.List;

class FSTCandidateGenerator implements CandidateGenerator {
    protected final Lookup lookup;
    protected final ImmutableStringToTag stringToTag;
    protected final FstAnalysisParser analysisParser;
    protected final int maxTokenLength;

    FSTCandidateGenerator(LookupSet lookupSet, FstAnalysisParser analysisParser) {
        this.lookup = lookupSet.newLookup();
        this.stringToTag = lookup.getSharedData();
        this.analysisParser = analysisParser;
        // Read from the system property bt.rbl.maxTokenLength on each construction, with a default
        // of 100; a non-numeric value makes the constructor throw NumberFormatException.
        this.maxTokenLength = Integer.parseInt(System.getProperty("bt.rbl.maxTokenLength", "100"));
    }

    protected String tagForMulticharSymbol(int symbol) {
        assert symbol > 0;
        return this.stringToTag.tagToString(symbol);
    }

    @Override
    public List<Analysis> generate(String inputWord) {
        // Long words skip the FST entirely: with the default limit, a 101-character word goes
        // straight to the fallback.
        if (inputWord.length() > maxTokenLength) {
            Analysis analysis = this.analysisParser.getFallbackAnalysis(inputWord);
            return null != analysis ? Lists.newArrayList(analysis) : null;
        }
        List<int[]> matchResults = this.lookup.lookup(inputWord.toCharArray(), 0, inputWord.length());
        if (matchResults == null || matchResults.isEmpty()) {
            Analysis analysis = this.analysisParser.getFallbackAnalysis(inputWord);
            if (null != analysis) {
                return Lists.newArrayList(analysis);
            } else {
                return null;
            }
        }
        // Matches that the parser returns null for are dropped, so if every match is dropped the
        // result is an empty list, not null.
        ObjectList<Analysis> results = new ObjectArrayList<>(matchResults.size());
        for (int[] fstResult : matchResults) {
            Analysis a = this.analysisParser.parse(inputWord, fstResult);
            if (null != a) {
                results.add(a);
            }
        }

        return results;

    }
}
