/*
 * Registry of feature kinds. Each constant pairs a short string identifier with the
 * FeatureTemplate subclass that implements it. FeatureTemplate derives each feature's base hash
 * seed from the hashCode of this identifier string. As a result, renaming an identifier changes
 * every hash that feature produces and so detaches it from previously trained weights.
 * lookupByIdentifier maps an identifier back to its constant.
 */
package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.rosette.seg.internal.features.korean.KoreanJamoSuffixFeature;
import com.dorrolia.rosette.seg.internal.features.korean.KoreanPrefixFeature;
import com.dorrolia.rosette.seg.internal.features.korean.KoreanSuffixFeature;
import com.dorrolia.rosette.seg.internal.features.korean.KoreanSuffixWordBigramFeature;
import com.dorrolia.rosette.seg.internal.features.thai.ThaiCharInterSegFeature;
import com.dorrolia.rosette.seg.internal.features.thai.ThaiCharTypeInterSegFeature;
import com.dorrolia.rosette.seg.internal.features.thai.ThaiWordCharTypesSegFeature;

public enum FeatureEnum {
    /**
     * All thirty-one identifiers are distinct. lookupByIdentifier returns the first match, so a
     * repeated identifier would make the later constant unreachable by id.
     */
    CharBeforeWord("chbw", CharBeforeWordFeature.class),
    CharBigramInterSeg("cbes", CharBigramInterSegFeature.class),
    CharBigramIntraSeg("cbas", CharBigramIntraSegFeature.class),
    ConsecEndChars("cech", ConsecEndCharsFeature.class),
    ConsecStartChars("csch", ConsecStartCharsFeature.class),
    FirstLastChars("flch", FirstLastCharsFeature.class),
    FirstLength("flen", FirstLengthFeature.class),
    LastLength("llen", LastLengthFeature.class),
    SingleChar("sich", SingleCharFeature.class),
    WordBigram("wdbg", WordBigramFeature.class),
    Word("word", WordFeature.class),
    Number("num", NumberFeature.class),
    WordLengthAndNext("wlnx", WordLengthAndNextFeature.class),
    WordLengthAndPrevious("wlpr", WordLengthAndPreviousFeature.class),
    CharTypeBigramInterSeg("ctbs", CharTypeBigramInterSegFeature.class),
    CharSlidingWindow("cslw", CharSlidingWindowFeature.class),
    CharSlidingWindow2("csl2", CharSlidingWindow2Feature.class),
    HypTrigram("hypt", HypTrigramFeature.class),
    JapaneseInflectedWord("jpiw", JapaneseInflectedWordFeature.class),
    ChineseIdiom("zhoi", ChineseIdiomFeature.class),
    JapaneseAddress("jpaddr", JapaneseAddressFeature.class),
    WordClassBigram("wcbg", WordClassBigramFeature.class),
    ThaiWordCharTypes("twct", ThaiWordCharTypesSegFeature.class),
    ThaiCharTypeInterSeg("tctis", ThaiCharTypeInterSegFeature.class),
    ThaiCharInterSeg("tcis", ThaiCharInterSegFeature.class),
    KoreanPrefix("kpre", KoreanPrefixFeature.class),
    KoreanSuffix("ksuf", KoreanSuffixFeature.class),
    KoreanJamoSuffix("kjsu", KoreanJamoSuffixFeature.class),
    KoreanSuffixWordBigram("ksbg", KoreanSuffixWordBigramFeature.class),
    LengthBigram("lbgg", LengthBigramFeature.class),
    FirstChar("frch", FirstCharFeature.class),
    ;

    /**
     * The identifier string is also the text hashed for the base seed. Its spelling therefore
     * affects scores, not just lookup.
     */
    private String identifier;
    private Class<? extends FeatureTemplate> clazz;
    FeatureEnum(String identifier, Class<? extends FeatureTemplate> clazz) {
        this.identifier = identifier;
        this.clazz = clazz;
    }

    public Class<? extends FeatureTemplate> getFeatureTemplateClass() {
        return clazz;
    }

    public String identifier() {
        return identifier;
    }

    /**
     * Linear scan over values(). It returns null for an unknown id. It throws a
     * NullPointerException for a null id, because id.equals is called on it.
     */
    public static FeatureEnum lookupByIdentifier(String id) {
        for (FeatureEnum fe : FeatureEnum.values()) {
            if (id.equals(fe.identifier())) {
                return fe;
            }
        }
        return null;
    }
}
