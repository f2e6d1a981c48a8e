/*
 * Holds one candidate segmentation as a growing array of morphemes with a running cost. addSegment
 * appends a morpheme and adds its own cost. When asked, it also adds a start-of-sentence modifier
 * for the first content, an adjacency modifier against the previous (or previous non-separator)
 * morpheme, and a katakana-run modifier when a run ends. processEndOfTheory applies the
 * end-of-sentence modifier, and primaryCost() exposes the cost divided by the non-separator
 * length. The copy constructor lets a caller branch a theory and extend each copy on its own; the
 * morphemes are shared, and only the array is new.
 */
package com.dorrolia.jla;

import com.dorrolia.com.google.common.base.Objects;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Theory about the segmentation of a string.
 */
class SegmentationTheory implements Iterable<Morpheme> {
    /**
     * This is both the initial capacity and the growth step of the segments array.
     */
    private static final int EXPECTED_ADDITIONS = 16;

    private final LanguageSupport languageSupport;

    private Morpheme[] segments;
    private int count;
    private int length;
    private int lengthNoSeparator;  // length excluding separators
    /**
     * This is an index into segments.
     */
    private int lastNonSeparatorToken; // used for adjacency cost calculation
    private int primaryCost;
    /**
     * Stays -1 until some non-separator length exists.
     */
    private int primaryCostNormalized = -1;

    // tracks the current run of katakana morphemes; its cost is adjusted when the run ends.
    private boolean addingKatakanaMorpheme;
    /**
     * Index of the first morpheme in the current katakana run.
     */
    private int firstKatakanaPos;

    /**
     * A flag owned by callers: it starts true and is carried over by the copy constructor.
     */
    private boolean lessThanLimit;

    // true if separators should be ignored when applying adjacency rules.
    private final boolean ignoreSeparators;

    SegmentationTheory(LanguageSupport languageSupport) {
        this.languageSupport = languageSupport;
        this.segments = new Morpheme[EXPECTED_ADDITIONS];
        this.count = 0;
        this.lessThanLimit = true;
        this.ignoreSeparators = languageSupport.getOptions().contains(Options.IgnoreSeparators);
    }

    SegmentationTheory(SegmentationTheory existing) {
        // Create a new one with some extra room so that when we do add, we might not have to
        // realloc.
        languageSupport = existing.languageSupport;
        // Read again from the shared languageSupport options instead of copied from existing.
        ignoreSeparators = languageSupport.getOptions().contains(Options.IgnoreSeparators);
        length = existing.length;
        lengthNoSeparator = existing.lengthNoSeparator;
        lastNonSeparatorToken = existing.lastNonSeparatorToken;
        segments = new Morpheme[existing.count + EXPECTED_ADDITIONS];
        // copy them over.
        count = existing.count;
        System.arraycopy(existing.segments, 0, segments, 0, count);
        primaryCost = existing.primaryCost;
        primaryCostNormalized = existing.primaryCostNormalized;
        firstKatakanaPos = existing.firstKatakanaPos;
        lessThanLimit = existing.lessThanLimit;
        addingKatakanaMorpheme = existing.addingKatakanaMorpheme;
    }

    /*  True if the theory already extends past pos.  */

    boolean isDead(int pos) {
        // With length 3, pos 4 gives true and pos 3 gives false.
        return pos > this.length;
    }

    boolean isSegmentEnding(int length) {
        return this.length == length;
    }

    /**
     * An adjustment that would leave the cost zero or below is dropped entirely, not clamped. For
     * example, cost 100 with adjust -150 stays 100, while adjust -99 gives 1.
     */
    private void adjCost(int adjust) {
        if (Debug.debug) {
            int adjusted = primaryCost;
            if (adjusted + adjust > 0) {
                adjusted += adjust;
            }
            Debug.format("    adjCost %d, %d -> %d%n", primaryCost, adjust, adjusted);
        }
        if (primaryCost + adjust > 0) {     // only if the cost stays positive.
            primaryCost += adjust;
        }
    }

    /*  Extends theory with a new segment and updates its cost.  */

