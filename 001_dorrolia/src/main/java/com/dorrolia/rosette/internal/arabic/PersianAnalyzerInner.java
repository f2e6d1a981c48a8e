/*
 * Morphological analysis of Persian tokens. Punctuation, numbers and any token with characters
 * outside the Farsi range get a single whole-token analysis. Other tokens are normalized,
 * optionally expanded into variants, and split every way the prefix, stem and suffix dictionaries
 * allow. Prefix matches plus a null prefix entry fix where the stem lookup starts, and each stem
 * match fixes the suffix that must exactly match the rest of the token. Category triples that pass
 * the pairwise compatibility checks become analyses. The dictionaries are memory-mapped files
 * picked by native byte order and are not reassigned after construction, and the Token-based
 * methods run each token's surface text through the string path.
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

/** Persian morphological analyzer built on prefix, stem and suffix dictionaries.
 * The analyze() methods are the entry points to look up a word.
 *
 * For each token it:
 *
 * 1. Classifies punctuation, numbers and non-Farsi tokens.
 * 2. Normalizes the input and optionally generates variants of it.
 * 3. Looks up prefix, stem and suffix dictionary entries.
 * 4. Combines compatible entries into analyses.
 */
public class PersianAnalyzerInner implements Analyzer {

    // zero-width space, the key of the null affix entries
    private final static char[] NULL_KEY = {'\u200b'};

    /** lowest character of the Farsi range */
    private final static int AR_LOWEST = 1568; // 0x0620
    /**
     * Together with AR_LOWEST this bounds the characters a token may contain to reach dictionary
     * lookup; any other character except ZWNJ makes the whole token NON_FARSI.
     */
    private final static int AR_HIGHEST = 1748; // 0x06d4
    /**
     * Must match the whole token, so "..." is PUNC but "a.." is not.
     */
    private static final Pattern DOTS_PATTERN = Pattern.compile("[\\.]{2,}");
    /**
     * ASCII digits with '.', ',' or '-' separators; a full match is handed to NumericToken, which
     * decides whether it is really a number.
     */
    private static final Pattern NUM_PATTERN = Pattern.compile("[0-9\\.,-]+");
    /**
     * Arabic-Indic and extended digits plus the listed separator characters; checked only after
     * the ASCII number pattern fails.
     */
    private static final Pattern ARABIC_NUM_PATTERN = Pattern
            .compile("[\u0660-\u0669\u06F0-\u06F9\u066C\u066B\u0631\\-]+");

    /**
     * Passed to varyTokens as its limit when variants are requested.
     */
    private static final int OUTPUT_LENGTH_LIMIT = 20;
    /**
     * Picks file names matching the platform byte order, so the data agrees with the order
     * readDict sets on the mapped buffer; on a little-endian machine the stems file is
     * "dictStems-LE.bin".
     */
    private static final String BYTE_ORDER_SUFFIX = (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) ? "-BE.bin" : "-LE.bin";

    private final PersianTransforms transforms;
    private final Take5Dictionary dictPrefixes;
    private final Take5Dictionary dictStems;
    private final Take5Dictionary dictSuffixes;
    private final CompatibilityTable compatTable;
    private final ExtInfoDictionary dictGlosses;
    private final ExtInfoDictionary dictVocalizations;

    /**
     * Appended to every prefix match list in rawAnalyze, so each token is also tried with no
     * prefix at all.
     */
    private final Take5Match prefixNullEntry;
    /**
     * When true, analyze(String) asks for no variants, and unmatched words get no UNK analysis.
     */
    private final boolean query;

    /**
     * Shared empty category used as both prefix and suffix of every whole-token analysis built by
     * fullPrefixlessBogon.
     */
    private final CategoryInfo<PPOS> theNoFuncCat;

