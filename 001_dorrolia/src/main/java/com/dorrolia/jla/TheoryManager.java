package com.dorrolia.jla;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.com.google.common.primitives.Ints;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Framework to manager sets of 'SegmentationTheory'.
 */
class TheoryManager implements Iterable<SegmentationTheory> {

    /**
     * Ascending primaryCost; Collections.sort is stable, so equal costs keep insertion order.
     */
    private static final Comparator<SegmentationTheory> THEORY_COMPARATOR =
            new Comparator<SegmentationTheory>() {
                @Override
                public int compare(SegmentationTheory o1, SegmentationTheory o2) {
                    return Ints.compare(o1.primaryCost(), o2.primaryCost());
                }
            };

    private final int limit;
    private final List<SegmentationTheory> theories;
    /**
     * Cleared only when an add breaks the order; becomes true only after sort.
     */
    private boolean sorted;
    /**
     * Stays Integer.MAX_VALUE while no theory has been added.
     */
    private int minLength = Integer.MAX_VALUE;

    /**
     * Construct with a 'limit' on the number of theories.
     * @param limit maximum theories to manage
     */
    TheoryManager(int limit) {
        this.limit = limit;
        theories = Lists.newArrayList();
    }

    /**
     * Checks the actual list order and ignores the sorted flag.
     */
    void assertSorted() {
        for (int x = 1; x < theories.size(); x++) {
            if (THEORY_COMPARATOR.compare(theories.get(x), theories.get(x - 1)) < 0) {
                throw new RuntimeException("Should have been sorted.");
            }
        }
    }

    @Override
    public Iterator<SegmentationTheory> iterator() {
        return theories.iterator();
    }

    ListIterator<SegmentationTheory> listIterator(int startIndex) {
        return theories.listIterator(startIndex);
    }

    SegmentationTheory getTheory(int index) {
        return theories.get(index);
    }

    /**
     * @return the managed list of theories
     */
    List<SegmentationTheory> getTheories() {
        // The live list; changes made through it bypass the sorted flag and minLength, so call
        // sort(true) or correctMinLength afterwards.
        return theories;
    }

    /**
     * @return number of theories
     */
    int count() {
        return theories.size();
    }

    boolean isFull() {
        return (count() >= limit);
    }

    /**
     * Add a theory to the managed set.
     * @param theory the theory to add
     * @return true when added, false if already full
     */
    boolean addTheory(SegmentationTheory theory) {
        boolean ret = false;
        // Rejects once count reaches limit; a limit of 0 rejects every theory.
        if (isFull()) {
            if (Debug.debug) {
                Debug.format("    =Failed in AddTheory m_count = %d m_alloc = %d%n", theories.size(), limit);
                theory.dump();
            }
        } else {
            ret = true;

            theories.add(theory);
            // Only the new last pair is compared, which is enough while earlier elements were in
            // order.
            if (theories.size() > 1
                    && THEORY_COMPARATOR.compare(theories.get(theories.size() - 2), theory) > 0) {
                sorted = false;
            }
            minLength = Math.min(minLength, theory.getLength());
        }
        return ret;
    }

    int getMinLength() {
        return minLength;
    }

    /**
     * Recompute the minimum length over all managed theories.
     */
    void correctMinLength() {
        minLength = Integer.MAX_VALUE;
        for (SegmentationTheory theory : theories) {
            minLength = Math.min(minLength, theory.getLength());
        }
    }

    /**
     * force re-sorts even when the flag claims order, for lists edited through getTheories or
     * listIterator.
     */
    void sort(boolean force) {
        if (force || !sorted) {
            Collections.sort(theories, THEORY_COMPARATOR);
            sorted = true;
        }
    }

    /**
     * Append the theories from manager 'newTheories' to this one.  Uses addTheory: once this
     * manager is full no more get added.
     * @param newTheories a manager containing more theories
     */
    void append(TheoryManager newTheories) {
        // Stops at the first rejection; the rest of newTheories is dropped.
        for (SegmentationTheory theory : newTheories.theories) {
            boolean inserted = addTheory(theory);
            if (!inserted) {
                return;
            }
        }
    }

    void trace(String prompt) {
        Debug.format(prompt);
        for (int x = 0; x < theories.size(); x++) {
            SegmentationTheory t = theories.get(x);
            Debug.format("\t%d\tcost1 = %d\t", x, t.primaryCost());
            for (int segment = 0; segment < t.count(); segment++) {
                Morpheme morpheme = t.get(segment);
                Debug.format("[");
                Debug.print(Segmenter.starControlChars(morpheme));
                Debug.format("(%x)", morpheme.POS);
                Debug.format("]");
            }
            Debug.format("%n");
        }
    }

    /**
     * Removes <tt>null</tt> elements from the list in place, keeping the order
     * of the remaining elements.
     *
     * @param list       the list to compact
     * @param startIndex the first index to potentially remove elements from
     * @param <T>        element type
     */
    static <T> void collapse(List<T> list, int startIndex) {
        // Example: [a, null, b, null, c] from 0 becomes [a, b, c]. Nulls before startIndex stay.
        int to = startIndex;
        for (int from = startIndex; from < list.size(); from++) {
            T element = list.get(from);
            if (element != null) {
                if (from > to) {
                    list.set(to, element);
                }
                to++;
            }
        }
        list.subList(to, list.size()).clear();
    }

    /**
     * Relative order is kept, so a sorted list stays sorted, but minLength can be stale until
     * correctMinLength runs.
     */
    void collapse(int startIndex) {
        collapse(theories, startIndex);
    }
}
