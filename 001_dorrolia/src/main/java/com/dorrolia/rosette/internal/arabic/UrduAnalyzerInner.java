/*
 * Runs a rule-based Urdu morphological analysis. Each token is first screened for punctuation,
 * numbers and characters outside the accepted Arabic-script range, and these get a single
 * whole-token "bogon" analysis. Other tokens are normalized, optionally expanded into spelling
 * variants, and split every possible way into a prefix, stem and suffix found in three
 * memory-mapped dictionaries. A split is kept only when the categories of its three parts pass the
 * pairwise checks of a compatibility table. The constructors load every dictionary up front and
 * require the prefix dictionary to hold the empty-affix key, which rawAnalyze appends to every
 * prefix list.
 */
package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Analyzer;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.bl.internal.MappedByteBufferCache;
import com.dorrolia.rosette.internal.bl1.NumericToken;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Match;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** try to do some old-school morphology for Urdu.
 */
public class UrduAnalyzerInner implements Analyzer {
    /**
     * One-character key under which the prefix and suffix dictionaries store their empty-affix
     * entries; it is looked up in the constructor for the prefix side and in lookupSuffix when no
     * suffix characters remain.
     */
    private static final char[] NULL_KEY = {0x200B};

    /**
     * Matches tokens made only of two or more periods, such as "..."; a lone "." is caught earlier
     * as a sentence end.
     */
    private static final Pattern DOTS_PATTERN = Pattern.compile("[\\.]{2,}");

    /**
     * Whole-token match of ASCII digits with '.', ',' and '-'; any match ends the analysis here,
     * whether or not NumericToken accepts it.
     */
    private static final Pattern NUM_PATTERN = Pattern.compile("[0-9\\.,-]+");

    private static final Pattern ARABIC_NUM_PATTERN = Pattern.compile("[\u0660-\u0669\u06f0-\u06f9\u066c\u066b\u0631\\-]+");

    /** Lowest accepted Arabic-script codepoint. */
    private static final int AR_LOWEST = 0x620;
    /** Highest accepted Arabic-script codepoint. */
    private static final int AR_HIGHEST = 0x6d5;

    /**
     * Passed to transforms.varyTokens as its limit whenever variants are generated.
     */
    private static final int OUTPUT_LENGTH_LIMIT = 20;

    /**
     * Dictionary file names follow the JVM's native byte order, e.g. "dictStems-LE.bin" on a
     * little-endian machine, matching the native order readDict sets on each mapped buffer.
     */
    private static final String BYTE_ORDER_SUFFIX =
        ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? "-BE.bin" : "-LE.bin";

    private final UrduTransforms transforms;
    private final Take5Dictionary dictPrefixes;
    private final Take5Dictionary dictStems;
    private final Take5Dictionary dictSuffixes;
    private final CompatibilityTable compatTable;
    private final ExtInfoDictionary dictGlosses;
    private final ExtInfoDictionary dictVocalizations;
    /**
     * Match for NULL_KEY in dictPrefixes, kept so rawAnalyze can append it to every prefix list
     * and recognize it by identity.
     */
    private final Take5Match prefixNullEntry;
    /**
     * When true, analyze(String) turns variant generation off, and a token with no dictionary
     * analysis then gets an empty list instead of an UNK bogon.
     */
    private final boolean query;

    /** Shared no-function category, built at init time. */
    private final CategoryInfo<UPOS> theNoFuncCat;


    /**
     * Order matters: the NULL_KEY lookup needs dictPrefixes loaded first, and a prefix dictionary
     * without that key fails construction with a RosetteRuntimeException rather than one of the
     * declared checked exceptions.
     */
    private UrduAnalyzerInner(File prefixesFile, File stemsFile, File suffixesFile,
                              File compatTableFile,
                              File glossesFile, File vocalizationsFile,
                              boolean query) throws IOException, Take5Exception, RosetteException {
        this.query = query;
        transforms = new UrduTransforms();
        dictPrefixes = readDict(prefixesFile);
        dictStems = readDict(stemsFile);
        dictSuffixes = readDict(suffixesFile);
        compatTable = new CompatibilityTable(compatTableFile);
        dictGlosses = new ExtInfoDictionary(glossesFile);
        dictVocalizations = new ExtInfoDictionary(vocalizationsFile);
        prefixNullEntry = dictPrefixes.matchExact(NULL_KEY, 0, NULL_KEY.length);
        if (prefixNullEntry == null) {
            throw new RosetteRuntimeException("No null key found in dictPrefixes");
        }
        // Category with one NO_FUNC part of speech and zero counts, reused as the prefix and
        // suffix category of every bogon.
        theNoFuncCat = makeSingletonCat(UPOS.NO_FUNC, (short)0, 0);
    }

