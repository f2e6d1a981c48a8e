package com.dorrolia.rosette.internal.fst;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectRBTreeSet;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Wraps a collection of NetworkStacks and makes it easy to quickly lookup words against all of them.
 */
public class Lookup {
    /**
     * Matcher index x matches stack index x, which is also the column used in charsToLocalSyms and
     * the row used in matcherSymsToGlobalSyms.
     */
    private LookupSharedData sharedData;
    private List<Matcher> matchers;
    private ObjectList<int[]> charsToSyms;

    Lookup(List<NetworkStack> stacks, LookupSharedData sharedData) {
        this.sharedData = sharedData;
        matchers = Lists.newArrayList();
        for (NetworkStack stack : stacks) {
            matchers.add(stack.getMatcher());
        }
        this.charsToSyms = new ObjectArrayList<>();
    }

    /**
     * Returns the first matcher that has a result for the input, or null.
     * The same Matcher instance is returned by repeated calls, and each lookup overwrites its state.
     */
    public Matcher lookup(char[] input, int start, int end, int[] matcherIndex) {

        // end is exclusive, so input[start..end-1] is looked up. For example, start 2 and end 5
        // gives three chars.
        int size = end - start;
        this.charsToSyms.clear();
        // Growing the list after clear fills it with nulls, so chars that have no symbol entry
        // stay null.
        this.charsToSyms.size(size);
        int[] applyInput = new int[size];

        for (int cx = 0; cx < size; ++cx) {
            char c = input[start + cx];
            int[] sym = this.sharedData.charsToLocalSyms.get(c);
            if (sym != null) {
                this.charsToSyms.set(cx, sym);
            }
        }

        for (int x = 0; x < matchers.size(); ++x) {
            Matcher m = matchers.get(x);
            for (int cx = 0; cx < size; ++cx) {
                // Use the matcher's local symbol id when there is one, otherwise the negated raw char.
                int[] localSyms = this.charsToSyms.get(cx);
                int thisId;
                if (localSyms == null) {
                    // A char that no network symbol covers is passed as its negated code, for
                    // example 'a' (97) becomes -97. This keeps it apart from positive local ids.
                    thisId = -input[start + cx];
                } else {
                    int localSym = localSyms[x];
                    // 0 means this stack's bottom network has no single-char symbol for this char,
                    // because one per-char array is shared by all stacks.
                    if (localSym == 0) {
                        thisId = -input[start + cx];
                    } else {
                        thisId = localSym;
                    }
                }

                applyInput[cx] = thisId;
            }
            // The first stack that gives at least one result wins, and later stacks are not tried.
            m.applyUp(applyInput);
            // next() has already moved onto the first result, which callers have to account for.
            if (m.next()) {
                // matcherIndex is optional. When it is given, element 0 receives the index of the
                // winning stack.
                if (matcherIndex != null) {
                    matcherIndex[0] = x;
                }
                return m;
            }
        }
        return null;
    }

    /**
     * Orders by length first, then element by element, which gives the dedup set a total order
     * over id sequences.
     */
    private static class UpSymbolsComparator implements Comparator<int[]>, Serializable {
        private static final long serialVersionUID = 0L;

        @Override
        public int compare(int[] o1, int[] o2) {
            if (o1.length < o2.length) {
                return -1;
            }

            if (o1.length > o2.length) {
                return 1;
            }

            for (int x = 0; x < o1.length; ++x) {
                if (o1[x] < o2[x]) {
                    return -1;
                }
                if (o1[x] > o2[x]) {
                    return 1;
                }
            }

            return 0;
        }
    }

    /**
     * Get unique up-symbol results for a lookup input.
     */
    @SuppressWarnings("checkstyle:emptyforiteratorpad")
    public List<int[]> lookup(char[] input, int start, int end) {
        int[] matcherIndex = new int[1];
        Matcher matcher = this.lookup(input, start, end, matcherIndex);
        List<int[]> results = Lists.newArrayList();
        if (matcher == null) {
            return results;
        }

        // collapse unique results
        Set<int[]> dedup = new ObjectRBTreeSet<>(new UpSymbolsComparator());
        // A do-while is needed because the lookup above already advanced to the first result.
        do {
            int[] thisMatchSyms = matcher.getUpSymbolsIds();
            for (int sx = 0; sx < thisMatchSyms.length; ++sx) {
                int item = thisMatchSyms[sx];
                // Ids of 0 or below are negated local ids of the stack's top network. For example,
                // -12 whose local id 12 maps to global 40 becomes -40.
                if (item > 0) {
                    // positive ids are left as they are
                    continue;
                }
                // map the matcher's symbol id to the negated global symbol id
                int globalSym = this.sharedData.matcherSymsToGlobalSyms.get(matcherIndex[0]).getInt(-item);
                // Rewrites the array returned by getUpSymbolsIds in place, and that same array is
                // stored as the result.
                thisMatchSyms[sx] = -globalSym;
            }
            // Only the first occurrence of each distinct sequence is kept, in the order the
            // matcher produced them.
            if (dedup.add(thisMatchSyms)) {
                results.add(thisMatchSyms);
            }
        } while (matcher.next());

        return results;
    }

    public LookupSharedData getSharedData() {
        return sharedData;
    }
}
