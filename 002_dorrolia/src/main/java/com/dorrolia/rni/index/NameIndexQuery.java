package com.dorrolia.rni.index;

import com.dorrolia.rni.match.Name;

/**
 * A query against a name index: the query name and the limits of the second pass. It is also read
 * from JSON (bean properties), e.g.
 * {"name":{"data":"Jon Smith","language":"ENGLISH"},"matchThreshold":0.6}.
 */
public class NameIndexQuery {
    private Name name;
    private boolean testNameData = true;
    private int maximumNamesToCheck = -99;
    private double minimumScoreToCheck;
    private double matchThreshold;

    public NameIndexQuery() {
    }

    public NameIndexQuery(Name name) {
        this.name = name;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    /** Whether candidates are scored against the query name in a second pass; true by default. */
    public boolean isTestNameData() {
        return testNameData;
    }

    public void setTestNameData(boolean testNameData) {
        this.testNameData = testNameData;
    }

    /** How many first-pass hits the second pass scores at most; -99 (the default) is no limit. */
    public int getMaximumNamesToCheck() {
        return maximumNamesToCheck;
    }

    public void setMaximumNamesToCheck(int maximumNamesToCheck) {
        this.maximumNamesToCheck = maximumNamesToCheck;
    }

    /** The first-pass score under which the second pass stops; 0 by default. */
    public double getMinimumScoreToCheck() {
        return minimumScoreToCheck;
    }

    public void setMinimumScoreToCheck(double minimumScoreToCheck) {
        this.minimumScoreToCheck = minimumScoreToCheck;
    }

    /** The match score a candidate must reach to be a result; 0 by default. */
    public double getMatchThreshold() {
        return matchThreshold;
    }

    public void setMatchThreshold(double matchThreshold) {
        this.matchThreshold = matchThreshold;
    }
}
