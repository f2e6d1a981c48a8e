package com.dorrolia.rni.match;

import com.dorrolia.shaded.com.fasterxml.jackson.annotation.JsonCreator;
import com.dorrolia.shaded.com.fasterxml.jackson.annotation.JsonProperty;
import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;

import java.util.Arrays;
import java.util.Objects;

/**
 * A name: its input (plain or fielded text, language, script, entity type, ids) and the data that
 * preparation derives from it (normalized text, Latin alternatives, their completed match forms
 * with token spans, and the transliterations that produced them).
 * <p>
 * A fielded name is seen through the unfielded accessors as its fields joined by a space.
 * </p>
 */
public class Name {
    private String data;
    private String[] fieldedData;
    private FieldType[] fieldTypes;
    private LanguageCode language;
    private LanguageCode languageOfOrigin = LanguageCode.UNKNOWN;
    private LanguageCode hintLanguage = LanguageCode.UNKNOWN;
    private ISO15924 script;
    private int entityType;
    private String uid = "";
    private String entityUid = "";
    private String extra = "";
    private boolean primary;

    private String normalizedData;
    private String[] latnDataAlternatives;
    private String[] completedDataAlternatives;
    private Span[][] tokenSpanAlternatives;
    private Transliteration[] transliterations;
    private String[] fieldedNormalizedData;
    private String[] fieldedLatnData;
    private String[] fieldedCompletedData;

    /**
     * An unfielded name; a null language or script stands for UNKNOWN or Zyyy.
     */
    @JsonCreator
    public Name(@JsonProperty("data") String data, @JsonProperty("language") LanguageCode language,
            @JsonProperty("script") ISO15924 script) {
        this.data = data;
        this.language = language == null ? LanguageCode.UNKNOWN : language;
        this.script = script == null ? ISO15924.Zyyy : script;
    }

    /**
     * A copy of another name, derived data included.
     */
    protected Name(Name other) {
        data = other.data;
        fieldedData = other.fieldedData;
        fieldTypes = other.fieldTypes;
        language = other.language;
        languageOfOrigin = other.languageOfOrigin;
        hintLanguage = other.hintLanguage;
        script = other.script;
        entityType = other.entityType;
        uid = other.uid;
        entityUid = other.entityUid;
        extra = other.extra;
        primary = other.primary;
        normalizedData = other.normalizedData;
        latnDataAlternatives = other.latnDataAlternatives;
        completedDataAlternatives = other.completedDataAlternatives;
        tokenSpanAlternatives = other.tokenSpanAlternatives;
        transliterations = other.transliterations;
        fieldedNormalizedData = other.fieldedNormalizedData;
        fieldedLatnData = other.fieldedLatnData;
        fieldedCompletedData = other.fieldedCompletedData;
    }

    /** A copy of this name that preparation can fill without touching this one. */
    public Name copy() {
        return new Name(this);
    }

    void setFieldedInput(String[] fields, FieldType[] types) {
        this.data = null;
        this.fieldedData = fields;
        this.fieldTypes = types;
    }

    void setInput(int entityType, LanguageCode languageOfOrigin, LanguageCode hintLanguage) {
        this.entityType = entityType;
        this.languageOfOrigin = languageOfOrigin;
        this.hintLanguage = hintLanguage;
    }

    public String getData() {
        return fieldedData == null ? data : String.join(" ", fieldedData);
    }

    /** The fields, or null for an unfielded name. */
    public String[] getFieldedData() {
        return fieldedData;
    }

    public FieldType[] getFieldTypes() {
        return fieldTypes;
    }

    public LanguageCode getLanguage() {
        return language;
    }

    public LanguageCode getLanguageOfOrigin() {
        return languageOfOrigin;
    }

    public void setLanguageOfOrigin(LanguageCode languageOfOrigin) {
        this.languageOfOrigin = languageOfOrigin;
    }

    /** The language the name is likely in when its language is UNKNOWN; it steers preparation only. */
    public LanguageCode getHintLanguage() {
        return hintLanguage;
    }

    public ISO15924 getScript() {
        return script;
    }

    public int getEntityType() {
        return entityType;
    }

    /** Never null: "" when not set. */
    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    /** Never null: "" when not set. */
    public String getEntityUID() {
        return entityUid;
    }

    public void setEntityUID(String entityUid) {
        this.entityUid = entityUid == null ? "" : entityUid;
    }

    /** Never null: "" when not set. */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra == null ? "" : extra;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean haveNormalizedData() {
        return fieldedData == null ? normalizedData != null : fieldedNormalizedData != null;
    }

