/*
 * Looks up readings for Japanese text in one or more Take5 dictionaries, trying them in list
 * order; the first exact match wins. In word mode, getReadings first turns an all-katakana surface
 * into hiragana. Otherwise it looks up the whole surface, then the lemma with the surface's
 * inflected tail grafted on, and finally falls back to building a reading character by character.
 * By-character mode goes straight to that last step. Each payload holds a reading count, then each
 * reading's length, then the reading chars one after another; getPayloadBuffer decodes this layout
 * for both paths.
 */
package com.dorrolia.jla;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.com.ibm.icu.lang.UScript;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Match;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Collections;
import java.util.List;

/**
 * A reading dictionary.
 * By character mode: readings are retrieved a character at a time.
 */
public class ReadingDictionary {
    /**
     * Sentinel separator value: when the separator equals this, nothing is inserted between
     * characters, even with separateSyllables on.
     */
    static final char NO_SEPARATOR = 0xfffe;

    private final List<Take5Dictionary> take5;
    private final boolean byCharacter;
    private final boolean separateSyllables;
    private final char separator;

    /**
     * Before any lookup, each dictionary gets skip bits derived from the mandatory-separator set,
     * so the setting affects every later matchExact call.
     */
    ReadingDictionary(List<Take5Dictionary> take5, boolean byCharacter, boolean separateSyllables, char separator) {
        this.take5 = take5;
        this.byCharacter = byCharacter;
        this.separateSyllables = separateSyllables;
        this.separator = separator;
        for (Take5Dictionary t5d : take5) {
            t5d.setSkipBits(LookupOptions.skipBytesForSet(LanguageSupport.MANDATORY_SEPARATORS));
        }
    }

    /**
     * An empty surface passes the katakana check with nothing to test, so it returns a single
     * empty string without consulting any dictionary.
     */
    public List<String> getReadings(String surface, String lemma) {
        if (byCharacter) {
            return getReadingsByCharacter(surface);
        }
        List<String> kataResult = maybeGetKatakanaReading(surface);
        if (kataResult != null) {
            return kataResult;
        }

        // Passing true cuts each stored reading at its first '.' or '-'.
        List<String> readings = mainGetReadings(surface, true);
        if (readings == null) {
            // see if we have an inflected ending.
            readings = inflectionGetReadings(surface, lemma);
        }

        if (readings == null) {
            return getReadingsByCharacter(surface);
        } else {
            return readings;
        }
    }

    /**
     * Takes the lemma's full readings and replaces everything from the '-' marker onward with the
     * surface's tail after the prefix it shares with the lemma; '.' marks are dropped. For
     * example, surface "ABx", lemma "ABy" and reading "pq-r" give prefixLen 2 and the result
     * "pqx". A reading with no '-' is returned with only its dots removed.
     */
    private List<String> inflectionGetReadings(String surface, String lemma) {
        if (lemma == null) {
            return null;
        }
        List<String> lemmaReadings = mainGetReadings(lemma, false);
        if (lemmaReadings == null) {
            return null;
        }
        int shorterLen = Math.min(surface.length(), lemma.length());
        int prefixLen = 0;
        while (prefixLen < shorterLen && surface.charAt(prefixLen) == lemma.charAt(prefixLen)) {
            prefixLen++;
        }

        List<String> results = Lists.newArrayListWithCapacity(lemmaReadings.size());
        for (String lemmaReading : lemmaReadings) {
            StringBuilder stringBuilder = new StringBuilder();
            for (char c : lemmaReading.toCharArray()) {
                if (c != '-' && c != '.') {
                    stringBuilder.append(c);
                } else if (c == '-') {
                    stringBuilder.append(surface, prefixLen, surface.length());
                    break;
                }
            }
            results.add(stringBuilder.toString());
        }
        return results;
    }

    /**
     * Returns null when no dictionary matches; otherwise returns one string per stored reading, in
     * stored order.
     */
    private List<String> mainGetReadings(String text, boolean trimToUseful) {
        Take5Dictionary[] t5d = new Take5Dictionary[1];
        Take5Match match = lookup(text.toCharArray(), 0, text.length(), t5d);
        boolean found = match != null;
        if (!found) {
            return null;
        }
        // getPayloadBuffer fills lengths, and the readings are read from the buffer one after
        // another, so reading x must be taken in this loop order.
        IntList lengths = new IntArrayList();
        CharBuffer readingsBuffer = getPayloadBuffer(t5d[0], match, lengths);
        List<String> results = Lists.newArrayListWithCapacity(lengths.size());
        for (int x = 0; x < lengths.size(); x++) {
            char[] chars = new char[lengths.getInt(x)];
            readingsBuffer.get(chars);
            int usefulLen = 0;
            if (trimToUseful) {
                // The empty body only advances usefulLen to the first marker; for example, "ab.c"
                // keeps "ab".
                for (; usefulLen < chars.length && chars[usefulLen] != '.' && chars[usefulLen] != '-'; usefulLen++) {

                }
            } else {
                usefulLen = chars.length;
            }
            results.add(new String(chars, 0, usefulLen));

        }
        return results;
    }

