/*
 * Splits a Korean surface form into components by running a Korean segmenter over the whole
 * string. When more than one word comes back, the substrings are stored on the given analysis.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.bl.internal.InternalKoreanAnalysis;
import com.dorrolia.rosette.breaks.WordBreakResults;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.rosette.seg.SegmentationTokenizerFactory;
import com.dorrolia.rosette.seg.internal.APSentenceSegmenter;
import com.dorrolia.util.LanguageCode;

import java.io.File;

// splits Korean compounds into their components using the Korean segmenter

class KoreanDecompounder {

    final APSentenceSegmenter segmenter;

    KoreanDecompounder(LicenseChecker licenseChecker, File modelDirectory) {
        SegmentationTokenizerFactory segmentationTokenizerFactory = new SegmentationTokenizerFactory(licenseChecker);
        segmentationTokenizerFactory.setDictionaryDirectory(modelDirectory);
        // The segmenter reads its model from modelDirectory and is kept for every later process
        // call.
        segmenter = segmentationTokenizerFactory.createSegmenter(LanguageCode.KOREAN, null);

    }

    void process(String surfaceForm, InternalKoreanAnalysis analysis) {
        WordBreakResults breaks = new WordBreakResults(surfaceForm.length());
        segmenter.getWordBreaks(surfaceForm.toCharArray(), 0, surfaceForm.length(), new int[]{surfaceForm.length()}, 1, breaks);
        // A single word leaves the analysis untouched, so callers see whatever components it
        // already had, which is null for a fresh analysis.
        if (breaks.getWordCount() > 1) {
            String[] components = new String[breaks.getWordCount()];
            for (int wx = 0; wx < breaks.getWordCount(); wx++) {
                // Offsets index into surfaceForm; for a four-character form broken after its
                // second character, the components are [0,2) and [2,4).
                components[wx] = surfaceForm.substring(breaks.getStartOffsets()[wx], breaks.getEndOffsets()[wx]);
            }
            analysis.setCompoundComponents(components);
        }
    }
}
