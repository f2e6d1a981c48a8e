/*
 * Builds a lattice of candidate morphemes over the char range [start, end), where each position
 * has a list of the morphemes that begin there. scan runs a fixed pipeline: dictionary lookup at
 * each position, joining of adjacent pairs that Morpheme's join rules accept, merging of runs of
 * lone unknown katakana chars, and filling in unknown-word candidates. When the user dictionary is
 * favoured and this is not a decompounding run, it then invalidates entries that clash with user
 * words and fills the gaps left behind, and it ends by removing invalid morphemes. Callers then
 * read the lattice through getMorphemeCountAtPos and getMorpheme using absolute positions. The
 * lattice lists and lookup buffers are instance state that each scan overwrites.
 */
package com.dorrolia.jla;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Work class for morphological analysis. Scans a bundle of text, identifying possible morphemes,
 * and joining them together what forms looks plausible.
 *
 */
class MorphemeScanner {
    /*
     * Up to 14 WordInfo objects per lookup, each with up to 10 entries. Keeping each WordInfo
     * and each Entry around avoids constantly reallocating them.
     */
    static final int MAX_LEMMAS = 14;
    /**
     * Output buffers for findAllMatches; each lookup overwrites them, so their contents must be
     * read before the next lookup.
     */
    private final WordInfo reusableWordInfo[];
    /**
     * MAX_LEMMAS * 10 = 140 preallocated entries, handed to findAllMatches together with
     * reusableWordInfo.
     */
    private final WordInfo.Entry reusableWordInfoEntries[];

    private final LanguageSupport languageSupport;

    private final Dictionary dictionary;

    /*
     * Command option settings.
     */
    private final boolean whitespaceTokenization;
    private final boolean favorUserDictionary;

    private final LookupOptions lookupOptions;

    /*
     * Per-scan working state.
     */
    private List<List<Morpheme>> data;
    /**
     * Marks positions covered by a kept user-dictionary morpheme; indexed relative to start.
     */
    private boolean[] userDictFlag;
    /**
     * Marks positions covered by at least one valid morpheme; checkCoverage uses it to find gaps.
     */
    private boolean[] coverageFlag;
    private char[] text;
    /**
     * start and end are absolute indexes into text, while data is indexed relative to start.
     */
    private int start;
    private int end;
    /**
     * Out-parameters for internalJoin whose values are never read here.
     */
    private boolean[] dummy1 = new boolean[1];
    private boolean[] dummy2 = new boolean[1];

    public MorphemeScanner(LanguageSupport languageSupport,
        Dictionary dictionary) {
        this.languageSupport = languageSupport;
        this.dictionary = dictionary;
        final EnumSet<Options> options = languageSupport.getOptions();
        this.lookupOptions = languageSupport.getLookupOptions();
        this.whitespaceTokenization = options.contains(Options.WhitespaceTokenization);

        reusableWordInfo = new WordInfo[MAX_LEMMAS];
        for (int x = 0; x < MAX_LEMMAS; x++) {
            reusableWordInfo[x] = new WordInfo();
        }
        reusableWordInfoEntries = new WordInfo.Entry[MAX_LEMMAS * 10];
        for (int x = 0; x < reusableWordInfoEntries.length; x++) {
            reusableWordInfoEntries[x] = new WordInfo.Entry();
        }
        this.favorUserDictionary = options.contains(Options.FavorUserDictionary);
    }

    /**
     * pos is a relative index, unlike the public getters. Only length is compared, so the first
     * morpheme of the same span counts as a match whatever its kind; null means the span is free.
     */
    private Morpheme alreadyExists(int pos, int length) {
        final List<Morpheme> vector = data.get(pos);
        for (Morpheme item : vector) {
            if (item.length() == length) {
                return item;
            }
        }
        return null;
    }

