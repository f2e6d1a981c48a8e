package com.dorrolia.rosette.bl;

import com.dorrolia.com.fasterxml.jackson.annotation.JsonCreator;
import com.dorrolia.com.fasterxml.jackson.annotation.JsonFormat;
import com.dorrolia.com.fasterxml.jackson.annotation.JsonProperty;
import com.dorrolia.com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.rosette.dm.MorphoAnalysis;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps parts of speech in analyses based on YAML rules.
 * <p>
 * The YAML looks like:
 * </p>
 * <pre>
 * - [TAG, [
 *     {m: "^VA\\+EM", t: SOMETAG},
 *     {m: "^VA\\+", t: ANOTHERTAG},
 *     {s: "suchandso", t: SOMETAG},
 *     {t: DEFAULTTAG}
 *   ]]
 * </pre>
 * <p>
 * That is, a list of lists. The top level of the list is a map of inbound part
 * of speech to actions. Only the part of speech of the analysis is considered. If
 * no rule exists for it, a message is logged at debug level and no change is made to
 * the item.
 * </p>
 * <p>
 * Each rule is something like {m: , s: , t: }. If m is present, it is treated as a regular expression and
 * searched for in the raw analysis. If s is present, it is matched against the surface form, ignoring case. If
 * both are present, both must match. The first match is taken. If there is no match, the fall-through leaves the
 * part of speech unchanged.
 * </p>
 */
class PartOfSpeechMappingAnnotator extends AbstractAnalysisMappingAnnotator {
    private static final Logger LOG = LoggerFactory.getLogger(PartOfSpeechMappingAnnotator.class);

    /**
     * Keyed by inbound part of speech; when two rules share one, the later rule replaces the
     * earlier.
     */
    private final Map<String, Rule> rules;

    static class Mapping {
        @JsonProperty("m")
        final Pattern morphoTags;
        @JsonProperty("s")
        final String surfaceForm;
        @JsonProperty("t")
        final String tag;

        @JsonCreator
        Mapping(@JsonProperty("m") String morphoTags, @JsonProperty("s") String surfaceForm, @JsonProperty("t") String tag) {
            // The pattern is compiled once when the rules are read, so a bad expression fails at
            // load time rather than per token.
            this.morphoTags = morphoTags == null ? null : Pattern.compile(morphoTags);
            this.surfaceForm = surfaceForm;
            this.tag = tag;
        }

        /**
         * A missing m or s matches anything. An m mapping never matches an analysis with no raw
         * form. find() searches anywhere in the raw form, so patterns need ^ to anchor.
         */
        boolean matches(MorphoAnalysis analysis, String tokenText) {
            return (morphoTags == null || (analysis.getRaw() != null && morphoTags.matcher(analysis.getRaw()).find()))
                    && (surfaceForm == null || surfaceForm.equalsIgnoreCase(tokenText));
        }
    }

    @JsonFormat(shape = JsonFormat.Shape.ARRAY)
    @JsonPropertyOrder({"partOfSpeech", "mappings"})
    static class Rule {
        @JsonProperty
        final String partOfSpeech;
        @JsonProperty
        final List<Mapping> mappings;

        @JsonCreator
        Rule(@JsonProperty("partOfSpeech") String partOfSpeech, @JsonProperty("mappings") List<Mapping> mappings) {
            this.partOfSpeech = partOfSpeech;
            this.mappings = mappings;
        }
    }

    PartOfSpeechMappingAnnotator(List<Rule> originalRules) {
        rules = Maps.newHashMapWithExpectedSize(originalRules.size());
        for (Rule rule : originalRules) {
            rules.put(rule.partOfSpeech, rule);
        }
    }

    @Override
    protected MorphoAnalysis mapAnalysis(com.dorrolia.rosette.dm.Token originalToken, MorphoAnalysis analysis) {
        // Analyses without a part of speech pass through as they are.
        if (analysis.getPartOfSpeech() == null) {
            return analysis;
        }
        Rule rule = rules.get(analysis.getPartOfSpeech());
        if (rule == null) {
            LOG.debug("No mapping for part of speech " + analysis.getPartOfSpeech());
            return analysis;
        }

        // This works on a copy, so the input analysis is never modified. Even with no match, a
        // rebuilt copy with the original part of speech is returned.
        MorphoAnalysis.Builder builder = builderForAnalysisCopy(analysis);
        boolean mapped = false;
        // The first match wins, so specific mappings must come before broader ones; a last mapping
        // with only t acts as the default.
        for (Mapping mapping : rule.mappings) {
            if (mapping.matches(analysis, originalToken.getText())) {
                builder.partOfSpeech(mapping.tag);
                mapped = true;
                break;
            }
        }
        if (!mapped) {
            LOG.debug(String.format("No mapping for %s : %s", originalToken.getText(), analysis.toString()));
        }
        return builder.build();
    }
}