    public UrduAnalyzerInner(String dictsDir, boolean query)  throws IOException, Take5Exception, RosetteException {
        this(new File(dictsDir), query);
    }

    /** Load up the needed files from a dir. */
    public UrduAnalyzerInner(File dictsDir, boolean query)  throws IOException, Take5Exception, RosetteException {
        this(
            new File(dictsDir, "dictPrefixes" + BYTE_ORDER_SUFFIX),
             new File(dictsDir, "dictStems" + BYTE_ORDER_SUFFIX),
             new File(dictsDir, "dictSuffixes" + BYTE_ORDER_SUFFIX),
             new File(dictsDir, "compat_table" + BYTE_ORDER_SUFFIX),
             new File(dictsDir, "dictGlosses" + BYTE_ORDER_SUFFIX),
             new File(dictsDir, "dictVocalizations" + BYTE_ORDER_SUFFIX),
             query);
    }

    /**
     * Maps the file through MappedByteBufferCache and sets native byte order before
     * Take5Dictionary reads it; the whole buffer capacity is passed as the dictionary size.
     */
    private Take5Dictionary readDict(File f) throws RosetteException, Take5Exception {
        MappedByteBuffer mappedDict = MappedByteBufferCache.getMappedByteBuffer(f);
        mappedDict.order(ByteOrder.nativeOrder());
        return new Take5Dictionary(mappedDict, mappedDict.capacity());
    }

    /** create an entry class from the dict and the match.
     * */
    private DictionaryEntry<UPOS> initDictEntryFromMatch(Take5Dictionary dict,
                                                         Take5Match m,
                                                         DictType dt) throws Take5Exception {
        ShortBuffer rawData = dict.getData().asShortBuffer();
        // The match offset is treated as a byte offset and halved to index the short view; e.g.
        // offset 10 becomes short index 5.
        int shortOffset = m.getOffsetValue() / 2;
        return new DictionaryEntry<>(rawData,  shortOffset, dt, language());
    }


    /** Main entry point.
     */
    public List<UrduAnalysis> analyze(String token) throws Take5Exception {
        // The query flag is inverted into the variants switch, so query analyzers look up only the
        // normalized token.
        return analyze3(token, !query);
    }

    public List<UrduAnalysis> analyze3(String token, boolean variants) throws Take5Exception {
        // Normalizes before screening, so the punctuation, number and script checks below see the
        // normalized form.
        return analyze(transforms.normalize(token, false), variants);
    }