    private PersianAnalyzerInner(File prefixesFile, File stemsFile, File suffixesFile,
                            File compatTableFile, File glossesFile, File vocalizationsFile,
                            boolean query)
            throws IOException, Take5Exception, RosetteException {
        this.query = query;
        transforms = new PersianTransforms();

        // dictionary objects
        dictPrefixes = readDict(prefixesFile);
        dictStems = readDict(stemsFile);
        dictSuffixes = readDict(suffixesFile);
        compatTable = new CompatibilityTable(compatTableFile);
        dictGlosses = new ExtInfoDictionary(glossesFile);
        dictVocalizations = new ExtInfoDictionary(vocalizationsFile);

        // match object for linking null prefix entry into each search.
        prefixNullEntry = dictPrefixes.matchExact(NULL_KEY, 0, NULL_KEY.length);
        // Without this entry rawAnalyze could never try stems starting at position 0, so
        // construction fails outright.
        if (prefixNullEntry == null) {
            throw new RosetteRuntimeException("No null key found in dictPrefixes");
        }

        theNoFuncCat = makeSingletonCat(PPOS.NO_FUNC, (short)0, 0);
    }

    public PersianAnalyzerInner(String dictsDir, boolean query)
            throws IOException, Take5Exception, RosetteException {
        this(new File(dictsDir), query);
    }

    public PersianAnalyzerInner(File dictsDir, boolean query)
            throws IOException, Take5Exception, RosetteException {
        // All six files come from the one directory and carry the same byte-order suffix.
        this(new File(dictsDir, "dictPrefixes" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictStems" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictSuffixes" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "compat_table" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictGlosses" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictVocalizations" + BYTE_ORDER_SUFFIX),
                query);
    }

    private Take5Dictionary readDict(File f)
            throws RosetteException, Take5Exception {
        // The buffer's order is set to native before it is wrapped, matching the byte-order suffix
        // in the file name.
        MappedByteBuffer mappedDict = MappedByteBufferCache.getMappedByteBuffer(f);
        mappedDict.order(ByteOrder.nativeOrder());
        return new Take5Dictionary(mappedDict,mappedDict.capacity());
    }

    private DictionaryEntry<PPOS> initDictEntryFromMatch (Take5Dictionary dict, Take5Match m, DictType dt)
            throws Take5Exception {
        // The match offset is in bytes and the entry is read from a short view, so it is halved;
        // an offset of 10 gives short index 5.
        ShortBuffer rawData = dict.getData().asShortBuffer();
        int shortOffset = m.getOffsetValue()/2;
        return new DictionaryEntry<>(rawData, shortOffset, dt , language());
    }

    public List<PersianAnalysis> analyze(String token) throws Take5Exception {
        // Variants are generated exactly when the analyzer is not in query mode.
        return analyze3(token, !query);
    }

    public List<PersianAnalysis> analyze3(String token, boolean variants) throws Take5Exception {
        // Normalizes without the flag used in rawAnalyze before entering the main path.
        return analyze(transforms.normalize(token,false), variants);
    }