    /**
     * Read the payload format of the readings dictionary.
     * @param take5Dictionary the containing dictionary
     * @param match the match
     * @param putCountsHere receives the length of each reading
     * @return buffer positioned at the concatenated readings
     */
    private CharBuffer getPayloadBuffer(Take5Dictionary take5Dictionary, Take5Match match, IntList putCountsHere) {
        // payload is the number of readings, then each reading's length, then the readings themselves.
        ByteBuffer tmp = take5Dictionary.getData().asReadOnlyBuffer();
        // asReadOnlyBuffer gives a copy with its own position, so the shared data buffer's
        // position is untouched; the byte order is set explicitly rather than relying on the
        // copy's.
        tmp.order(take5Dictionary.getData().order());

        try {
            // getOffsetValue can throw the checked Take5Exception, which is rethrown unchecked.
            tmp.position(match.getOffsetValue());
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
        // The slice starts the payload at index 0, and its byte order is set again before viewing
        // it as chars.
        ByteBuffer payload = tmp.slice();
        payload.order(take5Dictionary.getData().order());
        CharBuffer charBuffer = payload.asCharBuffer();
        putCountsHere.clear();
        // The first char is the reading count; a char widens to an int from 0 to 65535.
        int nreadings = charBuffer.get();
        for (int x = 0; x < nreadings; x++) {
            putCountsHere.add(charBuffer.get());
        }
        // The buffer is now positioned just past the length table, at the first reading.
        return charBuffer;
    }

    /**
     * Returns null as soon as any char is neither katakana nor a middle dot.
     */
    private List<String> maybeGetKatakanaReading(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!(LanguageSupport.isKatakanaCharacter(text.charAt(i))
                    || LanguageSupport.isMiddleDotCharacter(text.charAt(i)))) {
                return null;
            }
        }

        return getKatakanaReading(text);
    }

    /**
     * Middle dots are dropped, and each katakana char is converted to hiragana.
     */
    private List<String> getKatakanaReading(String text) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (LanguageSupport.isKatakanaCharacter(text.charAt(i))) {
                stringBuilder.append(Character.toString(LanguageSupport.katakanaToHiragana(text.charAt(i))));
            }
        }
        return Collections.singletonList(stringBuilder.toString());
    }

    /**
     * For each character, look up its reading from the dictionary.
     * Keep up a string builder accumulating readings.
     */
    private List<String> getReadingsByCharacter(String textString) {
        // The result is always a single string; a Han char with no dictionary entry contributes
        // nothing except a possible separator.
        char[] text = textString.toCharArray();

        StringBuilder thisReadingBuilder = new StringBuilder();
        for (int pos = 0; pos < text.length; pos++) {
            char c = text[pos];
            // The separator goes before every position after the first, including the start of a
            // non-Han run, but never inside a run because the run is copied in one step. For
            // example, with '|' two Han chars give "r1|r2".
            if (pos > 0 && separateSyllables && separator != NO_SEPARATOR) {
                thisReadingBuilder.append(separator);
            }
            // non-Han runs are copied through unchanged.
            int script = UScript.getScript(c);
            // A run extends as long as the chars keep the script of its first char.
            if (script != UScript.HAN) {
                int runEnd;
                for (runEnd = pos; runEnd < text.length; runEnd++) {
                    c = text[runEnd];
                    if (c == '・' || c == 'ー') {
                        // these continue the current run whatever their script,
                        // so a run of Katakana is not broken by them.
                    } else if (UScript.getScript(c) != script) {
                        break;
                    }
                    thisReadingBuilder.append(text[runEnd]);
                }
                // pos now points at the last copied char.
                pos = runEnd - 1; //-1 because the for loop will increment
                continue;
            }
            Take5Dictionary[] dict = new Take5Dictionary[1];
            // Looks up the single char [pos, pos+1), taking the first dictionary that has it.
            Take5Match match = lookup(text, pos, pos + 1, dict);
            if (match != null) {
                IntList lengths = new IntArrayList();
                CharBuffer payload = getPayloadBuffer(dict[0], match, lengths);
                // only the first reading is used; '-' and '.' markers are dropped.
                int readingLength = lengths.getInt(0);
                for (int y = 0; y < readingLength; y++) {
                    char rc = payload.get();
                    if (rc == '-' || rc == '.') {
                        continue;
                    }
                    thisReadingBuilder.append(rc);
                }
            }
        }
        return Collections.singletonList(thisReadingBuilder.toString());
    }

    /**
     * The one-element array acts as an out parameter for the matching dictionary; dict[0] is left
     * unchanged when nothing matches, and earlier dictionaries take precedence.
     */
    private Take5Match lookup(char[] text, int start, int end, Take5Dictionary[] dict) {
        for (Take5Dictionary t5d : take5) {
            Take5Match match = t5d.matchExact(text, start, end - start);
            if (match != null) {
                dict[0] = t5d;
                return match;
            }
        }
        return null;
    }
}
