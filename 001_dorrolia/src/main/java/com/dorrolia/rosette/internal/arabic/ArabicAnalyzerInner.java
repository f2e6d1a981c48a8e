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

public class ArabicAnalyzerInner implements Analyzer {
    /**
     * A zero-width space stands for "no prefix" and "no suffix". The prefix dictionary must
     * contain it or construction fails, and the suffix dictionary is probed with it whenever a
     * prefix and stem cover the whole token.
     */
    private static final char[] NULL_KEY = new char[] {'\u200b'};
    private static final String AR_AL = Character.toString('\u0627') + Character.toString('\u0644');
    private static final String AR_WAW = Character.toString('\u0648');
    private static final String AR_WAL = AR_WAW + AR_AL;
    private static final String[] AR_SINGLE_CHAR_PREPOSITIONS = {
        Character.toString('\u0628'),
        Character.toString('\u0643'),
        Character.toString('\u0644')
    };
    private static final int AR_LOWEST = 0x0620;
    private static final int AR_HIGHEST = 0x0671;
    private static final Pattern DOTS_PATTERN = Pattern.compile("[\\.]{2,}");
    private static final Pattern NUM_PATTERN = Pattern.compile("[0-9\\.,-]+");
    private static final Pattern ARABIC_NUM_PATTERN =  Pattern.compile("[\u0660-\u0669\u06f0-\u06f9\u066c\u066b\u0631\\-]+");
    private static final int OUTPUT_LENGTH_LIMIT = 20;

    /**
     * Data files are chosen by the platform's native byte order, and readDict reads them in that
     * same order. A file built for the other order would be picked up under a name that doesn't
     * match it.
     */
    private static final String BYTE_ORDER_SUFFIX = (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) ? "-BE.bin" : "-LE.bin";

    private final ArabicTransforms transforms;
    private final Take5Dictionary dictPrefixes;
    private final Take5Dictionary dictStems;
    private final Take5Dictionary dictSuffixes;
    private final CompatibilityTable compatTable;
    private final ExtInfoDictionary dictLemmas;
    private final ExtInfoDictionary dictRoots;
    private final ExtInfoDictionary dictGlosses;
    private final ExtInfoDictionary dictVocalizations;
    private final Take5Match prefixNullEntry;
    private final boolean query;

    /**
     * This is one shared zero-length NO_FUNC category, used as the empty prefix or suffix in every
     * bogus analysis.
     */
    private final CategoryInfo<APOS> theNoFuncCat;

    /**
     * Construct an ArabicAnalyzerInner from individual data file names.
     * @param prefixesFile as the name suggests
     * @param stemsFile as the name suggests
     * @param suffixesFile as the name suggests
     * @param lemmasFile as the name suggests
     * @param compatTableFile as the name suggests
     * @param rootsFile as the name suggests
     * @param glossesFile as the name suggests
     * @param vocalizationsFile as the name suggests
     * @param query if true, we're processing for a query document. If false, we're processing for a content document. Defaults are different.
     * @throws IOException if the dict files not found
     * @throws Take5Exception if the dict is bad somehow
     * @throws RosetteException if the dict is bad somehow
     */
    private ArabicAnalyzerInner(
            File prefixesFile,
            File stemsFile,
            File suffixesFile,
            File lemmasFile,
            File compatTableFile,
            File rootsFile,
            File glossesFile,
            File vocalizationsFile,
            boolean query)
                    throws IOException, Take5Exception, RosetteException {
        this.query = query;
        this.transforms = new ArabicTransforms();
        this.dictPrefixes = readDict(prefixesFile);
        this.dictStems = readDict(stemsFile);
        this.dictSuffixes = readDict(suffixesFile);
        this.compatTable = new CompatibilityTable(compatTableFile);
        this.dictLemmas = new ExtInfoDictionary(lemmasFile);
        this.dictRoots = new ExtInfoDictionary(rootsFile);
        this.dictGlosses = new ExtInfoDictionary(glossesFile);
        this.dictVocalizations = new ExtInfoDictionary(vocalizationsFile);
        this.prefixNullEntry = dictPrefixes.matchExact(NULL_KEY, 0, NULL_KEY.length);
        if (prefixNullEntry == null) {
            throw new RosetteRuntimeException("No null key found in dictPrefixes");
        }
        theNoFuncCat = makeSingletonCat(APOS.NO_FUNC, (short) 0, 0);
    }

