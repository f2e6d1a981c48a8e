package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.internal.util.ISO15924Utils;
import com.dorrolia.util.ISO15924;

/**
 * A word that has 1 to 4 kanji, followed by one or more hiragana and nothing else,
 * is probably an inflected word. The hiragana tail is hashed.
 */
public class JapaneseInflectedWordFeature extends UnigramFeatureTemplate {

    public JapaneseInflectedWordFeature() {
        super(FeatureEnum.JapaneseInflectedWord);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        char[] data = hypothesis.getData();
        int start = hypothesis.getStartOffset();
        int end = hypothesis.getEndOffset();
        int kanjiCounter = 0;
        // Counts the leading Han run and stops at the first other character.
        for (int x = start; x < end; x++) {
            char c = data[x];
            ISO15924 script = ISO15924Utils.scriptForChar(c);
            if (script == ISO15924.Hani) {
                kanjiCounter++;
            } else {
                break;
            }
        }
        // Needs 1 to 4 leading kanji; e.g. 5 leading kanji gives 0, meaning no activation.
        if (kanjiCounter == 0 || kanjiCounter > 4) {
            return 0;
        }
        int hiraCounter = 0;
        for (int x = start + kanjiCounter; x < end; x++) {
            char c = data[x];
            ISO15924 script = ISO15924Utils.scriptForChar(c);
            if (script == ISO15924.Hira) {
                hiraCounter++;
            } else {
                break;
            }
        }
        if (hiraCounter == 0) {
            return 0;
        }
        // The whole word must be the kanji run followed by the hiragana run; any other trailing
        // character gives 0.
        if (kanjiCounter + hiraCounter != (end - start)) {
            return 0;
        }
        int hash = baseHashSeed();
        // Only the hiragana tail is hashed, so words with the same ending share one activation
        // whatever their kanji.
        hash = hashSeed * hash + hashChars(hashSeed, data, start + kanjiCounter, hypothesis.getEndOffset());
        return hash;
    }

    // note that the update path uses 'prepareToUpdate' from the superclass.
}
