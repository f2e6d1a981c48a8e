/*
 * Splits a lowercased word into dictionary components by building a lattice indexed by input
 * position and transition state, then reads back every decomposition of least total weight as one
 * analysis. findShortestPaths walks positions left to right, matches dictionary entries at each
 * reached position and calls addLemma, which advances the state through CompoundTransitionTable
 * and keeps only minimal-distance descriptors in each cell. generateAnalyses then starts from each
 * descriptor that ends in state 1 at the end of the word. It follows the stored previous states
 * backwards to build the lemma and the set of component strings. Descriptors hold offsets into the
 * dictionary's char data, so lemma text is read back from that data.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.bl1.Configuration;
import com.dorrolia.rosette.internal.fst.StringToTag;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Match;
import com.dorrolia.util.LanguageCode;

import java.nio.CharBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**  A dictionary that decomposes compound words into their components by finding
 * the shortest paths through a lattice of dictionary matches.
 *
 */

public class CompoundDictionary extends AnalysisDictionary {
    /**
     * Inputs longer than this return null, which also keeps every surface length within the 8 bits
     * that ComponentDescriptor stores.
     */
    private static final int MAX_INPUT_LENGTH = 100;
    /**
     * Tag char that ends a lemma's text in getLemmaString; it stays 0 if no tag in the range is
     * among the configured compound link tags.
     */
    private char compoundLinkTagId;
    private CompoundTransitionTable transitionTable;

    CompoundDictionary(Take5Dictionary dictionary, Bl1AnalysisParser analysisParser, StringToTag stringToTag)
            throws RosetteException {
        super(dictionary, analysisParser, stringToTag, null);
        this.transitionTable = new CompoundTransitionTable(this);
        // If several tags matched, the last one would win; the check below rejects any
        // configuration that names more than one link tag.
        for (char c = tagStart; c < tagEnd; c++) {
            if (perLanguageConfig.getCompoundLinkTags().contains(tags[c - tagStart])) {
                this.compoundLinkTagId = c;
            }
        }
        if (perLanguageConfig.getCompoundLinkTags().size() > 1) {
            throw new RuntimeException("Compound dictionary error, too many compound link tags.");
        }
    }

