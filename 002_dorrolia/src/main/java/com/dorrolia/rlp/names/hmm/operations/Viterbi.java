/*
 * Precomputes and ranks the best ways to move between clouds of an HMM graph, then runs a
 * code-point-by-code-point Viterbi decode over a target string. The constructor fills bestPaths
 * with up to n ranked paths for every pair of ends: the start, the finish and each cloud. It first
 * records direct transitions, then repeatedly chains paths through clouds that can be crossed
 * without emitting a symbol. decode walks the states inside each cloud for every code point and
 * uses bestPaths to jump from a cloud's end state to the next cloud's begin state, and finally to
 * the finish. Both the constructor and decode keep each cell as a descending-score list of at most
 * n entries, using ffTryInsert and tryInsert respectively.
 */
package com.dorrolia.rlp.names.hmm.operations;

import com.dorrolia.rlp.names.hmm.Operator;
import com.dorrolia.rlp.names.hmm.probability.CloudTransProbTable;
import com.dorrolia.rlp.names.hmm.probability.ObsrLookupTable;
import com.dorrolia.rlp.names.hmm.probability.StateTransProbTable;
import com.dorrolia.rlp.names.hmm.topology.HMMCloud;
import com.dorrolia.rlp.names.hmm.topology.HMMCloudSet;
import com.dorrolia.rlp.names.hmm.topology.HMMGraph;
import com.dorrolia.rlp.names.hmm.topology.HMMObservation;
import com.dorrolia.rlp.names.hmm.topology.HMMState;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Viterbi has two main functions: applying the Viterbi algorithm
 * to candidates, and initializing n highest ranking state paths
 * using local searching.
 *
 */
public class Viterbi {
    ObsrLookupTable oTable;
    StateTransProbTable tTable;
    CloudTransProbTable cTable;
    HMMGraph graph;
    HMMCloudSet cloudset;
    /**
     * Indexed as [from][to][rank]; index 0 is the start, index 1 the finish, and cloud c sits at c
     * + HMMGraph.specialCloudNum. Each cell is sorted by descending score with any nulls after the
     * last entry.
     */
    VDecData[][][] bestPaths;
    /**
     * Capacity of every ranked list, both in bestPaths and in the lists decode builds and returns.
     */
    int n;
    ArrayList<HMMObservation> alphabet;

    /**
     * Data structure used in Viterbi algorithm, one for each cell in the matrix of bestPaths.
     *
     */
    public class VDecData {
        private double score;
        /**
         * Clouds entered along the path, in order; scores are raw probability products, not logs.
         */
        private HMMCloud[] history;

        public VDecData(double score, HMMCloud[] history) {
            setScore(score);
            setHistory(history);
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public HMMCloud[] getHistory() {
            return history;
        }

        public void setHistory(HMMCloud[] history) {
            this.history = history;
        }

    }

