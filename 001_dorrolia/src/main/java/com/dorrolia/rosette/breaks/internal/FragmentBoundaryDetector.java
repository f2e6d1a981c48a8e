package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.breaks.BufferSentenceBreaker;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>FragmentBoundaryDetector detects sentence and fragment boundaries, where
 * the text contains structure such as table columns or lists of attributes.</p>
 * 
 * <p>A fragment is defined as the text between a pair of sentence or fragment 
 * boundaries.</p>
 * 
 * <p>The FragmentBoundaryDetector looks for the following patterns:</p>
 * 
 * <ul>
 * <li>three or more consecutive spaces or a tab when preceded by
 * something on the line</li>
 * <li>a line containing a small number of words followed by end of line</li>
 * <li>a line followed by an empty line</li>
 * <li>consecutive lines that all start with the same punctuation
 *     mark.</li>
 * <li>empty line</li>
 * </ul>
 * 
 * <p>The resulting fragment boundaries are merged with the sentence boundaries.</p>
 */

public class FragmentBoundaryDetector implements BufferSentenceBreaker {

    /**
     * Every line after the first starts at the newline that ended the previous line. end is the
     * index of the closing newline.
     */
    static class LineProperties {
        
        int start;
        int end;
        int firstPunct;
        boolean empty;

        /**
         * A firstPunct of 0 means no leading punctuation was found.
         */
        LineProperties(int start, int end, boolean empty) {
            this.start = start;
            this.end = end;
            this.empty = empty;
            this.firstPunct = 0;            
        }
        
    }

    /**
     * Number of characters at the start of a line where
     * we might have some initial punctuation.
     */
    private static final int MAX_CHARS_FOR_INITIAL_PUNCT = 5;

    /**
     * minimum number of consecutive spaces required to split the line into
     * columns.
     */
    private static final int MIN_CONSECUTIVE_SPACES = 3;
    private static final int MAX_TOKENS_FOR_SHORT_LINES = 7;
    private static final int MAX_CHARS_FOR_SHORT_LINES = 20;

    private final DefaultBufferSentenceBreaker sentenceBreaker;

    private int[] fragmentBoundaries;
    private int fragmentBoundaryIndex;
    
    /**
     * Construct given sentence and abbrev breakers.
     *
     * @param languageData supplies the sentence and abbreviation breakers
     */
    public FragmentBoundaryDetector(LanguageData languageData) {
        this.sentenceBreaker = new DefaultBufferSentenceBreaker(languageData.getBreaker(), languageData.getAbbrevBreaker());
    }

    @Override
    public int[] getSentenceBreaks(char[] data, int startOffset, int length) {
        int[] sentenceBreaks = sentenceBreaker.getSentenceBreaks(data, startOffset, length);
        // This array grows by doubling in recordFragmentBoundary.
        this.fragmentBoundaries = new int[sentenceBreaks.length * 2];
        fragmentBoundaryIndex = 0;
        
        boolean listMode = false;
        // hasSeenData is never reset. After the first non-space character in the buffer, tabs and
        // space runs at the start of later lines also count.
        boolean hasSeenData = false;
        ArrayList<LineProperties> lines = collectLines(data, startOffset, length);
        for (int lineno = 0; lineno < lines.size(); ++lineno) {
            LineProperties line = lines.get(lineno);
            int nBreaksBefore = fragmentBoundaryIndex;
            boolean isSpace = false;
            boolean isTab = false;
            int nSpaces = 0;
            int nTokens = 0;
            // nTokens counts the start of each space run after data. For example, "a b c" gives 2.
            for (int i = line.start; i < line.end; ++i) {
                // space, no-break space and ideographic space count as spaces here.
                if (data[i] != ' ' && data[i] != '\u00A0' && data[i] != '\u3000') {
                    isSpace = false;
                    // tab, vertical tab and form feed mark a column break once data has been
                    // seen; consecutive ones extend the same break.
                    if (data[i] == '\t' || data[i] == 0x0b || data[i] == 0x0c) {
                        if (hasSeenData) {
                            if (isTab) {
                                replaceLastFragmentBoundary(i);
                            } else {
                                isTab = true;
                                recordNewFragmentBoundary(i);
                            }
                        }
                    } else {
                        isTab = false;
                        hasSeenData = true;
                    }
                } else if(hasSeenData) {
                    if (isSpace) {
                        ++nSpaces;
                        // The third space in a row sets a boundary just after itself, and each
                        // further space moves it on. For "ab" plus four spaces plus "cd" at offset
                        // 0, the boundary ends at 6, where "cd" starts.
                        if (nSpaces == MIN_CONSECUTIVE_SPACES) {
                            recordNewFragmentBoundary(i);
                        } else if (nSpaces > MIN_CONSECUTIVE_SPACES) {
                            replaceLastFragmentBoundary(i); 
                        }
                    } else {
                        isSpace = true;
                        nSpaces = 1;
                        ++nTokens;
                    }
                }
            }
            
            // Recorded boundaries are one past the given index, so line.end yields the position
            // just after the newline.
            if (fragmentBoundaryIndex > nBreaksBefore) {
                // the line was split into columns; also end it.
                recordNewFragmentBoundary(line.end);
            } else if (line.empty) {
                // consecutive newlines extend the last boundary.
                replaceLastFragmentBoundary(line.end);
            } else if (lineno + 1 < lines.size() && lines.get(lineno + 1).empty) {
                // last line before an empty line.
                recordNewFragmentBoundary(line.end);
            } else if (nTokens < MAX_TOKENS_FOR_SHORT_LINES) {
                recordNewFragmentBoundary(line.end); // short lines
            } else if (nTokens < 1 && line.end - line.start < MAX_CHARS_FOR_SHORT_LINES) {
                recordNewFragmentBoundary(line.end); // a single short token, no spaces.
            // Rules requiring more than one line below here.
            } else if (listMode) { 
                // listMode is only set on an earlier line, so lineno - 1 exists.
                if (line.firstPunct != lines.get(lineno - 1).firstPunct) {
                    listMode = false;
                } else {
                    recordNewFragmentBoundary(line.end);
                }
            } else if (lineno + 2 < lines.size() && line.firstPunct != 0 && line.firstPunct == lines.get(lineno + 1).firstPunct &&
                       line.firstPunct == lines.get(lineno + 2).firstPunct) {
                // start of a sequence of lines beginning with the same punctuation.
                listMode = true;
                recordNewFragmentBoundary(line.end);
            }
        } // main loop
        // append the end of the buffer unless it is already the last boundary.
        if (fragmentBoundaryIndex <= 0 || fragmentBoundaries[fragmentBoundaryIndex - 1] != (startOffset + length)) {
            // Appends the end of the buffer.
            recordFragmentBoundary(fragmentBoundaryIndex++, startOffset + length);
        }
        return mergeToFragmentBoundaries(sentenceBreaks);
    }

