/*
 * Produces at most one candidate word for the span starting at start: a run of digits, a run of
 * Latin or punctuation characters, or one of a fixed set of kana sequences three to five
 * characters long. internalFind chooses the path from the lookup options and the first character,
 * and every lookup method routes through it, so exact, longest and all-matches queries agree. The
 * numeric and Latin scanners each have a "consistent" mode selected by consistentLatinSegmentation
 * and a looser mode that branches again on segmentNonJapanese. No state is kept between calls.
 */
package com.dorrolia.jla;

/*
 * This dictionary generates arcs for special sequences: numbers, runs of Latin
 * script and a few colloquial hiragana contractions. It is complementary to
 * the other dictionaries and is meant to be combined with them in a
 * DictionarySet.
 */
class AlgorithmicDictionary extends Dictionary {
    AlgorithmicDictionary(int dictId) {
        super(dictId);
    }

    /**
     * Exact and longest lookups return the same candidate because this dictionary yields at most
     * one arc per position.
     */
    @Override
    public WordInfo findExact(char[] data, int start, int end, LookupOptions options) {
        return internalFind(data, start, end, options);
    }

    @Override
    public WordInfo findLongest(char[] data, int start, int end, LookupOptions options) {
        return internalFind(data, start, end, options);
    }

    @Override
    public WordInfo[] findAllMatches(char[] data, int start, int end, int maxLongWords, LookupOptions options) {
        WordInfo result = internalFind( data,  start, end,  options);
        if (result == null) {
            return null; // ok: one allocation.
        } else {
            return new WordInfo[]{result}; // second allocation.
        }
    }

    /**
     * The single result is copied into the object already at working[workingStart], so that slot
     * must hold a WordInfo; the entry pool and its start holder are not touched.
     */
    @Override
    public int findAllMatches(char[] text, int start, int end, int maxMatches,
            LookupOptions options, WordInfo[] working, int workingStart,
            WordInfo.Entry[] entries, int[] entriesStartHolder) {
        WordInfo result = internalFind( text,  start, end,  options);
        // At most one match is produced.
        if (result != null) {
            working[workingStart].copy(result);
            return 1;
        } else {
            return 0;
        }
    }
    