    /**
     * "Look up the dictionary for every possible lexical item"
     */
    private void doDictionaryScan() {
        int offset;
        // offset is normally 1. A separator run or a single atomic dictionary hit advances past
        // its whole length, so no candidates start inside it.
        for (int pos = start; pos < end; pos += offset) {
            final List<Morpheme> posMorphemes = data.get(pos - start);
            offset = 1;
            // A low surrogate is the second half of a pair, so no morpheme may start on it.
            if (Character.isLowSurrogate(text[pos])) {
                continue;
            } else if (languageSupport.isSeparator(text[pos])) {
                int xpos = pos + 1;
                // Consecutive separators merge into one morpheme, but a middle-dot char stops the
                // run, so it begins a separate morpheme on the next iteration.
                while (xpos < end && languageSupport.isSeparator(text[xpos])
                        && !LanguageSupport.isMiddleDotCharacter(text[xpos])) {
                    ++xpos;
                }
                Morpheme morpheme = languageSupport.createSeparatorMorpheme(text, pos, xpos);
                offset = xpos - pos;
                posMorphemes.add(morpheme);
            } else {
                /*
                 * Notice that this stores a morpheme even if its the entirety of the
                 * 'unknown word.' That gives us choices in scoring.
                 */
                if (whitespaceTokenization) {
                    posMorphemes.add(languageSupport.createWhitespaceDelimitedMorpheme(text, pos, end, false));
                }
                // Fills reusableWordInfo with up to MAX_LEMMAS words matching at pos and returns
                // how many it found.
                int dictFoundCount = dictionary.findAllMatches(text, pos, end, MAX_LEMMAS,
                        lookupOptions, reusableWordInfo, 0, reusableWordInfoEntries, new int[1]);
                if (dictFoundCount == 0) {
                    // With no dictionary match an unknown morpheme is still added, so every
                    // non-separator position that is scanned gets at least one candidate.
                    final Morpheme morpheme = languageSupport.createUnknownMorpheme(text, pos, end, false, null);
                    posMorphemes.add(morpheme);
                } else {
                    // an atomic single match is not scanned inside
                    if (dictFoundCount == 1 && reusableWordInfo[0].atomic) {
                        offset = reusableWordInfo[0].wordLength;
                    }
                    for (int index = 0; index < dictFoundCount; index++) {
                        WordInfo info = reusableWordInfo[index];
                        for (int i = 0; i < info.entries.size(); i++) {
                            // One morpheme for each entry of each matched word; all of them share
                            // the span pos to pos + wordLength.
                            Morpheme morpheme = languageSupport.createMorpheme(text, pos, pos + info.wordLength, info, i);
                            if (info.userDictionary) {
                                // User-dictionary morphemes go to the front of the list, ahead of
                                // system entries at the same position.
                                posMorphemes.add(0, morpheme);
                            } else {
                                posMorphemes.add(morpheme);
                            }
                        }
                    }
                }
                // A katakana char followed by a valid half-width voiced mark also gets an unknown
                // morpheme that spans both chars.
                if (LanguageSupport.isKatakanaCharacter(text[pos]) && pos + 1 < end) {
                    if (LanguageSupport.isValidHalfwidthKatakanaVoicedMarkPair(text[pos],text[pos + 1])) {
                        Morpheme unknown = languageSupport.createUnknownMorpheme(text, pos, pos + 2, false, null);
                        posMorphemes.add(unknown);
                    }
                }
            }
        }
        if (Debug.debug) {
            dump();
        }
    }