    @Override
    public int[] getSentenceBreaks(CharSequence data) {
        char[] dataInArray = data.toString().toCharArray();
        return getSentenceBreaks(dataInArray, 0, data.length());
    }

    private void replaceLastFragmentBoundary(int i) {
        if (fragmentBoundaryIndex > 0) {
            recordFragmentBoundary(fragmentBoundaryIndex - 1, i + 1);
        }
    }

    private void recordNewFragmentBoundary(int i) {
        recordFragmentBoundary(fragmentBoundaryIndex++, i + 1);
    }


    private int[] mergeToFragmentBoundaries(int[] sentenceBoundaries) {
        // Unused slots of fragmentBoundaries stay 0. After sorting they lead, and prev starting at
        // 0 drops them along with duplicates.
        int[] results = new int[fragmentBoundaries.length + sentenceBoundaries.length];
        System.arraycopy(fragmentBoundaries, 0, results, 0, fragmentBoundaryIndex);
        System.arraycopy(sentenceBoundaries, 0, results, fragmentBoundaryIndex, sentenceBoundaries.length);
        Arrays.sort(results);
        // remove duplicates and zero entries.
        int[] uniqueResults = new int[results.length];
        int uniqueResultIndex = 0;
        int prev = 0;
        for (int result : results) {
            if (prev != result) {
                uniqueResults[uniqueResultIndex++] = result;
                prev = result;
            }
        }
        // This is reached only when every entry was 0.
        if (uniqueResultIndex == 0) {
            // nothing added
            return sentenceBoundaries;
        }

        int[] finalResult = new int[uniqueResultIndex];
        System.arraycopy(uniqueResults, 0, finalResult, 0, uniqueResultIndex);
        return finalResult;
    }

    private ArrayList<LineProperties> collectLines(char[] data, int startOffset, int length) {
        ArrayList<LineProperties> lines = Lists.newArrayList();

        int li = startOffset;
        // Because each line starts at the previous newline, "\r\n" yields an extra empty line
        // between them.
        boolean isEmpty = true;
        int end = startOffset + length;
        for (int i = startOffset; i < end; ++i) {
            if (data[i] == '\n' || data[i] == '\r') {
                lines.add(new LineProperties(li, i, isEmpty));
                li = i;
                isEmpty = true;
            } else {
                isEmpty = false;
            }
        }
        if (length > 0) {
            // The last line's end is its final index, so its boundary falls at startOffset +
            // length, matching the check before the merge. For example, length 10 from 0 gives end
            // 9 and boundary 10.
            lines.add(new LineProperties(li, startOffset + length - 1, isEmpty));
        }

        for (LineProperties line : lines) {
            if (!line.empty) {
                line.firstPunct = getFirstPunct(data, line.start, line.end);
            }
        }

        return lines;
    }

    private void recordFragmentBoundary(int idx, int pos) {
        if (idx >= this.fragmentBoundaries.length) {
            // Capacity doubles, and earlier boundaries are kept.
            int[] newResults = new int[this.fragmentBoundaries.length * 2];
            System.arraycopy(this.fragmentBoundaries, 0, newResults, 0, this.fragmentBoundaries.length);
            this.fragmentBoundaries = newResults;
        }
        this.fragmentBoundaries[idx] = pos;
    }


    // returns the first punctuation character among the first few characters of the line, or 0.
    private int getFirstPunct(char[] data, int offset, int end) {
        int fp = 0;
        while (((offset + fp) < end) && fp < MAX_CHARS_FOR_INITIAL_PUNCT) {
            char ch = data[offset + fp];
            // The first character that is not whitespace, a letter or a digit within the first 5
            // positions is returned as its char value.
            if (!Character.isWhitespace(ch) && !Character.isLetter(ch) && !Character.isDigit(ch)) {
                return data[offset + fp];
            }
            ++fp;
        }
        return 0;
    }
}
