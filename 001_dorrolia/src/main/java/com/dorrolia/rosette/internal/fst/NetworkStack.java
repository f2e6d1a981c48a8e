/*
 * Keeps an ordered copy of the networks and hands out matchers that apply them in list order,
 * index 0 first.
 */
package com.dorrolia.rosette.internal.fst;

import java.util.ArrayList;
import java.util.List;

public class NetworkStack {
    private final List<Network> nets;

    public NetworkStack(List<Network> nets) {
        this.nets = new ArrayList<>(nets);
    }

    public NetworkStack(Network net) {
        this.nets = new ArrayList<>();
        nets.add(net);
    }

    /**
     * Each call builds a new Matcher with its own per-net stacks.
     */
    public Matcher getMatcher() {
        return new Matcher(nets);
    }

    public Network getNet(int n) {
        return nets.get(n);
    }

    public int size() {
        return nets.size();
    }

}