    public List<UrduAnalysis> analyze(String token, boolean includeVariants) throws Take5Exception {
        List<UrduAnalysis> results = Lists.newArrayList();

        /* Single-character tokens: sentence-ending or other punctuation.
         */
        if (token.length() == 1) {
            char c = token.charAt(0);
            // ASCII '.', '!' and '?' plus the two listed Arabic-script marks each give a single
            // EOS bogon.
            if (c == '.' || c == '!' || c == '?' || c == '\u061F' || c == '\u06D4') {
                results.add(fullPrefixlessBogon(token, UPOS.EOS));
                return results;
            } else {
                int ci = (int)c;
                int ucc = Character.getType(c);
                boolean punc = false;
                // A single char counts as punctuation if its Unicode general category is a
                // punctuation, dash, connector, math or currency type, or if it falls in the ASCII
                // ranges 0x21-0x2F, 0x3A-0x40, 0x5B-0x60 or 0x7B-0x7F, or equals 0x60C or 0x66A;
                // e.g. '+' is a MATH_SYMBOL. Single letters and digits fall through to the checks
                // below.
                if (ucc == Character.START_PUNCTUATION || ucc == Character.OTHER_PUNCTUATION
                    || ucc == Character.END_PUNCTUATION || ucc == Character.INITIAL_QUOTE_PUNCTUATION
                    || ucc == Character.FINAL_QUOTE_PUNCTUATION) {
                    punc = true;
                } else if (ucc == Character.CONNECTOR_PUNCTUATION || ucc == Character.DASH_PUNCTUATION
                    || ucc == Character.MATH_SYMBOL || ucc == Character.CURRENCY_SYMBOL) {
                    punc = true;
                } else if ((ci > 0x20 && ci < 0x30) || (ci >= 0x7b && ci <= 0x7f)
                    || (c == 0x60c) || (ci == 0x66a)) {
                    punc = true;
                } else if ((ci > 0x39 && ci < 0x41) || (ci > 0x5a && ci < 0x61)) {
                    punc = true;
                }
                if (punc) {
                    results.add(fullPrefixlessBogon(token, UPOS.PUNC));
                    return results;
                }
            }
        }

        // dots
        Matcher m =  DOTS_PATTERN.matcher(token);
        // matches() requires the whole token to be dots, so "a.." goes on to the later checks.
        if (m.matches()) {
            results.add(fullPrefixlessBogon(token, UPOS.PUNC));
            return results;
        }
        // numbers - don't waste time running the remaining matchers and the FST
        m = NUM_PATTERN.matcher(token);
        // E.g. "1,234.5" matches; if NumericToken accepts it, the result is one NUM analysis whose
        // lemma is NumericToken's normalized form. A match that NumericToken rejects returns an
        // empty list, not an UNK bogon.
        if (m.matches()) {
            NumericToken numericToken = new NumericToken(token, ',', '.');
            if (numericToken.isNumeric()) {
                UrduAnalysis a = fullPrefixlessBogon(token, UPOS.NUM);
                a.setLemma(numericToken.getNormalized());
                // Only this ASCII branch calls setPartOfSpeech with the stem part of speech; the
                // Arabic-digit branch below does not.
                a.setPartOfSpeech(a.getStemPos());
                results.add(a);
                return results;
            } else {
                return results;
            }
        }

        // new style AR numbers.
        m = ARABIC_NUM_PATTERN.matcher(token);
        if (m.matches()) {
            // NB: Arabic separated numerics use different separators.
            NumericToken numericToken = new NumericToken(token, '\u066C', '\u066B');
            if (numericToken.isNumeric()) {
                // make BOGON
                UrduAnalysis a = fullPrefixlessBogon(token, UPOS.NUM);
                a.setLemma(numericToken.getNormalized());
                results.add(a);
            } else {
                // Unlike the ASCII branch, a pattern match that NumericToken rejects still yields
                // one UNK analysis.
                results.add(fullPrefixlessBogon(token, UPOS.UNK));
            }
            return results;
        }

        // make bogon if there are non-Urdu  or non-Arabic codes
        // or if there is nothing left after normalization.
        // This will catch a lot of the foreign data.
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            // Any char outside 0x620..0x6D5 makes the whole token NON_URDU, e.g. a Latin 'a'
            // (0x61) mixed into Arabic-script letters; this test runs before the normalization
            // below.
            if (c < AR_LOWEST || c > AR_HIGHEST) {
                results.add(fullPrefixlessBogon(token, UPOS.NON_URDU));
                return results;
            }
        }

