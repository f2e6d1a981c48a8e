package com.dorrolia.rni.index;

import com.dorrolia.rni.match.Name;

/** A candidate name that passed a {@link StandardNameIndexFilter}, with its match score. */
public final class NameIndexQueryResult {
    private final Name name;
    private final double matchScore;

    public NameIndexQueryResult(Name name, double matchScore) {
        this.name = name;
        this.matchScore = matchScore;
    }

    /** The candidate object itself, as passed to the filter. */
    public Name getName() {
        return name;
    }

    public double getMatchScore() {
        return matchScore;
    }
}