    /**
     * Constructor function which uses local search to get n highest ranking paths
     * from all path pairs of two clouds.
     *
     * @param graph the cloud graph
     * @param op    source of the probability tables, cloud set and alphabet
     * @param n     number of paths kept per cell
     */
    public Viterbi(HMMGraph graph, Operator op, int n) {
        this.oTable = op.getObsTable();
        this.tTable = op.getTransTable();
        this.cTable = op.getCtTable();
        this.cloudset = op.getCloudset();
        this.alphabet = op.getObvList();
        this.n = n;
        this.graph = graph;

        int graphCloudsSize = graph.clouds.size();
        // Both dimensions get the special slots in front of the clouds, so every cloud index must
        // be shifted by specialCloudNum before use.
        this.bestPaths = new VDecData[graphCloudsSize + HMMGraph.specialCloudNum]
                [graphCloudsSize + HMMGraph.specialCloudNum][n];

        // Start probability is spread evenly: with four destination clouds, each start entry
        // scores 1.0 / 4 = 0.25. Its history is the single cloud it enters.
        for (int i : graph.start.getDest()) {
            HMMCloud[] s = {graph.clouds.get(i)};
            bestPaths[0][i + HMMGraph.specialCloudNum][0] =
                    new VDecData(1.0 / graph.start.getDest().size(), s);
        }
        // Exit to the finish is likewise uniform over the clouds feeding it, and its history is
        // empty because no cloud is entered.
        for (int i : graph.finish.getSource()) {
            HMMCloud[] f = new HMMCloud[0];
            bestPaths[i + HMMGraph.specialCloudNum][1][0] = new VDecData(
                    1.0 / graph.finish.getSource().size(), f);
        }

        // Direct cloud-to-cloud moves take their probability from the graph, and the history
        // records only the destination cloud.
        for (int i = 0; i < graphCloudsSize; i++) {
            for (int j : graph.clouds.get(i).getDest()) {
                HMMCloud[] history = {graph.clouds.get(j)};
                bestPaths[i + HMMGraph.specialCloudNum][j + HMMGraph.specialCloudNum][0] =
                        new VDecData(graph.getCloudTransProbability(i, j), history);
            }
        }
        // Each round lets paths pass through one more silent cloud, so after n rounds chains of
        // skipped clouds up to that depth are ranked alongside direct moves.
        for (int c = 0; c < n; c++) {
            for (int i = 0; i < graphCloudsSize; i++) {
                HMMCloud k = graph.clouds.get(i);
                // Probability of going straight from cloud k's begin state to its end state
                // without emitting; a zero means k cannot be skipped, so it adds no paths.
                double skipK = tTable.getProbability(k, k.getBegin(), k.getEnd());
                if (skipK == 0) {
                    continue;
                }
                // Results go into a copy so that every combination in this step reads the table as
                // it was before cloud k was considered.
                VDecData[][][] newBestPaths =
                        new VDecData[graphCloudsSize + HMMGraph.specialCloudNum]
                                [graphCloudsSize + HMMGraph.specialCloudNum][n];

                for (int p = 0; p < newBestPaths.length; p++) {
                    for (int q = 0; q < newBestPaths[p].length; q++) {
                        for (int r = 0; r < newBestPaths[p][q].length; r++) {
                            // Copying references is enough because ffTryInsert only replaces slots
                            // and never changes an entry's fields.
                            newBestPaths[p][q][r] = bestPaths[p][q][r];
                        }
                    }
                }

                for (int iter1 = HMMGraph.specialCloudNum;
                     iter1 < graphCloudsSize + HMMGraph.specialCloudNum; iter1++) {
                    // Start to k, then k to iter1: start paths into k are extended by k's outgoing
                    // paths. The same start paths are reused for every iter1.
                    for (VDecData d1 :
                            bestPaths
                                    [0][i + HMMGraph.specialCloudNum]) {
                        if (d1 == null) {
                            break;
                        }
                        double front;
                        front = d1.getScore();
                        front *= skipK;

                        for (VDecData d2 : bestPaths[i + HMMGraph.specialCloudNum][iter1]) {
                            if (d2 == null) {
                                break;
                            }
                            // Concatenate two arrays
                            HMMCloud[] newHistory =
                                    new HMMCloud[d1.getHistory().length + d2.getHistory().length];
                            System.arraycopy(d1.getHistory(), 0, newHistory, 0,
                                    d1.getHistory().length);
                            System.arraycopy(d2.getHistory(), 0, newHistory, d1.getHistory().length,
                                    d2.getHistory().length);

                            // Score is start-to-k times skipK times k-to-iter1; e.g. 0.5 * 0.2 *
                            // 0.4 = 0.04.
                            double total = front * d2.getScore();
                            VDecData newD = new VDecData(total, newHistory);
                            ffTryInsert(newBestPaths[0][iter1], newD);
                        }
                    }

                    // Paths from iter1 into k, extended through the skipped k to the finish and,
                    // below, to every other cloud.
                    for (VDecData d1 :
                            bestPaths
                                    [iter1][i + HMMGraph.specialCloudNum]) {
                        if (d1 == null) {
                            break;
                        }
                        double front;
                        front = d1.getScore();
                        front *= skipK;

                        // The k-to-finish history is empty, so the new history ends with k itself.
                        for (VDecData d2 : bestPaths[i + HMMGraph.specialCloudNum][1]) {
                            if (d2 == null) {
                                break;
                            }

                            //total probability
                            double total = front * d2.getScore();

                            // Concatenate two arrays
                            HMMCloud[] newHistory =
                                    new HMMCloud[d1.getHistory().length + d2.getHistory().length];
                            System.arraycopy(d1.getHistory(), 0, newHistory, 0,
                                    d1.getHistory().length);
                            System.arraycopy(d2.getHistory(), 0, newHistory, d1.getHistory().length,
                                    d2.getHistory().length);

                            VDecData newD = new VDecData(total, newHistory);
                            ffTryInsert(newBestPaths[iter1][1], newD);
                        }

                        // iter1 to k to iter2 yields a new iter1-to-iter2 path whose history lists
                        // k before iter2's clouds.
                        for (int iter2 = HMMGraph.specialCloudNum;
                             iter2 < graphCloudsSize + HMMGraph.specialCloudNum; iter2++) {
                            for (VDecData d2 :
                                    bestPaths
                                            [i + HMMGraph.specialCloudNum][iter2]) {
                                if (d2 == null) {
                                    break;
                                }

                                //total probability
                                double total = front * d2.getScore();

                                // Concatenate two arrays
                                HMMCloud[] newHistory =
                                        new HMMCloud[d1.getHistory().length + d2.getHistory().length];
                                System.arraycopy(d1.getHistory(), 0, newHistory, 0,
                                        d1.getHistory().length);
                                System.arraycopy(d2.getHistory(), 0, newHistory,
                                        d1.getHistory().length, d2.getHistory().length);

                                VDecData newD = new VDecData(total, newHistory);
                                ffTryInsert(newBestPaths[iter1][iter2], newD);
                            }
                        }
                    }
                }

                // The next cloud, and the next round, combine paths that already include this
                // cloud's skips.
                bestPaths = newBestPaths;
            }

        }

    }