        String normToken = transforms.normalize(token, false);
        // Normalization can remove every character; such a token becomes a single PUNC bogon over
        // the un-normalized text.
        if (normToken.isEmpty()) {
            //  maybe grotesque punc .
            if (token.length() > 0) {
                results.add(fullPrefixlessBogon(token, UPOS.PUNC));
            } else {
                // not sure we ever see this, but...
                results.add(fullPrefixlessBogon(normToken, UPOS.NO_FUNC));
            }

            return results;
        }
        // The TreeSet drops duplicate spellings, so each distinct variant is analyzed once, in
        // sorted order, and identical variants never duplicate results.
        Set<String> variants = new TreeSet<>();
        // try various normalizations
        variants.add(transforms.normalize(normToken, false));
        int limit = OUTPUT_LENGTH_LIMIT; // record this someplace?
        if (includeVariants) {
            // Adds spellings to the set in place, with OUTPUT_LENGTH_LIMIT passed as the limit.
            transforms.varyTokens(variants, limit);
        }
        for (String variant : variants) {
            List<UrduAnalysis> res = rawAnalyze(variant);
            results.addAll(res);
        }
        // The UNK fallback applies only when variants are on; with them off, an unknown word
        // returns an empty list.
        if (results.isEmpty() && includeVariants) {
            results.add(fullPrefixlessBogon(normToken, UPOS.UNK));
        }
        return results;
    }
    /* The differences between 'analyze' and this:
     * 'analyze' handles all the 'goofy' stuff like bogons, and then calls
     * this repeatedly for the variants.
     * 'analyze' does the normalization, and enforces a limit on the number of variants we consider.
     *
     * rawAnalyze iterates over prefixes, stems, suffixes.
     */
    List<UrduAnalysis> rawAnalyze(final String token) throws Take5Exception {
        // Lookups take a char buffer with start and length; the normalized form computed next is
        // stored on each analysis and is not used for lookup.
        char[] tokenBuf = token.toCharArray();
        // normalized form stored on each analysis.
        String normToken = transforms.normalize(token, true);
        List<UrduAnalysis> results = Lists.newArrayList();

        // One Take5Match is reused for every suffix lookup; initDictEntryFromMatch reads its
        // offset before the next lookup overwrites it.
        Take5Match suffixMatch = new Take5Match();

        // One slot beyond the dictionary's maximum match count leaves room for prefixNullEntry,
        // which is appended after matching.
        Take5Match[]  prefixMatches =  new Take5Match[dictPrefixes.maximumMatchCount() + 1];
        int nPrefixes = dictPrefixes.matchMultiple(tokenBuf, 0, tokenBuf.length, prefixMatches);
        // always also try the empty prefix.
        prefixMatches[nPrefixes++] = prefixNullEntry;
        for (int i = 0; i < nPrefixes; i++) {
            int prefixLength = prefixMatches[i].getLength();
            // The null entry's key is one char long but consumes no token characters, so its
            // length is forced to 0 and stems are matched from offset 0; identity comparison works
            // because the same Take5Match object was appended.
            if (prefixMatches[i] == prefixNullEntry) {
                prefixLength = 0;
            }
            DictionaryEntry<UPOS> prefixEntry = initDictEntryFromMatch(dictPrefixes, prefixMatches[i],
                    DictType.PREFIX);
            // now try stems
            Take5Match[] stemMatches =  new Take5Match[dictStems.maximumMatchCount()];
            // Stem matches begin right after the prefix and span the remaining chars; e.g. a
            // 7-char token with a 2-char prefix is searched over 5 chars from offset 2.
            int nStems = dictStems.matchMultiple(tokenBuf, prefixLength, tokenBuf.length - prefixLength, stemMatches);
            for (int j = 0; j < nStems; j++) {
                DictionaryEntry<UPOS> stemEntry = initDictEntryFromMatch(dictStems, stemMatches[j], DictType.STEM);
                int stemLength = stemMatches[j].getLength();
                // E.g. prefix 2, stem 4, token 7: the suffix starts at 6 with length 1. A stem
                // reaching the end leaves length 0, and lookupSuffix then uses NULL_KEY. Only
                // splits whose leftover text is exactly a suffix entry survive.
                int suffixStart = prefixLength + stemLength;
                int suffixLength = tokenBuf.length - prefixLength - stemLength;
                // if there is no suffix, push a null in as the match.
                boolean suffixMatched = lookupSuffix(tokenBuf, suffixStart, suffixLength, suffixMatch);
                if (suffixMatched) {
                    DictionaryEntry<UPOS> suffixEntry = initDictEntryFromMatch(dictSuffixes, suffixMatch, DictType.SUFFIX);

                    // Each compatible category triple gives one analysis, tagged with the split
                    // lengths so its parts can be recovered from the token.
                    for (UrduAnalysis a : checkCompatibility(token, prefixEntry, stemEntry, suffixEntry)) {
                        a.setNormalizedToken(normToken);
                        a.setPrefixLength(prefixLength);
                        a.setStemLength(stemLength);
                        a.computePos();
                        a.setLemma(null);
                        results.add(a);
                    }
                }
            }
        }
        return results;
    }
    /* Try not to make a whole lot of these. Can't fully solve it because instances are different in the final list.
     */
    private CategoryInfo<UPOS> makeSingletonCat(UPOS uPos, short bc, int cc) {
        // Builds a CategoryInfo holding one PosInfo, which receives cc as its second value: the
        // token length for bogons and 0 for theNoFuncCat.
        CategoryInfo<UPOS> ci = new CategoryInfo<>(bc);
        ArrayList<PosInfo<UPOS>> pi = new ArrayList<>(1);
        pi.add(new PosInfo(uPos, cc));
        ci.setPosInfos(pi, 1);
        return ci;
    }

    /**
     * A bogon treats the whole token as the stem with no prefix and uses the token as its lemma;
     * callers may overwrite the lemma, as the numeric branches do.
     */
    private UrduAnalysis genericBogon(String token, CategoryInfo<UPOS> prefixCat,
                                      CategoryInfo<UPOS> stemCat,
                                      CategoryInfo<UPOS> suffixCat) {
        UrduAnalysis a = new UrduAnalysisX(this, token, prefixCat, stemCat, suffixCat);
        a.setStemLength(token.length());
        a.setPrefixLength(0);
        a.setLemma(token);
        return a;
    }
    private UrduAnalysis fullPrefixlessBogon(String token, UPOS upos) {
        // Only the stem category is new on each call; the prefix and suffix slots share
        // theNoFuncCat.
        return genericBogon(token, theNoFuncCat, makeSingletonCat(upos, (short)0, token.length()),
            theNoFuncCat);
    }
    /**
     * @return - true if match found, false otherwise
     * another tiny wrapper. This one makes the empty suffix work by using the NULL_KEY.
     * Arguably, it could be in the Take5 object...
     */
    private boolean lookupSuffix(char[] buf, int start, int length, Take5Match m) {
        // An empty remainder is looked up under NULL_KEY, so a stem that ends the token can still
        // pair with the empty-suffix entry; if that entry is missing, the split gives no analysis.
        if (length == 0) {
            return dictSuffixes.matchExact(NULL_KEY, 0, NULL_KEY.length, m);
        } else {
            return dictSuffixes.matchExact(buf, start, length, m);
        }
    }
    //  should probably extract the category unpacking from the main dict and move it to the DE class
    private List<UrduAnalysis> checkCompatibility(String analysand,
                                           DictionaryEntry<UPOS> prefixEntry,
                                           DictionaryEntry<UPOS> stemEntry,
                                           DictionaryEntry<UPOS> suffixEntry) {
        List<UrduAnalysis> results = Lists.newArrayList();

        // Prefix and stem categories are checked first (AB), and the suffix loop runs only for
        // passing pairs; a triple also needs AC and BC. E.g. 2 prefix, 3 stem and 2 suffix
        // categories give at most 12 analyses.
        for (int i = 0; i < prefixEntry.getCategoryCount(); i++) {
            int prefixCat = prefixEntry.getCategoryInfo(i).getCategory();
            for (int j = 0; j < stemEntry.getCategoryCount(); j++) {
                int stemCat = stemEntry.getCategoryInfo(j).getCategory();
                if (compatTable.areCompatible(prefixCat, stemCat, CompatibilityTable.Type.AB)) {
                    for (int k = 0; k < suffixEntry.getCategoryCount(); k++) {
                        int suffixCat = suffixEntry.getCategoryInfo(k).getCategory();
                        if (compatTable.areCompatible(prefixCat, suffixCat, CompatibilityTable.Type.AC)
                            && compatTable.areCompatible(stemCat, suffixCat, CompatibilityTable.Type.BC)) {
                            // compatibility check worked. convert to an output object.
                            UrduAnalysis analysis = new UrduAnalysisX(this, analysand,
                                                                             prefixEntry.getCategoryInfo(i),
                                                                             stemEntry.getCategoryInfo(j),
                                                                             suffixEntry.getCategoryInfo(k));
                            results.add(analysis);
                        }
                    }
                }
            }
        }
        return results;
    }
    /**
     * return glosses or vocalizations, look 'em up.
     **/
    public String redeemCookie(int cookie, DictType dt) {
        // Cookie 0 means no extra info and returns "" without a lookup; dictionary types other
        // than GLOSSES and VOCS return null.
        if (cookie == 0) {
            return "";
        }
        ExtInfoDictionary d;
        if (dt == DictType.GLOSSES) {
            d = dictGlosses;
        } else if (dt == DictType.VOCS) {
            d = dictVocalizations;
        } else {
            return null;
        }
        return d.redeemCookie((int)cookie);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void analyze(List<Token> tokens) {
        // A Take5Exception on any token aborts the batch as a RosetteRuntimeException, and tokens
        // handled before it keep their new analyses.
        try {
            for (Token token : tokens) {
                // The surface text is a slice of the token's char array, starting at its surface
                // offset.
                String inputWord = new String(token.getSurfaceChars(), token.getSurfaceStart(), token.getLength());
                List<UrduAnalysis> results = analyze(inputWord);
                // A token with no analyses gets an empty array, never null.
                if (results.size() > 0) {
                    token.setAnalyses(results.toArray(new Analysis[results.size()]));
                } else {
                    token.setAnalyses(new Analysis[0]);
                }
            }
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void analyze(Token token) {
        // Single-token form of the batch method, wrapping Take5Exception the same way.
        String inputWord = new String(token.getSurfaceChars(), token.getSurfaceStart(), token.getLength());
        List<UrduAnalysis> results;
        try {
            results = analyze(inputWord);
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
        if (results.size() > 0) {
            token.setAnalyses(results.toArray(new Analysis[results.size()]));
        } else {
            token.setAnalyses(new Analysis[0]);
        }
    }

    @Override
    public void disambiguate(List<Token> tokens) {
        // Always throws; callers are told through supportsDisambiguation returning false.
        throw new RuntimeException("\"disambiguate\" Not supported in inner class.");
    }

    @Override
    public boolean supportsDisambiguation() {
        return false;
    }

    @Override
    public LanguageCode language() {
        return LanguageCode.URDU;
    }

    @Override
    public ImmutableStringToTag stringToTag() {
        // Returns null, so callers get no string-to-tag mapping from this analyzer.
        return null;
    }
}
