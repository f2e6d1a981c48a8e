/*
 * Converts one Korean FST output path into an analysis. parse feeds the symbols to a fresh
 * Accumulator: positive values are characters added to the current morpheme or to an open user
 * lemma, and negative values are looked up as tag strings that drive its state. "^+" closes a
 * morpheme, "^L" and "^P" start a user lemma or POS, "^GUESS..." marks guessed output, and "/..."
 * tags are recorded. Once all symbols are read, the lemma and POS are chosen, and buildAnalysis
 * wraps the result in InternalKoreanAnalysisX together with the raw symbols and a filtered list of
 * disambiguation tags.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArraySet;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntSet;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.internal.InternalKoreanAnalysisX;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.util.LanguageCode;

import java.util.List;

/**
 * Parse the results for a Korean candidate.
 */
class KoreanAnalysisParser extends Bl1AnalysisParser {
    private final ImmutableStringToTag stringToTag;
    private final IntSet nonDisambigTags;
    private final IntSet nounTags;


    KoreanAnalysisParser(ImmutableStringToTag stringToTag) {
        super(LanguageCode.KOREAN, stringToTag);
        this.stringToTag = stringToTag;
        this.nonDisambigTags = new IntOpenHashSet();
        // Tag ids are stored negated because FST symbols encode tags as negative values, which
        // lets raw symbols be compared against these sets directly.
        this.nonDisambigTags.add(-stringToTag.stringToTag("^KrName"));
        this.nonDisambigTags.add(-stringToTag.stringToTag("^GUESSNNC"));
        this.nonDisambigTags.add(-stringToTag.stringToTag("^GUESSNPR"));
        this.nonDisambigTags.add(-stringToTag.stringToTag("^GUESSADV"));
        this.nonDisambigTags.add(-stringToTag.stringToTag("^GUESSIJ"));

        // Holds the four noun tags, also negated; processMultichar tests raw symbols against it to
        // collect compound components.
        this.nounTags = new IntArraySet();
        this.nounTags.add(-stringToTag.stringToTag("/NNC"));
        this.nounTags.add(-stringToTag.stringToTag("/NPR"));
        this.nounTags.add(-stringToTag.stringToTag("/NNX"));
        this.nounTags.add(-stringToTag.stringToTag("/NFW"));
    }

    /**
     * Per-call mutable parse state; parse creates a new one each time, so no state carries over
     * between words.
     */
    private class Accumulator {
        String userLemma;
        String userPosTag;
        StringBuilder morphemeBuilder = new StringBuilder();
        StringBuilder userLemmaBuilder;
        List<String> components = Lists.newArrayList();
        List<String> morphemes = Lists.newArrayList();
        List<String> tags = Lists.newArrayList();
        boolean guessed;
        boolean inUserLemma;
        boolean inUserPos;
        boolean firstMorpheme = true;
        String posTag;
        boolean pendingKrName;

        /**
         * While a user lemma is open, characters go to it instead of to the current morpheme.
         */
        void processChar(int sym) {
            if (this.inUserLemma) {
                this.userLemmaBuilder.append((char) sym);
            } else {
                this.morphemeBuilder.append((char) sym);
            }
        }

        /**
         * Any tag symbol first closes an open user lemma. After "^P", the very next tag becomes
         * the user POS with its first character removed, so "/NNC" gives "NNC", and it is not
         * processed further.
         */
        void processMultichar(String originalText, int sym) {
            if (this.inUserLemma) {
                this.userLemma = this.userLemmaBuilder.toString();
                this.inUserLemma = false;
            }
            if (this.inUserPos) {
                this.userPosTag = KoreanAnalysisParser.this.stringToTag.tagToString(-sym).substring(1);
                this.inUserPos = false;
                return;
            }
            String upSymbol = KoreanAnalysisParser.this.stringToTag.tagToString(-sym);
            if ("^L".equals(upSymbol)) {
                this.userLemmaBuilder = new StringBuilder();
                this.inUserLemma = true;
            } else if ("^P".equals(upSymbol)) {
                this.inUserPos = true;
            } else if ("^+".equals(upSymbol)) {
                // "^+" closes the current morpheme; every later tag belongs to a non-first
                // morpheme and no longer sets posTag.
                atEndOfSymbols();
                this.firstMorpheme = false;
            } else if ("^KrName".equals(upSymbol)) {
                this.pendingKrName = true;
            } else if (upSymbol.startsWith("^GUESS")) {
                this.guessed = true;
                processGuess(originalText);
            } else if (upSymbol.startsWith("/")) {
                // The morpheme text so far becomes a compound component. The builder is not reset
                // here, only at "^+" or at the end of the symbols.
                if (KoreanAnalysisParser.this.nounTags.contains(sym)) {
                    String component = this.morphemeBuilder.toString();
                    this.components.add(component);
                }
                if (this.firstMorpheme) {
                    // If the first morpheme carries several "/" tags, the last one sets posTag.
                    this.posTag = upSymbol.substring(1);
                }
                // fall through to emit a tag
                String tag = upSymbol.substring(1);
                // A pending "^KrName" attaches to the next tag, so "^KrName" followed by "/NPR"
                // records "NPR^KrName".
                if (this.pendingKrName) {
                    tag = tag + "^KrName";
                    this.pendingKrName = false;
                }
                this.tags.add(tag);
            } else {
                // Any tag matching none of the cases above aborts the whole parse.
                throw new RosetteRuntimeException("Invalid Korean symbol " + upSymbol);
            }
        }

