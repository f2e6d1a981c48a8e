package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.internal.bl1.DisambiguatableAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * Analysis for enhanced Persian.
 */

public class PersianAnalysis extends ArabicScriptAnalysis<PPOS, PersianAnalyzerInner> implements DisambiguatableAnalysis {
    PersianAnalysis() {
        super(Lists.newArrayList(PPOS.NO_FUNC));
    }

    /**
     * @param surface -      Surface form for this analysis.
     * @param outerLemma   - characteristic string for the analysis.
     * @param p_morphemes  - prefix morphemes.
     * @param p_morphtags  - types of prefix morphemes
     * @param s_morphemes  - stem morphemes.
     * @param s_morphtags  - stem types.
     * @param x_morphemes  - suffix morphemes.
     * @param x_morphtags  - suffix types.
     */
    public PersianAnalysis(String surface, String outerLemma,
                           List<String> p_morphemes, List<PPOS> p_morphtags,
                           List<String> s_morphemes, List<PPOS> s_morphtags,
                           List<String> x_morphemes, List<PPOS> x_morphtags) {
        super(surface, outerLemma,
                p_morphemes, p_morphtags, s_morphemes, s_morphtags, x_morphemes, x_morphtags);
    }


    public PersianAnalysis(PersianAnalyzerInner generatingAnalyzer, String analysand,
                           CategoryInfo<PPOS> pc, CategoryInfo<PPOS> mc, CategoryInfo<PPOS> sc) {
        super(generatingAnalyzer, analysand, pc, mc, sc);
        computePos();
    }

    /**
     * The stem category must hold at least one POS, or get(0) throws. A single tag is used as-is;
     * any ambiguity collapses to UNK.
     */
    public final void computePos() {
        ArrayList<PosInfo<PPOS>> stemPoses = new ArrayList<>(stemCat.getPosInfos());
        PPOS sp0 = stemPoses.get(0).getPosCode();
        PPOS ppos;
        if (stemPoses.size() > 1) {
            ppos = PPOS.UNK; // more than one stem tag: unknown.
        } else {
            ppos = sp0;
        }
        setPartOfSpeech(ppos);
    }

    /**
     * Sets the part of speech from the stem tag; pronoun tags become "PRO".
     * @param stemPOS stemPOS
     */

    public final void setPartOfSpeech(final PPOS stemPOS) {
        // Any tag flagged as a pronoun reports "PRO", whatever its enum name.
        if (stemPOS.isPronoun()) {
            partOfSpeech = "PRO";
        } else {
            partOfSpeech = stemPOS.name();
        }
    }

    /**
     * Return stem grammatical function.
     *
     * @return type from the stem part of this analysis.
     */
    public PPOS getStemPos() {
        ArrayList<PosInfo<PPOS>> infos = stemCat.getPosInfos();
        // A PREP stem is replaced by its second tag only when exactly two tags are present.
        PPOS stemPos = infos.get(0).getPosCode();
        if (stemPos != PPOS.PREP) {
            return stemPos;
        } else if (infos.size() == 2) {
            return infos.get(1).getPosCode();
        } else if (suffixCat.getPosInfos().get(0).getPosCode().name().startsWith("PRON_")) {
            return suffixCat.getPosInfos().get(0).getPosCode();
        } else {
            return stemPos;
        }
    }

    /**
     * NO_FUNC tags are omitted. A space is added only when b already holds text, so there is no
     * leading space across the three categories. A category of only NO_FUNC adds nothing.
     */
    private void gfplsHelper(CategoryInfo<PPOS> c, StringBuffer b) {
        for (PosInfo<PPOS> p : c.getPosInfos()) {
            PPOS ppos = p.getPosCode();
            if (ppos == PPOS.NO_FUNC) {
                continue;
            }

            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(ppos.name());
        }
    }

    /**
     * @return String representation of the (perhaps empty) list of POS tags in
     *         the prefix, stem, and suffix of this analysis, separated by spaces.
     */
    public String getFullPosListString() {
        StringBuffer sb = new StringBuffer();
        gfplsHelper(prefixCat, sb);
        gfplsHelper(stemCat, sb);
        gfplsHelper(suffixCat, sb);
        return sb.toString();
    }

    @Override
    public String characteristicString() {
        // The list is computed once and cached in fullTagString. With no stem category, "" is
        // returned and nothing is cached, so a later call computes it again.
        if (fullTagString == null) {
            if (stemCat == null) {
                return "";
            }
            fullTagString = getFullPosListString();
        }
        return fullTagString;
    }

    public String getPrefixCatTag() {
        return PersianCatTag.tag(prefixCat.getCategory());
    }

    public String getStemCatTag() {
        return PersianCatTag.tag(stemCat.getCategory());
    }

    public String getSuffixCatTag() {
        return PersianCatTag.tag(suffixCat.getCategory());
    }

    private String getCatGloss(CategoryInfo ci) {
        // The cookie already carries its dictionary type in the top bits; the DictType argument
        // names which string set is wanted.
        return generatingAnalyzer.redeemCookie(ci.getGlossCookie(), DictType.GLOSSES);

    }

    private String getCatVocalization(CategoryInfo ci) {
        return generatingAnalyzer.redeemCookie(ci.getVocalizationCookie(), DictType.VOCS);
    }

    /**
     * @return String representation of the prefix gloss (nulls are OK).
     */
    public String getPrefixGloss() {
        return getCatGloss(prefixCat);
    }

    /**
     * @return String representation of the stem gloss (nulls are OK).
     */
    public String getStemGloss() {
        return getCatGloss(stemCat);
    }

    /**
     * @return String representation of the suffix gloss (nulls are OK).
     */
    public String getSuffixGloss() {
        return getCatGloss(suffixCat);
    }

    /**
     * @return String representation of the prefix vocalization (nulls are OK).
     */
    public String getPrefixVocalization() {
        return getCatVocalization(prefixCat);
    }

    /**
     * @return String representation of the stem vocalization (nulls are OK).
     */
    public String getStemVocalization() {
        return getCatVocalization(stemCat);
    }

    /**
     * @return String representation of the suffix vocalization (nulls are OK).
     */
    public String getSuffixVocalization() {
        return getCatVocalization(suffixCat);
    }

    public String getTotalVocalization() {
        // Missing parts are skipped, so the result is the concatenation of whichever of prefix,
        // stem and suffix exist, or "" if none do.
        String v = "";
        String pfx = this.getPrefixVocalization();
        if (pfx != null) {
            v += pfx;
        }
        String stem = this.getStemVocalization();
        if (stem != null) {
            v += stem;
        }
        String sfx = this.getSuffixVocalization();
        if (sfx != null) {
            v += sfx;
        }
        // The length limit is checked only when assertions are enabled.
        assert v.length() < 150;
        return v;
    }

    public static Analysis newNullAnalysis() {
        return new PersianAnalysisX();
    }
}
