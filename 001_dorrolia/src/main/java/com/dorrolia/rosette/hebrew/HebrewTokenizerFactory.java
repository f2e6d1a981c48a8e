/*
 * Builds configured Hebrew tokenizers. The model data is loaded from the model directory on the
 * first create call and is then shared by every tokenizer this factory returns. Each create call
 * checks the Hebrew license, applies the options, then passes the input and data to the tokenizer
 * and initializes it.
 */
package com.dorrolia.rosette.hebrew;

import com.dorrolia.rosette.heb.Data;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.util.LanguageCode;

import java.io.Reader;
import java.util.EnumMap;

public class HebrewTokenizerFactory {
    /**
     * Option values are strings; an option that is absent keeps its default.
     */
    public enum Options {
        /**
         * Provides the token type of ordinary tokens.
         * <p>
         * The default token type is <code>{@value HebrewTokenizer#DEFAULT_ORDINARY_TOKEN_TYPE}</code>.
         */
        ORDINARY_TOKEN_TYPE,
        /**
         * Whether or not to create roots tokens, default false.
         */
        ROOTS
    }

    private String modelDirectory;
    private Data data;
    private LicenseChecker licenseChecker;
    private volatile boolean initialized;

    public HebrewTokenizerFactory(LicenseChecker licenseChecker) {
        this.licenseChecker = licenseChecker;
    }

    public static boolean isLanguageSupported(LanguageCode lang) {
        return (lang == LanguageCode.HEBREW);
    }

    public void setModelDirectory(String modelDirectory) {
        this.modelDirectory = modelDirectory;
    }

    public String getModelDirectory() {
        return modelDirectory;
    }

    /**
     * The options map must be non-null, since it is queried directly; an empty map gives the
     * default token type and no roots.
     */
    public synchronized HebrewTokenizer create(Reader input,
                                               EnumMap<Options, String> options) {
        if (!initialized) {
            synchronized (this) {
                // after getting the lock, if someone else got there first and
                // loaded stuff, don't do it again.
                if (!initialized) {
                    // Loaded only once, so setModelDirectory must be called before the first
                    // create; later changes to the directory have no effect.
                    data = new Data(modelDirectory);
                    initialized = true;
                }
            }
        }
        int flags = 513;
        licenseChecker.getLicenseManager().checkLanguage(LanguageCode.HEBREW, flags, true);
        HebrewTokenizer tokenizer = new HebrewTokenizer();

        String ordinaryTokenType = HebrewTokenizer.DEFAULT_ORDINARY_TOKEN_TYPE;
        if (options.containsKey(Options.ORDINARY_TOKEN_TYPE)) {
          ordinaryTokenType = options.get(Options.ORDINARY_TOKEN_TYPE);
        }
        tokenizer.setOrdinaryTokenType(ordinaryTokenType);

        boolean roots = false;
        if (options.containsKey(Options.ROOTS)) {
            // Boolean.parseBoolean gives true only for "true" in any case, so any other value,
            // including null, turns roots off.
            roots = Boolean.parseBoolean(options.get(Options.ROOTS));
        }
        tokenizer.setIncludeRoots(roots);

        tokenizer.setInput(input);
        tokenizer.setData(data);
        // Must come after setData, because initialize builds the morphological analyzer from the
        // data.
        tokenizer.initialize();
        return tokenizer;
    }
}
