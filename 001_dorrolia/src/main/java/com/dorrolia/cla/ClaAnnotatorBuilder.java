package com.dorrolia.cla;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.dm.Annotator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the CLA annotator: Chinese text is segmented by longest match against the word list on
 * the classpath (words.txt beside this class) and the user dictionaries; other text goes to the
 * given annotator.
 * <p>
 * Word lists, built in and user alike, are UTF-8 text with one word a line, optionally followed by
 * a tab and its part of speech. A later list gives a word its part of speech over an earlier one.
 */
public class ClaAnnotatorBuilder {
    static final String MAIN_WORD_LIST = "words.txt";

    private Annotator annotator;
    private List<File> userDictionaries = new ArrayList<>();

    /**
     * @param annotator the annotator that tokenizes the text that is not Chinese.
     * @return the builder, for chaining.
     */
    public ClaAnnotatorBuilder annotator(Annotator annotator) {
        this.annotator = annotator;
        return this;
    }

    /**
     * @param dictionaries user word lists, read in this order after the built-in one.
     * @return the builder, for chaining.
     */
    public ClaAnnotatorBuilder userDictionaries(List<File> dictionaries) {
        this.userDictionaries = new ArrayList<>(dictionaries);
        return this;
    }

    /**
     * @return the annotator.
     * @throws RosetteException if a word list cannot be read.
     */
    public Annotator build() throws RosetteException {
        Map<String, String> words = new HashMap<>();
        try (InputStream in = ClaAnnotatorBuilder.class.getResourceAsStream(MAIN_WORD_LIST)) {
            if (in == null) {
                throw new RosetteException("Missing CLA word list " + MAIN_WORD_LIST);
            }
            read(in, words);
        } catch (IOException e) {
            throw new RosetteException("Cannot read CLA word list " + MAIN_WORD_LIST, e);
        }
        for (File file : userDictionaries) {
            try (InputStream in = new FileInputStream(file)) {
                read(in, words);
            } catch (IOException e) {
                throw new RosetteException("Cannot read CLA user dictionary " + file.getAbsolutePath(), e);
            }
        }
        return new ClaAnnotator(words, annotator);
    }

    /**
     * A word without a part of speech maps to null.
     */
    private static void read(InputStream in, Map<String, String> words) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty()) {
                continue;
            }
            int tab = line.indexOf('\t');
            if (tab < 0) {
                words.putIfAbsent(line, null);
            } else {
                words.put(line.substring(0, tab), line.substring(tab + 1));
            }
        }
    }
}
