package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.AnalysisX;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An analysis of a single Arabic script token.
 *
 * @param <POSTAGS> Enum type for tags (for example, APOS)
 * @param <AnalyzerInner> Arabic analyzer type
 */
public class ArabicScriptAnalysis<POSTAGS, AnalyzerInner> extends Analysis {
    /** Cat info for prefixes */
    protected CategoryInfo<POSTAGS> prefixCat;
    /** Cat info for stems */
    protected CategoryInfo<POSTAGS> stemCat;
    /** Cat info for suffixes */
    protected CategoryInfo<POSTAGS> suffixCat;

    /** Associated analyzer that generated this analysis. */
    protected AnalyzerInner generatingAnalyzer;
    /**
     * Full surface string; when built from categories, all three morpheme lists are consecutive
     * slices of it.
     */
    private String analysand;
    /**
     * These are set only through the setters, never by a constructor, so both stay 0 until the
     * analyzer calls them.
     */
    private int prefixLength;
    private int stemLength;
    private List<String> prefixes;
    /** Analysis tags of the prefix.  See prefixCat */
    protected List<POSTAGS> prefixTags;
    private List<String> stems;
    private List<POSTAGS> stemTags;
    private List<String> suffixes;
    /** Analysis tags of the suffix. */
    private List<POSTAGS> suffixTags;
    /**
     * A tag-string giving cookie-like tag details.
     */
    protected String fullTagString;

    // Splits a surface string into consecutive morphemes according to the character counts of a category.
    private class CatDisgorger {
        /**
         * The position is kept between disgorge calls, so categories must be fed in surface order:
         * prefix, stem, then suffix.
         */
        private int runningIndex;
        private String s;
        private List<String> morphemes;
        private List<POSTAGS> tags;

        CatDisgorger(String s) {
            this.s = s;
            runningIndex = 0;
        }

        /**
         * Each PosInfo consumes charCount characters from the running position. Example: a surface
         * of length 6 with prefix counts 1 and 1, stem 3 and suffix 1 yields slices [0,1), [1,2),
         * [2,5) and [5,6). Counts summing past the surface length make substring throw, and a
         * shorter sum leaves trailing characters in no morpheme.
         */
        void disgorge(CategoryInfo<POSTAGS> c) {
            int n = c.getPosCount();
            morphemes = new ArrayList<>(n);
            tags = new ArrayList<>(n);
            for (PosInfo<POSTAGS> p : c.getPosInfos()) {
                int cc = p.getCharCount();
                morphemes.add(s.substring(runningIndex, runningIndex + cc));
                tags.add(p.getPosCode());
                runningIndex += cc;
            }
        }

        List<String> getMorphemes() {
            return morphemes;
        }

        List<POSTAGS> getTags() {
            return tags;
        }
    }

    /**
     * Constructor for a placeholder analysis with a null surface and no prefixes or suffixes.
     * @param stemTags stem tag string
     */
    public ArabicScriptAnalysis(List<POSTAGS> stemTags) {
        // The placeholder surface starts with a private-use code point, so it will not match
        // ordinary text. The categories stay null here, and getPrefixPoses, getStemPoses,
        // getSuffixPoses and getDelegate need them.
        super();
        this.fullTagString = "--null--";
        final String nulls = "\ue000--null";
        this.analysand = nulls;
        this.prefixes = Lists.newArrayList();
        this.prefixTags = Lists.newArrayList();
        this.stems = Lists.newArrayList(nulls);
        this.stemTags = stemTags;
        this.suffixes = Lists.newArrayList();
        this.suffixTags = Lists.newArrayList();
    }

    /**
     * Constructor from already split morphemes and tags.
     * @param surface the surface string parsed by the analysis
     * @param characteristic See header comments for {@link #fullTagString}
     * @param prefixes prefix morphemes
     * @param prefixTags prefix tags
     * @param stems stem morphemes
     * @param stemTags stem tags
     * @param suffixes suffix morphemes
     * @param suffixTags suffix tags
     */
    public ArabicScriptAnalysis(
        String surface,
        String characteristic,
        List<String> prefixes,
        List<POSTAGS> prefixTags,
        List<String> stems,
        List<POSTAGS> stemTags,
        List<String> suffixes,
        List<POSTAGS> suffixTags) {
        // The lists are stored by reference, so later changes by the caller alter this analysis
        // and its equals and hashCode. The categories stay null here, as in the placeholder
        // constructor.
        this.analysand = surface;
        this.fullTagString = characteristic;
        this.prefixes = prefixes;
        this.prefixTags = prefixTags;
        this.stems = stems;
        this.stemTags = stemTags;
        this.suffixes = suffixes;
        this.suffixTags = suffixTags;
    }

