/*
 * Prepares a sentence's tokens for disambiguation and keeps counters on how that went.
 * provideAnalyses handles one sentence per call. For each token it remembers the selected
 * analysis's characteristic string, re-analyzes the normalized surface text when an analyzer was
 * loaded, and deduplicates. It then prunes through findUncasedBase and re-selects the matching
 * analysis. The counters accumulate across calls until clearMeters resets them, and reportMeters
 * logs them. initialize must run after setDictionaryDirectory, because it is the only place the
 * analyzer is built.
 */
package com.dorrolia.rbl.disambig.ara;

import com.dorrolia.rbl.disambig.AnalysisProvider;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.internal.arabic.APOS;
import com.dorrolia.rosette.internal.arabic.ArabicAnalysis;
import com.dorrolia.rosette.internal.arabic.ArabicAnalyzerInner;
import com.dorrolia.rosette.internal.arabic.ArabicTransforms;
import com.dorrolia.rosette.internal.bl1.DisambiguatableAnalysis;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Re-analyzes each token, discards duplicate analyses and prunes cased analyses
 * that have an uncased equivalent, keeping track of the selected analysis.
 */
public class ArabicAnalysisProvider implements AnalysisProvider {
    /**
     * With this false, findUncasedBase is never called and every deduplicated analysis is kept.
     */
    private static final boolean PRUNING_ENABLED = true;
    private static final Logger LOG = LoggerFactory.getLogger(ArabicAnalysisProvider.class);
    private ArabicAnalyzerInner arabicAnalyzer;
    private File dictionaryDirectory;
    private File licenseFile;
    /**
     * When true, a token whose selected analysis cannot be matched is neither logged nor allowed
     * to mark the sentence bad, so provideAnalyses returns true.
     */
    private boolean dontSeekCorrectSolution;
    private final ArabicTransforms transforms = new ArabicTransforms();

    private int badSentenceCount;
    private int tokensCount;
    private int tokensProcessedCount;
    private int badSentenceTokensCondemnedCount;
    /**
     * For bad sentences only: the tokens up to and including the first one whose selection could
     * not be matched.
     */
    private int tokensProcessedNotUsed;
    private int sentenceCount;
    private int analysisCount;
    private int analysisDupDiscardedCount;
    private int analysisSelectedCount;
    private int analysisMovedCount;
    private int analysisPassedCount;
    private int analysisPruneDiscardedCount;   // discarded as part of pruning