    void addSegment(Morpheme morpheme, boolean doAdjacencyModification) {
        // Grows by catching the index exception, so after this step count is always below
        // segments.length.
        try {
            segments[count] = morpheme;
        } catch (ArrayIndexOutOfBoundsException aio) {
            // array is full; grow it.
            Morpheme[] newSegments = new Morpheme[segments.length + EXPECTED_ADDITIONS];
            System.arraycopy(segments, 0, newSegments, 0, segments.length);
            segments = newSegments;
            segments[count] = morpheme;
        }

        count++;

        length += morpheme.length();
        primaryCost += morpheme.getPrimaryCost();
        if (doAdjacencyModification) {
            // No content has been seen yet, so this morpheme gets the start modifier. If it is
            // separator-only, the next morpheme gets the start modifier too, because
            // lengthNoSeparator stays 0.
            if (lengthNoSeparator == 0) {
                int adjust = morpheme.startOfSentenceModifier();
                adjCost(adjust);
                if (morpheme.lengthNoSeparator > 0) {
                    lastNonSeparatorToken = count - 1;
                }
            } else {
                int adjust;
                if (ignoreSeparators) {
                    // Compares against the last content morpheme, skipping any separator morphemes
                    // in between; the else branch compares against the immediately preceding
                    // segment, even if it is a separator.
                    adjust = morpheme.calculateAdjacencyModifier(segments[lastNonSeparatorToken]);
                    if (morpheme.lengthNoSeparator > 0) {
                        lastNonSeparatorToken = count - 1;
                    }
                } else {
                    adjust = morpheme.calculateAdjacencyModifier(segments[count - 2]);
                }
                adjCost(adjust);
            }
        }
        // This is updated only after the adjacency step, so the check above sees the length from
        // before this morpheme.
        lengthNoSeparator += morpheme.lengthNoSeparator;

        // && binds tighter than ||, so a lone middle dot also counts as katakana for run tracking.
        boolean isKatakana = morpheme.isKatakana() || morpheme.length() == 1 && LanguageSupport.isMiddleDotCharacter(morpheme.charAt(0));
        boolean hasMiddleDot = morpheme.hasMiddleDot;
        // A morpheme flagged hasMiddleDot leaves the run state untouched: it neither starts nor
        // ends a run.
        if (!hasMiddleDot) {
            if (!addingKatakanaMorpheme) {
                if (isKatakana) {
                    addingKatakanaMorpheme = true;
                    firstKatakanaPos = count - 1;
                }
            } else if (!isKatakana) {
                addingKatakanaMorpheme = false;
                if (doAdjacencyModification) {
                    // The run spans [firstKatakanaPos, count-1), which excludes the non-katakana
                    // morpheme that ended it. For example, segments K,K,N give the range 0 to 2,
                    // covering indices 0 and 1.
                    int adjust = calculateKatakanaModifier(firstKatakanaPos, count - 1);
                    adjCost(adjust);
                }
                firstKatakanaPos = 0;
            }
        }

        // Integer division truncates; for example, cost 1000 over length 3 gives 333.
        primaryCostNormalized = lengthNoSeparator != 0 ? (primaryCost / lengthNoSeparator) : -1;
    }

    int count() {
        return count;
    }

    /**
     * Returns the normalized cost, or -1 if there is no content, not the raw sum.
     */
    int primaryCost() {
        return primaryCostNormalized;
    }

    /**
     * @param index index of morpheme.
     * @return that morpheme.
     */
    Morpheme get(int index) {
        return segments[index];
    }

