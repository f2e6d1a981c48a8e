package com.dorrolia.rni.solr;

import com.dorrolia.rni.match.NameBuilder;
import com.dorrolia.util.ISO15924;
import com.dorrolia.util.InvalidNamedEntityTypeNameException;
import com.dorrolia.util.LanguageCode;
import com.dorrolia.util.NEConstants;

/**
 * Map from allowed name properties to functions for updating the way we build the query name.
 */
public enum NameProperty {
    /**
     * Each constant lists every name it accepts, for example "language" or its alias "lang".
     */
    LANGUAGE("language", "lang") {
        @Override
        public NameBuilder updateBuilder(NameBuilder nb, String val) {
            return nb.language(LanguageCode.lookupByISO639(val));
        }
    },
    SCRIPT("script") {
        @Override
        public NameBuilder updateBuilder(NameBuilder nb, String val) {
            return nb.script(ISO15924.lookupByCode4(val));
        }
    },
    ENTITY_TYPE("entityType") {
        @Override
        public NameBuilder updateBuilder(NameBuilder nb, String val) {
            try {
                return nb.entityType(NEConstants.parse(val));
            } catch (InvalidNamedEntityTypeNameException e) {
                // An unknown entity type name surfaces as IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }
    },
    LANG_OF_ORIGIN("languageOfOrigin", "langOfOrigin") {
        @Override
        public NameBuilder updateBuilder(NameBuilder nb, String val) {
            return nb.languageOfOrigin(LanguageCode.lookupByISO639(val));
        }
    },
    HINT_LANGUAGE("hintLanguage", "hintLang") {
        @Override
        public NameBuilder updateBuilder(NameBuilder nb, String val) {
            return nb.hintLanguage(LanguageCode.lookupByISO639(val));
        }
    },
    UID("uid") {
        @Override
        public NameBuilder updateBuilder(NameBuilder nb, String val) {
            return nb.uid(val);
        }
    };

    private String[] propNames;

    NameProperty(String... propNames) {
        this.propNames = propNames;
    }

    /**
     * Update the given name builder with this property.
     *
     * @param nb the builder to update
     * @param val the value of this property
     * @return the updated name builder
     */
    abstract NameBuilder updateBuilder(NameBuilder nb, String val);

    /**
     * Lookup name property by name.
     *
     * @param propName the name of the property
     * @return the name property
     */
    public static NameProperty lookupByName(String propName) {
        // Exact, case-sensitive match over every alias. For example, "lang" gives LANGUAGE, but
        // "Lang" throws. An unknown name throws instead of returning null.
        for (NameProperty prop : NameProperty.values()) {
            for (String name : prop.propNames) {
                if (name.equals(propName)) {
                    return prop;
                }
            }
        }
        throw new RuntimeException("Invalid property name: " + propName);
    }
}