        private void processGuess(String originalText) {
            // Replace the morpheme with the same-length prefix of the original text.
            String actualMorpheme = originalText.substring(0, this.morphemeBuilder.length());
            this.morphemeBuilder = new StringBuilder(actualMorpheme);
        }

        void atEndOfSymbols() {
            if (this.inUserLemma) {
                this.userLemma = this.userLemmaBuilder.toString();
                this.inUserLemma = false;
            }
            // A morpheme is appended even when it is empty, so after the final call in parse the
            // list always has at least one entry.
            this.morphemes.add(this.morphemeBuilder.toString());
            this.morphemeBuilder = new StringBuilder();
        }
    }

    @Override
    public Analysis parse(String inputWord, int[] symbols) {
        Accumulator accumulator = new Accumulator();

        for (int sym : symbols) {
            if (sym > 0) {
                accumulator.processChar(sym);
            } else {
                accumulator.processMultichar(inputWord, sym);
            }
        }

        // Flushes the last morpheme and any open user lemma, because no "^+" follows the final
        // morpheme.
        accumulator.atEndOfSymbols();

        // lemma priority: user lemma, then compound components, then the first morpheme.
        String lemma = null;
        boolean haveUserLemma = accumulator.userLemma != null;
        if (haveUserLemma) {
            lemma = accumulator.userLemma;
        } else if (accumulator.components.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String comp : accumulator.components) {
                builder.append(comp);
            }
            lemma = builder.toString();
        } else if (accumulator.morphemes.size() > 0) {
            lemma = accumulator.morphemes.get(0);
        }

        // a user POS overrides the POS from the analysis
        if (accumulator.userPosTag != null) {
            accumulator.posTag = accumulator.userPosTag;
        }

        // Add the dictionary form ending (da) for verbs, unless the FST went with a user lemma.
        if (accumulator.posTag != null && !haveUserLemma && "VV".equals(accumulator.posTag)) {
            final char infinitiveEnding = 0xb2e4;
            // The lemma may be empty.
            if (lemma != null && !lemma.isEmpty() && lemma.charAt(lemma.length() - 1) != infinitiveEnding) {
                lemma = lemma + infinitiveEnding;
            }
        }

        return buildAnalysis(inputWord, symbols, accumulator.morphemes, accumulator.tags, lemma, accumulator.posTag,
                accumulator.components, accumulator.guessed);
    }

    private Analysis buildAnalysis(String inputWord, int[] symbols, List<String> morphemes,
                                   List<String> tags, String lemma, String posTag,
                                   List<String> components, boolean guessed) {
        // disambigTags exclude the KrName and guess symbols.
        IntList disambigTags = new IntArrayList();
        // Keeps every negative symbol except the KrName and guess markers, in order and with
        // duplicates.
        for (int sym : symbols) {
            if (sym < 0 && !this.nonDisambigTags.contains(sym)) {
                disambigTags.add(sym);
            }
        }
        FstAnalysis a = new InternalKoreanAnalysisX(inputWord, inputWord,
                morphemes, tags, lemma, guessed, this.stringToTag, symbols, disambigTags);
        // Components are recorded only when there are two or more, so a single-noun lemma is not
        // marked as a compound.
        if (components.size() > 1) {
            a.setCompoundComponents(components.toArray(new String[components.size()]));
        }
        a.setPartOfSpeech(posTag);
        return a;
    }

    @Override
    public Analysis getFallbackAnalysis(String inputWord) {
        // the synthetic fallback is this.
        IntList disambigRawTags = new IntArrayList();
        // The fallback treats the whole word as one morpheme tagged "/UNK", uses the word as the
        // lemma and marks the analysis as guessed.
        disambigRawTags.add(this.stringToTag.stringToTag("/UNK"));
        Analysis analysis = new InternalKoreanAnalysisX(inputWord, inputWord,
                Lists.newArrayList(inputWord), Lists.newArrayList("/UNK"), inputWord, true,
                this.stringToTag, new int[] {this.stringToTag.stringToTag("/UNK")}, disambigRawTags);
        return analysis;
    }


    /**
     * Adds a "/" prefix unless the tag already starts with "/" or "^", so "NNC" looks up "/NNC";
     * the id is returned as stored, not negated.
     */
    public int lookupSigma(String tag) {
        if (!tag.startsWith("/") && !tag.startsWith("^")) {
            tag = '/' + tag;
        }
        return this.stringToTag.stringToTag(tag);
    }
}
