/*
 * Builds a SimpleContractionSplittingAnnotator for one language from a YAML list of rules. The
 * language is fixed at construction, and a rule location must be set through either rules overload
 * before build. If rules is called more than once, the last location wins. build then parses that
 * YAML into Rule objects with readRules and passes them, with the language, to the annotator's
 * constructor.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.fasterxml.jackson.core.type.TypeReference;
import com.dorrolia.com.fasterxml.jackson.databind.ObjectMapper;
import com.dorrolia.com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

class SimpleContractionSplittingAnnotatorBuilder {

    private URL ruleUrl;
    private LanguageCode language;

    SimpleContractionSplittingAnnotatorBuilder(LanguageCode language) {
        this.language = language;
    }

    SimpleContractionSplittingAnnotatorBuilder rules(URL ruleUrl) {
        this.ruleUrl = ruleUrl;
        return this;
    }

    /**
     * The file is turned into a URL so that both overloads end up on the same readRules path; a
     * conversion failure becomes an unchecked RosetteRuntimeException.
     */
    SimpleContractionSplittingAnnotatorBuilder rules(File ruleFile) {
        try {
            ruleUrl = ruleFile.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new RosetteRuntimeException("Invalid rule file " + ruleFile.getAbsolutePath(), e);
        }
        return this;
    }

    /**
     * The anonymous TypeReference subclass keeps the generic element type, so Jackson builds Rule
     * objects rather than plain maps; IOException from reading or parsing goes to the caller.
     */
    static List<SimpleContractionSplittingAnnotator.Rule> readRules(URL ruleUrl) throws IOException {
        YAMLFactory yamlFactory = new YAMLFactory();
        ObjectMapper mapper = new ObjectMapper(yamlFactory);
        List<SimpleContractionSplittingAnnotator.Rule> rules =
                mapper.readValue(ruleUrl, new TypeReference<List<SimpleContractionSplittingAnnotator.Rule>>() {
                });
        return rules;
    }

    /**
     * The rules are read again on every call, so each built annotator gets its own freshly parsed
     * rule list.
     */
    SimpleContractionSplittingAnnotator build() throws IOException {
        if (ruleUrl == null) {
            // what about default rules??
            throw new RosetteRuntimeException("No rules specified.");
        }
        return new SimpleContractionSplittingAnnotator(readRules(ruleUrl), language);
    }
}
