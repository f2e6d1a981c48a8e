/*
 * Builds the break iterators and subtoken patterns for one language from classpath resources.
 * Compiled break rules are loaded through a per-thread cache keyed by path, so two instances built
 * on one thread with the same path get the same iterator object. Subtoken rules come from a
 * tab-separated text format that is parsed line by line into a Patterns, which is then completed.
 * The public static reader also serves rule streams that come from outside the classpath. Any load
 * failure surfaces as RosetteRuntimeException, including IOException raised during construction.
 */
package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.com.ibm.icu.text.BreakIterator;
import com.dorrolia.com.ibm.icu.text.RuleBasedBreakIterator;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Data values associated with a Language for breaking out words and sentences.
 */
public class LanguageData {
    /**
     * Each thread gets its own HashMap, so the map needs no locking, but an iterator cached here
     * is only reused by the thread that loaded it.
     */
    private static final ThreadLocal<Map<String, RuleBasedBreakIterator>> RBBI_CACHE = new ThreadLocal<Map<String, RuleBasedBreakIterator>>() {
        @Override
        protected Map<String, RuleBasedBreakIterator> initialValue() {
            return new HashMap<>();
        }
    };


    private LanguageCode language;
    private BreakIterator breaker;
    private BreakIterator abbrevBreaker;
    private Patterns patterns;

    /**
     * Any null path is skipped: breaker or abbrevBreaker stays null, and Patterns is never
     * completed, so its arrays stay null and the resulting SubtokenMatchers reports no rules.
     */
    public LanguageData(LanguageCode language, String rulesPath, String abbrevRulesPath, String subtokenRulesPath) {
        this.language = language;
        this.patterns = new Patterns();
        try {
            if (rulesPath != null) {
                breaker = createBreaker(rulesPath);
            }
            if (abbrevRulesPath != null) {
                abbrevBreaker = createBreaker(abbrevRulesPath);
            }
            if (subtokenRulesPath != null) {
                readSubtokenRulesFile(subtokenRulesPath, LanguageData.class, this.patterns);
            }
        } catch (IOException e) {
            throw new RosetteRuntimeException("Error reading break rules", e);
        }
    }

    /**
     * A cache miss reads precompiled rule data (not rule source text), and getResourceAsStream
     * resolves a path without a leading '/' against this class's package.
     */
    private static RuleBasedBreakIterator createBreaker(String path) {
        Map<String, RuleBasedBreakIterator> cache = RBBI_CACHE.get();
        RuleBasedBreakIterator iterator = cache.get(path);
        if (iterator == null) {
            InputStream stream = LanguageData.class.getResourceAsStream(path);
            if (stream == null) {
                throw new RosetteRuntimeException("Missing rule file in classpath: " + path);
            }
            try {
                iterator = RuleBasedBreakIterator.getInstanceFromCompiledRules(stream);
            } catch (IOException e) {
                throw new RosetteRuntimeException("Error reading break rules: " + path, e);
            }

            cache.put(path, iterator);
        }
        return iterator;
    }

    /**
     * A missing resource is reported as a runtime exception, not an IOException, and the stream is
     * closed in the finally block even if parsing throws.
     */
    public static void readSubtokenRulesFile(String path, Class<?> refClass, Patterns patterns) throws IOException {
        InputStream stream = refClass.getResourceAsStream(path);
        if (stream == null) {
            throw new RosetteRuntimeException("Missing rule file in classpath: " + path);
        }
        try {
            readSubtokenRules(patterns, stream, path);
        } finally {
            stream.close();
        }
    }


    /**
     * Each non-blank, non-'#' line is "<status>TAB<regex>"; for example "3\t[0-9]+" adds the
     * pattern [0-9]+ under status 3. The given Patterns must not already be completed, because
     * complete() at the end discards its accumulating map.
     */
    private static void readSubtokenRules(Patterns patterns, InputStream stream, String pathForErrorMessages) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        LineNumberReader lineReader = new LineNumberReader(reader);

        String line;
        int lineno = 0;
        while ((line = lineReader.readLine()) != null) {
            lineno += 1; // the line number increments before added
            if (line.isEmpty()) {
                continue;
            }
            if (lineno == 1 && line.charAt(0) == '\ufeff') {
                line = line.substring(1);
            }
            if (line.startsWith("#")) {
                continue;
            }

            int tabx = line.indexOf('\t');
            // tabx is -1 when there is no tab and 0 when the line starts with one; both are
            // rejected so the status field is never empty.
            if (tabx < 1) {
                throw new RosetteRuntimeException("subtoken rule has no tab or starts with tab in " + pathForErrorMessages);
            }
            String ruleNumberString = line.substring(0, tabx);
            String ruleString = line.substring(tabx + 1).trim();

            // The status text is not trimmed, so " 3" throws NumberFormatException, while the
            // regex side is trimmed.
            int ruleNumber = Integer.parseInt(ruleNumberString);

            patterns.add(ruleNumber, ruleString);

        }
        patterns.complete();

    }

    /**
     * This overload never closes the stream; the caller owns it.
     */
    public static Patterns readSubtokenRules(InputStream stream, String pathForErrorMessages) throws IOException {
        Patterns patterns = new Patterns();
        readSubtokenRules(patterns, stream, pathForErrorMessages);
        return patterns;
    }

    /**
     * The language depicted by this data.
     *
     * @return language
     */
    public LanguageCode getLanguage() {
        return language;
    }

    public BreakIterator getBreaker() {
        return breaker;
    }

    public BreakIterator getAbbrevBreaker() {
        return abbrevBreaker;
    }

    /**
     * Each call returns a new SubtokenMatchers wrapper, but it uses the same status and pattern
     * arrays every time.
     */
    public SubtokenMatchers getSubtokenMatchers() {
        return patterns.createSubtokenMatchers();
    }

}
