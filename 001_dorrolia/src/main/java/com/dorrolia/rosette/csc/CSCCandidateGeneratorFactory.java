package com.dorrolia.rosette.csc;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.bl.internal.MappedTake5Cache;
import com.dorrolia.rosette.internal.bl1.Configuration;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.util.LanguageCode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Factory for CSC candidate generator for a given language pair.
 * A cache for these is maintained in the {@link CSCAnalyzerFactory analyzer factory}.
 */
public class CSCCandidateGeneratorFactory {
    /**
     * Example: simplified to traditional on a little-endian machine loads SCTTCmpt_LE.bin.
     */
    private static final String STANDARD_DICTIONARY_NAME = "mpt";

    //File names in directory 'csc' are constructed by following way: ${language}T${targetLanguage}${STANDARD_DICTIONARY_NAME}_${byteOrder}.bin
    private final char[] codePointArray;
    private final File dictionaryDirectory;
    private final List<CSCDictionary> dictionaries;
    private final LanguageCode language;
    private final LanguageCode targetLanguage;

    /**
     * Loads the standard dictionary and the code point table for the language pair.
     *
     * @throws com.dorrolia.rosette.RosetteException if the standard dictionary cannot be loaded
     */
    public CSCCandidateGeneratorFactory(LanguageCode language, LanguageCode targetLanguage, File dictionaryDirectory) throws RosetteException {
        this.language = language;
        this.targetLanguage = targetLanguage;
        Configuration.get(language);
        // All dictionary and code point files are read from the csc subdirectory of the given
        // directory.
        this.dictionaryDirectory = new File(dictionaryDirectory, "csc");
        this.dictionaries = Lists.newArrayList();
        // The standard dictionary is always the last entry, and addDictionary relies on that.
        this.dictionaries.add(dictionary());
        // Read once and shared by every converter this factory creates; a missing file surfaces as
        // an unchecked RuntimeException.
        this.codePointArray = getCodePointArray();
    }

    private static String byteOrderSuffix() {
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            return "_BE.bin";
        } else {
            return "_LE.bin";
        }
    }

    private CSCDictionary dictionary() throws RosetteException {
        String filename = getLanguageChars(language) + 'T' + getLanguageChars(targetLanguage) + STANDARD_DICTIONARY_NAME + byteOrderSuffix();
        File dictFile = new File(this.dictionaryDirectory, filename);
        return new CSCDictionary(MappedTake5Cache.getMappedTake5Dictionary(dictFile, "main"));
    }

    private char[] getCodePointArray() {
        // Example: simplified to traditional reads sc2tc_codepoint.txt.
        String filename = getLanguageChars(language).toLowerCase(Locale.ROOT) 
                + '2' + getLanguageChars(targetLanguage).toLowerCase(Locale.ROOT) + "_codepoint.txt";
        File streamFile = new File(this.dictionaryDirectory, filename);
        try (InputStream stream = new BufferedInputStream(new FileInputStream(streamFile))) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8).toCharArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get the correct 2-character language abbreviation for the file name construction
     * @param language simplified or traditional Chinese
     * @return 2-character abbreviation
     */
    private String getLanguageChars(LanguageCode language){
        // Any other language throws, which also makes the constructor fail.
        if (language == LanguageCode.SIMPLIFIED_CHINESE) {
            return "SC";
        } else if (language == LanguageCode.TRADITIONAL_CHINESE) {
            return "TC";
        }
        throw new RosetteUnsupportedLanguageException("Language " + language + " not supported for script conversion.");        
    }

    /**
     * Add a new dictionary (aka custom dictionary). It is consulted before the standard dictionary.
     *
     * @param dictionary the dictionary file
     * @param take5EntrypointName the Take5 entry point in the dictionary
     * @throws RosetteException if the dictionary cannot be loaded
     */
    void addDictionary(File dictionary, String take5EntrypointName) throws RosetteException {
        Take5Dictionary mappedDictionary = MappedTake5Cache.getMappedTake5Dictionary(dictionary, take5EntrypointName);
        CSCDictionary cscDictionary = new CSCDictionary(mappedDictionary);
        // Inserted just before the standard dictionary, so user dictionaries keep their insertion
        // order and the first one added wins. Example: [std], then adding A gives [A, std], then
        // adding B gives [A, B, std].
        this.dictionaries.add(this.dictionaries.size() - 1, cscDictionary);
    }

    /**
     * Get a new instance of a {@link CSCCandidateGenerator CSCCandidateGenerator}
     *
     * @return A new candidate generator.
     */
    CSCCandidateGenerator newCandidateGenerator() {
        // Every generator gets the same list rather than a copy.
        return new CSCCandidateGenerator(this.dictionaries);
    }

    /**
     * Get a new instance of a {@link CSCCodePointConverter CSCCodePointConverter}
     *
     * @return A new code point converter.
     */
    CSCCodePointConverter newCodePointConverter() {
        return new CSCCodePointConverter(this.codePointArray);
    }
}