    /**
     * Writes one line per from|to pair with the top-ranked score, using 0.0 when the cell is
     * empty; ranks below the first are not written.
     */
    public void printToFile(String filename) throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(filename)));
        try {
            for (int i = 0; i < bestPaths.length; i++) {
                for (int j = 0; j < bestPaths[i].length; j++) {
                    VDecData v = bestPaths[i][j][0];
                    String vstr = "0.0";
                    if (v != null) {
                        vstr = "" + v.getScore();
                    }
                    bw.write(i + "|" + j + "\t" + vstr + "\n");
                }
            }
        } finally {
            // The finally block closes the writer even when a write fails.
            bw.close();
        }
    }

    /**
     * Inserts d into a descending, null-terminated list, keeping one entry per history and at most
     * paths.length entries.
     */
    private void ffTryInsert(VDecData[] paths, VDecData d) {
        // search for a path with the same history
        for (int k = 0; k < paths.length; k++) {
            VDecData old = paths[k];
            if (old == null) {
                // The list is null-terminated, so the first null ends the duplicate search.
                break;
            }
            boolean found = false; // same history found
            // Histories count as equal when they have the same length and their clouds' symbol ids
            // match one by one, even if the cloud objects differ.
            if (old.getHistory().length == d.getHistory().length) {
                found = true;
                for (int i = 0; i < old.getHistory().length; i++) {
                    if (old.getHistory()[i].getSym().getId() != d.getHistory()[i].getSym().getId()) {
                        found = false;
                        break;
                    }
                } // end of searching
            } // end length checking
            if (found == true) {
                // A duplicate with a higher score replaces the old entry and is bubbled up to
                // restore the order. A lower or equal duplicate is dropped.
                if (old.getScore() < d.getScore()) {
                    paths[k] = d;
                    moveUp(paths, d);
                }
                return;
            }
        }
        // did not find a duplicate
        for (int k = 0; k < paths.length; k++) {
            VDecData old = paths[k];
            if (old == null) {
                // A free slot after all better entries takes d directly.
                paths[k] = d;
                return;
            }
            // Ties keep the earlier entry ahead. Example: [0.5, 0.3, null] plus 0.4 puts 0.4 at
            // index 1, giving [0.5, 0.4, 0.3]; with a full list the shift drops the last entry.
            if (old.getScore() < d.getScore()) {
                // prepare to insert k as a higher rank
                for (int k2 = paths.length - 1; k2 > k; k2--) {
                    paths[k2] = paths[k2 - 1];
                }
                paths[k] = d;
                return;
            }
        }
    }

    /**
     * Decode a target using Viterbi algorithm and return the result.
     * Attach null at the end of a list of less than n elements.
     *
     * @param target the string to decode
     * @return the best path, list of cloud ranking objs
     */
    public VDecData[] decode(String target) {
        return decode(target, false);
    }


    /**
     * Decode a target using Viterbi algorithm and return the result.
     * Attach null at the end of a list of less than n elements.
     *
     * @param target the string to decode
     * @param align  alignment flag, currently ignored by the insertion
     * @return the best path, list of cloud ranking objs
     */
    public VDecData[] decode(String target, boolean align) {
        // Rows are global state indices, and each holds up to n ranked partial paths ending in
        // that state after the code points read so far.
        int size = graph.numStates();
        int graphCloudsSize = graph.clouds.size();
        VDecData[][] prevRow = new VDecData[size][n];
        VDecData[][] newRow;
        // Seeds each cloud's begin state with the start-to-cloud paths, including those that pass
        // through skipped clouds. With an empty target these seeds are all prevRow holds at the
        // end.
        for (int i = HMMGraph.specialCloudNum;
             i < graphCloudsSize + HMMGraph.specialCloudNum;
             i++) {
            int startIndex = graph.getStartIndex(i - HMMGraph.specialCloudNum);
            int k = 0;
            for (VDecData d : bestPaths[0][i]) {
                prevRow[startIndex][k++] = d;
            }
        }

        // Steps by code point, so a supplementary character made of two chars is one observation.
        for (int iter1 = 0; iter1 < target.length(); iter1 = target.offsetByCodePoints(iter1, 1)) {
            newRow = new VDecData[size][n];

            // A code point missing from the alphabet leaves obs null, and that null is passed to
            // the observation table unchanged.
            HMMObservation obs = null;
            int codePt = target.codePointAt(iter1);
            for (HMMObservation t : alphabet) {
                if (t.codepoint == codePt) {
                    obs = new HMMObservation(t.codepoint, t.tableIndex);
                    break;
                }
            }

            for (int iter2 = 0; iter2 < graphCloudsSize; iter2++) {
                HMMCloud cloud = graph.clouds.get(iter2);
                int startIndex = graph.getStartIndex(iter2);
                int endIndex = graph.getEndIndex(iter2);
                // Only the states strictly between the first and last of a cloud's list emit. Each
                // code point is consumed by exactly one of them.
                for (int iter3 = 1; iter3 < cloud.getStates().size() - 1; iter3++) {

                    // Sources are cloud-local indices, shifted by startIndex. They are read from
                    // prevRow, so a path advances one state per code point.
                    for (int l : cloud.getStates().get(iter3).getSource()) {
                        for (VDecData d1 : prevRow[startIndex + l]) {
                            if (d1 != null) {
                                double score = d1.getScore();
                                // New score is previous score times transition l to iter3 times
                                // the chance that iter3 emits this code point.
                                score *= tTable.getProbability(cloud,
                                        cloud.getStates().get(l), cloud.getStates().get(iter3));
                                score *= oTable.getProbability(cloud,
                                        cloud.getStates().get(iter3), obs);
                                VDecData newD = new VDecData(score, d1.getHistory());
                                tryInsert(newRow[startIndex + iter3], newD, align);
                            }
                        }
                    }
                    // Once a state's row is complete, its paths also move to the cloud's end state
                    // without consuming input.
                    for (VDecData d1 : newRow[startIndex + iter3]) {
                        if (d1 != null) {
                            VDecData newD = new VDecData(d1.getScore()
                                    * tTable.getProbability(cloud, cloud.getStates().get(iter3),
                                    cloud.getEnd()), d1.getHistory());
                            tryInsert(newRow[endIndex], newD, align);
                        }
                    }
                }
                // Paths finishing this cloud on this code point continue to each next cloud's
                // begin state. The history grows by the clouds the jump enters, and the score is
                // multiplied by the jump score.
                for (VDecData d1 : newRow[endIndex]) {
                    if (d1 == null) {
                        continue;
                    }
                    double score = d1.getScore();
                    for (int iter4 = 0; iter4 < graphCloudsSize; iter4++) {

                        for (VDecData d2 : bestPaths[iter2 + HMMGraph.specialCloudNum][iter4
                                + HMMGraph.specialCloudNum]) {

                            if (d2 == null) {
                                break;
                            }

                            // Concatenate two arrays
                            HMMCloud[] newHistory =
                                    new HMMCloud[d1.getHistory().length + d2.getHistory().length];

                            System.arraycopy(d1.getHistory(), 0, newHistory, 0,
                                    d1.getHistory().length);
                            System.arraycopy(d2.getHistory(), 0, newHistory, d1.getHistory().length,
                                    d2.getHistory().length);

                            VDecData newD = new VDecData(score * d2.getScore(), newHistory);
                            tryInsert(newRow[graph.getStartIndex(iter4)], newD, align);
                        }
                    }
                }
            }
            // Paths not at a begin state or emitting state after this step are not carried into
            // the next code point.
            prevRow = newRow;
        }
        // Only paths whose last code point left them at a cloud's end state are joined with that
        // cloud's route to the finish.
        VDecData[] finalList = new VDecData[n];
        for (int i = HMMGraph.specialCloudNum; i < graphCloudsSize + HMMGraph.specialCloudNum;
             i++) {
            for (VDecData d2 : bestPaths[i][1]) {
                if (d2 == null) {
                    continue;
                }
                for (VDecData d1 : prevRow[graph.getEndIndex(i - HMMGraph.specialCloudNum)]) {
                    if (d1 == null) {
                        continue;
                    }
                    HMMCloud[] newHistory =
                            new HMMCloud[d1.getHistory().length + d2.getHistory().length];
                    System.arraycopy(d1.getHistory(), 0, newHistory, 0, d1.getHistory().length);
                    System.arraycopy(d2.getHistory(), 0, newHistory, d1.getHistory().length,
                            d2.getHistory().length);
                    VDecData newD = new VDecData(d1.getScore() * d2.getScore(), newHistory);
                    // finalList has length n, so tryInsert keeps the n best complete paths and
                    // pads the rest with null.
                    tryInsert(finalList, newD, align);

                }
            }
        }
        return finalList;
    }

    /**
     * Restores descending order after entry's score rose, by shifting lower-scored predecessors
     * down one slot each.
     */
    private void moveUp(VDecData[] list, VDecData entry) {
        int k = 0;
        // entry must already be in list, found by identity; the scan has no bound of its own.
        while (list[k] != entry) {
            k++;
        }
        // Stops at a null or an equal score, so ties keep their existing order.
        while (k > 0 && list[k - 1] != null && list[k - 1].getScore() < entry.getScore()) {
            list[k] = list[k - 1];
            k--;
        }
        list[k] = entry;
    }

    /**
     * Like ffTryInsert, but it scans every non-null slot and raises a duplicate's score in place.
     * It also tracks the lowest score so a full list admits only a better path.
     */
    private void tryInsert(VDecData[] list, VDecData d, boolean align) {
        double min = Double.MAX_VALUE;
        for (VDecData old : list) {
            if (old == null) {
                continue;
            }
            boolean found = true;
            if (old.getHistory().length == d.getHistory().length) {
                for (int i = 0; i < old.getHistory().length; i++) {
                    if (old.getHistory()[i].getSym().getId() != d.getHistory()[i].getSym().getId()) {
                        found = false;
                        break;
                    }
                }
            } else {
                found = false;
            }

            // The existing object is updated rather than replaced, so it keeps its history and
            // moveUp can find it by identity.
            if (found == true) {
                if (d.getScore() > old.getScore()) {
                    old.setScore(d.getScore());
                    moveUp(list, old);
                }
                return;
            }

            // The lowest score seen is the bar a new path must beat when all n slots are filled.
            if (old.getScore() < min) {
                min = old.getScore();
            }
        }

        // list is full: only a score above the lowest one displaces the last entry
        if (list[n - 1] != null) {
            if (!(d.getScore() > min)) {
                return;
            }
            // Clearing the last slot frees room, so the loop below always places d. Example with n
            // = 2: [0.5, 0.3] plus 0.4 becomes [0.5, null], then [0.5, 0.4].
            list[n - 1] = null;
        }
        for (int i = 0; i < n; i++) {
            if (list[i] == null) {
                list[i] = d;
                return;
            }
            if (d.getScore() > list[i].getScore()) {
                // At the last slot there is nothing to shift, so d overwrites it.
                if (i == n - 1) {
                    list[i] = d;
                    return;
                }
                for (int j = n - 1; j > i; j--) {
                    list[j] = list[j - 1];
                }
                list[i] = d;
                return;
            }
        }
    }

}
