/*
 * Holds shared settings for dictionary-based factories: a dictionary directory and, per language,
 * an ordered list of user dictionaries alongside the list of their paths. addUserDefinedDictionary
 * appends to both lists together. The getters hand out the live maps, so callers see the stored
 * state and can change it.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collect configuration for the BaseLinguistics (disambiguation) factories.
 */
public class FactoryUtility<DictType extends BasicTake5Dictionary> {

    protected Map<LanguageCode, List<DictType>> userDefinedDictionaries = Maps
            .newEnumMap(LanguageCode.class);

    protected Map<LanguageCode, List<String>> languageToUserDictPaths = Maps.newEnumMap(LanguageCode.class);

    private File dictionaryDirectory;

    public File getDictionaryDirectory() {
        return dictionaryDirectory;
    }

    public void setDictionaryDirectory(File dictionaryDirectory) {
        this.dictionaryDirectory = dictionaryDirectory;
    }

    public void setDictionaryDirectory(String dictionaryDirectory) {
        this.dictionaryDirectory = new File(dictionaryDirectory);
    }

    /**
     * Add a dictionary to the list associated with a language. Dictionaries will be used in the
     * order they are included here.
     * @param language language
     * @param dictionaryPathname path of the dictionary
     * @param dict the Dictionary
     */
    public void addUserDefinedDictionary(LanguageCode language, String dictionaryPathname, DictType dict) {
        // Paths and dictionaries are appended in step, so index i in one list matches index i in
        // the other; a path added twice appears twice.
        List<String> paths = languageToUserDictPaths.get(language);
        if (paths == null) {
            paths = new ArrayList<String>();
            languageToUserDictPaths.put(language, paths);
        }
        paths.add(dictionaryPathname);
        List<DictType> dicts = userDefinedDictionaries.get(language);
        if (dicts == null) {
            dicts = new ArrayList<DictType>();
            userDefinedDictionaries.put(language, dicts);
        }
        dicts.add(dict);
    }

    public static String byteOrderSuffix() {
        // Picks the binary file suffix from the JVM's native byte order, e.g. "-LE.bin" on a
        // little-endian machine.
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            return "-BE.bin";
        } else {
            return "-LE.bin";
        }
    }

    /**
     * Returns the field itself, not a copy.
     */
    public Map<LanguageCode, List<DictType>> getUserDefinedDictionaries() {
        return userDefinedDictionaries;
    }

    public Map<LanguageCode, List<String>> getLanguageToUserDictPaths() {
        return languageToUserDictPaths;
    }
}
