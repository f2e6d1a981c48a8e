/*
 * Maps the previous and current tokens to integer word classes and hashes the two class numbers as
 * a bigram. The classes come from a gzip-compressed UTF-8 file whose path is read from the
 * wordClass system property at construction time. Without that property no map is built, the
 * feature reports zero activations and hash returns 0.
 */
package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

// Simple example to show how to use an external word classing.
// For performance reasons, this information would be better stored in an FSA
// rather than the sloppy IO here.
public class WordClassBigramFeature extends BigramFeatureTemplate {
    private static final Pattern WHITE_SPACE_PATTERN = Pattern.compile("\\s+");

    /**
     * Null when no class file was configured; getActivationCount and hash both branch on this
     * null.
     */
    private Object2IntOpenHashMap<String> wordToClass;

    public WordClassBigramFeature() {
        super(FeatureEnum.JapaneseInflectedWord);
        String wordClassData = System.getProperty("wordClass");
        if (wordClassData != null) {
            try {
                readWordClasses(wordClassData);
            } catch (IOException e) {
                // An I/O failure is wrapped in an unchecked exception, so the constructor throws
                // instead of continuing without classes.
                throw new RuntimeException(e);
            }
        }
    }

    private void readWordClasses(String path) throws IOException {
        wordToClass = new Object2IntOpenHashMap<>();
        try (FileInputStream fileStream = new FileInputStream(path);
             BufferedReader reader =
                     new BufferedReader(new InputStreamReader(
                             new GZIPInputStream(
                                     fileStream), StandardCharsets.UTF_8))) {
            // Each line is one class, numbered from 1 in file order; e.g. every word on the third
            // line gets class 3.
            int classIndex = 1;
            String line;
            while ((line = reader.readLine()) != null) {
                String[] words = WHITE_SPACE_PATTERN.split(line);
                for (String word: words) {
                    // A word that appears on several lines keeps the class of the last such line,
                    // because put overwrites.
                    wordToClass.put(word, classIndex);
                }
                classIndex++;
            }
        }
    }

    @Override
    public int getActivationCount() {
        return wordToClass != null ? 1 : 0;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        if (wordToClass == null) {
            return 0;
        }
        Hyp prevHypothesis = hypothesis.getBacktrace();
        String prev = new String(prevHypothesis.getData(), prevHypothesis.getStartOffset(),
                                 prevHypothesis.getEndOffset() - prevHypothesis.getStartOffset());
        String cur = new String(hypothesis.getData(), hypothesis.getStartOffset(),
                                hypothesis.getEndOffset() - hypothesis.getStartOffset());

        // Words missing from the file get the map's default return value, 0 unless it is changed,
        // so all unknown words share one class.
        int prevClass = wordToClass.getInt(prev);
        int curClass = wordToClass.getInt(cur);

        int hash = baseHashSeed();
        hash = hashSeed * hash + prevClass;
        hash = hashSeed * hash + curClass;
        return hash;
    }
}
