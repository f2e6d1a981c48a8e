/*
 * Splits a span of text into morphemes by growing many competing segmentation theories, one
 * scanned morpheme at a time, then turns the winning theory into tokens carrying part of speech,
 * lemma, readings and optional compound components. internalSegmentThisText drives the process.
 * The MorphemeScanner first collects the morphemes found at each position. Then, each time the
 * shortest theory ends, new theories are generated, appended and pruned inside a TheoryManager of
 * capacity MAX_THEORIES. After pickWinner chooses a theory, with tie breaking by LanguageSupport,
 * contemplateWinner applies compound verb joining, middle dot re-splitting and, for theories
 * marked below the limit, katakana merging before finalAnswer builds tokens. Decompounding
 * reenters the same machinery through subSegmentThisText, which requires at least two segments.
 */
package com.dorrolia.jla;

import com.dorrolia.com.ibm.icu.lang.UCharacter;
import com.dorrolia.com.ibm.icu.lang.UScript;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectSet;
import com.dorrolia.rosette.dm.HanMorphoAnalysis;
import com.dorrolia.rosette.dm.Token;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import static com.dorrolia.jla.Lexcode.*;

/**
 * A segmenter for segmentation with the {@link SegmentationTheory} objects serving as theories.
 */
class Segmenter {
    /**
     * Cutoff pruning never removes theories at indexes below this value, and the theory at index
     * PRUNE_CUTOFF - 1 sets the cost threshold for all later ones.
     */
    private static final int PRUNE_CUTOFF = 9;
    /**
     * Upper bound passed to dictionary.findAllMatches when a katakana span between middle dots is
     * looked up again in createKatakanaMorpheme.
     */
    private static final int MAX_LEMMAS = 14;
    /**
     * Capacity of every TheoryManager built here, both for the running theories and for the
     * theories generated at each growth step.
     */
    private static final int MAX_THEORIES = 23;

    private final Dictionary dictionary;
    private final LookupOptions lookupOptions;
    private final LanguageSupport languageSupport;
    private final boolean whitespaceTokenization;
    private final boolean favorUserDictionary;
    private final MorphemeScanner morphemeScanner;
    private final boolean decompound;
    private final ReadingDictionary readingDictionary;
    private final boolean deepCompoundDecomposition;

    /**
     * The option flags are read once here, so each boolean field is fixed for the life of this
     * instance. The MorphemeScanner shares the same dictionary that createKatakanaMorpheme uses.
     * readingDictionary may be null, in which case finalAnswer adds no readings.
     */
    public Segmenter(LanguageSupport ls, Dictionary aDictionary, ReadingDictionary readingDictionary) {
        dictionary = aDictionary;
        lookupOptions = ls.getLookupOptions();
        languageSupport = ls;
        whitespaceTokenization = ls.getOptions().contains(Options.WhitespaceTokenization);
        favorUserDictionary = ls.getOptions().contains(Options.FavorUserDictionary);
        morphemeScanner = new MorphemeScanner(ls, aDictionary);
        // decompound gates compound splitting in finalAnswer, and deepCompoundDecomposition lets
        // decompound split each component one level further.
        decompound = ls.getOptions().contains(Options.DecomposeCompounds);
        this.readingDictionary = readingDictionary;
        this.deepCompoundDecomposition = ls.getOptions().contains(Options.DeepCompoundDecomposition);
    }

