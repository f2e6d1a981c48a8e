package com.dorrolia.jla;

import com.dorrolia.rosette.internal.take5.Take5Writer;

import java.io.File;
import java.nio.ByteOrder;

import static com.dorrolia.jla.Lexcode.*;

/**
 * Writes the JLA dictionaries shipped under root/dicts/jpn/jla: JP_LE.bin, the words with their
 * codes (payload layout in WordInfo.Builder.fromTake5Result), and JP_LE_Reading.bin, their
 * readings (layout in ReadingDictionary.getPayloadBuffer). Run once with the target directory as
 * the argument; the stems and endings are the ones MorphemeJoinRules joins.
 */
public final class JlaDictionaries {
    private static final int FREQUENT = e_FLAGS_VERY_HIGH_FREQUENCY;

    private JlaDictionaries() {
    }

    /**
     * One entry: its POS, SUBPOS, CONJUG and FLAGS, and no decomposition pattern.
     */
    private static int[] entry(int pos, int subpos, int conjug, int flags) {
        return new int[] {pos, subpos, conjug, flags, 0};
    }

    private static void word(Take5Writer w, String word, int[]... entries) {
        int size = 1;
        for (int[] entry : entries) {
            size += entry.length;
        }
        int[] payload = new int[size];
        payload[0] = entries.length;
        int at = 1;
        for (int[] entry : entries) {
            System.arraycopy(entry, 0, payload, at, entry.length);
            at += entry.length;
        }
        w.add(word, w.ints(payload));
    }

    /**
     * The readings of a word.
     */
    private static void reading(Take5Writer w, String word, String... readings) {
        StringBuilder payload = new StringBuilder();
        payload.append((char) readings.length);
        for (String reading : readings) {
            payload.append((char) reading.length());
        }
        for (String reading : readings) {
            payload.append(reading);
        }
        w.add(word, w.chars(payload));
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        Take5Writer words = new Take5Writer(ByteOrder.LITTLE_ENDIAN);
        word(words, "学生", entry(e_POS_NR, 0, 0, FREQUENT));
        word(words, "日本語", entry(e_POS_NR, 0, 0, FREQUENT));
        word(words, "本", entry(e_POS_NR, 0, 0, FREQUENT), entry(e_POS_NU, 0, 0, e_FLAGS_HIGH_FREQUENCY));
        word(words, "冊", entry(e_POS_NU, 0, 0, FREQUENT));
        word(words, "は", entry(e_POS_PL, e_SUBPOS_PL_NONE, 0, FREQUENT));
        word(words, "を", entry(e_POS_PL, e_SUBPOS_PL_0, 0, FREQUENT));
        word(words, "が", entry(e_POS_PL, e_SUBPOS_PL_0, 0, FREQUENT));
        word(words, "に", entry(e_POS_PL, e_SUBPOS_PL_0, 0, FREQUENT));
        // godan stems of the m and k rows, and their endings
        word(words, "読", entry(e_POS_V5, 0, e_CONJUG_M, FREQUENT));
        word(words, "書", entry(e_POS_V5, 0, e_CONJUG_K, FREQUENT));
        for (String ending : new String[] {"む", "みます", "みました", "んだ"}) {
            word(words, ending, entry(e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_M, FREQUENT));
        }
        for (String ending : new String[] {"く", "きます", "きました", "いた"}) {
            word(words, ending, entry(e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_K, FREQUENT));
        }
        // an ichidan stem, its endings and the negative auxiliary
        word(words, "食べ", entry(e_POS_V1, 0, e_CONJUG_V1, FREQUENT));
        for (String ending : new String[] {"る", "ます", "ました", "た"}) {
            word(words, ending, entry(e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_V1, FREQUENT));
        }
        word(words, "ない", entry(e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_AN, FREQUENT));
        // a suru noun and an adjective stem, with their endings
        word(words, "勉強", entry(e_POS_VS, 0, e_CONJUG_S, FREQUENT));
        for (String ending : new String[] {"する", "した", "します"}) {
            word(words, ending, entry(e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_SURU, FREQUENT));
        }
        word(words, "高", entry(e_POS_AJ, 0, e_CONJUG_AJ, FREQUENT));
        for (String ending : new String[] {"い", "かった"}) {
            word(words, ending, entry(e_POS_FS, e_SUBPOS_FS_I, e_CONJUG_AJ, FREQUENT));
        }
        words.write(new File(dir, "JP_LE.bin"));

        Take5Writer readings = new Take5Writer(ByteOrder.LITTLE_ENDIAN);
        reading(readings, "学生", "がくせい");
        reading(readings, "日本語", "にほんご");
        reading(readings, "本", "ほん");
        reading(readings, "冊", "さつ");
        // Forms the file does not hold are read a character at a time, kana as they are, so the
        // stems' characters give every form of these words its reading.
        reading(readings, "読", "よ");
        reading(readings, "書", "か");
        reading(readings, "食", "た");
        reading(readings, "勉", "べん");
        reading(readings, "強", "きょう");
        reading(readings, "高", "たか");
        readings.write(new File(dir, "JP_LE_Reading.bin"));
    }
}