    /**
     * Constructor for real Arabic analysis.
     *
     * @param generatingAnalyzer back pointer to the analyzer
     * @param surface the surface string parsed by the analysis
     * @param prefixCat PrefixInfo for the prefix morpheme(s).
     * @param stemCat StemInfo for the stem morpheme.
     * @param suffixCat SuffixInfo for the suffix morpheme(s).
     */
    public ArabicScriptAnalysis(
            AnalyzerInner generatingAnalyzer,
            String surface,
            CategoryInfo<POSTAGS> prefixCat,
            CategoryInfo<POSTAGS> stemCat,
            CategoryInfo<POSTAGS> suffixCat) {
        this.generatingAnalyzer = generatingAnalyzer;

        this.analysand = surface;
        this.prefixCat = prefixCat;
        this.stemCat = stemCat;
        this.suffixCat = suffixCat;
        // The three disgorge calls share one running index, so their order must match the surface:
        // prefix, stem, suffix.
        CatDisgorger disgorger = new CatDisgorger(surface);
        disgorger.disgorge(prefixCat);
        this.prefixes = disgorger.getMorphemes();
        this.prefixTags = disgorger.getTags();
        disgorger.disgorge(stemCat);
        this.stems = disgorger.getMorphemes();
        this.stemTags = disgorger.getTags();
        disgorger.disgorge(suffixCat);
        this.suffixes = disgorger.getMorphemes();
        this.suffixTags = disgorger.getTags();
    }

    /**
     * Inner (package private) setter for prefix length.
     * @param prefixLength length in characters
     */
    void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    /**
     * External getter for prefix length.
     * @return length in characters
     */
    public int getPrefixLength() {
        return prefixLength;
    }

    /**
     * Return the complete string analyzed.
     * @return the surface word
     */
    public String getAnalysand() {
        return analysand;
    }

    /**
     * Inner (package private) setter for stem length.
     * @param stemLength length in characters
     */
    void setStemLength(int stemLength) {
        this.stemLength = stemLength;
    }

    /**
     * External getter for stem length.
     * @return length in characters
     */
    public int getStemLength() {
        return stemLength;
    }

    /**
     * External getter for suffix length.
     * @return length in characters
     */
    public int getSuffixLength() {
        // Derived from the surface and the two set lengths: surface 7, prefix 2 and stem 4 give 1.
        // If neither setter was called, the whole surface counts as suffix.
        return analysand.length() - prefixLength - stemLength;
    }

    /**
     * Get the prefix poses.
     * @return the prefix poses
     */
    public ArrayList<PosInfo<POSTAGS>> getPrefixPoses() {
        return prefixCat.getPosInfos();
    }

    /**
     * Get the stem poses.
     * @return the stem poses
     */
    public ArrayList<PosInfo<POSTAGS>> getStemPoses() {
        return stemCat.getPosInfos();
    }

    /**
     * Get the suffix poses.
     * @return the suffix poses
     */
    public ArrayList<PosInfo<POSTAGS>> getSuffixPoses() {
        return suffixCat.getPosInfos();
    }

    /**
     * Get the prefix cat info.
     * @return the prefix cat info
     */
    public CategoryInfo<POSTAGS> getPrefixCat() {
        return prefixCat;
    }

    /**
     * Get the stem cat info.
     * @return the stem cat info
     */
    public CategoryInfo<POSTAGS> getStemCat() {
        return stemCat;
    }

    /**
     * Get the suffix cat info.
     * @return the suffix cat info
     */
    public CategoryInfo<POSTAGS> getSuffixCat() {
        return suffixCat;
    }

    @Override
    public String toString() {
        // writeTraceData prints the same format, so change both together.
        return String.format(
            "w: %s: %s|%s|%s, lengths (%d,%d,%d) lemma %s .",
            analysand,
            getPrefixTags().toString(),
            getStemTags().toString(), getSuffixTags().toString(),
            prefixLength, stemLength, analysand.length() - prefixLength - stemLength, lemma);
    }

    /**
     * Return a list of prefix morpheme strings associated with this analysis.
     * @return prefix morphemes
     */
    public List<String> getPrefixes() {
        return prefixes;
    }

    /**
     * Return list of prefix tags associated with this analysis.
     * @return prefix tags
     */
    public List<POSTAGS> getPrefixTags() {
        return prefixTags;
    }

