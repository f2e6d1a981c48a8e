package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.internal.bl1.DisambiguatableAnalysis;

import java.util.ArrayList;
import java.util.List;

public class UrduAnalysis
        extends ArabicScriptAnalysis<UPOS, UrduAnalyzerInner>
        implements DisambiguatableAnalysis {

    UrduAnalysis() {
        // Default analysis whose only category POS is NO_FUNC.
        super(Lists.newArrayList(UPOS.NO_FUNC));
    }

    public UrduAnalysis(String surfForm, String characteristic,
                           List<String> pfx, List<UPOS> pfxCat,
                           List<String> stem, List<UPOS> stemCat,
                           List<String> sfx, List<UPOS> sfxCat) {
        super(surfForm, characteristic, pfx, pfxCat, stem, stemCat, sfx, sfxCat);
    }

    public UrduAnalysis(UrduAnalyzerInner generatingAnalyzer, String analysand,
                        CategoryInfo<UPOS> pfxCat, CategoryInfo<UPOS> stemCat, CategoryInfo<UPOS> sfxCat) {
        super(generatingAnalyzer, analysand, pfxCat, stemCat, sfxCat);
        // Sets partOfSpeech during construction, so stemCat must hold at least one POS.
        computePos();
    }

    // side-effect: set the main pos.
    public final void computePos() {
        ArrayList<PosInfo<UPOS>> stemPoses = new ArrayList<>(stemCat.getPosInfos());
        UPOS uPOS;
        // The first entry is read before the size check, so an empty list throws
        // IndexOutOfBoundsException. More than one stem POS counts as ambiguous and gives UNK.
        UPOS sp0 = stemPoses.get(0).getPosCode();
        if (stemPoses.size() > 1) { // ambiguous?
            uPOS = UPOS.UNK;
        } else {
            uPOS = sp0;
        }
        setPartOfSpeech(uPOS);
    }

    // see also: getStemPos().
    public final void setPartOfSpeech(UPOS stemPOS) {
        // Pronoun constants report the fixed tag "PRO" instead of their own name.
        if (stemPOS.isPronoun()) {
            partOfSpeech = "PRO";
        } else {
            partOfSpeech = stemPOS.name();
        }
    }

    // hits the category info. Not the same thing as partOfSpeech.
    public UPOS getStemPos() {
        ArrayList<PosInfo<UPOS>> infos = stemCat.getPosInfos();
        UPOS stemPos = infos.get(0).getPosCode();
        // A PREP stem defers to its second stem POS when exactly two are present. Otherwise it
        // defers to the first suffix POS, if that name starts with "PRON_".
        if (stemPos == UPOS.PREP) {
            if (infos.size() == 2) {
                return infos.get(1).getPosCode();
            } else {
                if (suffixCat.getPosInfos().get(0).getPosCode().name().startsWith("PRON_")) {
                    return suffixCat.getPosInfos().get(0).getPosCode();
                }
            }
        }
        return stemPos;
    }


    // Appends the names of the category's parts of speech, skipping NO_FUNC.
    private void gfplsHelper(CategoryInfo<UPOS> catInfo, StringBuffer sBuf) {
        for (PosInfo<UPOS> p : catInfo.getPosInfos()) {
            UPOS uPOS = p.getPosCode();
            if (uPOS == UPOS.NO_FUNC) {
                continue;
            }
            // The buffer is shared across calls, so separators also fall between prefix, stem and
            // suffix. NO_FUNC adds nothing: NO_FUNC, N, NO_FUNC yields "N".
            if (sBuf.length() > 0) {
                sBuf.append(' ');
            }
            sBuf.append(uPOS.name());
        }
    }

    public String getFullPosListString() {
        StringBuffer sBuf = new StringBuffer();
        gfplsHelper(prefixCat, sBuf);
        gfplsHelper(stemCat, sBuf);
        gfplsHelper(suffixCat, sBuf);
        return sBuf.toString();
    }

    @Override
    public String characteristicString() {
        // Cached after the first computation. A null stemCat returns "" without caching, so later
        // calls check again.
        if (fullTagString == null) {
            if (stemCat == null) {
                return "";
            }
                fullTagString = getFullPosListString();
        }
        return fullTagString;
    }

    public String getPrefixCatTag() {
        return UrduCatTag.tag(prefixCat.getCategory());
    }

    /** Returns the stem category POS tag. */
    public String getStemCatTag() {
        return UrduCatTag.tag(stemCat.getCategory());
    }

    /** Returns the suffix category POS tag. */
    public String getSuffixCatTag() {
        return UrduCatTag.tag(suffixCat.getCategory());
    }


    private String getCatGloss(CategoryInfo catInfo) {
        return generatingAnalyzer.redeemCookie(catInfo.getGlossCookie(), DictType.GLOSSES);
    }


    private String getCatVocalization(CategoryInfo catInfo) {
        return generatingAnalyzer.redeemCookie(catInfo.getVocalizationCookie(), DictType.VOCS);
    }

    /**
     * Get the gloss for the prefix.
     */


    public String getPrefixGloss() {
        return getCatGloss(prefixCat);
    }


    /**
     * Get the gloss for the stem.
     */

    public String getStemGloss() {
        return getCatGloss(stemCat);
    }


    /**
     * Get the gloss for the suffix.
     */

    public String getSuffixGloss() {
        return getCatGloss(suffixCat);
    }


    /**
     * Get the vocalized form of the prefix or null if the analyzer did not provide vocalizations.
     */

    public String getPrefixVocalization() {
        return getCatVocalization(prefixCat);
    }


    /**
     * Get the vocalized form of the stem or null if the analyzer did not provide vocalizations.
     */

    public String getStemVocalization() {
        return getCatVocalization(stemCat);
    }


    /**
     * Get the vocalized form of the suffix or null if the analyzer did not provide vocalizations.
     */

    public String getSuffixVocalization() {
        return getCatVocalization(suffixCat);
    }

    /**
     * Get the concatenated vocalized forms of prefix, stem and suffix; missing parts are skipped.
     */

    public String getTotalVocalization() {
        // Null parts are skipped; if all three are null the result is "".
        String v = "";

        String pfx = getPrefixVocalization();
        if (pfx != null) {
            v += pfx;
        }

        String stem = getStemVocalization();
        if (stem != null) {
            v += stem;
        }

        String sfx = getSuffixVocalization();
        if (sfx != null) {
            v += sfx;
        }
        // Checked only when assertions are enabled.
        assert v.length() < 150;
        return v;
    }

    public static Analysis newNullAnalysis() {
        return new UrduAnalysisX();
    }
}
