package com.dorrolia.rni.index.internal;

/**
 * A node of an abstract name-index query, turned into a concrete query by a {@link QueryVisitor}.
 */
public abstract class QuerySpec {
    private final boolean disMaxFree;

    /**
     * @param disMaxFree whether this query holds no disjunction-max part, so it can be joined
     *                   freely with others
     */
    public QuerySpec(boolean disMaxFree) {
        this.disMaxFree = disMaxFree;
    }

    public boolean isDisMaxFree() {
        return disMaxFree;
    }

    public abstract <T> T accept(QueryVisitor<T> visitor);
}