    /**
     * find pairs of Morphemes in the range, and join them if they look plausible.
     */
    private void joinAdjacentLexemes() {
        // The right partners of a left morpheme are the morphemes starting at pos + its length.
        // The size is re-read on every pass, so joins appended during the loop are visited too and
        // can be joined again.
        for (int pos = start; pos < end; pos++) {
            final List<Morpheme> posMorphemes = data.get(pos - start);
            for (int lindex = 0; lindex < posMorphemes.size(); lindex++) {
                Morpheme left = posMorphemes.get(lindex);
                final int leftLength = left.length();
                final int leftPos = pos + leftLength;
                if (leftPos < end) {
                    for (int rindex = 0; rindex < data.get(leftPos - start).size(); rindex++) {
                        Morpheme right = data.get(leftPos - start).get(rindex);
                        // Sentinels that internalJoin replaces with the chosen rule and table;
                        // matchPOS and join then use those values.
                        int[] ruleIndex = {0x7FFFFFF};
                        int[] tableIndex = {0x7FFFFFF};
                        if (left.internalJoin(right, null, dummy1, dummy2, ruleIndex, tableIndex, languageSupport)) {
                            final int newlength = leftLength + right.length();
                            boolean bAlreadyExist = false;
                            // Iterates over a snapshot because the loop body may append to
                            // posMorphemes.
                            final List<Morpheme> copy = new ArrayList<Morpheme>(posMorphemes);
                            for (Morpheme existingMorpheme : copy) {
                                /*
                                 * If there's already an identical morpheme which is reachable by joining these words, do not
                                 * just join them again.
                                 */
                                if (existingMorpheme.length() == newlength
                                        && left.matchPOS(existingMorpheme, ruleIndex[0], tableIndex[0])) {
                                    bAlreadyExist = true;
                                    if (left.oKToJoinExistingAdjacentLexemes(ruleIndex[0], tableIndex[0],
                                            existingMorpheme)) {
                                        final Morpheme.Builder mbuilder = new Morpheme.Builder(left); // copy
                                        Morpheme newleft = mbuilder.build();
                                        newleft.join(right, ruleIndex[0], tableIndex[0], languageSupport);
                                        posMorphemes.add(newleft);
                                        MorphemeScanner.dumpJoin(left, right, newleft);
                                    }
                                    // Runs for every matching existing morpheme, whether or not a
                                    // new copy was added.
                                    left.performJoinableAlreadyExists(right, existingMorpheme, ruleIndex[0],
                                            tableIndex[0]);
                                }
                            }
                            // A fresh join is made only when no morpheme of the joined length and
                            // matching part of speech already starts here.
                            if (!bAlreadyExist && left.oKToJoinAdjacentLexemes(ruleIndex[0], tableIndex[0])) {
                                // The join is applied to a copy, so the original left stays
                                // unchanged for its other right partners.
                                final Morpheme.Builder mbuilder = new Morpheme.Builder(left);
                                Morpheme newleft = mbuilder.build();
                                newleft.join(right, ruleIndex[0], tableIndex[0], languageSupport);
                                posMorphemes.add(newleft);
                                dumpJoin(left, right, newleft);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins runs of positions holding only a single-character unknown katakana morpheme.
     */
    private void joinSingleKatakanaChar() {
        // Holds the last one-char unknown katakana morpheme seen, which seeds a run.
        Morpheme joinLeft = null;
        for (int pos = start; pos < end; pos++) {
            boolean singleUnknown = false;
            int maxLength = 0;
            for (int lindex = 0; lindex < data.get(pos - start).size(); lindex++) {
                Morpheme left = data.get(pos - start).get(lindex);
                if (left.isKatakanaUnknown()) {
                    if (left.length() == 1) {
                        singleUnknown = true;
                        joinLeft = left;
                    }
                } else {
                    singleUnknown = false;
                    maxLength = Math.max(left.length(), maxLength);
                }
            }
            // A run starts only at a position with a one-char unknown katakana morpheme and no
            // morpheme of any other kind; longer unknown katakana morphemes do not prevent it.
            if (singleUnknown && maxLength == 0) {
                boolean joinable = false;
                final Morpheme.Builder mbuilder = new Morpheme.Builder(joinLeft);
                Morpheme newleft = mbuilder.build();
                Morpheme joinRight = null;
                int rpos = 0;
                // Extends the run rightward while each next position passes the same test, folding
                // that char into newleft.
                for (rpos = pos + 1; rpos < end; rpos++) {
                    boolean singleRHMUnknown = false;
                    maxLength = 0;
                    for (int rindex = 0; rindex < data.get(rpos - start).size(); rindex++) {
                        Morpheme right = data.get(rpos - start).get(rindex);
                        if (right.isKatakanaUnknown()) {
                            if (right.length() == 1) {
                                singleRHMUnknown = true;
                                joinRight = right;
                            }
                        } else {
                            singleRHMUnknown = false;
                            maxLength = Math.max(right.length(), maxLength);
                        }
                    }
                    if (singleRHMUnknown && maxLength == 0) {
                        joinable = true;
                        newleft.joinSingleKatakanaChar(joinRight);
                    } else {
                        break; // rpos has the first position with a long heap of stuff
                    }
                }
                if (joinable) {
                    // alreadyExists takes a relative index, hence pos - start; the merged run is
                    // dropped if a morpheme of that length already starts here.
                    final Morpheme existingMorpheme = alreadyExists(pos - start, newleft.length());
                    if (existingMorpheme == null) {
                        data.get(pos - start).add(newleft);
                        dumpJoin(joinLeft, joinRight, newleft);
                    }
                }
                if (!joinable) {
                    // Example: the run cannot extend because rpos = pos + 1 holds a 3-char
                    // morpheme, so pos becomes rpos + 2 and the loop resumes at rpos + 3, past
                    // that morpheme.
                    pos = rpos + maxLength - 1; // skip past the longest morpheme at rpos
                } else {
                    // Example: a run from 5 through 7 breaks at rpos 8, so pos is set to 7 and
                    // scanning resumes at 8.
                    pos = rpos - 1; // Will be incremented before loop. Expect joining to start from here again now...
                }
            } else if (maxLength != 0) {
                // Skips the positions inside the longest other morpheme that starts at pos.
                pos += maxLength - 1; // have info about max joins from start
            }
        }
    }

    private void addUnknownLexemes() {
        Debug.format("        Morpheme Shoppe adding the following unknown words%n");
        // Asks for unknown-word candidates over the whole range; each one lands at its own start
        // unless a morpheme of the same length already starts there.
        List<Morpheme> unknowns = languageSupport.createUnknownMorphemes(text, start, end, end - start, false);
        for (Morpheme morph : unknowns) {
            // Converts the absolute start into a lattice index.
            int pos = morph.getStart() - start;
            assert (pos < end);
            // Candidates whose first char passes isSurrogatePairCharacter are not added.
            if (!LanguageSupport.isSurrogatePairCharacter(text[pos + start])) {
                if (alreadyExists(pos, morph.length()) == null) {
                    data.get(pos).add(morph);
                    if (Debug.debug) {
                        morph.dump();
                    }
                }
            }
        }
    }

    private void removeInvalidLexemes() {
        for (int pos = start; pos < end; pos++) {
            // Removing through the iterator keeps the traversal valid.
            for (Iterator<Morpheme> mit = data.get(pos - start).iterator(); mit.hasNext(); ) {
                Morpheme morph = mit.next();
                if (morph.invalid) {
                    mit.remove();
                }
            }
        }
    }

    /**
     * Scans text[start, end). When decompoundingRun is true the user-dictionary pass is skipped.
     */
    void scan(char[] text, int start, int end, boolean decompoundingRun) {
        int length = end - start;
        // Note that the data array is left around between runs.
        if (data == null) {
            data = new ArrayList<List<Morpheme>>(length);
        }

        for (List<Morpheme> aData : data) {
            aData.clear();
        }
        if (data.size() < length) {
            for (int x = data.size(); x < length; x++) {
                data.add(new ArrayList<Morpheme>(MAX_LEMMAS));
            }
        }

        this.start = start;
        this.end = end;
        this.text = text;

        // Reallocated on each scan so that both arrays cover exactly end - start positions.
        userDictFlag = new boolean[length];
        coverageFlag = new boolean[length];

        // The order matters: joins need the dictionary candidates, later steps skip spans already
        // present, and marking must happen before removeInvalidLexemes.
        doDictionaryScan();

        joinAdjacentLexemes();

        joinSingleKatakanaChar();

        addUnknownLexemes();

        dump();

        if (!decompoundingRun) {
            if (favorUserDictionary) {
                // Runs first, so user entries it invalidates are ignored when
                // invalidateNonUserDictLexemes chooses the longest user entry.
                checkInvalidSegmentation();
                invalidateNonUserDictLexemes();
                dump();
                // Runs after invalidation, so positions that lost their only valid morphemes
                // receive unknown-word candidates.
                checkCoverage();
            }
        }

        dump();

        removeInvalidLexemes();

        dump();
    }

    int getEndPos() {
        return end;
    }

    int getStartPos() {
        return start;
    }

    /**
     * pos is absolute; subtracting start gives the lattice index.
     */
    int getMorphemeCountAtPos(int pos) {
        return data.get(pos - start).size();
    }

    Morpheme getMorpheme(int pos, int index) {
        return data.get(pos - start).get(index);
    }

    /**
     * The first pass goes left to right. A position not inside a kept user entry keeps only its
     * longest valid user morpheme and flags every position that morpheme covers; user entries
     * starting inside a flagged span are invalidated. The second pass invalidates every system
     * morpheme that overlaps a flagged position. Example: a user word at 2 of length 3 flags 2, 3
     * and 4, so a system morpheme at 1 of length 2 is invalidated.
     */
    private void invalidateNonUserDictLexemes() {
        for (int pos = start; pos < end; pos++) {
            int dataIndex = pos - start;
            if (userDictFlag[dataIndex]) {
                // This position is inside a longer user dict entry,
                // so drop the user dict entries starting here.
                for (Morpheme morph : data.get(dataIndex)) {
                    if (morph.userDefined) {
                        morph.invalid = true;
                    }
                }
            } else {
                Morpheme longestUserDictMorph = null;
                for (Morpheme morph : data.get(dataIndex)) {
                    if (morph.userDefined && !morph.invalid) {
                        if (longestUserDictMorph == null) {
                            longestUserDictMorph = morph;
                        } else if (morph.length() > longestUserDictMorph.length()) {
                            longestUserDictMorph.invalid = true;
                            longestUserDictMorph = morph;
                        } else {
                            morph.invalid = true;
                        }
                    }
                }
                if (longestUserDictMorph != null) {
                    for (int j = 0; j < longestUserDictMorph.length(); j++) {
                        userDictFlag[dataIndex + j] = true;
                    }
                }
            }
        }
        for (int pos = start; pos < end; pos++) {
            int dataIndex = pos - start;
            for (Morpheme morph : data.get(dataIndex)) {
                if (!morph.userDefined) {
                    for (int j = 0; j < morph.length(); j++) {
                        if (userDictFlag[dataIndex + j]) {
                            morph.invalid = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A user entry is invalidated when the char right after it is one that
     * isInvalidStartHiraganaCharacter or isInvalidStartKatakanaCharacter accepts; entries that end
     * at end are left alone.
     */
    private void checkInvalidSegmentation() {
        // Delete user dictionary entries which may be concatenated with kana.
        for (int pos = start; pos < end; pos++) {
            for (Morpheme morph : data.get(pos - start)) {
                if (morph.userDefined) {
                    if (pos + morph.length() < end) {
                        if (LanguageSupport.isInvalidStartHiraganaCharacter(text[pos + morph.length()])
                                || LanguageSupport.isInvalidStartKatakanaCharacter(text[pos + morph.length()])) {
                            morph.invalid = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * First marks every position covered by a morpheme that is still valid. Then, for each maximal
     * run of uncovered positions, it adds the unknown morphemes created for that run to the list
     * at the run's first position. Example: if relative positions 3 to 5 are uncovered,
     * createUnknownMorphemes gets the range start+3 to start+6 with a count of 3.
     */
    private void checkCoverage() {
        for (int pos = start; pos < end; pos++) {
            int dataIndex = pos - start;
            for (Morpheme morph : data.get(dataIndex)) {
                if (!morph.invalid) {
                    for (int j = 0; j < morph.length(); j++) {
                        coverageFlag[dataIndex + j] = true;
                    }
                }
            }
        }
        // Group remaining unknown tokens.
        for (int pos = start; pos < end; pos++) {
            int dataIndex = pos - start;
            if (!coverageFlag[dataIndex]) {
                final int cstart = pos;
                // After this loop pos is the first covered position or end; the for increment then
                // steps past it, which is harmless because it is covered.
                while (pos < end && !coverageFlag[pos - start]) {
                    pos++;
                }
                final int wicount = pos - cstart;
                List<Morpheme> unknowns = languageSupport.createUnknownMorphemes(text, cstart, pos, wicount, false);
                data.get(cstart - start).addAll(unknowns);
            }
        }
    }

    /**
     * Prints only when Debug.debug is set.
     */
    private static void dumpJoin(Morpheme left, Morpheme right, Morpheme newLeft) {
        if (Debug.debug) {
            Debug.format("        Joining: [");
            Debug.print(Segmenter.starControlChars(left));
            Debug.format("] + [");
            Debug.print(Segmenter.starControlChars(right));
            Debug.format("] -> ");
            newLeft.dump();
        }
    }

    void dump() {
        if (Debug.debug) {
            Debug.format("        Morpheme Shoppe found the following dictionary entries%n");
            // Prints lattice indexes relative to start, not absolute positions.
            for (int pos = 0; pos < data.size(); pos++) {
                for (Morpheme mor : data.get(pos)) {
                    Debug.format("      %d", pos);
                    mor.dump();
                }
            }
        }
    }

}
