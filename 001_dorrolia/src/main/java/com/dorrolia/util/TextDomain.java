package com.dorrolia.util;

/**
 * The domain of a text: its script, its language and the transliteration scheme it is written in.
 */
public class TextDomain {
    private final ISO15924 script;
    private final LanguageCode language;
    private final TransliterationScheme transliterationScheme;

    public TextDomain(ISO15924 script, LanguageCode language, TransliterationScheme transliterationScheme) {
        this.script = script;
        this.language = language;
        this.transliterationScheme = transliterationScheme;
    }

    @Override
    public String toString() {
        return language.ISO639_3() + "/" + script + "/" + transliterationScheme;
    }
}
