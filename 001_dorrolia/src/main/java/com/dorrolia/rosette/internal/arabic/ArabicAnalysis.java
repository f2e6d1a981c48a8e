package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.internal.bl1.DisambiguatableAnalysis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An analysis object for Arabic.
 */
public class ArabicAnalysis extends ArabicScriptAnalysis<APOS, ArabicAnalyzerInner>
        implements DisambiguatableAnalysis    {

    private APOS caseAPOS;
    private List<APOS> suffixAPOSesNotCase;
    private boolean nonNullCaseTag;
    private boolean prefixesStrippable; //only simple prefixes (or none) were found, all of which we could strip for lemmatization
    private boolean definiteArticle; // word has DET as a simple prefix (or not)

    /**
     * Construct an empty analysis whose only tag is NO_FUNC.
     */
    ArabicAnalysis() {
        // setFlags is not called here, so prefixesStrippable and definiteArticle stay false and
        // the suffix and case fields stay null.
        super(Lists.newArrayList(APOS.NO_FUNC));
        this.suffixAPOSesNotCase = null;
        this.caseAPOS = null;
        this.nonNullCaseTag = false;
    }
    
    /** 
     * Construct an analysis without an associated generating analyzer
     * 
     * @param surface  the surface form
     * @param characteristic  tag string
     * @param prefixStrings  prefix strings
     * @param prefixTags  prefix tags
     * @param stemStrings  stem strings
     * @param stemTags  stem tags
     * @param suffixStrings  suffix strings
     * @param suffixTags  suffix tags
     * @param suffixAPOSesNotCase  suffix tags, excluding case
     * @param caseAPOS  case tag
     * @param nonNullCaseTag  whether the case is non-null
     */
    public ArabicAnalysis(String surface, String characteristic, 
            List<String> prefixStrings, List<APOS> prefixTags,
            List<String> stemStrings, List<APOS> stemTags, 
            List<String> suffixStrings, List<APOS> suffixTags, 
            List<APOS> suffixAPOSesNotCase, APOS caseAPOS, boolean nonNullCaseTag) {
        super(surface, characteristic, prefixStrings, prefixTags, stemStrings, stemTags, suffixStrings, suffixTags);
        this.suffixAPOSesNotCase = suffixAPOSesNotCase;
        this.caseAPOS = caseAPOS;
        this.nonNullCaseTag = nonNullCaseTag;
        setFlags(prefixTags);
    }
    
    /**
     * Construct an analysis based on category information from the generating analyzer.
     * @param generatingAnalyzer the generating analyzer
     * @param analysand the word that gave rise to this must be it's starting point
     * @param prefixCat category for the prefix
     * @param stemCat category for the stem
     * @param suffixCat category for the suffix
     */
    public ArabicAnalysis(ArabicAnalyzerInner generatingAnalyzer, String analysand, 
            CategoryInfo<APOS> prefixCat, CategoryInfo<APOS> stemCat, CategoryInfo<APOS> suffixCat) {
        super(generatingAnalyzer, analysand, prefixCat, stemCat, suffixCat);
        nonNullCaseTag = false;
        suffixAPOSesNotCase = Lists.newArrayList();
        // Split the suffix tags: casing tags go to caseAPOS, with the last one winning if there
        // are several, and all others keep their order in suffixAPOSesNotCase.
        for (PosInfo<APOS> x: this.suffixCat.getPosInfos()) {
            APOS apos = x.getPosCode();
            if (apos.isCasing()) {
                // A case tag spanning zero characters still sets caseAPOS but leaves
                // nonNullCaseTag false.
                if (x.getCharCount() != 0) {
                    nonNullCaseTag = true;
                }
                this.caseAPOS = apos;
            } else {
                this.suffixAPOSesNotCase.add(apos);
            }
        }
        // After this constructor the list is never empty; a suffix with no non-case tag holds just
        // NO_FUNC.
        if (suffixAPOSesNotCase.isEmpty()) {
            suffixAPOSesNotCase.add(APOS.NO_FUNC);
        }
        // Relies on stemCat and suffixCat already being set by the super constructor.
        computePos();
        setFlags(prefixTags);
    }
    
    /**
     * CONJ and PREP leave the word strippable; DET also sets definiteArticle; any other prefix tag
     * clears strippability. An empty list gives strippable true and definite false. For example,
     * CONJ then DET gives strippable and definite.
     */
    private void setFlags(List<APOS> prefixTags) {
        this.prefixesStrippable = true;
        this.definiteArticle = false;
        for (APOS prefTag: prefixTags) {
            switch (prefTag) {
            case CONJ:
            case PREP:
                break;
            case DET:
                this.definiteArticle = true;
                break;
           default:
                this.prefixesStrippable = false;
            }
        }
    }
    
    /**
     * Set the POS, taking into account the special cases where the stem is
     * a PREP or SUB_CONJ followed by another stem tag or by a pronoun suffix.
     */
    public final void computePos() {
        APOS apos;
        // Both the stem and suffix categories must hold at least one tag, because get(0) is read
        // from each.
        ArrayList<PosInfo<APOS>> stemPoses = new ArrayList<PosInfo<APOS>>(stemCat.getPosInfos());
        APOS firstStemPos =  stemPoses.get(0).getPosCode();
                  
        // A lone PREP or SUB_CONJ stem followed by a pronoun suffix takes the suffix's first tag
        // as its POS.
        if (suffixCat.getPosInfos().get(0).getPosCode().isPronoun() && stemCat.getPosInfos().size() == 1
                && (firstStemPos == APOS.PREP || firstStemPos == APOS.SUB_CONJ)) {
            // so the stem has a tag of PREP or SUB_CONJ
            apos = suffixCat.getPosInfos().get(0).getPosCode();
        } else if (stemPoses.size() > 1 && (firstStemPos == APOS.SUB_CONJ
                    || firstStemPos == APOS.PREP)) {
            // A PREP or SUB_CONJ stem with more tags takes its second tag.
            apos = stemPoses.get(1).getPosCode();
        } else {
            apos = firstStemPos;
        }
        setPartOfSpeech(apos);
    }
    
    /**
     * Set the part-of-speech string, given the POS.
     * @param stemPOS the part of speech
     */
    public final void setPartOfSpeech(APOS stemPOS) {
        // Checked before isPronoun so a demonstrative gets DEM_PRON even if it also counts as a
        // pronoun.
        if (stemPOS.isDemonstrativePronoun()) {
            partOfSpeech = "DEM_PRON";
        } else if (stemPOS.isPronoun()) {
            partOfSpeech = "PRONOUN";
        } else {
            partOfSpeech = stemPOS.name();
        }
    }
    
    /** 
     * Get a stem reference (i.e. return the lemma cookie) that will
     * be the same for this analysis as for another looking at the same stem
     */
    int getLemmaCookie() {
      // Two analyses of the same stem return the same value, so it can be used to group them.
      return stemCat.getLemmaCookie();
    }

    int getRootCookie() {
      return stemCat.getRootCookie();
    }
    
    /** 
     * Get the POS code for the stem.
     * Handle PREP => e.g. PRON cases
     */
    public APOS getStemPos() {
        ArrayList<PosInfo<APOS>> infos = stemCat.getPosInfos();
        APOS stemPos = infos.get(0).getPosCode();
        // Unlike computePos, this handles only PREP, needs exactly two stem tags, and tests the
        // suffix by the "PRON_" name prefix rather than isPronoun. A PREP with neither falls
        // through and is returned as is.
        if (stemPos == APOS.PREP) {
            if (infos.size() == 2) {
                return infos.get(1).getPosCode();
            }
            // so there is no tag after PREP.  If the suffix has pron_..., use that
            if (suffixCat.getPosInfos().get(0).getPosCode().name().startsWith("PRON_")) {
                return suffixCat.getPosInfos().get(0).getPosCode();
            }
        }

        return stemPos;
    }

    /**
     * Append the POS codes of the given category to the buffer, space-separated, skipping NO_FUNC.
     */
    private void gfplsHelper(CategoryInfo<APOS> category, StringBuffer b) {
        for (PosInfo<APOS> posInfo: category.getPosInfos()) {
            APOS apos = posInfo.getPosCode();
            if (apos == APOS.NO_FUNC) {
                continue;
            }
            // The separator depends on the whole buffer, so it also joins categories. For example,
            // prefix CONJ, stem PREP and suffix NO_FUNC give "CONJ PREP".
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(apos.name());
        }
    }

    /**
     * Return a space-separated list of POS codes (in order of prefix through suffix).
     * @return string of pos codes
     */
    public String getFullPosListString() {
        StringBuffer b = new StringBuffer();
        gfplsHelper(prefixCat, b);
        gfplsHelper(stemCat, b);
        gfplsHelper(suffixCat, b);
        return b.toString();
    }

    @Override
    public String characteristicString() {
        // Computed once and cached. A missing stemCat yields "" without caching, so a later call
        // tries again.
        if (fullTagString == null) {
            if (stemCat == null)
                return "";
            fullTagString = getFullPosListString();
        }
        return fullTagString;
    }

    /**
     * @return prefix CatTag string
     */
    public String getPrefixCatTag() {
        return CatTag.tag(prefixCat.getCategory());
    }
    
    /**
     * @return stem CatTag string
     */
    public String getStemCatTag() {
        return CatTag.tag(stemCat.getCategory());
    }    
    
    /**
     * @return suffix CatTag string
     */
    public String getSuffixCatTag() {
        return CatTag.tag(suffixCat.getCategory());
    }
    
    private String getCatGloss(CategoryInfo categoryInfo) {
        // The text is looked up through the generating analyzer's dictionary, using the category's
        // cookie.
        return generatingAnalyzer.redeemCookie(categoryInfo.getGlossCookie(), DictType.GLOSSES);
    }
    
    private String getCatVocalization(CategoryInfo categoryInfo) {
        return generatingAnalyzer.redeemCookie(categoryInfo.getVocalizationCookie(), DictType.VOCS);
    }
    
    /**
     * @return prefix gloss
     */
    public String getPrefixGloss() {
        return getCatGloss(prefixCat);
    }
    
    public String getStemGloss() {
        return getCatGloss(stemCat);
    }

    /**
     * @return suffix gloss
     */
    public String getSuffixGloss() {
        return getCatGloss(suffixCat);
    }
    
    public String getPrefixVocalization() {
        return getCatVocalization(prefixCat);
    }

    public String getStemVocalization() {
        return getCatVocalization(stemCat);
    }
    
    public String getSuffixVocalization() {
        return getCatVocalization(suffixCat);
    }

    /**
     * Null parts are skipped, so the result is "" when all three are null.
     */
    public String getTotalVocalization() {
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
        // This is just a sanity check on the vocalization length.
        assert v.length() < 150;
        return v;
    }
    
    public APOS getCasing() {
        return caseAPOS;
    }

    /**
     * @return whether the suffix case tag is non-null
     */
    public boolean getNnullCaseTag() {
        return nonNullCaseTag;
    }


    /**
     * Like equals(Object), but ignore differences in the case tags.
     *  
     * @param obj parm to compare to
     * @return true if the given object equals but for case
     */
    public boolean equalsButForCase(Object obj) {
        // The case tag, nonNullCaseTag and the prefix flags are not compared. Only the base fields
        // other than the suffix, plus the non-case suffix tags, must match.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!equalsButForSuffix(obj)) {
            return false;
        }
        ArabicAnalysis that = (ArabicAnalysis)obj;
        
        return suffixAPOSesNotCase.equals(that.suffixAPOSesNotCase);
    }

    /**
     * @return whether all the prefixes are strippable
     */
    public boolean arePrefixesStrippable() {
        return prefixesStrippable;
    }

    /**
     * @return true if there is a definite article
     */
    public boolean hasDefiniteArticle() {
        return definiteArticle;
    }
    
    /**
     * Given to the disambiguator as its null analysis.
     */
    public static Analysis newNullAnalysis() {
        return new ArabicAnalysisX();
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping the two consistent.
        return 31 * super.hashCode() + Objects.hashCode(this.caseAPOS, this.suffixAPOSesNotCase,
                this.nonNullCaseTag, this.prefixesStrippable, this.definiteArticle);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        ArabicAnalysis that = (ArabicAnalysis)obj;
        return Objects.equal(this.caseAPOS, that.caseAPOS)
            && Objects.equal(this.suffixAPOSesNotCase, that.suffixAPOSesNotCase)
            && Objects.equal(this.nonNullCaseTag, that.nonNullCaseTag)
            && Objects.equal(this.prefixesStrippable, that.prefixesStrippable)
            && Objects.equal(this.definiteArticle, that.definiteArticle);
        }

    @Override
    Map<String, Object> getDelegate() {
        // The "nnullCaseTag" key follows the getter's name, not the field's.
        Map<String, Object> m = super.getDelegate();
        m.put("casing", caseAPOS);
        m.put("suffixAPOSesNotCase", suffixAPOSesNotCase);
        m.put("nnullCaseTag", nonNullCaseTag);
        m.put("prefixesStrippable", prefixesStrippable);
        m.put("definiteArticle", definiteArticle);
        return m;
    }

}
