package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntCollection;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.bl1.Configuration;
import com.dorrolia.rosette.internal.bl1.PerLanguageConfig;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.rosette.internal.fst.IncompatibleDictionaryException;
import com.dorrolia.util.LanguageCode;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for analysis strings from the FST and turning them into Analysis objects. The Analysis objects contain symbol-table lookups
 * for the tags used elsewhere, but in the FST form they needed to be resolved to the correct strings inline. Getting
 * this right turns out to be harder than you might think.
 */
class Bl1AnalysisParser implements FstAnalysisParser {
    private static final Logger LOG = LoggerFactory.getLogger(Bl1AnalysisParser.class);

    /**
     * Either tag may be absent from the dictionary, in which case the matching field holds -1.
     */
    private static final String NORMALIZATION_TAG = "^n";
    private static final String READING_TAG = "^r";

    private final PerLanguageConfig perLanguageConfig;
    private final ImmutableStringToTag stringToTag;
    private final IntCollection compoundTags;
    private final IntCollection compoundLinkTags;
    private final IntCollection replaceTags;
    private final IntCollection specialTags;
    private final IntCollection derivationBoundaryTags;
    private final int normalizationTag;
    private final int readingTag;

    /* package */ Bl1AnalysisParser(LanguageCode lang, ImmutableStringToTag stringToTag) {
        this.stringToTag = stringToTag;

        this.perLanguageConfig = Configuration.get(lang);

        compoundTags = tagSet(perLanguageConfig.getCompoundTags());
        compoundLinkTags = tagSet(perLanguageConfig.getCompoundLinkTags());
        replaceTags = tagSet(perLanguageConfig.getReplaceTags());
        specialTags = tagSet(perLanguageConfig.getSpecialTags());

        List<String> lastResortTags = perLanguageConfig.getLastResortTags();
        // look up the last one in the list, which is the fallback tag used when there is no analysis
        this.stringToTag.stringToTag(lastResortTags.get(lastResortTags.size() - 1));

        derivationBoundaryTags = tagSet(perLanguageConfig.getDerivationBoundaryTags());
        normalizationTag = maybeMissingTag(NORMALIZATION_TAG, stringToTag);
        readingTag = maybeMissingTag(READING_TAG, stringToTag);
    }

    /**
     * A missing tag gives -1, which never equals a tag symbol in parse because those are negated
     * to zero or more, so that tag is simply never recognised.
     */
    private int maybeMissingTag(String tag, ImmutableStringToTag stringToTag) {
        try {
            return stringToTag.stringToTag(tag);
        } catch (IncompatibleDictionaryException ide) {
            return -1; // not present.
        }
    }

    /**
     * Unlike maybeMissingTag, this lets a lookup failure for any listed tag propagate out of the
     * constructor.
     */
    private IntCollection tagSet(Set<String> tags) {
        IntCollection results = new IntOpenHashSet();
        for (String tag : tags) {
            results.add(stringToTag.stringToTag(tag));
        }
        return results;
    }

