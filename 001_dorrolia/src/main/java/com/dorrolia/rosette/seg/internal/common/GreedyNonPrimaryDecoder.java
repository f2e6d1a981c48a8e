package com.dorrolia.rosette.seg.internal.common;

import com.dorrolia.com.ibm.icu.lang.UScript;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.ISO15924;

/**
 * Support for languages where most of the text uses a single script, except for a bit with another script -- and
 * the other script is a word unless proven otherwise.
 */
public class GreedyNonPrimaryDecoder extends BaseDecoder {

    private int script;
    private ISO15924 compatScript;

    public GreedyNonPrimaryDecoder(boolean runtime) {
        super(runtime);
    }

    public GreedyNonPrimaryDecoder() {
        super(false);
    }

    @Override
    protected void calculateNextSegmentProperties() {
        // The length is in UTF-16 units, so a single supplementary character already exceeds 1.
        int nonHanziLength = FeatureUtils.longestNonPrimaryScript(this.script, unsegData, nextSegmentIndex, unsegEndOffset);
        // A one-unit run is not taken here, and nextSegmentLength is left as it was.
        if (nonHanziLength > 1) {
            // Accept it as a word.
            nextSegmentLength = nonHanziLength;
        }

    }

    public ISO15924 getScript() {
        return compatScript;
    }

    /**
     * Only Hani, Thai and Hang are accepted; any other script throws.
     */
    public void setScript(ISO15924 script) {
        this.compatScript = script;
        switch (script) {
            case Hani:
                this.script = UScript.HAN;
                break;
            case Thai:
                this.script = UScript.THAI;
                break;
            case Hang:
                this.script = UScript.HANGUL;
                break;
            default:
                throw new RosetteRuntimeException("Unexpected script " + script);
        }
    }

}