    @PostConstruct
    public void initialize() {
        if (dictionaryDirectory == null) {
            return;
        }
        final File dir = new File(dictionaryDirectory, LanguageCode.ARABIC.ISO639_3());
        try {
            arabicAnalyzer = new ArabicAnalyzerInner(dir, false);
        } catch (IOException | Take5Exception | RosetteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void clearMeters() {
        badSentenceCount = 0;
        tokensCount = 0;
        tokensProcessedCount = 0;
        badSentenceTokensCondemnedCount = 0;
        tokensProcessedNotUsed = 0;
        sentenceCount = 0;
        analysisCount = 0;
        analysisDupDiscardedCount = 0;
        analysisSelectedCount = 0;
        analysisMovedCount = 0;
        analysisPassedCount = 0;
        analysisPruneDiscardedCount = 0;
    }

    @Override
    public boolean provideAnalyses(List<Token> tokens) {
        // Counts this sentence's tokens up to the current one; at the first token with no selected
        // analysis, this running count goes into tokensProcessedNotUsed.
        int tokensProcessedHere = 0;
        boolean sentenceBad = false;
        sentenceCount++;
        tokensCount += tokens.size();

        for (Token token : tokens) {
            tokensProcessedHere++;
            // Stands in as the comparison value when the token has no selected analysis.
            String correctTagList = "!no analysis selected!";
            // Read before the analyses are replaced, because the match below compares
            // characteristic strings rather than object identity.
            final DisambiguatableAnalysis selectedAnalysis = (DisambiguatableAnalysis) token.getSelectedAnalysis();
            if (selectedAnalysis != null) {
                correctTagList = selectedAnalysis.characteristicString();
            }
            // and, the string we can use to look it up
            final String text = new String(token.getSurfaceChars(), token.getSurfaceStart(), token.getLength());
            final String normalized = transforms.normalize(text, false);
            // scrap the analysis array, re-analyze, and set it.
            try {
                if (arabicAnalyzer != null) {
                    List<ArabicAnalysis> rea = arabicAnalyzer.analyze3(normalized, true, true);
                    token.setAnalyses(rea.toArray(new Analysis[rea.size()]));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            List<ArabicAnalysis> disambigAnalyses = new ArrayList<>();
            ArabicAnalysis correctAnalysis = null;
            for (final Analysis analysis : token.getAnalyses()) {
                ArabicAnalysis disambigAnalysis = (ArabicAnalysis) analysis;
                analysisCount++;
                // first, some basic in-place pruning, discarding duplicates
                if (disambigAnalyses.contains(disambigAnalysis)) {
                    analysisDupDiscardedCount++;
                    continue;
                }
                disambigAnalyses.add(disambigAnalysis);
                // Now, pick out the analysis matching the selected one.
                if (null == correctAnalysis) {
                    if (disambigAnalysis.characteristicString().contentEquals(correctTagList)) {
                        correctAnalysis = disambigAnalysis;
                        analysisSelectedCount++;
                    }
                }
            }

            // And... Pruning, too ...
            List<ArabicAnalysis> keepAnalyses = new ArrayList<>();
            for (ArabicAnalysis disambigAnalysis : disambigAnalyses) {
                // Pruning: keep or modify, but never discard, the correct analysis!
                boolean thisIsCorrectAnalysis = (correctAnalysis == disambigAnalysis);
                ArabicAnalysis mappedTo = PRUNING_ENABLED ?
                        findUncasedBase(disambigAnalysis, disambigAnalyses, thisIsCorrectAnalysis) : null;
                // A mapped analysis is dropped. If it was the selected one, the selection moves to
                // its uncased equivalent, which stays in the list and is examined on its own turn.
                if (mappedTo == null) {
                    analysisPassedCount ++;
                    keepAnalyses.add(disambigAnalysis);
                } else {
                    if (thisIsCorrectAnalysis) {
                        analysisMovedCount ++;
                        correctAnalysis = mappedTo;
                    } else {
                        analysisPruneDiscardedCount++;
                    }
                }
            }

            // The pruned array replaces the token's analyses before the selection is set, so the
            // selection refers to a member of the new array.
            token.setAnalyses(keepAnalyses.toArray(new ArabicAnalysis[keepAnalyses.size()]));
            if (correctAnalysis != null) {
                token.setSelectedAnalysis(correctAnalysis);
            } else {
                if (!dontSeekCorrectSolution) {
                    LOG.warn("Can't find indicated analysis for token \"{}\"",
                            text);
                    // Charged only on the sentence's first failure. For example, in a 5-token
                    // sentence whose third token fails, condemned grows by 5 and not-used by 3,
                    // while later failures add nothing.
                    if (!sentenceBad) {
                        badSentenceTokensCondemnedCount += tokens.size();
                        tokensProcessedNotUsed += tokensProcessedHere;
                    }
                    sentenceBad = true;
                }
            }
        }
        // Adds every token of the sentence, bad or not, because the loop never stops early.
        tokensProcessedCount += tokensProcessedHere;
        if (sentenceBad) {
            badSentenceCount++;
        }
        // False when at least one token's selected analysis could not be found and seeking was
        // enabled.
        return !sentenceBad;
    }

    @Override
    public void reportMeters() {
        LOG.info("Sentences: total {}, bad (can't find at least 1 selected analysis) {}",
                sentenceCount, badSentenceCount);
        LOG.info("Tokens: total " + tokensCount
                + ", Processed and used " + tokensProcessedCount
                + ", Processed and not used " + tokensProcessedNotUsed
                + ", Skipped for bad sentence " + badSentenceTokensCondemnedCount);
        LOG.info(String.format("Analyses: total %d; Passed unchanged %d, selected %d, prune-moved %d;"
                + " Discarded dups: identical %d, rejected to uncased %d.",
                analysisCount, analysisPassedCount, analysisSelectedCount, analysisMovedCount,
                analysisDupDiscardedCount,  analysisPruneDiscardedCount));

    }

    public File getDictionaryDirectory() {
        return dictionaryDirectory;
    }

    public void setDictionaryDirectory(File dictionaryDirectory) {
        this.dictionaryDirectory = dictionaryDirectory;
    }

    public File getLicenseFile() {
        return licenseFile;
    }

    public void setLicenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public void setDontSeekCorrectSolution(boolean dscs) {
        this.dontSeekCorrectSolution = dscs;
    }

    /**
     * Returns an uncased analysis (null casing) that equals this one except for case, or null to
     * keep this analysis. Analyses with the null-case tag are kept. So are uncased non-selected
     * ones and genitive analyses with a PREP prefix tag. The first qualifying analysis in list
     * order wins, and the analysis itself is excluded by identity.
     */
    private ArabicAnalysis findUncasedBase(ArabicAnalysis analysis,
                                          List<ArabicAnalysis> allAnalyses, boolean corflag) {
        if (analysis.getNnullCaseTag()) {
            return null;
        }
        APOS casing = analysis.getCasing();
        // Only the selected analysis goes on to search while uncased; any other uncased analysis
        // is always kept.
        if (casing == null && !corflag) {
            return null;
        }
        if (casing == APOS.CASE_DEF_GEN || casing == APOS.CASE_INDEF_GEN) {
            if (analysis.getPrefixTags().contains(APOS.PREP)) {
                return null;
            }
        }
        for (ArabicAnalysis other : allAnalyses) {
            if (other != analysis && other.getCasing() == null) {
                if (analysis.equalsButForCase(other)) {
                    return other;
                }
            }
        }
        return null;
    }
}
