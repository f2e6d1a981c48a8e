package com.dorrolia.rosette.internal.misc;

import com.dorrolia.util.LanguageCode;

import java.io.InputStream;

/**
 * Test-only: on the test classpath this class comes before the main LManager stand-in, which
 * grants nothing, so that the tests run behind the licence check. Main code never sees it.
 */
public class LManager {
    public LManager(InputStream licenseXml) {
    }

    public void checkLanguage(LanguageCode language, int features, boolean throwIfUnlicensed) {
    }
}