    /**
     * Construct an ArabicAnalyzerInner from a directory name.
     * The expected data files must be in the directory and named according to the usual conventions.
     * @param dictsDirName name of the data directory
     * @param query true if we're being called by the query pipeline
     * @throws IOException if the dict files not found
     * @throws Take5Exception if the dict is bad somehow
     * @throws RosetteException if the dict is bad somehow
     */
    public ArabicAnalyzerInner(String dictsDirName, boolean query) throws IOException, Take5Exception, RosetteException {
        this(new File(dictsDirName), query);
    }

    /**
     * Construct an ArabicAnalyzerInner from a directory.
     * The expected data files must be in the directory and named according to the usual conventions.
     * @param dictsDir the data directory
     * @param query true if we're being called by the query pipeline
     * @throws IOException if the dict files not found
     * @throws Take5Exception if the dict is bad somehow
     * @throws RosetteException if the dict is bad somehow
     */
    public ArabicAnalyzerInner(File dictsDir, boolean query) throws IOException, Take5Exception, RosetteException {
        this(new File(dictsDir, "dictPrefixes" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictStems" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictSuffixes" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictLemmas" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "compat_table" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictRoots" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictGlosses" + BYTE_ORDER_SUFFIX),
                new File(dictsDir, "dictVocalizations" + BYTE_ORDER_SUFFIX),
                query);
    }

    private Take5Dictionary readDict(File f) throws RosetteException, Take5Exception  {
        MappedByteBuffer mappedDict = MappedByteBufferCache.getMappedByteBuffer(f);
        // A mapped buffer starts out big-endian. Switching it to native order keeps reads
        // consistent with the -BE/-LE file that BYTE_ORDER_SUFFIX selected.
        mappedDict.order(ByteOrder.nativeOrder());
        return new Take5Dictionary(mappedDict, mappedDict.capacity());
    }

    private DictionaryEntry<APOS> initDictEntryFromMatch(Take5Dictionary dict, Take5Match m, DictType dt) throws Take5Exception {
        ShortBuffer rawData = dict.getData().asShortBuffer();
        // The match offset counts bytes but the entry is read as shorts. For example, byte offset
        // 10 becomes short index 5.
        int shortOffset = m.getOffsetValue() / 2;
        return new DictionaryEntry<>(rawData, shortOffset, dt, language());
    }

    /**
     * Analyze a token.
     * @param token as the name suggests
     * @return list of analyses for the token
     * @throws Take5Exception if the dict is bad
     */
    public List<ArabicAnalysis> analyze(String token) throws Take5Exception {
        // Query documents skip the token variations. Content documents run them. Bogus analyses
        // are generated in both cases.
        return analyze3(token, !query, true);
    }

    /**
     * Analyze a token after normalizing it.
     * @param token as the name suggests
     * @param varyTokens do you want to run the variations?
     * @param gen to generate boga analyses
     * @return list of analyses for the token
     * @throws Take5Exception if your dict is bad
     */
    public List<ArabicAnalysis> analyze3(String token, boolean varyTokens, boolean gen) throws Take5Exception {
        // analyze normalizes the token again, and normalizing is also applied to each variant
        // seed.
        return analyze(transforms.normalize(token, false), varyTokens, gen);
    }

    /**
     * Analyze a token.
     * @param token as the name suggests
     * @param varyTokens do you want to run the variations?
     * @param gen to generate boga analyses
     * @return list of analyses for the token
     * @throws Take5Exception if your dict is bad
     */
    public List<ArabicAnalysis> analyze(String token, boolean varyTokens, boolean gen) throws Take5Exception {
        List<ArabicAnalysis> results = Lists.newArrayList();

        // We want ., ?, ! and U+061F, U+06D4 (various forms of terminating punctuation)
        // to be distinctly bagged.

        if (token.length() == 1) {
            char c = token.charAt(0);
            // A single sentence-terminating character is tagged EOS. A run of two or more dots is
            // caught later and tagged PUNC instead.
            if (  c == '.' || c == '!' || c == '?' || c == '\u061F' || c == '\u06D4') {
                results.add(fullPrefixlessBogon(token, APOS.EOS));
                return results;
            }

            boolean punc = false;
            int ci = (int)c;
            int ucc = Character.getType(c);
            switch (ucc) {

            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.CONNECTOR_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
                punc = true;
                break;

            case Character.CURRENCY_SYMBOL:
            case Character.MATH_SYMBOL:
                punc = true;
                break;

            default:
                // These ASCII ranges cover 0x21-0x2F and 0x7B-0x7F, and below 0x3A-0x40 and
                // 0x5B-0x60. That is everything printable except digits and letters.
                if (ci > 0x20 && ci < 0x30 || ci >= 0x7B && ci <= 0x7f) {
                    // ASCII punctuation and symbols
                    punc = true;
                } else if (c == 0x060c || c == 0x066a) {
                    // Arabic comma and percent sign
                    punc = true;
                } else if (ci > 0x39 && ci < 0x41 || ci > 0x5a && ci < 0x61) {
                    // ASCII punctuation and symbols between the digits and the letters
                    punc = true;
                }
            }

            if (punc) {
                // if the character is a symbol of some type,
                // add it as a prefixless bogon (as above) and return it as analysis.
                results.add(fullPrefixlessBogon(token, APOS.PUNC));
                return results;
            }
        }

        // runs of dots: return a punctuation bogon
        Matcher m = DOTS_PATTERN.matcher(token);
        // DOTS_PATTERN needs at least two dots, so a lone '.' never gets here.
        if (m.matches()) {
            results.add(fullPrefixlessBogon(token, APOS.PUNC));
            return results;
        }

        // numlike thing made of Latin digits and separators

        m = NUM_PATTERN.matcher(token);
        // The pattern also accepts tokens with no digits, such as "--" or ",". NumericToken
        // decides, and those it rejects become NO_FUNC.
        if (m.matches()) {
            // Use the NumericToken class to normalize the form and check that it is numeric.
            // If it is, we have an analysis.

            NumericToken numericToken = new NumericToken(token, ',', '.');
            if (numericToken.isNumeric()) {
                ArabicAnalysis a = fullPrefixlessBogon(token, APOS.NUM);
                a.setLemma(numericToken.getNormalized());
                a.setPartOfSpeech(a.getStemPos());
                results.add(a);
                return results;
            } else {
                results.add(fullPrefixlessBogon(token, APOS.NO_FUNC));
                return results;
            }
        }

        m = ARABIC_NUM_PATTERN.matcher(token);
        if (m.matches()) {
            // numlike thing made of Arabic digits and separators; handled the same way
            // with the Arabic thousands and decimal separators.

            NumericToken numericToken = new NumericToken(token, '\u066c', '\u066b');
            if (numericToken.isNumeric()) {
                ArabicAnalysis a = fullPrefixlessBogon(token, APOS.NUM);
                a.setLemma(numericToken.getNormalized());
                results.add(a);
            } else {
                results.add(fullPrefixlessBogon(token, APOS.NO_FUNC));
            }
            return results;
        }

        // Check for any non-Arabic input after the punctuation and number checks.
        // If any code point in the input token is outside the Arabic range,
        // we return a non-Arabic pseudo-analysis.
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            if (c < AR_LOWEST || c > AR_HIGHEST) {
                results.add(fullPrefixlessBogon(token, APOS.NON_ARABIC));
                return results;
            }
        }

        // Normalize the token.
        String normToken = transforms.normalize(token, false);

        // If the token was non-empty but normalized to nothing, it becomes a PUNC of its own
        // surface. A truly empty input becomes NO_FUNC.
        if (normToken.isEmpty()) {
            if (token.length() > 0) {
                results.add(fullPrefixlessBogon(token, APOS.PUNC));
            } else {
                results.add(fullPrefixlessBogon(normToken, APOS.NO_FUNC));
            }
            return results;
        }

        // Generate a set of token variants, bounded by the output limit.

        Set<String> variants = new TreeSet<>();
        String aVariant = transforms.normalize(normToken, false);
        variants.add(aVariant);
        int limit = OUTPUT_LENGTH_LIMIT;
        if (varyTokens) {
            // The variant count is capped by OUTPUT_LENGTH_LIMIT, so the number of rawAnalyze
            // calls per token stays bounded.
            transforms.varyTokens(variants, limit);
        }

        for (String variant : variants) {
            List<ArabicAnalysis> res = rawAnalyze(variant);
            results.addAll(res);
        }

        // If there are no dictionary analyses, provide bogus coverage
        // based on recognizable prefixes.

        if (results.isEmpty() && gen) {
            // Bogus readings are built from the original token, not the normalized one.
            generateBoga(token, results);
        }

        // If after all of this there is nothing in results, return an unknown analysis.

        if (results.isEmpty() && varyTokens) {
            results.add(fullPrefixlessBogon(token, APOS.UNKNOWN));
        }

        return results;
    }

