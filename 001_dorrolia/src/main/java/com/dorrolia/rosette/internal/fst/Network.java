/*
 * Describes the transducer that Matcher walks: symbol lookups both ways, the epsilon, identity and
 * flag symbols, state tests and arc access.
 */
package com.dorrolia.rosette.internal.fst;

import java.util.Map;

public interface Network {

    boolean isFlagDiacritic(int symbolId);

    FlagDiacritic flagForId(int symbolId);

    int getEpsilonId();

    int getIdentityId();

    int getLargestSymbolId();

    String symbolForId(int symbolId);

    int idForSymbol(String sym);

    int idForSymbol(char sym);

    boolean isFinalState(int stateId);

    boolean isDeterministicState(int stateId);

    /**
     * Matcher passes arcId -1 to get the first matching arc and gets -1 back when none remain.
     */
    int nextUp(int stateId, int arcId, int inputId);

    void getArc(int arcId, Arc outputArc);

    Map<String, Integer> makeSigmaMap();

}
