package com.dorrolia.rosette.seg;

import com.dorrolia.util.LanguageCode;

import java.io.File;

/**
 * Key of the model cache: model file and language.
 */
final class ModelKey {
    private final File modelFile;
    private final LanguageCode language;

    /**
     * Neither argument is null-checked, but hashCode dereferences both, so neither may be null.
     */
    ModelKey(File modelFile, LanguageCode language) {
        this.modelFile = modelFile;
        this.language = language;
    }

    File getModelFile() {
        return modelFile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ModelKey that = (ModelKey) o;
        // Files are compared by path name, not by canonical path.
        return language == that.language && modelFile.equals(that.modelFile);
    }

    @Override
    public int hashCode() {
        int result = modelFile.hashCode();
        result = 31 * result + language.hashCode();
        return result;
    }
}