    /**
     * For a given word, returns a list of {@link Bl1Analysis} records, one for each
     * shortest decomposition of the word.
     *
     * @param inputWord A word to be looked up in a {@link CompoundDictionary}.
     * @return List of analyses for this word, or <code>null</code> if the word is too long or cannot be decomposed.
     */
    @Override
    public List<Analysis> generate(String inputWord) {
        if (inputWord.length() > MAX_INPUT_LENGTH) {
            return null;
        }
        // Lowercasing here means the input prefix later copied into lemmas and component strings
        // is lowercase too.
        inputWord = inputWord.toLowerCase(Locale.US);
        ComponentDescriptorList[][] components;
        try {
            components = findShortestPaths(inputWord);
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
        if (components == null) {
            return null;
        }
        return generateAnalyses(inputWord, components);
    }

    /**
     * components[p][s] holds the descriptors of the least-distance ways to reach position p in
     * state s, and null means unreached. Cell [0][0] is the start, with distance 0 and an empty
     * list; generateLemmaRecursive relies on that empty list to detect the beginning of the word.
     */
    private ComponentDescriptorList[][] findShortestPaths(String input) throws Take5Exception {
        int inputLength = input.length();
        ComponentDescriptorList[][] components = new ComponentDescriptorList[inputLength + 1][this.transitionTable.getNumStates()];
        Take5Match[] matches = new Take5Match[inputLength];
        CompoundDictionaryPayloadParser payloadParser = new CompoundDictionaryPayloadParser(this.dictionary);
        components[0][0] = new ComponentDescriptorList();
        int i = 0;
        int lastPosition = 0;
        // lastPosition is the furthest end of any accepted component, so the loop stops early once
        // no accepted component reaches position i, because the word then has a gap.
        while (i < inputLength && i <= lastPosition) {
            boolean pathExists = false;
            for (int j = 0; j < this.transitionTable.getNumStates(); j++) {
                if (components[i][j] != null) {
                    pathExists = true;
                    break;
                }
            }
            if (pathExists) {
                // matchMultiple fills matches for the entries found at position i and returns
                // their count. Each match's payload may list several lemmas, and each lemma is
                // tried from every state reached at i.
                int numMatches = this.dictionary.matchMultiple(input.substring(i), matches);
                for (int k = numMatches - 1; k >= 0; k--) {
                    Take5Match match = matches[k];
                    int surfaceLength = match.getLength();
                    payloadParser.parse(match.getOffsetValue());
                    long lemma = payloadParser.next();
                    // next() returns 0 once the payload is exhausted.
                    while (lemma != 0) {
                        for (int j = 0; j < this.transitionTable.getNumStates(); j++) {
                            if (components[i][j] != null) {
                                boolean addedLemma = addLemma(components, lemma, i, j, surfaceLength, inputLength);
                                if (addedLemma && lastPosition < i + surfaceLength) {
                                    lastPosition = i + surfaceLength;
                                }
                            }
                        }
                        lemma = payloadParser.next();
                    }
                }
            }
            i++;
        }
        // Success needs accepting state 1 at the end of the word. Example: for a 5-char input
        // whose only match at 0 has length 2, with nothing accepted at 2, lastPosition stays 2.
        // The loop exits with i = 3, so null is returned.
        if (i > lastPosition || components[inputLength][1] == null) {
            return null;
        } else {
            return components;
        }
    }

    /**
     * Returns true only if the lemma's descriptor was stored in cell [start +
     * surfaceLength][nextState], which is what lets the caller extend lastPosition.
     */
    private boolean addLemma(ComponentDescriptorList[][] components, long lemma, int start, int stateId, int surfaceLength, int inputLength) {
        int nextState = this.transitionTable.transition(stateId, CompoundDictionaryPayloadParser.decodePOS(lemma));
        if (nextState == -1) {
            return false;
        }
        // A component that reaches the end of the word must land in accepting state 1; otherwise a
        // path could end in an intermediate state, such as right after a prefix.
        if ((start + surfaceLength) == inputLength && nextState != 1) {
            return false;
        }
        long compDesc = ComponentDescriptor.encode(surfaceLength, CompoundDictionaryPayloadParser.decodeOffset(lemma),
                CompoundDictionaryPayloadParser.decodeLength(lemma), stateId);
        // Distance is the sum of the weights of the states entered. Example with the German table,
        // where every weight is 1: a truncated part plus a final part costs 0 + 1 + 1 = 2.
        int newDistance = components[start][stateId].getMinimumDistance() + this.transitionTable.weight(nextState);
        // Prunes against the best complete decomposition found so far; equal distances still pass,
        // so ties survive.
        if (components[inputLength][1] != null && components[inputLength][1].getMinimumDistance() < newDistance) {
            return false;
        }
        if (components[start + surfaceLength][nextState] == null) {
            components[start + surfaceLength][nextState] = new ComponentDescriptorList();
            components[start + surfaceLength][nextState].add(compDesc);
            components[start + surfaceLength][nextState].setMinimumDistance(newDistance);
        } else {
            int oldDistance = components[start + surfaceLength][nextState].getMinimumDistance();
            // An equal distance keeps the tie, so one cell can hold several descriptors; a smaller
            // distance replaces the list in place through clear().
            if (newDistance == oldDistance) {
                components[start + surfaceLength][nextState].add(compDesc);
            } else if (newDistance < oldDistance) {
                components[start + surfaceLength][nextState].clear();
                components[start + surfaceLength][nextState].add(compDesc);
                components[start + surfaceLength][nextState].setMinimumDistance(newDistance);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one analysis per descriptor in the accepting end cell, so tied decompositions yield
     * several analyses. visited marks the cells whose descriptors still have to become component
     * strings for the current analysis, and it is cleared before each analysis after the first.
     */
    private List<Analysis> generateAnalyses(String input, ComponentDescriptorList[][] components) {
        boolean[][] visited = new boolean[input.length() + 1][this.transitionTable.getNumStates()];
        CharBuffer data = this.dictionary.getData().asCharBuffer();
        ComponentDescriptorList lastComponents = components[input.length()][1];
        int numLemmas = lastComponents.size();

        List<Analysis> analyses = Lists.newArrayList();
        for (int i = 0; i < numLemmas; i++) {
            if (i != 0) {
                for (int j = 0; j < input.length() + 1; j++) {
                    Arrays.fill(visited[j], false);
                }
            }
            Bl1Analysis analysis = new Bl1AnalysisX();
            analyses.add(analysis);
            long lastComponent = lastComponents.get(i);
            String lastLemma = getLemmaString(lastComponent, data);
            int lastSurfaceLength = ComponentDescriptor.decodeSurfaceLength(lastComponent);
            // The lemma keeps the surface text before the last component and replaces only that
            // component with its dictionary lemma; e.g. for a 10-char input whose last component
            // covers 4 chars, the first 6 input chars are kept.
            StringBuilder lemmaBuilder = new StringBuilder(input.subSequence(0, input.length() - lastSurfaceLength));
            lemmaBuilder.append(lastLemma.toLowerCase(Locale.US));

            String pos = getPosTag(lastComponent, data);
            analysis.setPartOfSpeech(pos);
            // German nouns get their first letter uppercased, undoing the earlier lowercasing for
            // that letter only.
            if (this.language == LanguageCode.GERMAN && "+NOUN".equals(pos)) {
                lemmaBuilder.setCharAt(0, Character.toUpperCase(lemmaBuilder.charAt(0)));
            }
            analysis.setLemma(lemmaBuilder.toString());
            Set<String> componentStrings = new HashSet<>();
            // Each break found while walking back marks an earlier cell as visited, and the
            // descending loop below expands those cells. Descending order is needed because a
            // marked cell always lies at a smaller position than the cell being expanded. Position
            // 0 is skipped because it is the empty start cell.
            generateLemma(input, lastComponent, input.length(), components, componentStrings, visited, data);

            // loop from input.length - lastSurfaceLength; and check about each previous component list.
            for (int j = input.length() - lastSurfaceLength; j > 0; j--) {
                for (int k = 0; k < this.transitionTable.getNumStates(); k++) {
                    if (visited[j][k]) {
                        ComponentDescriptorList descriptors = components[j][k];
                        for (int m = 0; m < descriptors.size(); m++) {
                            generateLemma(input, descriptors.get(m), j, components, componentStrings, visited, data);
                        }
                    }
                }
            }
            // Component strings come from a set, so a component reached through several paths
            // appears once and no order is kept.
            analysis.setCompoundComponents(componentStrings.toArray(new String[componentStrings.size()]));
        }
        return analyses;
    }

    /**
     * Starts a backward walk with the component as its own tail, the rightmost part of the string
     * being built.
     */
    private void generateLemma(String input, long component, int position, ComponentDescriptorList[][] components,
                               Set<String> componentStrings, boolean[][] visited, CharBuffer data) {
        generateLemmaRecursive(input, component, position, component, position, components, componentStrings, visited, data);
    }

    /**
     * Walks through predecessors whose lemma is a single char, the same char the payload parser
     * reads as the POS, so their surface text merges with the tail into one component string. Any
     * other predecessor, or the empty start list, ends the string at previousPosition and marks
     * that cell visited for generateAnalyses to expand.
     */
    private void generateLemmaRecursive(String input, long component, int position, long tailComponent, int tailPosition,
                                        ComponentDescriptorList[][] components, Set<String> componentStrings, boolean[][] visited, CharBuffer data) {
        int previousPosition = position - ComponentDescriptor.decodeSurfaceLength(component);
        int prevState = ComponentDescriptor.decodePreviousState(component);
        ComponentDescriptorList previousComponents = components[previousPosition][prevState];
        // A string that would span the whole word is not recorded, so a word matched by one
        // component alone gets no component strings.
        if (previousPosition == 0 && tailPosition == input.length()) {
            return;
        }
        boolean foundBreak = previousComponents.size() == 0;
        for (int m = 0; m < previousComponents.size(); m++) {
            long previousComponent = previousComponents.get(m);
            if (ComponentDescriptor.decodeLemmaLength(previousComponent) == 1) {
                generateLemmaRecursive(input, previousComponent, previousPosition, tailComponent, tailPosition,
                        components, componentStrings, visited, data);
            } else {
                foundBreak = true;
            }
        }
        if (foundBreak) {
            visited[previousPosition][prevState] = true;
            // With no merged links the component's own lemma text is used; otherwise the surface
            // text from previousPosition to the tail's start is followed by the tail's lemma.
            if (position == tailPosition) {
                componentStrings.add(getLemmaString(component, data));
            } else {
                String lastLemma = getLemmaString(tailComponent, data);
                int lastSurfaceLength = ComponentDescriptor.decodeSurfaceLength(tailComponent);
                String lemma = input.subSequence(previousPosition, tailPosition - lastSurfaceLength) + lastLemma.toLowerCase(Locale.US);
                componentStrings.add(lemma);
            }
        }
    }

    /**
     * Reads lemmaLength chars from the descriptor's offset (in chars), dropping tag chars and
     * stopping at the compound link tag. It moves the buffer's position, which each call sets
     * afresh first.
     */
    private String getLemmaString(long descriptor, CharBuffer data) {
        data.position(ComponentDescriptor.decodeLemmaOffset(descriptor));
        StringBuilder lemmaBuilder = new StringBuilder();
        for (int i = 0; i < ComponentDescriptor.decodeLemmaLength(descriptor); i++) {
            char curChar = data.get();
            if (isTag(curChar)) {
                if (curChar == this.compoundLinkTagId) {
                    break;
                }
                continue;
            }
            lemmaBuilder.append(curChar);
        }
        return lemmaBuilder.toString();
    }

    private String getPosTag(long descriptor, CharBuffer data) {
        if (Configuration.NO_POS_LANGUAGES.contains(this.language)) {
            return null;
        }
        // The POS tag is the last character of the lemma.
        int posOffset = ComponentDescriptor.decodeLemmaOffset(descriptor) + ComponentDescriptor.decodeLemmaLength(descriptor) - 1;
        // An absolute get leaves the buffer position used by getLemmaString unchanged.
        return this.tags[data.get(posOffset) - this.tagStart];
    }
}