    /**
     * Requires start < end, since text[start] is read before any length check. Whitespace-style
     * foreign tokenization overrides all other paths, and digits are tested before Latin, so a
     * character that passes both checks goes to numericFind.
     */
    private WordInfo internalFind(char[] text, int start, int end, LookupOptions lookupOptions) {
        if (lookupOptions.foreignWhitespaceTokenization) {
            return latinFind2(text, start, end);
        }
        if (LanguageSupport.isNumericCharacter(text[start]) || LanguageSupport.isNumericJoinCharacter(text[start])) {
            return numericFind(text, start, end, lookupOptions);
        }
        if (LanguageSupport.isLatinCharacter(text[start])) {
            return latinFind(text, start, end, lookupOptions);
        }
        
        int len = end - start;
        // Five-character forms are tried before four-character ones so the longer form wins: for
        // っちゃえば the four-character っちゃえ would also match, but this branch returns length 5 first.
        // The len guards keep every index below end.
        if (len >= 5
                && ((text[start] == 'っ' && text[start + 1] == 'ち' && text[start + 2] == 'ゃ'
                        && text[start + 3] == 'っ' && text[start + 4] == 'た')
                        || (text[start] == 'っ' && text[start + 1] == 'ち' && text[start + 2] == 'ゃ'
                                && text[start + 3] == 'え' && text[start + 4] == 'ば') 
                        || (text[start] == 'ん' && text[start + 1] == 'じ' && text[start + 2] == 'ゃ'
                                && text[start + 3] == 'っ' && text[start + 4] == 'た')                          
                        || (text[start] == 'ん' && text[start + 1] == 'じ' && text[start + 2] == 'ゃ'
                                && text[start + 3] == 'え' && text[start + 4] == 'ば')
                         || (text[start] == 'ん' && text[start + 1] == 'じ' && text[start + 2] == 'ゃ'
                                 && text[start + 3] == 'お' && text[start + 4] == 'う')   
                         || (text[start] == 'っ' && text[start + 1] == 'ち' && text[start + 2] == 'ゃ'
                                 && text[start + 3] == 'お' && text[start + 4] == 'う')
                         )) {
            WordInfo.Builder builder = new WordInfo.Builder();
            return builder.wordLength(5).entry(32, 4096, 66047, 0, null).build();
        }
        if (len >= 4 && ((text[start] == 'っ' && text[start + 1] == 'ち' && text[start + 2] == 'ゃ'
                && text[start + 3] == 'う')
                || (text[start] == 'っ' && text[start + 1] == 'ち' && text[start + 2] == 'ゃ'
                        && text[start + 3] == 'え')
                || (text[start] == 'っ' && text[start + 1] == 'ち' && text[start + 2] == 'ゃ'
                        && text[start + 3] == 'お')
                || (text[start] == 'ん' && text[start + 1] == 'じ' && text[start + 2] == 'ゃ'
                        && text[start + 3] == 'う')                             
                || (text[start] == 'ん' && text[start + 1] == 'じ' && text[start + 2] == 'ゃ'
                        && text[start + 3] == 'え') 
                || (text[start] == 'ん' && text[start + 1] == 'じ' && text[start + 2] == 'ゃ'
                        && text[start + 3] == 'お')  
                || (text[start] == 'い' && text[start + 1] == 'ち' && text[start + 2] == 'ゃ'
                        && text[start + 3] == 'う')                )) {
            WordInfo.Builder builder = new WordInfo.Builder();
            return builder.wordLength(4).entry(32, 4096, 66047, 0, null).build();
        }
        // ちゃう and ちやう share one set of entry values, while ちゃお below gets different ones.
        if (len >= 3 && ((text[start] == 'ち' && text[start + 1] == 'ゃ' && text[start + 2] == 'う') || (text[start] == 'ち'
                && text[start + 1] == 'や' && text[start + 2] == 'う'))) {
            WordInfo.Builder builder = new WordInfo.Builder();
            return builder.wordLength(3).entry(32, 4096, 66047, 0, null).build();
        }
        if (len >= 3 && (text[start] == 'ち' && text[start + 1] == 'ゃ' && text[start + 2] == 'お')) {
            WordInfo.Builder builder = new WordInfo.Builder();
            return builder.wordLength(3).entry(262144, 0, 256, 0, null).build();
        }
        return null;
    }

    /**
     * True for any character outside CJK ideographs, hiragana, katakana, the options' separator
     * set and surrogate halves, so a glomable run can mix digits, Latin letters and symbols.
     */
    private boolean glomableCharacter(char c, LookupOptions lookupOptions) {
        return !(LanguageSupport.isCJKIdeographicCharacter(c)
                || LanguageSupport.isHiraganaCharacter(c)
                || LanguageSupport.isKatakanaCharacter(c)
                || lookupOptions.isSeparatorChar(c)
                || LanguageSupport.isSurrogatePairCharacter(c)
                );
    }
    
    /**
     * ASCII comma and period and their fullwidth forms; the scan takes them inside a number only
     * when a digit follows.
     */
    private static boolean numberSeparator(char c) {
        switch(c){
        case ',':
        case '\uFF0C':
        case '.':
        case '\uFF0e':
            return true;
        default:
            return false;
        }
    }
    
    /**
     * The hyphen is rejected before the Latin test, so it ends a consistent number whatever
     * isLatinCharacter says about it.
     */
    private static boolean consistentNumberJoiner(char c) {
        switch(c){
        case '-':
            return false;
        case ':':
            return true;
        default:
            return LanguageSupport.isLatinCharacter(c);
        }
    }

