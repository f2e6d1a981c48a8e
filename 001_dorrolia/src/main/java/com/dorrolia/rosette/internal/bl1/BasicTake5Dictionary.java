package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Base class for loaders that map a dictionary from a file.
 *
 */
public class BasicTake5Dictionary {
    /**
     * The mapped dictionary.
     */
    protected Take5Dictionary dictionary;

    /**
     * The language of the dictionary.
     */
    protected LanguageCode language;

    /**
     * The dictionary file.
     */
    private File dictionaryFile;

    /**
     * Maps the dictionary file and loads the dictionary.
     */
    public void initialize() throws IOException, Take5Exception {
        // setDictionaryFile must have been called; a null file throws here.
        FileInputStream fis = new FileInputStream(this.dictionaryFile);
        MappedByteBuffer mappedDict;
        try {
            FileChannel channel = fis.getChannel();
            // FileChannel.map accepts at most Integer.MAX_VALUE bytes, so a larger file fails here.
            mappedDict = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } finally {
            fis.close();
        }

        // The dictionary data is in native byte order.
        mappedDict.order(ByteOrder.nativeOrder());
        // capacity equals the file size at the time it was mapped.
        this.dictionary = new Take5Dictionary(mappedDict, mappedDict.capacity());
    }

    /**
     * Return the language of the dictionary.
     */
    protected LanguageCode getLanguage() {
        return this.language;
    }

    public void setLanguage(LanguageCode language) {
        this.language = language;
    }

    public File getDictionaryFile() {
        return dictionaryFile;
    }

    public void setDictionaryFile(File dictionaryFile) {
        this.dictionaryFile = dictionaryFile;
    }
}