    private void generateBoga(String token, List<ArabicAnalysis> results) {
        int len = token.length();
        // This token has no dictionary analysis. We always add a proper noun
        // reading, and for tokens of at least four characters we add readings
        // based on recognizing certain prefix combinations.

        results.add(fullProperNounBogon(token));

        // Every stem built below keeps at least 2 characters: AL leaves 4 - 2, and WAW or a
        // one-letter preposition leaves 4 - 1.
        if (len >= 4) {
            if (token.startsWith(AR_AL)) {
                results.add(fullAlProperNounBogon(token));
            } else if (len >= 6 && token.startsWith(AR_WAL)) {
                results.add(fullWalProperNounBogon(token));
                results.add(fullWaProperNounBogon(token));
            } else if (token.startsWith(AR_WAW)) {
                results.add(fullWaProperNounBogon(token));
            } else {
                for (String s : AR_SINGLE_CHAR_PREPOSITIONS) {
                    if (token.startsWith(s)) {
                        results.add(genericPrefixBogon(token, 1, APOS.PREP));
                        // Only the first matching one-letter preposition is used, so at most one
                        // preposition reading is added.
                        break;
                    }
                }
            }
        }
    }

    /**
    * Analyze a token.
    * @param token the token
    * @return list of analyses
    * @throws Take5Exception if the dict is screwed up somehow
    */
    List<ArabicAnalysis> rawAnalyze(String token) throws Take5Exception {
        char[] tokenBuf = token.toCharArray();
        // tokenBuf holds the variant as given for the dictionary lookups. normToken is only
        // recorded on each analysis.
        String normToken = transforms.normalize(token, true);
        List<ArabicAnalysis> results = Lists.newArrayList();
        Take5Match suffixMatch = new Take5Match();

        // One extra slot holds prefixNullEntry, which is appended after the real prefix matches.
        Take5Match[] prefixMatches = new Take5Match[dictPrefixes.maximumMatchCount() + 1];

        // Get the set of matching prefixes, then append the entry for the null key,
        // which stands for the absence of a prefix before the stem.

        int nPrefixes  = dictPrefixes.matchMultiple(tokenBuf, 0, tokenBuf.length, prefixMatches);
        prefixMatches[nPrefixes++] = prefixNullEntry;

        for (int i = 0; i < nPrefixes; i++) {
            int prefixLength = prefixMatches[i].getLength();
            // The null entry is recognised by identity. Its match length is the length of NULL_KEY
            // (1), so it is forced to 0 and the stem starts at the first character.
            if (prefixMatches[i] == prefixNullEntry) {
                prefixLength = 0;
            }
            DictionaryEntry<APOS> prefixEntry = initDictEntryFromMatch(dictPrefixes, prefixMatches[i], DictType.PREFIX);

            // Get the set of matching stem sequences.
            Take5Match[] stemMatches = new Take5Match[dictStems.maximumMatchCount()];
            // Stems are matched from the end of the prefix to the end of the token. Whatever
            // follows the stem must then be an exact suffix.
            int nStems = dictStems.matchMultiple(tokenBuf, prefixLength,
                    tokenBuf.length - prefixLength, stemMatches);

            for (int j = 0; j < nStems; j++) {
                DictionaryEntry<APOS> stemEntry = initDictEntryFromMatch(dictStems, stemMatches[j], DictType.STEM);

                // After prefix and stem have been found, the remaining
                // text must match a suffix exactly.

                int stemLength = stemMatches[j].getLength();
                int suffixStart = prefixLength + stemLength;
                // A suffix length of zero makes lookupSuffix probe with NULL_KEY.
                int suffixLength = tokenBuf.length - prefixLength - stemLength;
                // suffixMatch is reused for every prefix/stem pair. It is read into suffixEntry
                // right after a successful lookup and before the next lookup overwrites it.
                if (lookupSuffix(tokenBuf, suffixStart, suffixLength, suffixMatch)) {
                    // If we got a suffix match, we're ready to check for
                    // category compatibility and add the appropriate entries
                    // to the results list.

                    DictionaryEntry<APOS> suffixEntry = initDictEntryFromMatch(dictSuffixes, suffixMatch, DictType.SUFFIX);
                    // Prefix-stem compatibility (AB) is checked before the suffix loop, so
                    // incompatible pairs skip all suffixes. A triple is kept only when AB, AC and
                    // BC all hold, and each compatible category triple yields its own analysis.
                    for (ArabicAnalysis a : checkCompatibility(token, prefixEntry, stemEntry, suffixEntry)) {
                        a.setNormalizedToken(normToken);
                        a.setPrefixLength(prefixLength);
                        a.setStemLength(stemLength);

                        // A zero cookie gives an empty lemma or root without touching the
                        // dictionary.
                        String rawLemma = redeemCookie(a.getLemmaCookie(), DictType.LEMMAS);
                        String root = redeemCookie(a.getRootCookie(), DictType.ROOTS);
                        a.setLemma(rawLemma);
                        a.setSemiticRoot(root);
                        a.computePos();
                        results.add(a);
                    }
                }
            }
        }
        return results;
    }