    /** front door for PersianAnalyzer.  It's expected that its param be normalize()d. */
    public List<PersianAnalysis> analyze(String token, boolean includeVariants) throws Take5Exception {

        // Checks run in a fixed order: single-character punctuation, runs of dots, ASCII numbers,
        // Arabic-Indic numbers, non-Farsi characters, then dictionary lookup; the first that
        // applies returns.
        List<PersianAnalysis> results = Lists.newArrayList();

        // quick check for some punctuation
        if (token.length() == 1) {
            char c = token.charAt(0);
            boolean punc = false;
            if ((c == '.') || (c == '!') ||
                    (c == '?') || (c == '\u061F') || (c == '\u06D4')) {
                // Sentence enders ('.', '!', '?', Arabic question mark, Arabic full stop) are
                // tested first, so they become EOS rather than PUNC.
                results.add(fullPrefixlessBogon(token, PPOS.EOS));
                return results;
            }
            int ci = (int)c;
            // Unicode punctuation and symbol categories are tested before the raw code-point
            // ranges below.
            int ucc = Character.getType(c);
            if (ucc == Character.DASH_PUNCTUATION || ucc == Character.CONNECTOR_PUNCTUATION) {
                punc = true;
            } else if (ucc == Character.END_PUNCTUATION || ucc == Character.FINAL_QUOTE_PUNCTUATION) {
                punc = true;
            } else if (ucc == Character.OTHER_PUNCTUATION || ucc == Character.START_PUNCTUATION) {
                punc = true;
            } else if (ucc == Character.INITIAL_QUOTE_PUNCTUATION || ucc == Character.MATH_SYMBOL
                    || ucc == Character.CURRENCY_SYMBOL) {
                punc = true;
            } else if ((ci > 32 && ci < 48) || (ci >= 123 && ci <= 127) || (c == '\u060C' || c == '\u066a')) {
                punc = true;
            } else if (ci > 57 && ci < 65 || ci > 90 && ci < 97) {
                punc = true;
            }
            if (punc) {
                results.add(fullPrefixlessBogon(token, PPOS.PUNC));
                return results;
            }
        }

        Matcher m = DOTS_PATTERN.matcher(token);
        if (m.matches()) {
            results.add(fullPrefixlessBogon(token, PPOS.PUNC));
            return results;
        } else {
            m = NUM_PATTERN.matcher(token);
            if (m.matches()) {
                // digits possibly separated by '.', ',' or '-'
                NumericToken numericToken = new NumericToken(token,',','.');
                // A token made only of pattern characters that is not a number, such as "--",
                // returns an empty list here, before the later checks.
                if (numericToken.isNumeric()) {
                    PersianAnalysis a = fullPrefixlessBogon(token, PPOS.NUM);
                    a.setLemma(numericToken.getNormalized());
                    // Only this ASCII branch copies the stem part of speech onto the analysis.
                    a.setPartOfSpeech(a.getStemPos());
                    results.add(a);
                    return results;
                } else {
                    return results;
                }
            } else {
                m = ARABIC_NUM_PATTERN.matcher(token);
                if (m.matches()) {
                    // this is how we handle the Hindu-Arabic numbers
                    NumericToken numericToken = new NumericToken(token,'\u066c','\u066b');
                    if (numericToken.isNumeric()) {
                        PersianAnalysis a = fullPrefixlessBogon(token, PPOS.NUM);
                        a.setLemma(numericToken.getNormalized());
                        results.add(a);
                    } else {
                        // digit-like characters that don't form a number
                        results.add(fullPrefixlessBogon(token, PPOS.UNK));
                    }
                    return results;
                }
            }
        }
        // anything else outside the Farsi range (except ZWNJ) is marked non-Farsi
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            if ((c < AR_LOWEST || c > AR_HIGHEST) && (c != '\u200c')) {
                results.add(fullPrefixlessBogon(token, PPOS.NON_FARSI));
                return results;
            }
        }
        String normToken = transforms.normalize(token, false);
        // A non-empty token that normalizes to nothing yields a PUNC analysis of the token itself.
        // An empty input yields NO_FUNC.
        if (normToken.isEmpty()) {
            // An empty token reaches here because none of the earlier checks match it.
            if (token.length() > 0) {
                // normalization removed everything
                results.add(fullPrefixlessBogon(token, PPOS.PUNC));
            } else {
                results.add(fullPrefixlessBogon(normToken,PPOS.NO_FUNC));
            }
            return results;
        }
        // The TreeSet drops duplicate variants and visits them in sorted order, so each distinct
        // form is looked up once.
        Set<String> variants = new TreeSet<>(); // de-dups
        variants.add(transforms.normalize(normToken, false));
        int limit = OUTPUT_LENGTH_LIMIT;
        if (includeVariants) {
            // Adds variants into the same set that already holds the normalized token.
            transforms.varyTokens(variants, limit);
        }
        for (String variant : variants) {
            List<PersianAnalysis> res = rawAnalyze(variant);
            results.addAll(res);
        }
        // UNK is only a fallback in variant mode; in query mode an unmatched word returns an empty
        // list.
        if (results.isEmpty() && includeVariants) {
            results.add(fullPrefixlessBogon(normToken, PPOS.UNK));
        }
        return results;
    }

    /** Returns all prefix/stem/suffix interpretations of the string.
    * @param token normalized Arabic
    *
     */
    List<PersianAnalysis> rawAnalyze(String token)
            throws Take5Exception {
        // Segmentation runs on the characters as passed in, while the flagged normalization only
        // fills the normalized token stored on each analysis.
        char[] tokenBuf = token.toCharArray();
        String normToken = transforms.normalize(token, true);
        List<PersianAnalysis> results = Lists.newArrayList();
        // One match object is reused for every suffix lookup; each suffix entry is built right
        // after its lookup, before the next lookup overwrites it.
        Take5Match suffixMatch = new Take5Match();
        int nPrefixes;
        // One slot more than the dictionary's maximum match count, so the null prefix entry always
        // fits after the real matches.
        Take5Match[] prefixMatches = new Take5Match[dictPrefixes.maximumMatchCount() + 1];
        nPrefixes = dictPrefixes.matchMultiple(tokenBuf, 0, tokenBuf.length, prefixMatches);
        prefixMatches[nPrefixes++] = prefixNullEntry;
        for (int i = 0; i < nPrefixes; i++) {
            int nStems;
            int prefixLength = prefixMatches[i].getLength();
            // The null entry's match length counts its key character, so it is forced to 0 to
            // start the stem at the first character.
            if (prefixMatches[i] == prefixNullEntry) {
                prefixLength = 0;
            }
            DictionaryEntry<PPOS> prefixEntry = initDictEntryFromMatch(dictPrefixes, prefixMatches[i], DictType.PREFIX);
            Take5Match[] stemMatches = new Take5Match[dictStems.maximumMatchCount()];
            // Stems are matched starting right after the prefix, and several stem lengths can
            // match.
            nStems = dictStems.matchMultiple(tokenBuf, prefixLength,
                    tokenBuf.length - prefixLength, stemMatches);
            for (int j = 0; j < nStems; j++) {
                int suffixLength;
                DictionaryEntry<PPOS> stemEntry = initDictEntryFromMatch(dictStems, stemMatches[j], DictType.STEM);
                int stemLength = stemMatches[j].getLength();
                // Example: a 7-character token with a 2-character prefix and a 3-character stem
                // leaves a suffix at index 5 of length 2; if the stem reaches the end, the length
                // is 0 and the null suffix key is used.
                int suffixStart = prefixLength + stemLength;
                suffixLength = tokenBuf.length - prefixLength - stemLength;
                boolean havesuffix = lookupSuffix(tokenBuf, suffixStart, suffixLength, suffixMatch);
                if (havesuffix) {
                    DictionaryEntry<PPOS> suffixEntry = initDictEntryFromMatch(dictSuffixes, suffixMatch, DictType.SUFFIX);
                    // A triple that passes the segment checks can still yield no analyses if no
                    // category combination is compatible.
                    for (PersianAnalysis a : checkCompatibility(token, prefixEntry, stemEntry, suffixEntry)) {
                        // decorate the fielded a with this surface additional info.
                        a.setNormalizedToken(normToken);
                        a.setPrefixLength(prefixLength);
                        a.setStemLength(stemLength);
                        a.computePos();
                        // Left null here, unlike whole-token analyses, which get the token as
                        // lemma.
                        a.setLemma(null); // lazy evaluate
                        results.add(a);
                    }
                }
            }
        }
        return results;
    }

    private CategoryInfo<PPOS> makeSingletonCat(PPOS pPos, short bc, int cc) {
        // bc becomes the category number and cc is stored with the single PosInfo; the count
        // passed to setPosInfos is always 1.
        CategoryInfo<PPOS> ci = new CategoryInfo<>(bc);
        ArrayList<PosInfo<PPOS>> pi = new ArrayList<>(1);
        pi.add(new PosInfo<PPOS>(pPos, cc));
        ci.setPosInfos(pi,1);
        return ci;
    }

    /** Make a new Analysis of the whole token from the given prefix, stem and suffix categories.
     * Unlike {@link #fullPrefixlessBogon(String, PPOS)} the prefix category is given here.
     */
    private PersianAnalysis genericBogon(String token, CategoryInfo<PPOS> prefixCat,
                                         CategoryInfo<PPOS> stemCat,
                                         CategoryInfo<PPOS> suffixCat) {
        // Built directly, without any compatibility check.
        PersianAnalysis a = new PersianAnalysisX(this, token, prefixCat, stemCat, suffixCat);
        a.setStemLength(token.length());
        a.setPrefixLength(0);
        a.setLemma(token);
        return a;
    }

    /** Make a new Stem analysis of the whole token with no affixes. */
    private PersianAnalysis fullPrefixlessBogon(String token, PPOS ppos) {
        // For "!" this gives stem length 1, prefix length 0 and lemma "!", with empty prefix and
        // suffix categories.
        return genericBogon(token,theNoFuncCat, makeSingletonCat(ppos,(short)0,token.length()), theNoFuncCat);
    }

    /**
     * Look up the suffix of the string; an empty suffix is looked up as the null entry.
     */
    private boolean lookupSuffix(char[] buf, int start, int length, Take5Match m) {
        // A stem covering the rest of the token still needs a suffix match, so the
        // zero-width-space null entry stands in for the empty suffix.
        if (length == 0) {
            return dictSuffixes.matchExact(NULL_KEY, 0, NULL_KEY.length, m);
        } else {
            return dictSuffixes.matchExact(buf, start, length, m);
        }
    }

    /** Attempt to combine all three dict pieces to determine a set of words.
    * All pairs of AB, BC and AC need to be compatible, but existence of a word with
    * that triple is not guaranteed.
    *
    */
    private List<PersianAnalysis> checkCompatibility(String analysand,
                                                     DictionaryEntry<PPOS> prefixEntry,
                                                     DictionaryEntry<PPOS> stemEntry,
                                                     DictionaryEntry<PPOS> suffixEntry) {
        List<PersianAnalysis> results = Lists.newArrayList();
        // Every prefix, stem and suffix category is paired; the prefix-stem test runs before the
        // suffix loop, so an incompatible pair skips all its suffix categories.
        for (int i = 0; i < prefixEntry.getCategoryCount(); i++) {
            int prefixCat = prefixEntry.getCategoryInfo(i).getCategory();
            for (int j = 0; j < stemEntry.getCategoryCount(); j++) {
                int stemCat = stemEntry.getCategoryInfo(j).getCategory();
                if (compatTable.areCompatible(prefixCat, stemCat, CompatibilityTable.Type.AB)) {
                    for (int k = 0; k < suffixEntry.getCategoryCount(); k++) {
                        int suffixCat = suffixEntry.getCategoryInfo(k).getCategory();
                        // Both the prefix-suffix and the stem-suffix pairs must pass; one analysis
                        // is made per passing triple.
                        if (compatTable.areCompatible(prefixCat, suffixCat, CompatibilityTable.Type.AC) &&
                                compatTable.areCompatible(stemCat, suffixCat, CompatibilityTable.Type.BC)) {
                            // now construct it:
                            PersianAnalysis analysis = new PersianAnalysisX(this, analysand, prefixEntry.getCategoryInfo(i),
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

    // looks up a gloss or vocalization string by its cookie
    public String redeemCookie(int cookie, DictType dt) {
        // Cookie 0 means no information and returns an empty string without touching a dictionary;
        // dictionary types other than glosses and vocalizations return null.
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
        return d.redeemCookie(cookie);
    }
    @Override
    public void analyze(List<Token> tokens) {
        try {
            for (Token i : tokens) {
                // Each token's text is the slice of its surface buffer from its start offset for
                // its length.
                String inputWord = new String(i.getSurfaceChars(),
                        i.getSurfaceStart(), i.getLength());
                // Uses the query-dependent variant setting of analyze(String).
                List<PersianAnalysis> results = analyze(inputWord);

                if (results.size() > 0) {
                    i.setAnalyses(results.toArray(new Analysis[results.size()]));
                } else {
                    // Tokens with no result still get an empty array.
                    i.setAnalyses(new Analysis[0]);
                }

            } // end-for
        } catch (Take5Exception e) {
            // The checked dictionary exception is wrapped; analyses already set on earlier tokens
            // in the list stay set.
            throw new RosetteRuntimeException(e);
        }
    }
    @Override
    public void analyze(Token token) {
        String inputWord = new String(token.getSurfaceChars(),
                token.getSurfaceStart(), token.getLength());
        List<PersianAnalysis> results;
        try {
            // Same path as the list form, for one token.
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
        // Always throws; supportsDisambiguation reports false for this class.
        throw new RuntimeException("\"disambiguate\" Not supported in inner class.");
    }

    @Override
    public boolean supportsDisambiguation() {
        return false;
    }

    @Override
    public LanguageCode language() {
        return LanguageCode.PERSIAN;
    }

	@Override
	public ImmutableStringToTag stringToTag() {
		// This analyzer supplies no string-to-tag mapping and returns null.
		return null;
	}
}
