package com.dorrolia.rosette.csc;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Match;

import java.nio.CharBuffer;

/**
 * Converts whole words through a Take5 dictionary. The key is the word in the source script; the
 * payload is its conversion as chars, the first char being the entry length in chars counted
 * with itself (as in the analysis dictionaries): "頭髮" is stored as 3, '頭', '髮'.
 */
class CSCDictionary {
    private final Take5Dictionary dictionary;

    CSCDictionary(Take5Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Looks the word up as a whole.
     *
     * @param word the word in the source script
     * @param conversionLevel the level the caller converts at; the dictionary holds whole words
     * @return the conversion, or null when the dictionary lacks the word
     */
    CSCAnalysis generate(String word, CSConversionLevel conversionLevel) {
        try {
            Take5Match match = dictionary.matchExact(word);
            if (match == null) {
                return null;
            }
            // The offset counts bytes, the char buffer chars.
            int start = match.getOffsetValue() / 2;
            CharBuffer data = dictionary.getData().asCharBuffer();
            int length = data.get(start);
            char[] translation = new char[length - 1];
            data.position(start + 1);
            data.get(translation);
            CSCAnalysis analysis = new CSCAnalysis();
            analysis.setTranslation(new String(translation));
            return analysis;
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
    }
}
