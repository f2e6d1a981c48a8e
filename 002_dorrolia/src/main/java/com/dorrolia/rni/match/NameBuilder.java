/*
 * Collects a name's input through chained setters and turns it into a Name in build(). The two
 * static factories fix plain or fielded text once; every other setter may be called in any order,
 * and the last call wins. build() passes language and script to the Name constructor, which turns
 * null into UNKNOWN or Zyyy, then adds the fields, the entity type, both extra languages and the
 * three ids.
 */
package com.dorrolia.rni.match;

import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;

/**
 * Builds a {@link Name} from plain or fielded text and its properties. Unset properties stay
 * UNKNOWN, Zyyy, 0 or ""; a null string property counts as "".
 */
public final class NameBuilder {
    private final String data;
    private final String[] fieldedData;
    private FieldType[] fieldTypes;
    private LanguageCode language = LanguageCode.UNKNOWN;
    private LanguageCode languageOfOrigin = LanguageCode.UNKNOWN;
    private LanguageCode hintLanguage = LanguageCode.UNKNOWN;
    private ISO15924 script = ISO15924.Zyyy;
    private int entityType;
    /**
     * Null until set; build() hands these to Name's setters, which store "" for null.
     */
    private String uid;
    private String entityUid;
    private String extra;

    private NameBuilder(String data, String[] fieldedData) {
        this.data = data;
        this.fieldedData = fieldedData;
    }

    public static NameBuilder data(String data) {
        return new NameBuilder(data, null);
    }

    /**
     * Leaves data null; build() then gives the name these fields, so getData() on the built name
     * joins them with a space.
     */
    public static NameBuilder fieldedData(String[] fields) {
        return new NameBuilder(null, fields);
    }

    public NameBuilder language(LanguageCode language) {
        this.language = language;
        return this;
    }

    public NameBuilder script(ISO15924 script) {
        this.script = script;
        return this;
    }

    public NameBuilder entityType(int entityType) {
        this.entityType = entityType;
        return this;
    }

    public NameBuilder languageOfOrigin(LanguageCode languageOfOrigin) {
        this.languageOfOrigin = languageOfOrigin;
        return this;
    }

    public NameBuilder hintLanguage(LanguageCode hintLanguage) {
        this.hintLanguage = hintLanguage;
        return this;
    }

    public NameBuilder uid(String uid) {
        this.uid = uid;
        return this;
    }

    public NameBuilder entityUid(String entityUid) {
        this.entityUid = entityUid;
        return this;
    }

    public NameBuilder extra(String extra) {
        this.extra = extra;
        return this;
    }

    /** The kind of each field of a fielded name. */
    public NameBuilder fieldTypes(FieldType[] fieldTypes) {
        this.fieldTypes = fieldTypes;
        return this;
    }

    public Name build() {
        Name name = new Name(data, language, script);
        if (fieldedData != null) {
            name.setFieldedInput(fieldedData, fieldTypes);
        }
        // Origin and hint languages go through as given, so a null passed to their setters stays
        // null, unlike language and script.
        name.setInput(entityType, languageOfOrigin, hintLanguage);
        name.setUID(uid);
        name.setEntityUID(entityUid);
        name.setExtra(extra);
        return name;
    }
}
