package com.dorrolia.rosette.bl.internal;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.FstAnalysis;
import com.dorrolia.rosette.bl.KoreanAnalysis;
import com.dorrolia.rosette.internal.bl1.KoreanDisambiguatableAnalysis;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A morphological analysis for one Korean word: its morphemes, their tags and the lemma.
 * @see KoreanAnalysis KoreanAnalysis
 */
public class InternalKoreanAnalysis extends FstAnalysis implements KoreanDisambiguatableAnalysis, KoreanAnalysis {
    /**
     * Matches the literal text "^KrName", which is stripped from tags when building the
     * characteristic string.
     */
    private static final Pattern KR_NAME_PATTERN = Pattern.compile("\\^KrName");
    private List<String> morphemes;
    private List<String> tags;
    private boolean guessed;
    private String surface;
    private String asString;
    private IntList intTags;

    public InternalKoreanAnalysis() {

    }

    /**
     * @param surface the surface form of the morphemes
     * @param asString a string with the surface characters and the tags
     * @param morphemes the list of morphemes
     * @param tags the list of part of speech tags for the morphemes
     * @param lemma the base form of the morphemes
     * @param guessed true, the morphemes are suspect
     * @param stringToTag map to tags from more numeric representation
     * @param rawAnalysis the raw analysis
     * @param disambigRawTags the raw (uninterned) tags
     */
    public InternalKoreanAnalysis(String surface, String asString,
                                  List<String> morphemes, List<String> tags, String lemma,
                                  boolean guessed, ImmutableStringToTag stringToTag,
                                  int[] rawAnalysis, IntList disambigRawTags) {
        super(rawAnalysis, stringToTag);
        this.surface = surface;
        this.asString = asString;
        // Morpheme and tag lists are copied, so the caller's lists may change afterwards without
        // effect. The int tag list is kept as given. The lemma field is inherited.
        this.morphemes = Lists.newArrayList(morphemes);
        this.tags = Lists.newArrayList(tags);
        this.lemma = lemma;
        this.guessed = guessed;
        this.intTags = disambigRawTags;
    }

    /**
     * @return the morphological tags for this analysis
     */
    @Override
    public List<String> getTags() {
        // Returns the internal list. Changes made through it alter this analysis and its equality.
        return tags;
    }

    /**
     * @return the morphemes of this analysis
     */
    @Override
    public List<String> getMorphemes() {
        return morphemes;
    }

    /**
     * @return true, the morphemes are suspect
     */
    @Override
    public boolean isGuessed() {
        return guessed;
    }

    /**
     * @return return the surface form of the morphemes
     */
    public String getSurface() {
        return surface;
    }

    /**
     * @return the raw stream of tags
     */
    @Override
    public IntList getIntTags() {
        return intTags;
    }

    /**
     * @param morphemes list of morphemes
     */
    public void setMorphemes(List<String> morphemes) {
        // Stores the list itself, without the copy the constructor makes.
        this.morphemes = morphemes;
    }

    /**
     * @param tags list of tags
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * @param guessed if true, mark the analysis as sketchy
     */
    public void setGuessed(boolean guessed) {
        this.guessed = guessed;
    }

    /**
     * @param surface the surface form of the morphemes
     */
    public void setSurface(String surface) {
        this.surface = surface;
    }

    /**
     * @param intTags the raw int tags
     */
    public void setIntTags(IntList intTags) {
        this.intTags = intTags;
    }

    @Override
    public String characteristicString() {
        StringBuilder answer = new StringBuilder();
        // Pairs morphemes and tags by index, so tags needs at least as many entries as morphemes.
        // Morphemes [x, y] with tags [NNP^KrName, JKS] give "x/NNP+y/JKS".
        for (int i = 0; i < morphemes.size(); i++) {
            if (i != 0) {
                answer.append('+');
            }
            String tag = tags.get(i);
            tag = KR_NAME_PATTERN.matcher(tag).replaceAll("");
            answer.append(morphemes.get(i))
                  .append('/')
                  .append(tag);
        }

        return answer.toString();
    }

    @Override
    public String toString() {
        return characteristicString();
    }

    /**
     * @return an analysis that signifies the absence of any real analysis.
     */
    public static Analysis newNullAnalysis() {
        // Builds the subclass with placeholder values, marked guessed, with no tag map and an
        // empty int tag list.
        return new InternalKoreanAnalysisX(
                "\uE0E0",
                "--null-analysis--",
                Lists.newArrayList("--nullmorph--"),
                Lists.newArrayList("--nulltok--"),
                "--null-lemma--",
                true,
                null,
                new int[]{0},
                new IntArrayList());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        // Exact class match: an instance of a subclass never equals an instance of this class,
        // even with equal fields.
        if (o == null || getClass() != o.getClass()) { return false; }
        if (!super.equals(o)) { return false; }

        InternalKoreanAnalysis that = (InternalKoreanAnalysis) o;

        // guessed and intTags are not compared here. The lemma only counts if the superclass
        // compares it. hashCode below uses the same four fields.
        return Objects.equal(this.asString, that.asString) && Objects.equal(this.morphemes, that.morphemes)
                && Objects.equal(this.surface, that.surface) && Objects.equal(this.tags, that.tags);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + morphemes.hashCode();
        result = 31 * result + tags.hashCode();
        result = 31 * result + surface.hashCode();
        result = 31 * result + asString.hashCode();
        return result;
    }
}
