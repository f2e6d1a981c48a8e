/*
 * Immutable holder pairing a Token with its Morpheme, a sub-POS string and an unknown-type flag.
 */
package com.dorrolia.jla;

import com.dorrolia.rosette.dm.Token;

class TokenWithBenefits {
    final Token token;
    final boolean unknownType;
    final String subpos;
    final Morpheme morpheme;

    TokenWithBenefits(Token token, boolean unknownType, String subpos, Morpheme morpheme) {
        this.token = token;
        this.unknownType = unknownType;
        this.subpos = subpos;
        this.morpheme = morpheme;
    }

}
