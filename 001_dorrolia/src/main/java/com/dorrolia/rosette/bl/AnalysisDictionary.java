/*
 * Looks up a word by exact match in a Take5Dictionary and decodes the stored entry into a list of
 * Analysis objects. The constructor checks the dictionary metadata, reads the first tag code point
 * from !TAG_START and maps each name in !TAGS to a tag symbol. generateInternal reads a
 * length-prefixed block of chars for the matched word and splits it at zero chars into symbol
 * sequences. Plain chars are kept as positive ints and tag chars become negated tag symbols. Each
 * sequence goes to analysisParser.parse.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.bl1.Configuration;
import com.dorrolia.rosette.internal.bl1.PerLanguageConfig;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.rosette.internal.fst.StringToTag;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Match;
import com.dorrolia.util.LanguageCode;

import java.nio.CharBuffer;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AnalysisDictionary implements CandidateGenerator {
    private static final Logger LOG = LoggerFactory.getLogger(AnalysisDictionary.class);
    protected final LanguageCode language;
    protected final String[] tags;
    protected final int[] tagSymbols;
    protected final char tagStart;
    protected final char tagEnd;
    protected final PerLanguageConfig perLanguageConfig;
    protected final ImmutableStringToTag stringToTag;
    protected final Bl1AnalysisParser analysisParser;
    protected final Take5Dictionary dictionary;

    AnalysisDictionary(Take5Dictionary dictionary, Bl1AnalysisParser analysisParser, StringToTag stringToTag, String dictionaryPath) throws RosetteException {
        this.dictionary = dictionary;
        this.analysisParser = analysisParser;

        //check metadata
        Map<String, String> metadata = dictionary.getMetadata();
        // Setting the IGNORE_DICT_TYPE system property to true skips only this type check. A
        // dictionary lacking !TAGS still fails at the check below, so the warning is followed by a
        // RosetteException.
        if (!Boolean.parseBoolean(System.getProperty("IGNORE_DICT_TYPE"))) {
            if (metadata.get("!TAGS") == null) {
                if (metadata.get("!SEGMENTATION") != null) { 
                    throw new RosetteRuntimeException("The dictionary path " + dictionaryPath + " points to a segmentation " + "dictionary, but was used to initialize a lemma dictionary.");
                }
                LOG.warn("Please update the dictionary binary at " + dictionaryPath + " using the rbl-build-user-dictionary tool.");
            }
        }

        String lang = metadata.get("!LANG");
        if (lang == null) {
            throw new RosetteException("Invalid user dictionary lacks !LANG tag.");
        }
        if (metadata.get("!TAGS") == null) {
            throw new RosetteException("Invalid user dictionary at " + dictionaryPath + " lacks !TAGS tag.");
        }
        this.language = LanguageCode.lookupByISO639(lang);
        this.perLanguageConfig = Configuration.get(language);
        String tagStartString = metadata.get("!TAG_START");
        assert tagStartString != null;
        // The asserts only run with -ea. The value must be "0x" followed by hex digits, so
        // "0xE000" gives tagStart U+E000.
        assert "0x".equals(tagStartString.substring(0, 2));
        this.tagStart = (char) Integer.parseInt(tagStartString.substring(2), 16);
        String encodedTags = metadata.get("!TAGS");
        this.tags = encodedTags.split(" ");
        int tagsLength = this.tags.length;
        // tagEnd is exclusive. With three tags starting at 0xE000, tag chars are 0xE000 to 0xE002
        // and tagEnd is 0xE003.
        this.tagEnd = (char) (tagStart + tagsLength);
        this.stringToTag = analysisParser.getStringToTag();
        this.tagSymbols = new int[tags.length];
        for (int x = 0; x < tags.length; x++) {
            String tag = tags[x];
            // Here stringToTag is the constructor argument, which shadows the field of the same
            // name. The interned symbol for tags[x] is stored at the same index x.
            int symbol = stringToTag.internStringToTag(tag);
            this.tagSymbols[x] = symbol;
        }
    }

    @Override
    public List<Analysis> generate(String inputWord) {
        try {
            return generateInternal(inputWord);
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
    }


    private List<Analysis> generateInternal(String inputWord) throws Take5Exception {
        Take5Match t5result;
        int dataOffset;
        CharBuffer data;
        IntList syms;
        List<Analysis> results;
        int length;
        char curChar = ' ';

        // An unknown word returns null rather than an empty list.
        t5result = dictionary.matchExact(inputWord);
        if (t5result == null) {
            return null;
        }
        dataOffset = t5result.getOffsetValue();
        data = dictionary.getData().asCharBuffer();
        // The match offset counts bytes, but the view counts 2-byte chars, so a byte offset of 10
        // means char index 5.
        data.position(dataOffset / 2);
        data.limit(data.capacity());
        syms = new IntArrayList();
        length = data.get();
        // The length char counts itself: after it is read the position is one past the start, so a
        // stored length of 5 leaves 4 payload chars.
        data.limit(dataOffset / 2 + length);
        results = Lists.newArrayList();

        // A zero char ends one analysis. A zero arriving while no symbols are pending, such as a
        // second zero in a row, stops decoding early.
        while (data.hasRemaining()) {
            curChar = data.get();
            if (curChar != 0) {
                if (!isTag(curChar)) {
                    syms.add((int) curChar);
                } else {
                    // Tag chars become a tag index, which is then negated so the parser can tell
                    // tags from plain characters. With tagStart 0xE000, the char 0xE002 yields
                    // -tagSymbols[2].
                    int tagIndex = curChar - tagStart;
                    syms.add(-tagSymbols[tagIndex]);
                }
            } else { // curChar == 0
                if (syms.size() != 0) {
                    // process the analysis
                    Analysis analysis = analysisParser.parse(inputWord, syms.toIntArray());
                    results.add(analysis);
                    syms.clear();
                } else {
                    break;
                }
            }
        }
        // Process the final analysis
        if (syms.size() != 0) {
            // The last analysis need not end with a zero, so any symbols left pending are parsed
            // here.
            Analysis analysis = analysisParser.parse(inputWord, syms.toIntArray());
            results.add(analysis);
        }
        return results;
    }

    /**
     * Half-open range matching the tagEnd computed in the constructor.
     */
    protected boolean isTag(char c) {
        return c >= tagStart && c < tagEnd;
    }

    char getTagStart() {
        return tagStart;
    }

    String[] getTags() {
        return tags;
    }
}