    /**
     * Consistent-mode number scan: it ignores segmentNonJapanese and glomability and accepts
     * digits, colons, non-hyphen Latin characters, and separators that have a digit after them.
     */
    private WordInfo consistentNumericFind(char[]text, int start, int end) {
        // A join character at the start becomes a one-character token without scanning further.
        if (LanguageSupport.isNumericJoinCharacter(text[start])) {
            WordInfo.Builder builder = new WordInfo.Builder();
            builder.wordLength(1);
            builder.entry(65536, 0, 0, 0, null);            
            return builder.build();
        } else if (!LanguageSupport.isNumericCharacter(text[start])) {
            return null;
        } else {
            // Example: "1,000" scans all five characters, while "1, " stops at the comma and gives
            // length 1. hasLatin turns true on the first accepted non-digit, such as the colon in
            // "10:30", which selects the 65536 entry instead of 4096.
            int x = start;
            boolean hasLatin = false;
            while ((x < end)) {
                if (LanguageSupport.isNumericCharacter(text[x]) || consistentNumberJoiner(text[x])) {
                    if (!hasLatin && !LanguageSupport.isNumericCharacter(text[x]) && consistentNumberJoiner(text[x])) {
                        hasLatin = true;
                    }
                    x++;
                } else if (numberSeparator(text[x]) && x + 1 < end && LanguageSupport.isNumericCharacter(text[x + 1])) {
                    x++;
                } else {
                    break;
                }
            }
            int length = x - start;
            if (length == 1 && LanguageSupport.isCJKIdeographicCharacter(text[start])) {
                // a single ideographic numeral is not taken as a number here.
                return null;
            }
            assert(length > 0);
            WordInfo.Builder builder = new WordInfo.Builder();
            builder.wordLength(length).atomic(true);
            if (hasLatin) {
                builder.entry(65536, 0, 0, 0, null);               
            } else {
                builder.entry(4096, 0, 0, 0, null);
            }
            return builder.build();
        }
    }
    
    private WordInfo numericFind(char[]text, int start, int end, LookupOptions lookupOptions) {
        if (lookupOptions.consistentLatinSegmentation) {
            return consistentNumericFind(text, start, end);
        }
        if (LanguageSupport.isNumericJoinCharacter(text[start])) {
            // a join character on its own, e.g. in an ellipsis, is limited to a
            // single-character token.
            WordInfo.Builder builder = new WordInfo.Builder();
            builder.wordLength(1).entry(65536, 0, 0, 0, null);
            return builder.build();
        } else if (!(LanguageSupport.isNumericCharacter(text[start]) && (lookupOptions.segmentNonJapanese
                || glomableCharacter(text[start], lookupOptions)))) {
            // Outside segmentNonJapanese the first character must also be glomable, which already
            // turns away an ideographic numeral here.
            return null;
        }
        
        int x = start;
        // A join character is kept only when a digit follows it, and both are consumed together; a
        // join character at the end of the span or before a non-digit stops the run and is left
        // out of the token.
        if (lookupOptions.segmentNonJapanese) {
            while ((x < end)) {
                if (!LanguageSupport.isNumericCharacter(text[x])) {
                    if (x + 1 < end && LanguageSupport
                            .isNumericJoinCharacter(text[x]) && LanguageSupport.isNumericCharacter(text[x + 1])) {
                        x += 2;
                    } else {
                        break;
                    }
                } else {
                    x++;
                }
            }            
        } else {
            // Here the token covers the whole glomable run, so letters and symbols after the
            // digits are included: "12kg" gives length 4 when none of those characters is a
            // separator.
            while (x < end && glomableCharacter(text[x], lookupOptions)) {
                x++;
            }
        }

        int length = x - start;
        // This check can only fire with segmentNonJapanese set, because otherwise an ideographic
        // first character was already rejected as not glomable.
        if (length == 1 && LanguageSupport.isCJKIdeographicCharacter(text[start])) {
            // a single ideographic numeral is not taken as a number here.
            return null;
        }

        // Length is at least one: the first character is a digit in the segmentNonJapanese scan
        // and glomable in the other.
        assert(length > 0);
        WordInfo.Builder builder = new WordInfo.Builder();

        builder.wordLength(length).atomic(true);

        boolean useOtherInfo = false;
        // Only the glomable scan can take in a character that is neither digit nor join character;
        // one such character selects the 65536 entry, so "12kg" takes it while "123" keeps 4096.
        if (!lookupOptions.segmentNonJapanese) {
            for (int i = 0; i < length; i++) {
                if (!LanguageSupport.isNumericCharacter(text[i + start])
                        && !LanguageSupport.isNumericJoinCharacter(text[i + start])) {
                    useOtherInfo = true;
                    break;
                }
            }
        }

        if (useOtherInfo) {
            builder.entry(65536, 0, 0, 0, null);            
        } else {
            builder.entry(4096, 0, 0, 0, null);
        }
        return builder.build();
    }

