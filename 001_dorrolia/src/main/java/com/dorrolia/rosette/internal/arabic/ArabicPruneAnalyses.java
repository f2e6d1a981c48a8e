/*
 * Prunes one token's candidate analyses in two passes: it drops exact duplicates, then drops each
 * case-marked analysis that matches a distinct uncased analysis in everything but case. Each call
 * updates instance counters, which reportMeters logs and clearMeters zeroes, so one instance
 * should serve one counting run.
 */
package com.dorrolia.rosette.internal.arabic;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Given knowledge about how Arabic morphemes combine, determine which of multiple analyses to emit.
 */
public class ArabicPruneAnalyses {

    private static final boolean PRUNING_ENABLED = true;

    private static final Logger LOG = LoggerFactory.getLogger(ArabicPruneAnalyses.class);

    /**
     * Running counters shared across calls; the only ones pruneAnalyses changes are the
     * processed-token count and the per-analysis counts.
     */
    private int badSentenceCount;
    private int tokensCount;
    private int tokensProcessedCount;
    private int badSentenceTokensCondemnedCount;
    private int tokensProcessedNotUsed;
    private int sentenceCount;
    private int analysisCount;
    private int analysisDupDiscardedCount;
    private int analysisSelectedCount;
    private int analysisMovedCount;
    private int analysisPassedCount;
    private int analysisPruneDiscardedCount;

    /**
     * Reset all counters.
     */
    public void clearMeters() {
      this.badSentenceCount = 0;
      this.tokensCount = 0;
      this.tokensProcessedCount = 0;
      this.badSentenceTokensCondemnedCount = 0;
      this.tokensProcessedNotUsed = 0;
      this.sentenceCount = 0;
      this.analysisCount = 0;
      this.analysisDupDiscardedCount = 0;
      this.analysisSelectedCount = 0;
      this.analysisMovedCount = 0;
      this.analysisPassedCount = 0;
      this.analysisPruneDiscardedCount = 0;
    }

    /**
     * Given a list of possible analyses of a single input token, do a bit of filtering for overlaps.
     *
     * @param analyses the incoming list.
     * @return the pruned list.
     */
    public List<ArabicAnalysis> pruneAnalyses(List<ArabicAnalysis> analyses) {
        // Counted even for an empty list, which yields an empty result.
        this.tokensProcessedCount++;
        List<ArabicAnalysis> uniqueAnalyses = new ArrayList<ArabicAnalysis>();
        // first discard dups:
        for (ArabicAnalysis analysis : analyses) {
                analysisCount++;
                // Uses equals, so the first of several equal analyses is kept and input order is
                // preserved; the scan is quadratic in the list size.
                if (uniqueAnalyses.contains(analysis)) {
                    analysisDupDiscardedCount++;
                } else {
                    uniqueAnalyses.add(analysis);
                }
        }
        List<ArabicAnalysis> keepAnalyses = new ArrayList<ArabicAnalysis>();
        for (ArabicAnalysis analysis : uniqueAnalyses) {

          // Compared against the de-duplicated list, so a twin already discarded as a duplicate
          // cannot cause pruning. Example: analyses A (genitive), A again, B (uncased, equal to A
          // but for case) give 3 counted, 1 duplicate, A pruned, only B kept.
          ArabicAnalysis mappedTo = findUncasedBase(analysis, uniqueAnalyses);
            if (mappedTo == null) {
              analysisPassedCount++;
              keepAnalyses.add(analysis);
            } else {
                analysisPruneDiscardedCount++;
            }
        }

        return keepAnalyses;
    }

    /**
     * Write out summary values.
     */
    public void reportMeters() {
        LOG.info("Sentences: total {}, bad (can't find at least 1 selected analysis) {}",
                this.sentenceCount, this.badSentenceCount);
        LOG.info("Tokens: total " + this.tokensCount
                + ", Processed and used " + this.tokensProcessedCount
                + ", Processed and not used " + this.tokensProcessedNotUsed
                + ", Skipped for bad sentence " + this.badSentenceTokensCondemnedCount
                );
        // The total equals duplicates plus passed plus pruned for calls that go through
        // pruneAnalyses.
        LOG.info(String.format("Analyses: total %d; Passed unchanged %d, selected %d, prune-moved %d; Discarded dups: identical %d, rejected to uncased %d.",
                analysisCount,
                analysisPassedCount,
                analysisSelectedCount,
                analysisMovedCount,
                analysisDupDiscardedCount,
                analysisPruneDiscardedCount));
    }


    /**
     * Returns the uncased analysis that makes this one redundant, or null to keep it.
     */
    private ArabicAnalysis findUncasedBase(ArabicAnalysis analysis, List<ArabicAnalysis> allAnalyses) {
        if (analysis.getNnullCaseTag()) {
            return null;
        }
        final APOS casing = analysis.getCasing();
        // Uncased analyses always return null here, so whatever an analysis is matched against is
        // itself always kept.
        if (casing == null) {
            return null; // not declined
        }

        // special rules about combinations
        if ((casing == APOS.CASE_DEF_GEN || casing == APOS.CASE_INDEF_GEN)
                && analysis.getPrefixTags().contains(APOS.PREP)
            ) {

            return null;
        }

        for (ArabicAnalysis other : allAnalyses) {
            // Identity test, so only this exact object is skipped, not other equal ones.
            if (other == analysis) {
                continue;
            }
            if (other.getCasing() != null) {
                continue;
            }
            if (analysis.equalsButForCase(other)) {
                return other;
            }
        }
        return null;
    }

}