    /**
     * Sorts each morpheme in [startpos, endpos) into unknown katakana, lone middle dot, or known,
     * counting known ones that contain a dot. With no lone dots, or with dots but no unknowns and
     * no dotted known morphemes, it returns -500 per unknown char if there are any, else -700 per
     * known char; for example, known lengths 2 and 3 give -3500. With dots and a dotted known
     * morpheme it returns +400 per known char plus the unknown cost; otherwise it returns
     * -unknownCost.
     */
    int calculateKatakanaModifier(int startpos, int endpos) {
        int modifier = 0;
        int knownLength = 0;
        int unknownLength = 0;
        int unknownCost = 0;
        int middleDotCount = 0;
        int unknownSegmentCount = 0;
        int knownSegmentWithMiddleDotCount = 0;
        assert startpos <= endpos;
        for (int i = startpos; i < endpos; i++) {

            Morpheme morpheme = segments[i];
            if (morpheme.isKatakanaUnknown()) {
                unknownSegmentCount++;
                unknownLength += morpheme.lengthNoSeparator;
                unknownCost += morpheme.lengthNoSeparator * 500;
            } else if (morpheme.length() == 1 && LanguageSupport.isMiddleDotCharacter(morpheme.charAt(0))) {
                middleDotCount++;
            } else {
                boolean hasMiddleDot = false;
                knownLength += morpheme.lengthNoSeparator;
                for (int j = 0; j < morpheme.length(); j++) {
                    if (LanguageSupport.isMiddleDotCharacter(morpheme.charAt(j))) {
                        hasMiddleDot = true;
                    }
                }
                if (hasMiddleDot) {
                    knownSegmentWithMiddleDotCount++;
                }
            }
        }

        if (middleDotCount == 0 || (unknownSegmentCount == 0 && knownSegmentWithMiddleDotCount == 0)) {
            if (unknownLength != 0) {
                modifier = -unknownCost;
            } else {
                modifier = -knownLength * 700;
            }
        } else if (knownSegmentWithMiddleDotCount != 0) {
            modifier = knownLength * 400 + unknownCost;
        } else {
            modifier = -unknownCost;
        }
        return modifier;
    }

    /**
     * Must be called after at least one addSegment, because count-1 indexes the last segment,
     * which may be a separator.
     */
    void processEndOfTheory() {
        if (addingKatakanaMorpheme) {
            // an un-terminated katakana run gets no katakana adjustment.
            addingKatakanaMorpheme = false;
            firstKatakanaPos = 0;
        }

        int adjust = segments[count - 1].endOfSentenceModifier();
        adjCost(adjust);
        primaryCostNormalized = lengthNoSeparator != 0 ? (primaryCost / lengthNoSeparator) : -1;
    }

    boolean lessThanLimit() {
        return this.lessThanLimit;
    }

    void setLessThanLimit(boolean lessThanLimit) {
        this.lessThanLimit = lessThanLimit;
    }

    /**
     * Compares the string forms of the morphemes pairwise; costs and flags are not compared.
     */
    boolean identical(SegmentationTheory other) {
        if (count() != other.count()) {
            return false;
        }
        for (int x = 0; x < count(); x++) {
            // this is pretty heavyweight!
            if (!get(x).toString().equals(other.get(x).toString())) {
                return false;
            }
        }
        return true;
    }

    int getLength() {
        return length;
    }

    public void dump() {
        if (!Debug.debug) {
            return;
        }
        Debug.format("\tcost1 = %d\t", primaryCost());
        for (int segment = 0; segment < count(); segment++) {
            Morpheme morpheme = get(segment);
            Debug.format("[");
            Debug.print(Segmenter.starControlChars(morpheme));
            Debug.format("(");
            Debug.format("%x", morpheme.POS);
            Debug.format(")]");
        }
        Debug.format("%n");
    }

    @Override
    public String toString() {
        // Reports the cost and state fields but not the morphemes themselves.
        return Objects.toStringHelper(this).add("length", length).add("lengthNoSeparator", lengthNoSeparator).add("lastNonSeparatorToken", lastNonSeparatorToken).add("primaryCost", primaryCost).add("primaryCostNormalized", primaryCostNormalized).add("addingKatakanaMorpheme", addingKatakanaMorpheme).add("firstKatakanaPos", firstKatakanaPos).add("lessThanLimit", lessThanLimit).toString();
    }

    @Override
    public Iterator<Morpheme> iterator() {
        // Iterates over the first count segments, read live, and does not support removal.
        return new Iterator<Morpheme>() {
            int index;

            @Override
            public boolean hasNext() {
                return index < count;
            }

            @Override
            public Morpheme next() {
                try {
                    return segments[index++];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new NoSuchElementException();
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
