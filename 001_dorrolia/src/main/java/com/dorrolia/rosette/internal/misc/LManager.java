package com.dorrolia.rosette.internal.misc;

import com.dorrolia.rosette.RosetteNoLicenseException;
import com.dorrolia.util.LanguageCode;

import java.io.InputStream;

/**
 * Stand-in for the licence manager, which this project does not have. It grants nothing: there is
 * no licence file format to read and no key, so every licence check ends here with
 * RosetteNoLicenseException.
 */
public class LManager {
    private static final String MESSAGE = "No licence can be granted: this build has no licence manager.";

    /**
     * @param licenseXml the licence data; not read, since nothing can be granted
     */
    public LManager(InputStream licenseXml) {
        throw new RosetteNoLicenseException(MESSAGE);
    }

    /**
     * Would check that the licence covers a language and feature set.
     * @throws RosetteNoLicenseException always
     */
    public void checkLanguage(LanguageCode language, int features, boolean throwIfUnlicensed) {
        throw new RosetteNoLicenseException(MESSAGE);
    }
}