    /**
     * bc is the category number given to CategoryInfo. cc is the number of characters the single
     * PosInfo covers.
     */
    private CategoryInfo<APOS> makeSingletonCat(APOS aPos, short bc, int cc) {
        // construct a minimal CategoryInfo object with
        // a single PosInfo. We use this to generate
        // bogus results. The character count of the PosInfo
        // is the supplied number of characters
        CategoryInfo<APOS> ci = new CategoryInfo<>(bc);
        ArrayList<PosInfo<APOS>> pi = new ArrayList<>(1);
        pi.add(new PosInfo<>(aPos, cc));
        ci.setPosInfos(pi, 1);
        return ci;
    }

    private ArabicAnalysis genericBogon(String token,
            CategoryInfo<APOS> prefixCat,
            CategoryInfo<APOS> stemCat,
            CategoryInfo<APOS> suffixCat) {
        // The prefix length is the sum of all prefix pieces, so a two-part prefix such as
        // conjunction plus determiner counts 1 + 2 = 3. Only the first stem sets the stem length
        // and the lemma.
        ArabicAnalysis a = new ArabicAnalysisX(this, token, prefixCat, stemCat, suffixCat);
        int prefixLength = 0;
        for (String prefix : a.getPrefixes()) {
            prefixLength += prefix.length();
        }
        a.setPrefixLength(prefixLength);
        int stemLength = a.getStems().get(0).length();
        a.setStemLength(stemLength);
        a.setLemma(a.getStems().get(0));
        return a;
    }

