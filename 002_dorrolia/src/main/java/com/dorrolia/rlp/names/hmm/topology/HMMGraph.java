package com.dorrolia.rlp.names.hmm.topology;

import com.dorrolia.rlp.names.hmm.probability.CloudTransProbTable;

import java.util.List;

/**
 * The graph of clouds, framed by a start and a finish cloud. The states of all clouds are numbered
 * in one row, cloud after cloud, each cloud's begin first.
 */
public class HMMGraph {
    /** Number of special clouds: start (0) and finish (1) come before the clouds in tables. */
    public static final int specialCloudNum = 2;

    public final List<HMMCloud> clouds;
    /** Its dest lists the clouds a path may begin with. */
    public final HMMCloud start;
    /** Its source lists the clouds a path may end with. */
    public final HMMCloud finish;

    private final CloudTransProbTable cloudTransitions;
    private final int[] startIndex;

    public HMMGraph(HMMCloudSet cloudSet, HMMCloud start, HMMCloud finish, CloudTransProbTable cloudTransitions) {
        this.clouds = cloudSet.getClouds();
        this.start = start;
        this.finish = finish;
        this.cloudTransitions = cloudTransitions;
        startIndex = new int[clouds.size() + 1];
        for (int i = 0; i < clouds.size(); i++) {
            startIndex[i + 1] = startIndex[i] + clouds.get(i).getStates().size();
        }
    }

    public double getCloudTransProbability(int from, int to) {
        return cloudTransitions.getProbability(from, to);
    }

    public int numStates() {
        return startIndex[clouds.size()];
    }

    /** The number of a cloud's begin state. */
    public int getStartIndex(int cloud) {
        return startIndex[cloud];
    }

    /** The number of a cloud's end state. */
    public int getEndIndex(int cloud) {
        return startIndex[cloud + 1] - 1;
    }
}
