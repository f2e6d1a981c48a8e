/*
 * Collects options and dictionary files through chained setters. build then maps each file through
 * MappedFileCache, opens it as a Take5 dictionary, and passes the list to ReadingDictionary in the
 * order the files were added, which decides whose match wins at lookup. Unset flags default to
 * false.
 */
package com.dorrolia.jla;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5DictionaryBuilder;
import com.dorrolia.rosette.internal.take5.Take5Exception;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The builder for {@link ReadingDictionary}.
 */
public class ReadingDictionaryBuilder {
    boolean byCharacter;
    boolean separateSyllables;
    char separator;

    List<File> dictionaryFiles = Lists.newArrayList();

    public ReadingDictionaryBuilder byCharacter(boolean byCharacter) {
        this.byCharacter = byCharacter;
        return this;
    }

    public ReadingDictionaryBuilder separateSyllables(boolean separateSyllables) {
        this.separateSyllables = separateSyllables;
        return this;
    }

    public ReadingDictionaryBuilder separator(char separator) {
        this.separator = separator;
        return this;
    }

    /**
     * Can be called repeatedly; order matters, and adding the same file twice adds it twice.
     */
    public ReadingDictionaryBuilder dictionary(File dictionary) {
        dictionaryFiles.add(dictionary);
        return this;
    }

    /**
     * The first file that fails aborts the whole build; the builder keeps its state, so build can
     * be called again.
     */
    public ReadingDictionary build() throws RosetteException {
        List<Take5Dictionary> dicts = Lists.newArrayListWithCapacity(dictionaryFiles.size());
        for (File dictionaryFile : dictionaryFiles) {
            ByteBuffer dictBuffer;
            try {
                // A failed cache load arrives as an ExecutionException, and its cause is reported.
                dictBuffer = MappedFileCache.getInstance().get(dictionaryFile);
            } catch (ExecutionException e) {
                throw new RosetteException("Error opening reading dictionary file", e.getCause());
            }
            Take5DictionaryBuilder builder = new Take5DictionaryBuilder(dictBuffer);
            Take5Dictionary dict;
            try {
                dict = builder.build();
            } catch (Take5Exception e) {
                // A Take5 failure is reported with the file's absolute path.
                throw new RosetteException("Possible corrupt dictionary; cannot open " + dictionaryFile.getAbsolutePath(), e);
            }
            dicts.add(dict);
        }

        return new ReadingDictionary(dicts, byCharacter, separateSyllables, separator);
    }
}
