/*
 * Names the six lists an ArabicAnalysis carries: prefixes, stems and suffixes, each with its tag
 * list. Each constant holds an Extractor that calls one getter, and extract simply delegates to
 * it. String lists and APOS tag lists both come back as List<?>, so a caller must know from the
 * constant which element type it receives and cast accordingly.
 */
package com.dorrolia.rbl.disambig.ara;

import com.dorrolia.rosette.internal.arabic.APOS;
import com.dorrolia.rosette.internal.arabic.ArabicAnalysis;

import java.util.List;

public enum ArabicAnalysisList {
    PREFIX(
            new Extractor() {
                @Override
                public List<String> extract(ArabicAnalysis analysis) {
                    return analysis.getPrefixes();
                }
            }
    ),
    PREFIX_TAG(
            new Extractor() {
                @Override
                public List<APOS> extract(ArabicAnalysis analysis) {
                    return analysis.getPrefixTags();
                }
            }
    ),
    STEM(
            new Extractor() {
                @Override
                public List<String> extract(ArabicAnalysis analysis) {
                    return analysis.getStems();
                }
            }
    ),
    STEM_TAG(
            new Extractor() {
                @Override
                public List<APOS> extract(ArabicAnalysis analysis) {
                    return analysis.getStemTags();
                }
            }
    ),
    SUFFIX(
            new Extractor() {
                @Override
                public List<String> extract(ArabicAnalysis analysis) {
                    return analysis.getSuffixes();
                }
            }
    ),
    SUFFIX_TAG(
            new Extractor() {
                @Override
                public List<APOS> extract(ArabicAnalysis analysis) {
                    return analysis.getSuffixTags();
                }
            }
    );

    /**
     * Fixed per constant by the constructor.
     */
    private Extractor extractor;

    private ArabicAnalysisList(Extractor extractor) {
        this.extractor = extractor;
    }

    /**
     * This method makes no copy of its own, so the caller gets whatever list the getter hands
     * back.
     */
    public List<?> extract(ArabicAnalysis analysis) {
        return extractor.extract(analysis);
    }

    /**
     * Declared with a wildcard element type so each constant's anonymous class can narrow the
     * return type to List<String> or List<APOS>.
     */
    public interface Extractor {
        List<?> extract(ArabicAnalysis analysis);
    }
}
