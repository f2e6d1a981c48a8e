package com.dorrolia.jla;

/**
 * Hints for finding the lemma of an inflected morpheme: where the stem ends and which join rule
 * supplies the ending.
 */
final class InflectionInfo implements Cloneable {
    /**
     * Length of the stem part, trailing separators excluded.
     */
    int inflectionPoint;

    /**
     * Index of the join rule in its table, or Morpheme.NO_RULE_ASSIGNED.
     */
    int rule = Morpheme.NO_RULE_ASSIGNED;

    /**
     * Index into MorphemeJoinRules.joinRuleTables, or Morpheme.NO_TABLE_ASSIGNED.
     */
    int tableIndex = Morpheme.NO_TABLE_ASSIGNED;

    InflectionInfo() {
    }

    /**
     * A shallow copy; all fields are ints.
     */
    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
