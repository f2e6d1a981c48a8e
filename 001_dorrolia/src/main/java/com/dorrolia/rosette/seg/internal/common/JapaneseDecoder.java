/*
 * A GreedyNonPrimaryDecoder fixed to the Han script, so a run of non-Han letters or digits that
 * ends at kana or Han and is longer than one char becomes one segment.
 */
package com.dorrolia.rosette.seg.internal.common;

import com.dorrolia.util.ISO15924;

public class JapaneseDecoder extends GreedyNonPrimaryDecoder {

    public JapaneseDecoder(boolean runtime) {
        super(runtime);
        setScript(ISO15924.Hani);
    }

    public JapaneseDecoder() {
        super(false);
        setScript(ISO15924.Hani);
    }
}
