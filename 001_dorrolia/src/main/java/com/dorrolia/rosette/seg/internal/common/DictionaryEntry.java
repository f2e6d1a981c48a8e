package com.dorrolia.rosette.seg.internal.common;

/**
 * One payload entry of a ChineseDictionary match: part of speech, type, rank and decompositions.
 */
public class DictionaryEntry {
    private int partOfSpeech;
    private int type;
    private int rank;
    private int[] decompositions;

    public DictionaryEntry() {
    }

    /**
     * 4 marks an idiom (see ChineseIdiomHardDictionary).
     */
    public int getPartOfSpeech() {
        return partOfSpeech;
    }

    public void setPartOfSpeech(int partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The array is stored and returned as is, not copied. Null until set.
     */
    public int[] getDecompositions() {
        return decompositions;
    }

    public void setDecompositions(int[] decompositions) {
        this.decompositions = decompositions;
    }
}