    private static boolean  consistentLatinJoiner(char c) {
        switch(c){
        case '.':
        case ',':
        case ':':
            return true;
        default:
            return false;
        }
    }
    
    /**
     * Called only with a Latin first character, so the token is at least one long and never null.
     * seenNumber is cleared after a joiner, so a second joiner in a row stops the scan, and a
     * joiner that ends the token stays in it: if digits count as Latin, "1. " gives length 2 and
     * "1.." also gives 2.
     */
    private WordInfo consistentLatinFind(char[]text, int start, int max)  {
        int x = start;
        boolean seenNumber = false;
        // a joiner is only accepted directly after a digit.
        while (x < max) {
            if (LanguageSupport.isLatinCharacter(text[x])) {
                 seenNumber = LanguageSupport.isNumericCharacter(text[x]);
                x++;
            } else if (seenNumber) {
                seenNumber = false;
                if (consistentLatinJoiner(text[x])) {
                    x++;
                } else {
                    break;
                }
            } else {
                 break;
            }
        }
         
        WordInfo.Builder builder = new WordInfo.Builder();
        builder.wordLength(x - start).entry(65536, 0, 0, 0, null);
        return builder.build();
    }
    
    private WordInfo latinFind(char[]text, int start, int max, LookupOptions lookupOptions) {
        if (lookupOptions.consistentLatinSegmentation) {
            return consistentLatinFind(text, start, max);
        }
        int x = start;
        // A word-join character is kept between two Latin characters; before katakana, the joiner
        // and the whole katakana run are added and the scan ends there, so nothing Latin after the
        // katakana is taken.
        if (lookupOptions.segmentNonJapanese) {
            while ((x < max)) {
                if (!LanguageSupport.isLatinCharacter(text[x])) {
                    if (x + 1 < max && LanguageSupport.isWordJoinCharacter(text[x])) {
                        if (LanguageSupport.isLatinCharacter(text[x + 1])) {
                            x += 2;
                        } else if (LanguageSupport.isKatakanaCharacter(text[x + 1])) {
                            x += 2;
                            while (x < max && LanguageSupport.isKatakanaCharacter(text[x])) {
                                x++;
                            }
                            break;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    x++;
                }
            }
        } else {
            // Otherwise the token spans the whole glomable run; both modes end with the same entry
            // values.
            while (x < max && glomableCharacter(text[x], lookupOptions)) {
                x++;
            }
        }
        WordInfo.Builder builder = new WordInfo.Builder();
        builder.wordLength(x - start).entry(65536, 0, 0, 0, null);
        return builder.build();
    }
    
    /**
     * Whitespace-style path: one run of Latin letters, punctuation and symbols from start, or null
     * when the first character is none of these, with no special handling for digits or kana.
     */
    private WordInfo latinFind2(char[] text, int start, int max) {
        if (LanguageSupport.isLatinCharacter(text[start])
                || LanguageSupport.isPunctuationOrSymbol(text[start])) {
            int x;
            for (x = start; x < max;) {
                if (LanguageSupport.isLatinCharacter(text[x])
                        || LanguageSupport.isPunctuationOrSymbol(text[x])) {
                    x++;
                } else {
                    break;
                }
            }
            WordInfo.Builder builder = new WordInfo.Builder();
            builder.wordLength(x - start);
            builder.entry(65536, 0, 0, 0, null);
            return builder.build();
        } else {
            return null;
        }
    }   
}