    private ArabicAnalysis genericPrefixBogon(String token, int len, APOS apos) {
        // We use this to generate bogus results. The first len characters
        // are treated as a prefix of the given part of speech, the rest as a proper noun stem.

        CategoryInfo<APOS> prefixCat = makeSingletonCat(apos, (short) 0, len);
        // The stem takes the rest of the token, so len must not exceed the token length.
        CategoryInfo<APOS> stemCat = makeSingletonCat(APOS.NOUN_PROP, (short) 0, token.length() - len);
        return genericBogon(token, prefixCat, stemCat, theNoFuncCat);
    }

    private ArabicAnalysis fullPrefixlessBogon(String token, APOS apos) {
        // We use this to generate bogus results.

        CategoryInfo<APOS> prefixCat = theNoFuncCat;
        CategoryInfo<APOS> stemCat = makeSingletonCat(apos, (short) 0, token.length());
        return genericBogon(token, prefixCat, stemCat, theNoFuncCat);
    }


    private ArabicAnalysis fullProperNounBogon(String token) {
        return fullPrefixlessBogon(token, APOS.NOUN_PROP);
    }

    private ArabicAnalysis fullAlProperNounBogon(String token) {
        return genericPrefixBogon(token, 2, APOS.DET);
    }

    private ArabicAnalysis fullWaProperNounBogon(String token) {
        return genericPrefixBogon(token, 1, APOS.CONJ);
    }

    private ArabicAnalysis fullWalProperNounBogon(String token) {
        // We use this to generate bogus results. For this case the prefix
        // needs two parts: a conjunction of one character and a determiner
        // of two characters.

        CategoryInfo<APOS> prefixCat = new CategoryInfo<>((short) 0);
        PosInfo<APOS> pi1 = new PosInfo<>(APOS.CONJ, 1);
        PosInfo<APOS> pi2 = new PosInfo<>(APOS.DET, 2);

        ArrayList<PosInfo<APOS>> pia = new ArrayList<>(2);
        pia.add(pi1);
        pia.add(pi2);
        prefixCat.setPosInfos(pia, 2);
        // 3 is the one-character conjunction plus the two-character determiner set above.
        CategoryInfo<APOS> stemCat = makeSingletonCat(APOS.NOUN_PROP, (short) 0, token.length() - 3);
        return genericBogon(token, prefixCat, stemCat, theNoFuncCat);
    }

