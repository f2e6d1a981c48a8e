package com.dorrolia.rosette.breaks;

import com.dorrolia.util.LanguageCode;

/**
 * An enum used to pass options to TokenizerFactory.create and 
 * TokenizerFactory.setOption.
 */
public enum TokenizerOption {

    /**
     * The first argument marks default-only options, which create rejects per call. The value type
     * drives the checks in TokenizerFactory.setOption.
     */
    language(false, LanguageCode.class), 
    
    /** Root directory; license and model locations default to paths under it. */
    rootDirectory(true, String.class), 
    @Deprecated
    ordinaryTokenType(false, String.class),
    licensePath(true, String.class), 
    licenseString(true, String.class),
    /**
     * Also sets the segmentation dictionary directory and the Hebrew model directory.
     */
    modelDirectory(true, String.class), 
    defaultTokenizationLanguage(false, LanguageCode.class), 
    tokenizeForScript(false, Boolean.class), 
    minNonPrimaryScriptRegionLength(false, Integer.class),
    /**
     * TokenizerFactory passes this only to the Hebrew tokenizer.
     */
    includeRoots(false, Boolean.class),
    
    /**
     * TokenizerFactory reads this only when building the JLA tokenizer.
     */
    query(false, Boolean.class),
    
    @Deprecated
    partOfSpeech(false, Boolean.class),
    nfkcNormalize(false, Boolean.class), 
    fstTokenize(false, Boolean.class),
    caseSensitive(false, Boolean.class),
    fragmentBoundaryDetection(false,Boolean.class),

    /** Use Japanese tokenization derived by JLA pipeline (alternative Japanese tokenizers). */
    alternativeJapaneseTokenization(false, Boolean.class),
    /** Boolean options for enabling/disabling segmentation features. */
    alternativeJapaneseTokenizationOptions(false, String.class),
    /** Use Chinese tokenization derived by CLA pipeline (alternative Chinese tokenizers). */
    alternativeChineseTokenization(false, Boolean.class)    
    ;

    /**
     * Default only options can not be set in the per-call options of the create.
     * They can only be set on the factory itself.
     */
    private boolean defaultOnly;
    private Class<?> valueType;

    TokenizerOption(boolean defaultOnly, Class<?> valueType) {
        this.defaultOnly = defaultOnly;
        this.valueType = valueType;
    }

    public boolean isDefaultOnly() {
        return defaultOnly;
    }

    Class<?>getValueType() {
        return valueType;
    }
}