    /**
     * Return list of stem morpheme strings associated with this analysis.
     * @return stem morphemes
     */
    public List<String> getStems() {
        return stems;
    }

    /**
     * Return list of stem tags associated with this analysis.
     * @return stem tags
     */
    public List<POSTAGS> getStemTags() {
        return stemTags;
    }

    /**
     * Return a list of morphemes associated with the suffix.
     * @return suffix morphemes
     */
    public List<String> getSuffixes() {
        return suffixes;
    }

    /**
     * Return list of tags associated with the suffix.
     * @return suffix tags
     */
    public List<POSTAGS> getSuffixTags() {
        return suffixTags;
    }

    /**
     * Return string representing the token being analyzed.
     * @return the analyzed string
     */
    public String getSurface() {
        return analysand;
    }

    @Override
    public boolean equals(Object o) {
        if (!equalsButForSuffix(o)) {
            return false;
        }

        // equalsButForSuffix has already rejected null and other classes, so this cast cannot
        // fail.
        ArabicScriptAnalysis that = (ArabicScriptAnalysis) o;

        if (!Objects.equal(suffixes, that.suffixes)) {
            return false;
        }
        if (!Objects.equal(suffixTags, that.suffixTags)) {
            return false;
        }
        return true;
    }

    /**
     * Tell whether object is equal to this, except (possibly) for the suffix morphs and suffix tags.
     * @param o object (presumably another analysis)
     * @return logical comparison
     */
    public boolean equalsButForSuffix(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ArabicScriptAnalysis that = (ArabicScriptAnalysis) o;
        // Lengths, categories, the full tag string, the analyzer and the lemma take no part in
        // equality. Objects.equal treats two nulls as equal.
        return Objects.equal(analysand, that.analysand)
                && Objects.equal(prefixes, that.prefixes)
                && Objects.equal(prefixTags, that.prefixTags)
                && Objects.equal(stems, that.stems)
                && Objects.equal(stemTags, that.stemTags)
                ;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares; keep the two in step so that equal
        // analyses hash alike.
        return Objects.hashCode(
            analysand, prefixes, prefixTags, stems, stemTags, suffixes, suffixTags
        );
    }


    @Override
    public void writeTraceData(Writer writer) {
        super.writeTraceData(writer);
        // The PrintWriter is not closed, since closing it would also close the caller's writer.
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.print(" ");
        printWriter.append(
                // Match up format with toString():
                String.format("w: %s: %s|%s|%s, lengths (%d,%d,%d) lemma %s .",
                    analysand,
                    getPrefixTags().toString(), getStemTags().toString(), getSuffixTags().toString(),
                    prefixLength, stemLength, analysand.length() - prefixLength - stemLength, lemma));
    }

    // Map view of this analysis
    Map<String, Object> getDelegate() {
        // Entries put here replace any entries with the same key in the base map.
        Map<String, Object> map = AnalysisX.toMap(this);
        map.put("prefixLength", getPrefixLength());
        map.put("analysand", getAnalysand());
        map.put("stemLength", getStemLength());
        map.put("suffixLength", getSuffixLength());
        map.put("prefixCat", convert(prefixCat));
        map.put("stemCat", convert(stemCat));
        map.put("suffixCat", convert(suffixCat));
        map.put("prefixTags", prefixTags);
        map.put("stemTags", getStemTags());
        map.put("suffixTags", getSuffixTags());
        return map;
    }

    /**
     * Needs a non-null category, which only the analyzer constructor sets.
     */
    private static <POSTAGS> Map<String, Object> convert(CategoryInfo<POSTAGS> cat) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("category", cat.getCategory());
        List<Map<String, Object>> convertedPosInfos = new ArrayList<Map<String, Object>>();
        for (PosInfo<POSTAGS> posInfo : cat.getPosInfos()) {
            convertedPosInfos.add(convert(posInfo));
        }
        map.put("posInfos", convertedPosInfos);
        map.put("lemmaCookie", cat.getLemmaCookie());
        map.put("rootCookie", cat.getRootCookie());
        map.put("glossCookie", cat.getGlossCookie());
        map.put("vocalizationCookie", cat.getVocalizationCookie());
        return map;
    }

    private static <POSTAGS> Map<String, Object> convert(PosInfo<POSTAGS> posInfo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("posCode", posInfo.getPosCode());
        map.put("charCount", posInfo.getCharCount());
        return map;
    }
}