    private boolean lookupSuffix(char [] buf, int start, int length, Take5Match m) {
        if (length == 0) { // => token ends exactly where prefix-stem ends, i.e. token = prefix + stem
            return dictSuffixes.matchExact(NULL_KEY, 0, NULL_KEY.length, m);
        } else {
            // The suffix is the segment not accounted for by the prefix and stem matches.
            return dictSuffixes.matchExact(buf, start, length, m);
        }
    }


    private List<ArabicAnalysis> checkCompatibility(
            String analysand,
            DictionaryEntry<APOS> prefixEntry,
            DictionaryEntry<APOS> stemEntry,
            DictionaryEntry<APOS> suffixEntry) {
        List<ArabicAnalysis> results = Lists.newArrayList();

        for (int i = 0; i < prefixEntry.getCategoryCount(); i++) {
            int prefixCat = prefixEntry.getCategoryInfo(i).getCategory();
            for (int j = 0; j < stemEntry.getCategoryCount(); j++) {
                int stemCat = stemEntry.getCategoryInfo(j).getCategory();
                if (compatTable.areCompatible(prefixCat, stemCat, CompatibilityTable.Type.AB)) {

                    for (int k = 0; k < suffixEntry.getCategoryCount(); k++) {
                        int suffixCat = suffixEntry.getCategoryInfo(k).getCategory();
                        if (compatTable.areCompatible(prefixCat, suffixCat, CompatibilityTable.Type.AC)
                                && compatTable.areCompatible(stemCat, suffixCat, CompatibilityTable.Type.BC)) {
                            ArabicAnalysis analysis = new ArabicAnalysisX(
                                    this, analysand,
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
     * @param cookie key into the extra-information dictionary
     * @param dt which extra-information dictionary to use
     * @return the stored string, "" for a zero cookie, or null for an unsupported dictionary type
     */
    public String redeemCookie(int cookie, DictType dt) {
        // Zero means "no entry", so no dictionary is consulted. An unsupported DictType returns
        // null instead.
        if (cookie == 0) {
            return "";
        }

        ExtInfoDictionary d;
        if (dt == DictType.GLOSSES) {
            d = dictGlosses;
        } else if (dt == DictType.LEMMAS) {
            d = dictLemmas;
        } else if (dt == DictType.VOCS) {
            d = dictVocalizations;
        } else if (dt == DictType.ROOTS) {
            d = dictRoots;
        } else {
            return null;
        }

        return d.redeemCookie(cookie);
    }

    @Override
    public void analyze(List<Token> tokens) {
        try {
            for (Token token : tokens) {
                // Only the token's own span of the shared surface array is analyzed.
                String inputWord = new String(token.getSurfaceChars(), token.getSurfaceStart(), token.getLength());

                List<ArabicAnalysis> results = this.analyze(inputWord);
                if (results.size() > 0) {
                    token.setAnalyses(results.toArray(new Analysis[results.size()]));
                } else {
                    // A token with no results gets an empty array, never null.
                    token.setAnalyses(new Analysis[0]);
                }
            }
        } catch (Take5Exception ex) {
            // The interface method cannot throw Take5Exception, so it is wrapped. A failure stops
            // the loop, and tokens already processed keep their analyses.
            throw new RosetteRuntimeException(ex);
        }

    }

    @Override
    public void analyze(Token token) {
        String inputWord = new String(token.getSurfaceChars(), token.getSurfaceStart(), token.getLength());
        List<ArabicAnalysis> results;
        try {
            results = this.analyze(inputWord);
        } catch (Take5Exception ex) {
            throw new RosetteRuntimeException(ex);
        }
        if (results.size() > 0) {
            token.setAnalyses(results.toArray(new Analysis[results.size()]));
        } else {
            token.setAnalyses(new Analysis[0]);
        }
    }

    @Override
    public void disambiguate(List<Token> tokens) {
        // Always throws. Callers should check supportsDisambiguation first.
        throw new RuntimeException("\"disambiguate\" Not supported in inner class.");
    }

    @Override
    public boolean supportsDisambiguation() {
        return false;
    }

    @Override
    public LanguageCode language() {
        return LanguageCode.ARABIC;
    }

    @Override
    public ImmutableStringToTag stringToTag() {
        // This analyzer supplies no string-to-tag map and returns null.
        return null;
    }
}
