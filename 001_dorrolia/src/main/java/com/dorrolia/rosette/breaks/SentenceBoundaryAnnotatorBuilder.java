package com.dorrolia.rosette.breaks;

import com.dorrolia.com.ibm.icu.text.RuleBasedBreakIterator;
import com.dorrolia.util.LanguageCode;

public class SentenceBoundaryAnnotatorBuilder {
    private boolean caseSensitive = true;
    private LanguageCode language = LanguageCode.UNKNOWN;
    private String customRules;
    private String customSubrules;
    private RuleBasedBreakIterator customRuleIterator;
    private RuleBasedBreakIterator customSubruleIterator;

    /**
     * default is true.
     * @param caseSensitive when in doubt, be case sensitive.
     * @return self
     */
    public SentenceBoundaryAnnotatorBuilder caseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        return this;
    }

    public boolean caseSensitive() {
        return caseSensitive;
    }

    /**
     * Set the appropriate language. UNKNOWN is the default.
     * @param language language code
     * @return self
     */
    public SentenceBoundaryAnnotatorBuilder language(LanguageCode language) {
        this.language = language;
        return this;
    }

    public LanguageCode language() {
        return language;
    }

    /**
     * Add a custom set of rules, in ICU text format, that will be turned into a regular BreakIterator.
     * You can also add a custom subrules to be used to match abbreviations.
     * @param customRules typically not huge.
     * @param customSubrules typically a bit shorter.
     * @return self
     */
    public SentenceBoundaryAnnotatorBuilder customRules(String customRules, String customSubrules) {
        // Used only when no compiled rules are set; null customRules falls back to the language
        // breaker.
        this.customRules = customRules;
        this.customSubrules = customSubrules;
        return this;
    }

    /**
     * Add a custom set of compiled rules.
     * You can also add custom compiled subrules to be used to match abbreviations.
     * You must supply a compiled RuleBasedBreakIterator. For the subrules, can get there via something like:
     *
     *
     * <code>
     *    RuleBasedBreakIterator rbi = RuleBasedBreakIterator.getInstanceFromCompiledRules(new FileInputStream("subrules.brk"));
     * </code>
     * @param customRules compiled, probably not huge.
     * @param customSubrules compiled, probably smaller still.
     * @return self
     */
    public SentenceBoundaryAnnotatorBuilder customCompiledRules(RuleBasedBreakIterator customRules, RuleBasedBreakIterator customSubrules) {
        this.customRuleIterator = customRules;
        this.customSubruleIterator = customSubrules;
        return this;
    }

    public String customRules() {
        return customRules;
    }

    public String customSubrules() {
        return customSubrules;
    }

    public RuleBasedBreakIterator customCompiledRules() {
        return customRuleIterator;
    }

    public RuleBasedBreakIterator customCompiledSubrules() {
        return customSubruleIterator;
    }

    /**
     * Compiled rules win over rule text, and rule text over language; language and caseSensitive
     * are ignored once either custom rule set is given.
     */
    public SentenceBoundaryAnnotator build() {
        if (customRuleIterator != null) {
            // The subrule iterator may be null; rule text subrules are never combined with
            // compiled rules.
            return new SentenceBoundaryAnnotator(customRuleIterator, customSubruleIterator);
        } else if (customRules != null) {
            RuleBasedBreakIterator subIt = null;
            if (customSubrules != null) {
                // Rule text is compiled here, so rule errors surface from build, not from
                // customRules.
                subIt = new RuleBasedBreakIterator(customSubrules);
            }
            return new SentenceBoundaryAnnotator(new RuleBasedBreakIterator(customRules), subIt);
        } else {
            return new SentenceBoundaryAnnotator(language, caseSensitive);
        }
    }
}