    /**
     * Removes at most one trailing space.
     */
    private void stripTrailingSpace(StringBuilder builder) {
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
            builder.deleteCharAt(builder.length() - 1);
        }
    }

    /**
     * Positive entries are UTF-16 characters and the rest are negated tag symbols. Example:
     * 'a','b', compound tag, 'c', final POS tag gives components ["ab","c"] and lemmaBuilder
     * "abc".
     */
    @Override
    public Analysis parse(String inputWord, int[] analysis) {
        StringBuilder componentBuilder = new StringBuilder();
        List<String> components = Lists.newArrayList();
        StringBuilder lemmaBuilder = new StringBuilder();
        StringBuilder readingBuilder = null;
        StringBuilder normalizationBuilder = null;
        StringBuilder currentBuilder = lemmaBuilder;
        List<String> readingsAccumulator = Lists.newArrayList();
        boolean skippingDueToDerivationBoundary = false;
        boolean ignore = false;
        /*
         * We are going through the analysis gradually consing up the various strings we encounter.
         * There is a lot of state switching.
         *
         * The currentBuilder is the most confusing part.
         */
        for (int sym : analysis) {
            // The cast keeps only the low 16 bits of the value.
            if (sym > 0) { //we have text
                if (skippingDueToDerivationBoundary) {
                    // Ignore since we're skipping due to derivation boundary
                } else {
                    currentBuilder.append((char)sym);
                    if (!ignore) {
                        componentBuilder.append((char)sym);
                    }
                }
            } else { //we have tag
                sym = -sym;
                // After a link tag, characters still reach currentBuilder but not the component,
                // until the next non-link tag.
                if (compoundLinkTags.contains(sym)) {
                    ignore = true;
                } else {
                    ignore = false;
                    // Special tags other than normalization and reading only clear ignore.
                    if (specialTags.contains(sym)) {
                        if (sym == normalizationTag) {
                            // With assertions off, a second normalization tag replaces the first
                            // normalization text.
                            assert normalizationBuilder == null;
                            normalizationBuilder = new StringBuilder();
                            currentBuilder = normalizationBuilder;
                        } else if (sym == readingTag) {
                            // Each new reading tag flushes the previous reading, so several
                            // readings are kept in their input order.
                            if (readingBuilder != null) {
                                readingsAccumulator.add(readingBuilder.toString());
                            }
                            readingBuilder = new StringBuilder();
                            currentBuilder = readingBuilder;
                        }
                    } else if (replaceTags.contains(sym)) {
                        // Also returns output to the lemma, so text after a reading or
                        // normalization lands in the lemma again.
                        componentBuilder.append(' ');
                        lemmaBuilder.append(' ');
                        currentBuilder = lemmaBuilder;
                    } else if (compoundTags.contains(sym)) {
                        // An empty component is not added here, but the text after the last
                        // compound tag is always added after the loop, even if it is empty.
                        skippingDueToDerivationBoundary = false;
                        if (componentBuilder.length() > 0) {
                            stripTrailingSpace(componentBuilder);
                            components.add(componentBuilder.toString());
                            componentBuilder = new StringBuilder();
                        }
                    } else if (derivationBoundaryTags.contains(sym)) {
                        // Characters are dropped from every builder until the next compound tag.
                        skippingDueToDerivationBoundary = true;
                    }
                }
            }
        }
        stripTrailingSpace(lemmaBuilder); // might have accidentally been introduced by a bad component.
        // A word with no compound boundary gets no components, so the lemma path below is used.
        if (!components.isEmpty()) {
            stripTrailingSpace(componentBuilder);
            components.add(componentBuilder.toString());
        }
        Bl1Analysis bl1Analysis = new Bl1AnalysisX();
        bl1Analysis.setRawAnalysis(analysis, stringToTag);
        getPartOfSpeech(analysis, bl1Analysis);

        /* We need to come up with a lemma that's a real word. We can't just concatenate the lemmas
         * in a compound because the component lemmas need not be real words.
         *
         * The first letter of a compound lemma is upper cased only if a component starts with upper case.
         */
        if (components.isEmpty()) {
            bl1Analysis.setLemma(lemmaBuilder.toString());
            // Only non-compound analyses keep the normalized token.
            if (normalizationBuilder != null) {
                bl1Analysis.setNormalizedToken(normalizationBuilder.toString());
            }
        } else {
            bl1Analysis.setLemma(lemmaForCompound(inputWord, lemmaBuilder, components));
            bl1Analysis.setCompoundComponents(components.toArray(new String[components.size()]));
        }
        // Flushes the last reading, which the loop never adds itself.
        if (readingBuilder != null) {
            readingsAccumulator.add(readingBuilder.toString());
        }
        if (readingsAccumulator.size() > 0) {
            String[] readings = readingsAccumulator.toArray(new String[readingsAccumulator.size()]);
            bl1Analysis.setReadings(readings);
        }

        return bl1Analysis;
    }

    /**
     * Returns the index in input where sub begins, comparing case-insensitively, or -1. Example:
     * findIgnoreSuffix("abcdX", "bcd") skips 'X', matches "bcd" and returns 1. An empty sub
     * returns input.length().
     */
    static int findIgnoreSuffix(String input, String sub) {
        /*
         * OK. Two cases.
         * 1) The analysis stitched back together is just lowercase, and the suffix of that might not be
         *    the same as it is in the original string. The original might be uppercase, or some ragged input.
         * 2) The analysis has a bit of upper case in it, and the initial segment of the actual analysis might be
         *    the wrong case.
         * Anyway, we are walking backwards looking for the suffix.
         */
        int suffixLen = 3;
        int inputIndex = input.length() - 1;
        int subIndex = sub.length() - 1;
        boolean startedMatch = false;
        int i = 0;
        // The scan takes at most sub.length() + 3 steps, so up to three unmatched trailing input
        // characters may come before the match.
        for (; inputIndex >= 0 && subIndex >= 0 && i < sub.length() + suffixLen; inputIndex--, i++) {
            char cStr = Character.toLowerCase(input.charAt(inputIndex));
            char cSub = Character.toLowerCase(sub.charAt(subIndex));
            if (cStr == cSub) {
                startedMatch = true;
                subIndex--;
            } else if (startedMatch) {
                // Once matching has begun, any mismatch ends the search.
                break; // not a complete suffix.
            }
        }
        if (subIndex == -1) {
            return inputIndex + 1;
        }
        // else
        return -1;
    }

    /**
     * Precondition: components is not empty. Example: surface "abcdX" with components ["A","bcd"]
     * gives "a" + "bcd", then "Abcd" because a component starts with upper case.
     */
    static String lemmaForCompound(String surfaceForm,  StringBuilder origLemmaBuilder, List<String> components) {

        String prev = components.get(components.size() - 1);
        int surfaceIndex = -1;
        if (prev.length() > 0) {
            surfaceIndex = findIgnoreSuffix(surfaceForm, prev);
        }
        StringBuilder lemmaBuilder = new StringBuilder();
        if (surfaceIndex >= 0) {
            lemmaBuilder.append(surfaceForm, 0, surfaceIndex);
            lemmaBuilder.append(Character.toLowerCase(prev.charAt(0)));
            lemmaBuilder.append(prev, 1, prev.length());
        } else {
            // Used when the last component cannot be located near the end of the surface form.
            lemmaBuilder.append(origLemmaBuilder);
        }
        // upper case the first letter if any component starts with upper case
        int lowerCasingStartIndex = 0;
        for (String component : components) {
            // A trailing compound tag leaves an empty final component, which ends up here as an
            // exception.
            if (component.isEmpty()) {
                throw new RosetteRuntimeException(String.format("Empty compound component from %s", surfaceForm));
            }
            if (Character.isUpperCase(component.charAt(0))) {
                // Throws if the lemma is empty.
                char first = Character.toUpperCase(lemmaBuilder.charAt(0));
                lemmaBuilder.replace(0, 1, String.valueOf(first));
                lowerCasingStartIndex = 1;
            }
        }
        // lower case the rest of the lemma
        String rest = lemmaBuilder.substring(lowerCasingStartIndex).toLowerCase(Locale.ROOT);
        lemmaBuilder.replace(lowerCasingStartIndex, lemmaBuilder.length(), rest);
        return lemmaBuilder.toString();
    }

    @Override
    public Analysis getFallbackAnalysis(String input) {

        List<String> fallbackTags = perLanguageConfig.getLastResortTags();
        String posTag = fallbackTags.get(fallbackTags.size() - 1);

        Bl1Analysis analysis = new Bl1AnalysisX();
        analysis.setLemma(input);
        // Drops the first character of the tag name, as getPartOfSpeech does with a leading '+'.
        String analysisPartOfSpeechTag = posTag != null ? posTag.substring(1) : null;
        analysis.setPartOfSpeech(analysisPartOfSpeechTag);
        analysis.setPosSymbol(stringToTag.stringToTag(posTag));
        int posSymbol = analysis.getPosSymbol();
        // stuff those symbols in.
        int [] raw = new int[input.length() + 1];
        int i;
        for (i = 0; i < input.length(); i++) {
            raw[i] = input.charAt(i);
        }
        raw[i] = -posSymbol;
        analysis.setRawAnalysis(raw, getStringToTag());
        return analysis;
    }

    /**
     * Escapes '[', ']' and '\' in text. A tag with no name is printed as its raw negative number.
     */
    private String dumpAnalysis(int[] analysis) {
        StringBuilder sb = new StringBuilder();
        for (int sym : analysis) {
            if (sym > 0) {
                char c = (char)sym;
                if (c == '[' || c == ']' || c == '\\') {
                    sb.append('\\');
                }
                sb.append((char)sym);
            } else {
                String tagStr = stringToTag.tagToString(-sym);
                if (tagStr == null) {
                    tagStr = Integer.toString(sym);
                    sb.append(tagStr);
                } else {
                    FstAnalysis.appendSymWithEscapedBrackets(tagStr, sb);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Figure out the part of speech from the analysis.
     * Defects here are recurring problems with the data.
     *
     * @param analysis sequence of properly escaped things.
     * @param result analysis that receives the part of speech and its symbol.
     */
    protected void getPartOfSpeech(int[] analysis, Bl1Analysis result) {
        // An empty analysis array throws here. A non-tag last symbol gives "err1" with posSymbol
        // 0, and an unnamed tag gives "err2".
        int lastSymbol = analysis[analysis.length - 1];
        int posSymbol = 0;
        String pos;
        if (lastSymbol >= 0) {
            LOG.warn(String.format("Analysis does not end with tag: %s", dumpAnalysis(analysis)));
            pos = "err1";
        } else {
            posSymbol = -lastSymbol;
            pos = stringToTag.tagToString(posSymbol);
            if (pos == null)  {
                LOG.warn(String.format("Failed to find tag symbol for %d in %s", posSymbol, dumpAnalysis(analysis)));
                pos = "err2";
            }
        }
        // An empty tag name from tagToString would throw here.
        if (pos.charAt(0) == '+') {
            pos = pos.substring(1);
        }
        result.setPartOfSpeech(pos);
        result.setPosSymbol(posSymbol);
    }

    public ImmutableStringToTag getStringToTag() {
        return stringToTag;
    }
}