    public String getNormalizedData() {
        return fieldedData == null ? normalizedData : joined(fieldedNormalizedData);
    }

    public void setNormalizedData(String normalizedData) {
        this.normalizedData = normalizedData;
    }

    public boolean haveLatnData() {
        return fieldedData == null ? latnDataAlternatives != null : fieldedLatnData != null;
    }

    /** The first Latin alternative, or null. */
    public String getLatnData() {
        String[] alternatives = readLatnDataAlternatives();
        return alternatives == null ? null : alternatives[0];
    }

    public String[] readLatnDataAlternatives() {
        return fieldedData == null ? latnDataAlternatives : alternative(fieldedLatnData);
    }

    public void writeLatnDataAlternatives(String[] alternatives) {
        this.latnDataAlternatives = alternatives;
    }

    public boolean haveCompletedData() {
        return fieldedData == null ? completedDataAlternatives != null : fieldedCompletedData != null;
    }

    /** The first completed alternative, or null. */
    public String getCompletedData() {
        String[] alternatives = readCompletedDataAlternatives();
        return alternatives == null ? null : alternatives[0];
    }

    /** The match forms of the Latin alternatives, one each, in the same order. */
    public String[] readCompletedDataAlternatives() {
        return fieldedData == null ? completedDataAlternatives : alternative(fieldedCompletedData);
    }

    public void writeCompletedDataAlternatives(String[] alternatives) {
        this.completedDataAlternatives = alternatives;
    }

    /** The token spans of each completed alternative, or null. */
    public Span[][] getTokenSpanAlternatives() {
        return tokenSpanAlternatives;
    }

    public void setTokenSpanAlternatives(Span[][] tokenSpanAlternatives) {
        this.tokenSpanAlternatives = tokenSpanAlternatives;
    }

    /** The first completed alternative: the form the name's index keys come from. */
    public String getMatchKey() {
        return getCompletedData();
    }

    public Transliteration[] getTransliterations() {
        return transliterations;
    }

    public void setTransliterations(Transliteration[] transliterations) {
        this.transliterations = transliterations;
    }

    public String[] getFieldedNormalizedData() {
        return fieldedNormalizedData;
    }

    public void setFieldedNormalizedData(String[] fieldedNormalizedData) {
        this.fieldedNormalizedData = fieldedNormalizedData;
    }

    public String[] getFieldedLatnData() {
        return fieldedLatnData;
    }

    public void setFieldedLatnData(String[] fieldedLatnData) {
        this.fieldedLatnData = fieldedLatnData;
    }

    public String[] getFieldedCompletedData() {
        return fieldedCompletedData;
    }

    public void setFieldedCompletedData(String[] fieldedCompletedData) {
        this.fieldedCompletedData = fieldedCompletedData;
    }

    private static String joined(String[] fields) {
        return fields == null ? null : String.join(" ", fields);
    }

    private static String[] alternative(String[] fields) {
        return fields == null ? null : new String[]{String.join(" ", fields)};
    }

    /** Equal names have equal input and derived data; the hint language is left out. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Name)) {
            return false;
        }
        Name n = (Name) o;
        return Objects.equals(data, n.data) && Arrays.equals(fieldedData, n.fieldedData)
                && Arrays.equals(fieldTypes, n.fieldTypes) && language == n.language
                && languageOfOrigin == n.languageOfOrigin && script == n.script
                && entityType == n.entityType && uid.equals(n.uid) && entityUid.equals(n.entityUid)
                && extra.equals(n.extra) && primary == n.primary
                && Objects.equals(normalizedData, n.normalizedData)
                && Arrays.equals(latnDataAlternatives, n.latnDataAlternatives)
                && Arrays.equals(completedDataAlternatives, n.completedDataAlternatives)
                && Arrays.deepEquals(tokenSpanAlternatives, n.tokenSpanAlternatives)
                && Arrays.equals(transliterations, n.transliterations)
                && Arrays.equals(fieldedNormalizedData, n.fieldedNormalizedData)
                && Arrays.equals(fieldedLatnData, n.fieldedLatnData)
                && Arrays.equals(fieldedCompletedData, n.fieldedCompletedData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getData(), language, script, entityType, uid, normalizedData,
                Arrays.hashCode(latnDataAlternatives), Arrays.hashCode(fieldedLatnData));
    }

    @Override
    public String toString() {
        return "Name{" + getData() + ", " + language.ISO639_3() + ", " + script + ", entityType "
                + entityType + (uid.isEmpty() ? "" : ", uid " + uid)
                + (haveLatnData() ? ", latn " + Arrays.toString(readLatnDataAlternatives()) : "") + "}";
    }
}