    /**
     * Replaces control characters so that trace output stays readable.
     * @param source A string possibly including control characters
     * @return source with the control characters changed to '*'
     */
    static String starControlChars(CharSequence source) {
        // Each char is tested on its own, so both halves of a surrogate pair are copied unchanged
        // and the output has the same length as the input.
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < source.length(); x++) {
            char c = source.charAt(x);
            if (UCharacter.isISOControl(c)) {
                sb.append('*');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Requires a non-empty theory. A theory whose last morpheme has e_POS_UNKNOWN and SUBPOS 1 is
     * never deletable, so cutoff pruning keeps it whatever its cost.
     */
    private static boolean deletable(SegmentationTheory theory) {
        int segmentCount = theory.count();
        Morpheme lastMorpheme = theory.get(segmentCount - 1);
        return (lastMorpheme.POS != e_POS_UNKNOWN) || (lastMorpheme.SUBPOS != 1);
    }

    /**
     * Runs four pruning passes in a fixed order. maxLength is the number of characters left from
     * the current position to the end (end - pos from the caller). minSegments is 1 for normal
     * segmentation and 2 for decompounding.
     */
    private void pruneUnlikelyTheories(TheoryManager theories, int pruneCutoff, int minSegments, int maxLength) {
        Debug.format("    PruneUnlikelyTheories minSegments=%d%n", minSegments);

        pruneForWhitespace(theories, maxLength);
        pruneForFavorUserDictionary(theories, minSegments);

        // Cutoff pruning keeps the first pruneCutoff entries, so it needs the list sorted first.
        // Common ending pruning then keeps the earliest theory for each ending in this sorted
        // order.
        theories.sort(false);
        pruneForCutoff(theories, pruneCutoff);
        pruneForCommonEnding(theories);

        if (Debug.debug) {
            theories.trace("    here are the theories AFTER pruning:%n");
        }
    }

    /**
     * Keeps only the first theory, in current list order, for each distinct last morpheme; later
     * theories ending with an equal morpheme are nulled in place. Equality is whatever
     * Morpheme.equals and hashCode define. Morphemes whose lengthNoSeparator is zero are never
     * recorded, so they never cause a deletion.
     */
    private void pruneForCommonEnding(TheoryManager theoryManager) {
        Debug.format("    Pruning theories ending with same morpheme%n");
        List<SegmentationTheory> theories = theoryManager.getTheories();
        ObjectSet<Morpheme> seenTerminalMorphemes = new ObjectOpenHashSet<>(theories.size());
        int firstDeleted = -1;
        for (int theoryIndex = 0; theoryIndex < theories.size(); theoryIndex++) {
            SegmentationTheory theory = theories.get(theoryIndex);
            Morpheme lastMorpheme = theory.get(theory.count() - 1);
            if (seenTerminalMorphemes.contains(lastMorpheme)) {
                Debug.format("    deleting %d%n", theoryIndex);

                // Nulling instead of removing keeps theoryIndex aligned with the list while it is
                // walked; the null slots are handed to theoryManager.collapse afterwards.
                theories.set(theoryIndex, null);

            } else if (lastMorpheme.lengthNoSeparator != 0) {
                // firstDeleted ends up holding the index of the first theory whose ending was
                // recorded. If nothing was recorded, the set stayed empty, no slot could be
                // nulled, and collapse is skipped.
                if (firstDeleted == -1) {
                    firstDeleted = theoryIndex;
                }
                seenTerminalMorphemes.add(lastMorpheme);
            }
        }
        if (firstDeleted != -1) {
            theoryManager.collapse(firstDeleted);
        }
    }


    /**
     * Nothing happens with at most pruneCutoff theories. Example with 12 theories and a cutoff of
     * 9: cutoffScore is the cost of theory 8. Among theories 9 to 11, deletable ones cheaper than
     * that survive until the first deletable one that is not cheaper, and that theory and every
     * later deletable one go. Non-deletable theories stay whatever their cost.
     */
    private void pruneForCutoff(TheoryManager theories, int pruneCutoff) {
        if (Debug.debug) {
            theories.trace("    =pruning%n    here are the theories BEFORE pruning:%n");
        }

        if (theories.count() > pruneCutoff) {
            Debug.format("    prunecutoff %d%n", pruneCutoff);
            //the first pruneCutoff theories are okay
            //of the others, deletion starts with the first deletable one that costs at least as much
            //as the theory at pruneCutoff-1; every deletable one after that is deleted too.
            int cutoffScore = theories.getTheory(pruneCutoff - 1).primaryCost();
            boolean okayToDelete = false;
            ListIterator<SegmentationTheory> pruneiterator = theories.listIterator(pruneCutoff);
            // dbx counts original positions for trace output only; it keeps advancing after
            // removals.
            int dbx = pruneCutoff;
            while (pruneiterator.hasNext()) {
                SegmentationTheory theory = pruneiterator.next();
                if (deletable(theory)) {
                    if (okayToDelete) {
                        Debug.format("    deleting %d%n", dbx);
                        pruneiterator.remove();
                    } else if (theory.primaryCost() < cutoffScore) {
                        //cheaper than the cutoff theory: keep it
                    } else {
                        okayToDelete = true;
                        Debug.format("    deleting %d%n", dbx);
                        pruneiterator.remove();
                    }
                }
                dbx++;
            }
        }
    }

    /**
     * Applies only in normal segmentation (minSegments 1) with FavorUserDictionary on. If at least
     * one theory ends in a user dictionary morpheme, every theory that does not is removed. If
     * none does, the list is left untouched.
     */
    private void pruneForFavorUserDictionary(TheoryManager theories, int minSegments) {
        if (minSegments != 1 || !favorUserDictionary) {
            return;
        }

        boolean lastMorphemeUserDictionary = false;
        //does any theory end in a user morpheme?
        for (int theory = 0; theory < theories.count(); theory++) {
            SegmentationTheory t = theories.getTheory(theory);
            int segmentCount = t.count();
            Morpheme lastMorpheme = t.get(segmentCount - 1);
            if (lastMorpheme.userDefined) {
                lastMorphemeUserDictionary = true;
                break;
            }
        }

        if (lastMorphemeUserDictionary) {
            Iterator<SegmentationTheory> iterator = theories.iterator();
            while (iterator.hasNext()) {
                SegmentationTheory t = iterator.next();
                int segmentCount = t.count();
                Morpheme lastMorpheme = t.get(segmentCount - 1);
                if (!lastMorpheme.userDefined) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A theory survives only if its morphemes cover at least maxLength characters, or if its
     * measured length is zero. Example with maxLength 4: a theory whose morphemes total 3
     * characters is removed, while one totalling 4 or more stays.
     */
    private void pruneForWhitespace(TheoryManager theories, int maxLength) {
        if (whitespaceTokenization) {
            //remove every theory whose total length is non-zero but shorter than maxLength.
            theories.sort(false);
            if (Debug.debug) {
                theories.trace("    =pruning\n    WhitespaceTokenization: here are the theories BEFORE pruning:%n");
            }
            Iterator<SegmentationTheory> iterator = theories.iterator();
            while (iterator.hasNext()) {
                int length = 0;
                SegmentationTheory t = iterator.next();
                for (int j = 0; j < t.count(); j++) {
                    Morpheme m = t.get(j);
                    if (j == 0) {
                        // Only the first morpheme is tested. A lone middle dot there stops the
                        // count at zero, and the length != 0 check below then keeps that theory.
                        if (m.length() == 1 && LanguageSupport.isMiddleDotCharacter(m.charAt(0))) {
                            // a theory starting with a lone middle dot is not counted
                            break;
                        }
                    }
                    length += m.length();
                }
                if (length != 0 && length < maxLength) {
                    iterator.remove();
                }
            }
            if (Debug.debug) {
                theories.trace("    =here are the theories remaining AFTER deleting the theories with more than one segments:%n");
            }
        }
    }

    /**
     * Sorts with sort(true), then, in decompounding runs, drops theories with fewer than
     * minSegments segments. The leading run of theories whose cost costAlmostTheSame judges close
     * to the first one's cost is gathered as ties. When that run holds two or more theories,
     * LanguageSupport.tieBreak chooses among them; otherwise the first theory wins.
     */
    private SegmentationTheory pickWinner(TheoryManager theories, int minSegments) {
        if (Debug.debug) {
            theories.trace("    =picking a winner.  here are the candidates:%n");
        }
        theories.sort(true);

        //drop theories with too few segments.
        if (minSegments > 1)
        {
            Iterator<SegmentationTheory> iterator = theories.iterator();
            while (iterator.hasNext()) {
                SegmentationTheory theory = iterator.next();
                if (theory.count() < minSegments) {
                    iterator.remove();
                }
            }
            if (Debug.debug) {
                theories.trace("    =here are the theories remaining AFTER deleting the theories with too few segments:%n");
            }
        }

        // A null result reaches contemplateWinner, which then returns null to the segmenting
        // caller.
        if (theories.count() == 0) {
            return null;
        }
        List<SegmentationTheory> ties = new ArrayList<>(theories.count());
        SegmentationTheory firstTheory = theories.getTheory(0);
        int bestCost = firstTheory.primaryCost();
        ties.add(firstTheory);
        int winnerCount = 1;
        // Each theory is compared with the first theory's cost, not its neighbour's, and the run
        // ends at the first mismatch, so a close cost after a gap is never a candidate.
        while (winnerCount < theories.count()) {
            SegmentationTheory theory = theories.getTheory(winnerCount);
            if (!languageSupport.costAlmostTheSame(theory.primaryCost(), bestCost)) {
                break;
            }
            ties.add(theory);
            winnerCount++;
        }
        SegmentationTheory actualWinner = firstTheory;
        if (winnerCount > 1) {
            assert winnerCount <= MAX_THEORIES;
            if (Debug.debug) {
                Debug.format("    =Calling tiebreak for %d theories:%n", winnerCount);
                for (int i = 0; i < winnerCount; i++) {
                    ties.get(i).dump();
                }
            }
            //pick one
            actualWinner = languageSupport.tieBreak(ties);
        }
        return actualWinner;
    }

    /**
     * Rewrites input morphemes start to end-1, a katakana run whose text begins at textStart, into
     * output. Example with FavorUserDictionary: A (unknown, 2 chars), B (unknown, 3), U (user, 2),
     * C (known, 1) record one region for U at offsets 5 to 7, flagged as preceded by unknown. The
     * output is then unknown [0,5), U, and C copied, since nothing unknown follows U.
     */
    private void doKatakanaLimit(char[] text, int textStart, SegmentationTheory output, SegmentationTheory input, int start, int end) {

        // Combines runs of unknown katakana morphemes into single unknown morphemes,
        // keeping user dictionary morphemes intact. If a middle dot is found, the input is copied as-is.

        int knownLength = 0;
        int unknownLength = 0;
        boolean hasMiddleDot = false;
        boolean hasUnknown = false;
        // four ints per user morpheme: index, region start, region end, preceded by unknown
        int combineRegions[] = new int[4 * (end - start)];
        // index advances by four per recorded user morpheme, so the array, sized four per input
        // morpheme, always has room and index / 4 regions are filled.
        int index = 0;

        assert (start <= end);
        for (int i = start; i < end; i++) {
            Morpheme m = input.get(i);
            if (favorUserDictionary && m.userDefined) {
                combineRegions[index++] = i;
                // Offsets are relative to textStart and are taken before m's length is added, so
                // they mark exactly where the user morpheme begins and ends.
                combineRegions[index++] = knownLength + unknownLength;
                combineRegions[index++] = knownLength + unknownLength + m.length();
                combineRegions[index++] = hasUnknown ? 1 : 0;
                // Resetting here makes the flag describe only the morphemes between this user
                // morpheme and the next one.
                hasUnknown = false;
            }

            if (m.isKatakanaUnknown()) {
                hasUnknown = true;
                unknownLength += m.length();
            } else {
                knownLength += m.length();
            }
            // A lone middle dot anywhere in the run abandons merging: the loop stops and the else
            // branch below copies the whole run unchanged.
            if (m.length() == 1 && LanguageSupport.isMiddleDotCharacter(m.charAt(0))) {
                hasMiddleDot = true;
                break;
            }
        }

        if (!hasMiddleDot) {
            int pStart = textStart;
            int iStart = start;
            // walk the recorded regions; text before each user morpheme is combined or copied
            for (int i = 0; i < index; i += 4) {
                Morpheme m;
                Morpheme newMorpheme;

                // combine this region
                if (combineRegions[i + 3] != 0) {
                    // When flagged, the text from pStart up to the user morpheme's start becomes a
                    // single unknown morpheme, and the input morphemes that covered it are skipped
                    // instead of copied.
                    newMorpheme = languageSupport.createUnknownMorpheme(text, pStart,
                            textStart + combineRegions[i + 1], false, null);
                    output.addSegment(newMorpheme, false);
                } else {
                    for (int j = iStart; j < combineRegions[i]; j++) {
                        m = input.get(j);
                        output.addSegment(m, false);
                    }
                }

                // now add the user morpheme.
                m = input.get(combineRegions[i]);
                output.addSegment(m, false);

                pStart = textStart + combineRegions[i + 2];
                iStart = combineRegions[i] + 1;
            }

            // After the last user morpheme, hasUnknown reflects only the trailing morphemes. The
            // tail, up to knownLength + unknownLength past textStart, is merged only if it held an
            // unknown katakana morpheme; otherwise it is copied.
            if (end > iStart) {
                if (hasUnknown) {
                    Morpheme newMorpheme = languageSupport.createUnknownMorpheme(text, pStart,
                            textStart + knownLength + unknownLength, false, null);
                    output.addSegment(newMorpheme, false);
                } else {
                    for (int j = iStart; j < end; j++) {
                        Morpheme m = input.get(j);
                        output.addSegment(m, false);
                    }
                }
            }
        } else {
            // copy old stuff over.
            for (int i = start; i < end; i++) {
                Morpheme m = input.get(i);
                output.addSegment(m, false);
            }
        }
    }

    /**
     * Scans the input in order while textOffset tracks where the current morpheme starts in text.
     * A run of katakana morphemes goes to doKatakanaLimit when a plain non-katakana morpheme ends
     * it or when the input ends. A non-katakana morpheme containing a middle dot that follows a
     * run instead makes the run, and the katakana or lone middle dot morphemes after it, be copied
     * unchanged.
     */
    private void processLessThanLimitKatakana(char[] text, int start, SegmentationTheory output,
                                              SegmentationTheory input) {
        int startKatakana = 0;
        boolean processingKatakana = false;
        int textOffset = start;
        int startTextOffset = start;

        // process input theory for katakana morphemes
        int i;
        for (i = 0; i < input.count(); i++) {
            Morpheme m = input.get(i);
            // isKatakana is checked first, so a katakana morpheme that contains a middle dot
            // extends a run instead of taking the middle dot branch.
            boolean isKatakana = m.isKatakana();
            boolean hasMiddleDot = m.hasMiddleDot;

            if (isKatakana) {
                // if haven't started processing on katakana characters
                if (!processingKatakana) {
                    processingKatakana = true;
                    startKatakana = i;
                    startTextOffset = textOffset;
                }
            } else if (hasMiddleDot) {
                // if have started processing katakana, copy the following katakana
                // and middle dot morphemes. Once this condition fails, then break.
                if (processingKatakana) {
                    int j;
                    for (j = startKatakana; j < input.count(); j++) {
                        Morpheme candidate = input.get(j);
                        if (candidate.isKatakana()
                                || (candidate.length() == 1 && LanguageSupport.isMiddleDotCharacter(candidate.charAt(0)))) {
                            output.addSegment(candidate, false);
                            textOffset += candidate.length();
                        } else {
                            break;
                        }
                    }
                    // j is the first morpheme that is neither katakana nor a lone middle dot, and
                    // setting i to j - 1 makes the loop's increment resume there. If the middle
                    // dot morpheme itself was not copied, it is visited again with
                    // processingKatakana false and copied by the branch below.
                    i = j - 1;
                    processingKatakana = false;
                } else {
                    output.addSegment(m, false);
                    textOffset += m.length();
                }
            } else {
                // done processing katakana theories here with the current morpheme
                if (processingKatakana) {
                    // Katakana morphemes do not advance textOffset while a run is open.
                    // startTextOffset therefore marks the run's start, and the loop after this
                    // call adds the run's lengths.
                    doKatakanaLimit(text, startTextOffset, output, input, startKatakana, i);

                    //move past the katakana theories
                    for (int k = startKatakana; k < i; k++) {
                        Morpheme earlier = input.get(k);
                        textOffset += earlier.length();
                    }
                    processingKatakana = false;
                    startKatakana = i;
                }
                output.addSegment(m, false);
                textOffset += m.length();
            }
        }

        // previous morpheme was still katakana
        if (processingKatakana) {
            // On exit i equals input.count(), so the trailing run spans startKatakana to the last
            // morpheme.
            doKatakanaLimit(text, startTextOffset, output, input, startKatakana, i);
        }
    }

    /**
     * Joins a morpheme that validLeftCompoundVerb accepts with the next morpheme, when that one
     * carries the verb POS flag and a CONJUG that is neither e_CONJUG_F nor 0. Every other
     * morpheme is copied unchanged. textOffset sits just past the current left morpheme, so the
     * joined span runs from the left morpheme's start to the right morpheme's end.
     */
    private void processCompoundVerb(char[] text, int start, SegmentationTheory output, SegmentationTheory input) {
        int textOffset = start;
        for (int i = 0; i < input.count(); i++) {
            Morpheme lMorpheme = input.get(i);
            if (Debug.debug) {
                Debug.format("    L Morpheme = ");
                lMorpheme.dump();
            }
            textOffset += lMorpheme.length();

            if (lMorpheme.validLeftCompoundVerb()) {
                if (i + 1 < input.count()) {
                    Morpheme rMorpheme = input.get(i + 1);
                    if (Debug.debug) {
                        Debug.format("    R Morpheme = ");
                        rMorpheme.dump();
                    }

                    if (LanguageSupport.checkflag(rMorpheme.POS, e_POS_V) && rMorpheme.CONJUG != e_CONJUG_F
                            && rMorpheme.CONJUG != 0) {
                        Debug.format("    =Joining the left and right morpheme...%n");

                        // The joined morpheme takes the right morpheme's conjugation and a cloned
                        // copy of its inflection data. The inflection point shifts by the left
                        // morpheme's length: a left length of 2 and a right inflection point of 1
                        // give 3.
                        Morpheme newMorpheme = languageSupport.createMorpheme(text, textOffset - lMorpheme.length(),
                                textOffset + rMorpheme.length(),
                                e_POS_V, 0, rMorpheme.CONJUG, 4);
                        InflectionInfo inflectionInfo;
                        inflectionInfo = (InflectionInfo) rMorpheme.inflectionInfo.clone();
                        inflectionInfo.inflectionPoint = lMorpheme.length() + rMorpheme.inflectionInfo.inflectionPoint;
                        newMorpheme.inflectable = rMorpheme.inflectable;
                        newMorpheme.inflectionInfo = inflectionInfo;
                        output.addSegment(newMorpheme, false);
                        // Skips the right morpheme, now inside the joined one, and moves
                        // textOffset to its end.
                        ++i;
                        textOffset += rMorpheme.length();
                    } else {
                        output.addSegment(lMorpheme, false);
                    }
                } else {
                    output.addSegment(lMorpheme, false);
                }
            } else {
                output.addSegment(lMorpheme, false);
            }
        }
    }

    /**
     * Flags are checked from the highest frequency band down, so a morpheme carrying both
     * e_FLAGS_HIGH_FREQUENCY and e_FLAGS_LOW_FREQUENCY ranks 1000. A morpheme with none of these
     * flags still ranks 1.
     */
    private static int flagsToRanking(int flags) {
        if (LanguageSupport.checkflag(flags, e_FLAGS_VERY_HIGH_FREQUENCY)) {
            return 10000;
        }
        if (LanguageSupport.checkflag(flags, e_FLAGS_HIGH_FREQUENCY)) {
            return 1000;
        }
        if (LanguageSupport.checkflag(flags, e_FLAGS_MEDIUM_FREQUENCY)) {
            return 100;
        }
        if (LanguageSupport.checkflag(flags, e_FLAGS_LOW_FREQUENCY)) {
            return 10;
        }
        return 1;
    }

    /**
     * Looks up text[start, end) and keeps only entries whose word length equals the whole span.
     * The first user dictionary entry is returned at once. Otherwise the highest flagsToRanking
     * wins, with the earlier entry kept on equal rank because the comparison is strict. Every
     * ranking is at least 1, so any exact entry makes m non-null; with no exact entry or no
     * matches at all, an unknown morpheme covering the span is made.
     */
    private Morpheme createKatakanaMorpheme(char[] text, int start, int end) {
        WordInfo[] info = dictionary.findAllMatches(text, start, end, MAX_LEMMAS, lookupOptions);

        if (info == null) {
            return languageSupport.createUnknownMorpheme(text, start, end, false, null);
        }
        int bestRanking = 0;
        Morpheme m = null;
        for (WordInfo thisInfo : info) {
            if (thisInfo.wordLength == end - start) {
                for (int i = 0; i < thisInfo.entries.size(); i++) {
                    Morpheme morpheme = languageSupport.createMorpheme(text, start, end, thisInfo, i);
                    if (thisInfo.userDictionary) {
                        return morpheme;
                    }
                    int ranking = flagsToRanking(morpheme.FLAGS);
                    if (ranking > bestRanking) {
                        bestRanking = ranking;
                        m = morpheme;
                    }
                }
            }
        }
        if (m == null) {
            m = languageSupport.createUnknownMorpheme(text, start, end, false, null);
        }
        assert (m != null);
        return m;
    }


    private void outputKatakanaStringWithMiddleDot(char[] text, int textStart,
                                                   int textEnd, int start, int end, SegmentationTheory output, SegmentationTheory input) {
        /*  this function splits the katakana string between two katakana
        middle dot_morphemes, even if it contains unknown morphemes, creating new morphemes
        from dictionary entries if possible (i.e. if there is an exact match)*/

        if (start + 1 == end) {
            Morpheme m = input.get(start);
            // single morpheme: just add it
            output.addSegment(m, false);
        } else {
            // segmentEnd starts one past textStart, so the pending segment already covers the
            // first character. The lone middle dot test below then keeps a dot at textStart from
            // being reported twice.
            int segmentStart = textStart;
            int segmentEnd = textStart + 1;
            // For text "カ・キ", the dot at offset 1 emits a morpheme for [0,1) and then the dot, and
            // moves segmentStart to 2; the final block emits [2,3).
            for (int p = textStart; p < textEnd; p++) {
                char c = text[p];
                if (LanguageSupport.isMiddleDotCharacter(c)) {
                    // report morpheme before the middle dot
                    if (segmentEnd > segmentStart
                            && (segmentEnd - segmentStart != 1 || !LanguageSupport.isMiddleDotCharacter(text[segmentStart]))) {
                        Morpheme newMorpheme = createKatakanaMorpheme(text, segmentStart, segmentEnd);
                        output.addSegment(newMorpheme, false);
                    }

                    // report the middle dot
                    Morpheme newMorpheme = languageSupport.createMiddleDotMorpheme(text, p);
                    output.addSegment(newMorpheme, false);

                    // Making segmentEnd equal to segmentStart marks the new segment empty, so
                    // adjacent dots produce no empty morpheme between them.
                    segmentStart = p + 1;
                    segmentEnd = segmentStart;
                } else {
                    segmentEnd = p + 1;
                }
            }

            // report whatever's left
            if (segmentEnd > segmentStart) {
                Morpheme newMorpheme = createKatakanaMorpheme(text, segmentStart, segmentEnd);
                output.addSegment(newMorpheme, false);
            }
        }
    }

    /**
     * Finds each lone middle dot morpheme, or katakana morpheme with a middle dot, and widens it
     * over the katakana middle dot morphemes just before it (back to startCopy) and just after it.
     * That whole span is then re-split at its middle dots by outputKatakanaStringWithMiddleDot.
     * Morphemes outside such spans are copied unchanged and in order. textOffset and
     * katakanaLength are lengths relative to textStart.
     */
    private void processMiddleDot(char[] text, int textStart, int textEnd, SegmentationTheory output,
                                  SegmentationTheory input) {
        //size of any katakana prefix of a middle dot before this point.

        int katakanaLength = 0;
        //where to start copying input morphemes. All input morphemes before this with
        //index start are copied.
        int startCopy = 0;
        //size of the input up to and including the current morpheme.
        int textOffset = 0;

        for (int inputMorphemeIndex = 0; inputMorphemeIndex < input.count(); inputMorphemeIndex++) {
            Morpheme m = input.get(inputMorphemeIndex);
            textOffset += m.length();

            if (m.length() == 1 && LanguageSupport.isMiddleDotCharacter(m.charAt(0))
                    || (m.hasMiddleDot && m.isKatakanaMiddleDot())) {
                // The backward walk stops at startCopy, so morphemes already emitted with an
                // earlier span are never taken again.
                int j;
                //measure the preceding input morphemes that are katakana middle dot
                for (j = inputMorphemeIndex - 1; j >= startCopy; j--) {
                    Morpheme previous = input.get(j);
                    if (!previous.isKatakanaMiddleDot()) {
                        break;
                    }
                    katakanaLength += previous.length();
                }
                // copy any other preceding morphemes.
                for (int c = startCopy; c <= j; c++) {
                    Morpheme copied = input.get(c);
                    output.addSegment(copied, false);
                }
                startCopy = inputMorphemeIndex + 1;

                int postDotKatakanaLength = 0;
                int postDotIndex;
                for (postDotIndex = startCopy; postDotIndex < input.count(); postDotIndex++) {
                    Morpheme following = input.get(postDotIndex);
                    if (!following.isKatakanaMiddleDot()) {
                        break;
                    }
                    postDotKatakanaLength += following.length();
                }
                assert (textOffset + postDotKatakanaLength <= textEnd);
                // textOffset is the end of m, so subtracting m's length and the preceding katakana
                // length gives the span start. Example: with textOffset 5, m of length 1 and 2
                // preceding characters, the span starts 2 past textStart and ends 5 plus the
                // following katakana length past it.
                outputKatakanaStringWithMiddleDot(text, textStart + textOffset - katakanaLength - m.length(),
                        textStart + textOffset + postDotKatakanaLength, j + 1, postDotIndex, output, input);
                textOffset += postDotKatakanaLength;
                katakanaLength = 0;
                // Scanning resumes after the following run, so those morphemes are neither matched
                // again as dots nor copied a second time.
                inputMorphemeIndex = postDotIndex - 1;
                startCopy = postDotIndex;
            }
        }

        //copy whatever is left.
        for (int c = startCopy; c < input.count(); c++) {
            Morpheme remaining = input.get(c);
            output.addSegment(remaining, false);
        }
    }


    /**
     * Used both for the visible token text and for the word of the morpheme copy that decompound
     * works on.
     */
    private String tokenText(CharSequence morphemeText) {
        // drop separators, but keep middle dots
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < morphemeText.length(); x++) {
            char c = morphemeText.charAt(x);
            if (!languageSupport.isSeparator(c) || LanguageSupport.isMiddleDotCharacter(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getPartOfSpeech(Morpheme morpheme) {
        // Punctuation takes EOS or PUNCT from its first character only; other types use the POS
        // table, and finalAnswer skips a null result.
        if (morpheme.tokenType() == Morpheme.TokenType.INTERSTUFF_PUNCT) {
            return punctuationPartOfSpeech(morpheme.charAt(0));
        } else { // not a punctuation, get from POS table
            return PosData.getInstance().posString(morpheme.POS);
        }
    }

    /**
     * Returns EOS for ASCII '!', '.', '?' and their ideographic, fullwidth and halfwidth sentence
     * ending forms, and PUNCT for any other character.
     */
    static String punctuationPartOfSpeech(char c) {
        switch (c) {
            case '!':
            case '.':
            case '?':
            case '\u3002':
            case '\uFF01':
            case '\uFF0E':
            case '\uFF1F':
            case '\uFF61':
                return "EOS";
            default:
                return "PUNCT";
        }
    }

    /**
     * Accepts a split only when it has at least two parts and no part is unknown, starts with a
     * prolonged sound mark, or is a single middle dot, hiragana or katakana character. Example: a
     * split into a two-kanji part and a three-katakana part passes, but adding a lone hiragana
     * part makes it fail.
     */
    private boolean isValidDecomposition(List<TokenWithBenefits> results) {
        if (results.size() <= 1) {
            return false;
        }
        for (TokenWithBenefits token : results) {
            if (token.unknownType) {
                return false;
            }
            // Only the first character is tested for the prolonged sound mark, so a part like ーア
            // is rejected while アー passes.
            char c = token.token.getText().charAt(0);
            if (c != '\u30fc' && c != '\uff70') { //[ーｰ] - Katakana or halfwidth katakana Prolonged Sound Mark
                if (token.token.getText().length() == 1) {
                    if (c == '\u30fb' || c == '\uff65') { // a lone middle dot is not a valid component
                        return false;
                    }
                    // A single character of another script, such as one Han character, is allowed
                    // as a part.
                    int script = UScript.getScript(c);
                    if (script == UScript.HIRAGANA || script == UScript.KATAKANA) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when components were added to maBuilder. A pattern other than DEFAULT is
     * used without the isValidDecomposition check. Otherwise the text is resegmented by
     * subSegmentThisText, which returns null when no theory with two or more segments survives.
     * With deep decomposition, each component that has a morpheme is split once more; recursive
     * stops a third level, and a component that cannot be split is added whole.
     */
    private boolean decompound(Morpheme morpheme, HanMorphoAnalysis.Builder maBuilder,
                               boolean recursive) {
        if (!morpheme.compoundp()) {
            return false;
        }

        boolean didSomething = false;
        List<TokenWithBenefits> results;
        boolean decomposedWithPattern = false;
        Morpheme.DecompPattern pattern = morpheme.decompPattern;

        // A missing pattern, missing pattern bytes and the DEFAULT pattern all fall back to
        // resegmentation.
        if (pattern != null && pattern.getPattern() != null && pattern != Morpheme.DecompPattern.DEFAULT) {
            results = segmentCompoundWithPattern(morpheme, pattern.getPattern());
            decomposedWithPattern = true;
        } else {
            results = subSegmentThisText(morpheme.getText(), morpheme.getStart(), morpheme.getEnd());
        }
        if (results != null && (decomposedWithPattern || isValidDecomposition(results))) {
            didSomething = true;
            for (TokenWithBenefits token : results) {
                if (deepCompoundDecomposition && token.morpheme != null && !recursive) {
                    boolean deepDidSomething = decompound(token.morpheme, maBuilder, true);
                    if (!deepDidSomething) {
                        maBuilder.addComponent(token.token); // Add oneself
                    }
                } else {
                    maBuilder.addComponent(token.token);
                }
            }
        }
        return didSomething;
    }

    private static boolean anyMiddleDot(CharSequence data) {
        for (int x = 0; x < data.length(); x++) {
            if (LanguageSupport.isMiddleDotCharacter(data.charAt(x))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Token offsets are relative to the morpheme's own text. If it has middle dots, the pattern is
     * ignored and each dot becomes its own part between non-empty runs, so "ab・cd" yields ab, the
     * dot and cd. Otherwise each byte is a part length taken in order: a pattern {2, 3} yields
     * [0,2) and [2,5).
     */
    private List<TokenWithBenefits> segmentCompoundWithPattern(Morpheme morpheme, byte[] pattern) {

        List<TokenWithBenefits> results = new ArrayList<>(pattern.length);
        if (anyMiddleDot(morpheme)) {
            //split at middle dots instead of using the pattern.

            int cur = 0;
            for (int x = 0; x < morpheme.length(); x++) {
                if (LanguageSupport.isMiddleDotCharacter(morpheme.charAt(x))) {
                    if (x > cur) {
                        results.add(createSimpleResult(morpheme, cur, x));
                    }
                    results.add(createSimpleResult(morpheme, x, x + 1));
                    cur = x + 1;
                }
            }
            if (cur < morpheme.length()) {
                results.add(createSimpleResult(morpheme, cur, morpheme.length()));
            }
        } else {
            int prev = 0;
            for (byte aPattern : pattern) {
                results.add(createSimpleResult(morpheme, prev, aPattern + prev));
                prev += aPattern;
            }
        }
        return results;
    }

    private TokenWithBenefits createSimpleResult(CharSequence text, int start, int end) {
        // These tokens carry no morpheme, so they are not deeply segmented.
        Token.Builder builder = new Token.Builder(start, end, text.subSequence(start, end).toString());
        return new TokenWithBenefits(builder.build(), false, null, null);
    }

    /**
     * Builds one token per morpheme whose token type is visible, using the morpheme's start and
     * end with separator-free text. Only a top-level call (forDecompounding false) with
     * DecomposeCompounds set decompounds, which keeps resegmentation inside decompound from
     * decompounding its own results. Readings are looked up only for known and unknown words. The
     * unknown flag, subpos string and morpheme travel with each token for isValidDecomposition and
     * deep decomposition.
     */
    private List<TokenWithBenefits> finalAnswer(SegmentationTheory input, boolean forDecompounding) {
        List<TokenWithBenefits> results = new ArrayList<>(input.count());
        for (Morpheme m : input) {
            Morpheme.TokenType tokenType = m.tokenType();
            if (!tokenType.visible()) {
                continue;
            }
            String text = tokenText(m);
            Token.Builder builder = new Token.Builder(m.getStart(), m.getEnd(), text);
            HanMorphoAnalysis.Builder maBuilder = new HanMorphoAnalysis.Builder();
            if (!forDecompounding && decompound) {
                //First build Morpheme given text
                Morpheme.Builder copyBuilder = new Morpheme.Builder(m);
                // The copy's word is replaced with the separator-free text, so decomposition sees
                // the same text the token shows.
                copyBuilder.word(text.toCharArray(), 0, text.length());
                Morpheme copy = copyBuilder.build();
                decompound(copy, maBuilder, false);
            }
            String posStr = getPartOfSpeech(m);
            if (posStr != null) {
                maBuilder.partOfSpeech(posStr);
            }
            String subposStr = PosData.getInstance().subposString(m.SUBPOS);

            // The lemma, even when null, is also passed to getReadings below.
            String lemma = m.generateLemma(text, languageSupport);
            if (lemma != null) {
                maBuilder.lemma(lemma);
            }
            if (readingDictionary != null && (tokenType == Morpheme.TokenType.UNKNOWN_WORD
                    || tokenType == Morpheme.TokenType.KNOWN_WORD)) {
                List<String> readings = readingDictionary.getReadings(text, lemma);
                for (String reading : readings) {
                    maBuilder.addReading(reading);
                }
            }
            builder.addAnalysis(maBuilder.build());
            results.add(new TokenWithBenefits(builder.build(), tokenType == Morpheme.TokenType.UNKNOWN_WORD, subposStr, m));
        }
        return results;
    }

    /**
     * Normal segmentation: one segment is acceptable, and finalAnswer may decompound the result.
     * Returns null when no theory survives.
     */
    List<TokenWithBenefits> segmentThisText(char[] text, int start, int end) {
        return internalSegmentThisText(text, start, end, 1, false);
    }

    // Segments a compound word into at least two parts.
    List<TokenWithBenefits> subSegmentThisText(char[] text, int start, int end) {
        if (Debug.debug) {
            Debug.format("Start subsegment%n");
        }
        // forDecompounding true keeps finalAnswer from decompounding these pieces again.
        List<TokenWithBenefits> results = internalSegmentThisText(text, start, end, 2, true);
        if (Debug.debug) {
            Debug.format("End subsegment%n");
        }
        return results;
    }

    /**
     * Theories grow only at a position where the shortest theory ends and the manager is not full;
     * at other positions the loop just advances. Each growth step extends the theories ending
     * there, removes dead ones, prunes with the remaining length end - pos, and recomputes the
     * minimum length that decides the next growth position.
     */
    private List<TokenWithBenefits> internalSegmentThisText(char[] text, int start, int end,
                                                            int minSegments, boolean forDecompounding) {
        if (Debug.debug) {
            Debug.format("----------------------------------------------------------------\n");
            Debug.format("segmenting the following unicode text:\n[");
            Debug.format(starControlChars(new String(text, start, (end - start))));
            Debug.format("]%n");
        }
        // The scanner is told whether this is a decompounding run, identified by minSegments being
        // 2.
        boolean decompoundingRun = minSegments == 2;
        morphemeScanner.scan(text, start, end, decompoundingRun);

        // core loop
        TheoryManager theories = new TheoryManager(MAX_THEORIES);

        // This empty theory is the root from which every other theory is copied and extended.
        theories.addTheory(new SegmentationTheory(languageSupport));// 'birth' the first new tree
        for (int pos = start; pos < end; pos++) {
            if (Debug.debug) {
                Debug.format("    ~~~~~~~~%n    =Advancing to the next character: {%d}:%n", pos - start);
                Debug.format("    =Dictionary lookup:\n\t[");
                Debug.format(starControlChars(new String(text, pos, (end - pos))));
                Debug.format("]%n");

                int morphemeCount = morphemeScanner.getMorphemeCountAtPos(pos);
                if (morphemeCount == 0) {
                    Debug.format("      No Matches%n");
                } else {
                    Debug.format("      %d Matches: ", morphemeCount);
                    for (int z = 0; z < morphemeCount; z++) {
                        Debug.format("[%d]", morphemeScanner.getMorpheme(pos, z).length());
                    }
                    Debug.format("%n");
                }
            }

            // pos - start is the number of characters consumed so far; growth happens only when it
            // equals the shortest theory length.
            boolean posEndsATheory = pos - start == theories.getMinLength();
            if (posEndsATheory && !theories.isFull()) {
                TheoryManager newTheories = new TheoryManager(MAX_THEORIES);
                generateNewTheories(text, start, morphemeScanner, theories, pos, newTheories);

                appendNewTheories(start, theories, pos, newTheories);

                //prune unlikely theories
                pruneUnlikelyTheories(theories, PRUNE_CUTOFF, minSegments, end - pos);

                //re-calculate minLen
                theories.correctMinLength();
            }

            //we have to do double character check here.
            if (LanguageSupport.isSurrogatePairCharacter(text[pos])) {
                // Skipping the second half keeps pos from landing inside a surrogate pair, so no
                // growth step starts there.
                pos++;
            }
        }

        // Each surviving theory is finished before pickWinner compares costs.
        for (SegmentationTheory theory : theories) {
            theory.processEndOfTheory();
        }

        SegmentationTheory winner = pickWinner(theories, minSegments);

        return contemplateWinner(text, start, end, forDecompounding, winner);
    }

    /**
     * Returns null when there is no winner. Otherwise the winner passes through compound verb
     * joining, then middle dot re-splitting, then katakana merging only if marked lessThanLimit.
     * Each step writes into a fresh SegmentationTheory, and the last one is turned into tokens.
     */
    private List<TokenWithBenefits> contemplateWinner(char[] text, int start, int end,
                                                      boolean forDecompounding, SegmentationTheory winner) {
        if (winner == null) {
            Debug.format("    = No theories available after pruning and picking winners%n%n");
            return null;
        } else {
            if (Debug.debug) {
                Debug.format("    =The winner is%n");
                winner.dump();
            }

            SegmentationTheory compoundVerbWinner = new SegmentationTheory(languageSupport);

            //join compound verbs.
            Debug.format("    =ProcessCompoundVerb%n");
            processCompoundVerb(text, start, compoundVerbWinner, winner);
            if (Debug.debug) {
                Debug.format("    =After ProcessCompoundVerb the winner is%n");
                compoundVerbWinner.dump();
            }

            SegmentationTheory middleDotWinner = new SegmentationTheory(languageSupport);
            // carry over whether the original winner was below the limit
            middleDotWinner.setLessThanLimit(winner.lessThanLimit());

            processMiddleDot(text, start, end, middleDotWinner, compoundVerbWinner);
            if (Debug.debug) {
                Debug.format("    =After ProcessMiddleDot the winner is%n");
                middleDotWinner.dump();
            }

            if (middleDotWinner.lessThanLimit()) {
                SegmentationTheory katakanaWinner = new SegmentationTheory(languageSupport);
                processLessThanLimitKatakana(text, start, katakanaWinner, middleDotWinner);
                List<TokenWithBenefits> finalAnswer = finalAnswer(katakanaWinner, forDecompounding);

                if (Debug.debug) {
                    Debug.format("    =After ProcessLessThanLimitKatakana the winner is%n");
                    katakanaWinner.dump();
                }
                Debug.format("    =done segmenting%n%n");
                return finalAnswer;
            } else {
                Debug.format("    =done segmenting%n%n");
                return finalAnswer(middleDotWinner, forDecompounding);

            }
        }
    }

    /**
     * Does nothing when no new theories were made. Otherwise both lists are sorted, the new
     * theories are appended after the old ones, and every theory that isDead at length pos + 1 -
     * start, just past this character, is removed, old or new.
     */
    private void appendNewTheories(int start, TheoryManager theories, int pos, TheoryManager newtheories) {
        if (newtheories.count() > 0) {
            Debug.format("%n    =adding new theories:%n");

            //before adding the new theories, we need to sort the old theories
            theories.sort(false);
            if (Debug.debug) {
                theories.trace("    here are the theories BEFORE adding:%n");
            }

            newtheories.sort(false);
            if (Debug.debug) {
                newtheories.trace("    here are the new theories:%n");
            }

            theories.append(newtheories);
            if (Debug.debug) {
                theories.trace("    here are the theories AFTER adding:%n");
            }

            //remove dead theories
            Iterator<SegmentationTheory> iterator = theories.iterator();
            // dbx counts original positions for trace output only.
            int dbx = 0;
            while (iterator.hasNext()) {
                SegmentationTheory currentTheory = iterator.next();

                // if a theory does not have a segment ending at the current position,
                // the theory must be dead
                if (currentTheory.isDead(pos + 1 - start)) {
                    Debug.format("      removing dead theory[%d]:\n ", dbx);
                    iterator.remove();
                }
                dbx++;
            }
        }
    }

    /**
     * Every theory with a segment ending at pos - start is copied once per morpheme found at pos,
     * each copy gaining that morpheme. With no morpheme at pos, one copy gains a one-character
     * unknown morpheme, so segmentation can always advance. Source theories stay in theories, and
     * once newtheories is full nothing more is added.
     */
    private void generateNewTheories(char[] text, int start, MorphemeScanner morphemes, TheoryManager theories, int pos,
                                     TheoryManager newtheories) {
        int morphemeCount = morphemes.getMorphemeCountAtPos(pos);
        for (SegmentationTheory currentTheory : theories) {
            Morpheme thisMorpheme;

            if (currentTheory.isSegmentEnding(pos - start)) {
                if (morphemeCount == 0) {
                    // create new theory
                    if (newtheories.isFull()) {
                        // This break leaves the outer loop, while the one below leaves only the
                        // word loop; later theories then stop at the same isFull check before
                        // adding anything.
                        break;
                    }
                    thisMorpheme = languageSupport.createUnknownMorpheme(text, pos, pos + 1, false, null);// make an unknown word
                    SegmentationTheory newtheory = new SegmentationTheory(currentTheory);//from the other tree, evolve.
                    newtheory.addSegment(thisMorpheme, true);
                    newtheories.addTheory(newtheory);
                } else {
                    //one new tree from each of the words from the current tree
                    for (int word = 0; word < morphemeCount; word++) {
                        //stop if full
                        if (newtheories.isFull()) {
                            break;
                        }

                        //create new theory
                        SegmentationTheory newTheory = new SegmentationTheory(currentTheory);
                        thisMorpheme = morphemes.getMorpheme(pos, word);
                        newTheory.addSegment(thisMorpheme, true);
                        newtheories.addTheory(newTheory);
                    }
                }
            }
        }
    }
}
