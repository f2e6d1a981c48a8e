package com.dorrolia.rosette.heb;

/**
 * Characters and prefix functions the Hebrew analyzer and tokenizer test for.
 */
public interface Constants {
    /** Hebrew geresh; read as an ASCII apostrophe. */
    char GERESH = '\u05f3';
    /** Hebrew gershayim; read as an ASCII double quote. */
    char GERSHAYIM = '\u05f4';
    /** Hebrew hyphen. */
    char MAQAF = '\u05be';

    /** Prefix functions named in the prefix table. */
    String DEFINITE_ARTICLE = "definiteArticle";
    String PREPOSITION = "preposition";
}
