package com.dorrolia.rosette.internal.fst;

/**
 * Used to represent morphological flag diacritics.
 */
public class FlagDiacritic {
    /**
     * The action this flag represents.
     */
    enum Action {
        CLEAR,
        POSITIVE,
        UNIFY,
        DISALLOW,
        REQUIRE
    }

    /**
     * Says how the attribute/value pair is applied: CLEAR, POSITIVE, UNIFY, DISALLOW or REQUIRE.
     */
    final Action action;
    /**
     * The interned attribute (a.k.a feature) represented by this FlagDiactitic.
     * All FlagDiacritic instances are created via {@link FlagDiacriticIntern#newFlagDiacritic}, which interns
     * the attribute and value to a byte and short respectively. This id is only valid in conjunction with the
     * FlagDiacriticIntern instance that created it.
     */
    final byte internedAttribute;
    /**
     * The interned value represented by this FlagDiacritic.
     * All FlagDiacritic instances are created via {@link FlagDiacriticIntern#newFlagDiacritic}, which interns
     * the attribute and value to a byte and short, respectively. This id is only valid in conjunction with the
     * FlagDiacriticIntern instance that created it.
     */
    final short internedValue;

    /**
     * Package-private, so instances are built only inside this package. Ids from different
     * FlagDiacriticIntern instances cannot be compared with each other.
     */
    FlagDiacritic(Action action, byte internedAttribute, short internedValue) {
        this.action = action;
        this.internedAttribute = internedAttribute;
        this.internedValue = internedValue;
    }
}
