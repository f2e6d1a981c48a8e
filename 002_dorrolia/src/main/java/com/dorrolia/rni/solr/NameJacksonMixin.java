/*
 * Jackson mix-in applied to Name when the query JSON is parsed. It turns off auto-detection of
 * creators, setters and fields, and marks each derived getter (normalized, completed and
 * Latin-script data, match key, transliterations and fielded forms) ignored, so only the base name
 * data takes part.
 */
package com.dorrolia.rni.solr;

import com.dorrolia.rni.match.Transliteration;
import com.dorrolia.shaded.com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.dorrolia.shaded.com.fasterxml.jackson.annotation.JsonIgnore;
import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;

@JsonAutoDetect(creatorVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        fieldVisibility = JsonAutoDetect.Visibility.NONE)
public abstract class NameJacksonMixin {
    /**
     * Mirrors the name constructor; creator detection is switched off above.
     * @param data name.
     * @param language language.
     * @param script script.
     */
    NameJacksonMixin(String data, LanguageCode language, ISO15924 script) {

    }

    /**
     * Ignoring a getter drops the whole property, so it is neither written to nor read from the
     * JSON.
     */
    @JsonIgnore
    public abstract String getNormalizedData();

    @JsonIgnore
    public abstract String getCompletedData();

    @JsonIgnore
    public abstract String getLatnData();

    @JsonIgnore
    public abstract String getMatchKey();

    @JsonIgnore
    public abstract Transliteration[] getTransliterations();

    @JsonIgnore
    public abstract String[] getFieldedNormalizedData();

    @JsonIgnore
    public abstract String[] getFieldedLatnData();

    @JsonIgnore
    public abstract String[] getFieldedCompletedData();
}
