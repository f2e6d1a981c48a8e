package com.dorrolia.rosette.heb;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.heb.model.Gimatria;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Hebrew lexicon, prefix table and letter values, read from the "heb" directory under the
 * model directory. Each file is UTF-8 text, one record a line, fields separated by tabs; empty
 * lines and lines starting with '#' are skipped.
 * <ul>
 * <li>lexicon.txt: form, lemma, part of speech, gender, number, root ("-" for none) and
 * features as key=value pairs joined by ';' ("-" for none).</li>
 * <li>prefixes.txt: a legal prefix sequence and its description (see
 * {@link Translate#analyzeMixedHebEng}); a sequence may have several lines.</li>
 * <li>gimatria.txt: a letter and its numeric value.</li>
 * </ul>
 * Read-only once built, so tokenizers may share it.
 */
public class Data {
    private final Map<String, List<Entry>> lexicon = new HashMap<>();
    private final Prefixes prefixes = new Prefixes();
    private final Gimatria gimatria = new Gimatria(27);

    public Data(String modelDirectory) {
        File dir = new File(modelDirectory, "heb");
        List<String[]> lines = read(new File(dir, "lexicon.txt"), 7);
        for (int i = 0; i < lines.size(); i++) {
            Entry entry = new Entry(lines.get(i), i + 1);
            lexicon.computeIfAbsent(entry.form, k -> new ArrayList<>()).add(entry);
        }
        for (String[] fields : read(new File(dir, "prefixes.txt"), 2)) {
            prefixes.put(fields[0], fields[1]);
        }
        for (String[] fields : read(new File(dir, "gimatria.txt"), 2)) {
            gimatria.put(fields[0], fields[1]);
        }
    }

    /**
     * The lexicon entries of an inflected form; empty when it has none.
     */
    List<Entry> lookup(String form) {
        return lexicon.getOrDefault(form, Collections.emptyList());
    }

    /**
     * The descriptions of a prefix sequence, or null when the letters do not combine.
     */
    List<String> prefixDescriptions(String surface) {
        return prefixes.get(surface);
    }

    /**
     * The gematria value of a letter, or -1 for a character that has none.
     */
    int letterValue(char letter) {
        return gimatria.get(String.valueOf(letter));
    }

    private static List<String[]> read(File file, int fieldCount) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RosetteRuntimeException("Cannot read Hebrew data file " + file, e);
        }
        List<String[]> records = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            if (fields.length != fieldCount) {
                throw new RosetteRuntimeException(String.format("%s line %d: %d tab-separated fields expected",
                        file, i + 1, fieldCount));
            }
            records.add(fields);
        }
        return records;
    }

    /**
     * One inflected form of the lexicon. The pointer is its record number in lexicon.txt.
     */
    static final class Entry {
        final String form;
        final String lemma;
        final String pos;
        final String gender;
        final String number;
        final String root;
        final int pointer;
        private final Map<String, String> features = new HashMap<>();

        Entry(String[] fields, int pointer) {
            form = fields[0];
            lemma = fields[1];
            pos = fields[2];
            gender = fields[3];
            number = fields[4];
            root = "-".equals(fields[5]) ? null : fields[5];
            this.pointer = pointer;
            if (!"-".equals(fields[6])) {
                for (String pair : fields[6].split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq <= 0) {
                        throw new RosetteRuntimeException("Bad feature \"" + pair + "\" in Hebrew lexicon entry " + form);
                    }
                    features.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }

        String feature(String key, String absent) {
            return features.getOrDefault(key, absent);
        }
    }
}
