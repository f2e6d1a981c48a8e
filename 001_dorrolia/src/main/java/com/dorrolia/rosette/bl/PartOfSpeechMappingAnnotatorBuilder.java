/*
 * Builds a PartOfSpeechMappingAnnotator from YAML rules. Either rules method records the source
 * URL, with a later call replacing an earlier one, and build reads and parses that URL each time
 * it is called.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.fasterxml.jackson.core.type.TypeReference;
import com.dorrolia.com.fasterxml.jackson.databind.ObjectMapper;
import com.dorrolia.com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.dorrolia.rosette.RosetteRuntimeException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Builds a {@code PartOfSpeechMappingAnnotator} from a YAML file.
 */
public class PartOfSpeechMappingAnnotatorBuilder {
    private URL ruleUrl;

    public PartOfSpeechMappingAnnotatorBuilder rules(URL ruleUrl) {
        this.ruleUrl = ruleUrl;
        return this;
    }
    public PartOfSpeechMappingAnnotatorBuilder rules(File ruleFile) {
        try {
            // A File path that cannot form a URL is reported as a runtime exception rather than a
            // checked one.
            this.ruleUrl = ruleFile.toURI().toURL();
            return this;
        } catch (MalformedURLException e) {
            throw new RosetteRuntimeException("Invalid rule file " + ruleFile.getAbsolutePath(), e);
        }
    }

    static List<PartOfSpeechMappingAnnotator.Rule> readRules(URL ruleUrl) throws IOException {
        YAMLFactory yamlFactory = new YAMLFactory();
        ObjectMapper mapper = new ObjectMapper(yamlFactory);
        // Each top-level YAML item must be an array of a part of speech followed by its mappings,
        // as the array shape of Rule requires.
        return mapper.readValue(ruleUrl, new TypeReference<List<PartOfSpeechMappingAnnotator.Rule>>() { });
    }

    public PartOfSpeechMappingAnnotator build() throws IOException {
        // build fails at once when neither rules method was called; read and parse errors come
        // back as IOException.
        if (ruleUrl == null) {
            throw new RosetteRuntimeException("No rules specified.");
        }
        return new PartOfSpeechMappingAnnotator(readRules(ruleUrl));
    }
}
