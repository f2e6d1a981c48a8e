/*
 * Splits one token into several when a rule matches the token text together with the part of
 * speech of one of its analyses. Rules are held in a TreeMap keyed by RuleKey. processToken looks
 * up each analysis and makes one new token per rule result, copying the offsets, normalized forms
 * and source onto it. Each new token gets a copied analysis carrying the rule's lemma, part of
 * speech and raw. getCase reads the original token's capitalisation, and convertCase applies it to
 * the new tokens' text.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.dorrolia.com.fasterxml.jackson.annotation.JsonCreator;
import com.dorrolia.com.fasterxml.jackson.annotation.JsonFormat;
import com.dorrolia.com.fasterxml.jackson.annotation.JsonProperty;
import com.dorrolia.com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.com.ibm.icu.lang.UCharacter;
import com.dorrolia.com.ibm.icu.lang.UProperty;
import com.dorrolia.com.ibm.icu.text.BreakIterator;
import com.dorrolia.com.ibm.icu.util.ULocale;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.util.LanguageCode;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SimpleContractionSplittingAnnotator extends AbstractTokenSplittingAnnotator {
    private static final Logger LOG = LoggerFactory.getLogger(SimpleContractionSplittingAnnotator.class);
    /**
     * Built from the language's ISO 639-3 code; it drives the locale-sensitive case conversion in
     * convertCase.
     */
    private ULocale locale;
    /**
     * Null when the constructor received no rules, in which case processToken never splits a
     * token.
     */
    private Map<RuleKey, Rule> rules;

    /**
     * Capitalisation patterns reported by getCase; UNKNOWN_CASE covers mixed case and text with no
     * cased letters.
     */
    private enum Case {
        LOWER_CASE, TITLE_CASE, UPPER_CASE, UNKNOWN_CASE
    }

    /**
     * Read from YAML as a two-element array of surface form and part of speech. Only compareTo
     * matters for lookups, because the rules live in a TreeMap.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NON_PRIVATE)
    @JsonFormat(shape = JsonFormat.Shape.ARRAY)
    @JsonPropertyOrder({"matchSurfaceForm", "matchPartOfSpeech"})
    static class RuleKey implements Comparable<RuleKey> {
        final String matchSurfaceForm;
        final String matchPartOfSpeech;

        @JsonCreator
        RuleKey(@JsonProperty("matchSurfaceForm") String matchSurfaceForm,
                 @JsonProperty("matchPartOfSpeech") String matchPartOfSpeech) {
            this.matchSurfaceForm = matchSurfaceForm;
            this.matchPartOfSpeech = matchPartOfSpeech;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o == null || getClass() != o.getClass()) {
                return false;
            }
            RuleKey ruleKey = (RuleKey) o;
            return Objects.equal(matchPartOfSpeech, ruleKey.matchPartOfSpeech) &&
                    Objects.equal(matchSurfaceForm, ruleKey.matchSurfaceForm);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(matchPartOfSpeech, matchSurfaceForm);
        }

        @Override
        public int compareTo(RuleKey o) {
            // Surface forms compare ignoring case, so a token written "DON'T" finds a rule keyed
            // "don't"; parts of speech then compare case-sensitively.
            int c1 = matchSurfaceForm.compareToIgnoreCase(o.matchSurfaceForm);
            if (c1 < 0) {
                return -1;
            } else if (c1 == 0) {
                return matchPartOfSpeech.compareTo(o.matchPartOfSpeech);
            } else {
                return 1;
            }
        }

        @Override
        public String toString() {
            return Objects.toStringHelper(this)
                    .add("matchSurfaceForm", matchSurfaceForm)
                    .add("matchPartOfSpeech", matchPartOfSpeech)
                    .toString();
        }
    }

    /**
     * One piece of a split, read as an array of text, partOfSpeech, lemma and raw. The text
     * becomes the new token's text, and the other three replace those fields on the copied
     * analysis.
     */
    @JsonFormat(shape = JsonFormat.Shape.ARRAY)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NON_PRIVATE)
    @JsonPropertyOrder({"text", "partOfSpeech", "lemma", "raw"})
    static class RuleResultAnalysis {
        final String text;
        final String partOfSpeech;
        final String lemma;
        final String raw;

        @JsonCreator
        RuleResultAnalysis(@JsonProperty("text") String text, @JsonProperty("partOfSpeech") String partOfSpeech,
                           @JsonProperty("lemma") String lemma,  @JsonProperty("raw") String raw) {
            this.text = text;
            this.partOfSpeech = partOfSpeech;
            this.lemma = lemma;
            this.raw = raw;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            RuleResultAnalysis that = (RuleResultAnalysis) o;

            return Objects.equal(text, that.text) &&
                Objects.equal(partOfSpeech, that.partOfSpeech) &&
                    Objects.equal(lemma, that.lemma) &&
                    Objects.equal(raw, that.raw);

        }

        @Override
        public int hashCode() {
            return Objects.hashCode(text, partOfSpeech, lemma, raw);
        }

        @Override
        public String toString() {
            return Objects.toStringHelper(this)
                    .add("text", text)
                    .add("partOfSpeech", partOfSpeech)
                    .add("lemma", lemma)
                    .add("raw", raw)
                    .toString();
        }
    }

    /**
     * A YAML entry of the form [key, result]; the length of result is the number of tokens a match
     * produces.
     */
    @JsonFormat(shape = JsonFormat.Shape.ARRAY)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NON_PRIVATE)
    @JsonPropertyOrder({"key", "result"})
    static class Rule {
        final RuleKey key;
        final RuleResultAnalysis[] result;

        @JsonCreator
        Rule(@JsonProperty("key") RuleKey key, @JsonProperty("result") RuleResultAnalysis[] result) {
            this.key = key;
            this.result = result;
        }
    }

    SimpleContractionSplittingAnnotator(List<Rule> originalRules, LanguageCode language) {
        if (originalRules != null) {
            // A later rule with an equal key, including one whose surface form differs only in
            // case, replaces the earlier rule.
            rules = new TreeMap<>();
            for (Rule rule : originalRules) {
                rules.put(rule.key, rule);
            }
        }
        locale = new ULocale(LanguageCode.normalizeNonStandard(language).ISO639_3());
    }

    @Override
    protected int processToken(List<com.dorrolia.rosette.dm.Token> originalTokens, int indexToProcess,
                               ListAttribute.Builder<com.dorrolia.rosette.dm.Token> tlBuilder) {
        com.dorrolia.rosette.dm.Token token = originalTokens.get(indexToProcess);
        boolean split = false; // did we split anything?
        // Returning 0 leaves the token unsplit; a successful split returns the index after the
        // processed one.
        if (token.getAnalyses() == null || rules == null) {
            return 0;
        }
        com.dorrolia.rosette.dm.Token.Builder[] builder = null;
        // Case is measured once from the original text and is then updated as the tokens are
        // built.
        Case tokenCase = getCase(token.getText());
        for (MorphoAnalysis analysis : token.getAnalyses()) {
            // Each analysis is looked up separately, so different analyses of the same token can
            // match different rules.
            RuleKey key = new RuleKey(token.getText(), analysis.getPartOfSpeech());
            Rule rule = rules.get(key);
            if (rule != null) {
                // did we make enough tokens last time around? We assume it's the same rule.
                if (builder == null) {
                    // The first matching rule fixes how many tokens are made; each result position
                    // gets one token builder, which all later matches share.
                    builder = new com.dorrolia.rosette.dm.Token.Builder[rule.result.length];
                } else if (rule.result.length != builder.length) {
                    // A later rule with a different result count cannot be mapped onto the
                    // existing builders, so that analysis is skipped.
                    LOG.warn("Mismatched token count for multiple matches, at least one match ignored.");
                    continue;
                }
                split = true;  // we split *something*...
                for (int x = 0; x < rule.result.length; x++) {
                    RuleResultAnalysis resultAnalysis = rule.result[x];
                    // Only the first matching rule supplies the token text; later matches of the
                    // same length just add analyses to the existing tokens.
                    if (builder[x] == null) {
                        // Every new token spans the original token's start and end offsets.
                        builder[x] = new com.dorrolia.rosette.dm.Token.Builder(
                                token.getStartOffset(), token.getEndOffset(), convertCase(resultAnalysis.text, tokenCase));
                        // Title case applies to the first piece only: "Don't" with results "do"
                        // and "n't" gives "Do" and then "n't".
                        if (tokenCase == Case.TITLE_CASE) { // only first one is uppercase.
                            tokenCase = Case.LOWER_CASE;
                        }
                        if (token.getNormalized() != null) {
                            for (String norm : token.getNormalized()) {
                                builder[x].addNormalized(norm);
                            }
                        }
                        if (token.getSource() != null) {
                            builder[x].source(token.getSource());
                        }
                    }
                    // The copy keeps the original analysis's other fields and overrides its lemma,
                    // part of speech and raw.
                    MorphoAnalysis.Builder maBuilder = builderForAnalysisCopy(analysis);
                    maBuilder.lemma(resultAnalysis.lemma);
                    maBuilder.partOfSpeech(resultAnalysis.partOfSpeech);
                    maBuilder.raw(resultAnalysis.raw);
                    builder[x].addAnalysis(maBuilder.build());
                }
            }
        }
        if (!split) {
            return 0;
        }
        // builder is non-null here, because split is set only after builder has been allocated.
        for (com.dorrolia.rosette.dm.Token.Builder tb : builder) {
            tlBuilder.add(tb.build());
        }
        return indexToProcess + 1;
    }

    /**
     * Classifies capitalisation by looking at cased characters only, skipping others such as
     * digits and apostrophes. "Hello" is TITLE_CASE; "HELLO" and "DON'T" are UPPER_CASE; "hello"
     * is LOWER_CASE. "HeLLo" and "hELLO" are UNKNOWN_CASE, as are empty text and text with no
     * cased character.
     */
    protected Case getCase(String text) {
        Case result = Case.UNKNOWN_CASE;
        int len = text.length();
        if (len > 0) {
            int x = 0;
            // skip to first cased character
            while (x < len && !UCharacter.hasBinaryProperty(text.charAt(x), UProperty.CASED)) {
                x++;
            }
            if (x < len) {
                // A single uppercase cased character, as in "A" or "A1", stays TITLE_CASE because
                // no second cased character is found.
                if (UCharacter.isUUppercase(text.charAt(x))) {
                    result = Case.TITLE_CASE;
                    // skip over the first character, if cased
                    if (x < len) {
                        // look for the second character, if it exists and is cased
                        x++;
                        while (x < len && !UCharacter.hasBinaryProperty(text.charAt(x), UProperty.CASED)) {
                            x++;
                        }
                        if (x < len) {
                            char ch = text.charAt(x);
                            // Two leading capitals mean the whole word must be uppercase; any
                            // later cased character that is not uppercase gives UNKNOWN_CASE.
                            if (UCharacter.isUUppercase(ch)) {
                                result = Case.UPPER_CASE;
                                //
                                // look through the rest to see if they're all uppercase
                                //
                                x++;
                                while (result != Case.UNKNOWN_CASE && x < len) {
                                    ch = text.charAt(x);
                                    if (!UCharacter.isUUppercase(ch) &&
                                            UCharacter.hasBinaryProperty(ch, UProperty.CASED)) {
                                        result = Case.UNKNOWN_CASE;
                                    }
                                    x++;
                                }
                            } else if (UCharacter.isULowercase(ch)) {
                                // An uppercase letter followed by a lowercase one is title case
                                // only if every later cased character is also lowercase.
                                result = Case.TITLE_CASE;
                                //
                                // look through the rest to see if they're all lowercase
                                //
                                x++;
                                while (result != Case.UNKNOWN_CASE && x < len) {
                                    ch = text.charAt(x);
                                    if (!UCharacter.isULowercase(ch) &&
                                            UCharacter.hasBinaryProperty(ch, UProperty.CASED)) {
                                        result = Case.UNKNOWN_CASE;
                                    }
                                    x++;
                                }
                            } else {
                                // The second cased character is neither uppercase nor lowercase,
                                // as with a titlecase letter, so no pattern applies.
                                result = Case.UNKNOWN_CASE;
                            }
                        }
                    }
                } else {
                    // first character is not uppercase
                    if (UCharacter.isTitleCase(text.charAt(x))) {
                        // A titlecase letter such as a digraph counts as TITLE_CASE when the rest
                        // of the text is lowercase.
                        result = Case.TITLE_CASE;
                    } else {
                        // So "hello" stays LOWER_CASE, while "hEllo" becomes UNKNOWN_CASE in the
                        // loop below.
                        result = Case.LOWER_CASE;
                    }
                    // look through the rest to see if they're all lowercase
                    x++;
                    while (result != Case.UNKNOWN_CASE && x < len) {
                        char ch = text.charAt(x);
                        if (!UCharacter.isULowercase(ch) &&
                                UCharacter.hasBinaryProperty(ch, UProperty.CASED)) {
                            result = Case.UNKNOWN_CASE;
                        }
                        x++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * UNKNOWN_CASE returns the text unchanged. TITLE_CASE uses a sentence break iterator, so only
     * the start of each sentence is titlecased and the rest is lowercased.
     */
    protected String convertCase(String text, Case toCase) {
        switch (toCase) {
            case LOWER_CASE:
                return UCharacter.toLowerCase(locale, text);
            case UPPER_CASE:
                return UCharacter.toUpperCase(locale, text);
            case TITLE_CASE:
                return UCharacter.toTitleCase(locale, text, BreakIterator.getSentenceInstance(locale));
            case UNKNOWN_CASE:
            default:
                return text;
        }
    }
}
