package com.dorrolia.rosette.seg;

import com.dorrolia.com.google.common.base.Throwables;
import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.com.google.common.util.concurrent.UncheckedExecutionException;
import com.dorrolia.org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.seg.internal.FeatureSet;
import com.dorrolia.rosette.seg.internal.features.HashPlusBloomRuntime;
import com.dorrolia.rosette.seg.internal.features.HashedRuntimePerceptron;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Manages a cache of per-model data (HashedRuntimePerceptron and FeatureSet).
 */
class ModelManager {

    /**
     * The cache calls this on a miss to read the model file named by the key. A failure here
     * reaches callers wrapped in UncheckedExecutionException.
     */
    private static class ModelCacheLoader extends
            CacheLoader<ModelKey, ModelData> {
        @Override
        public ModelData load(ModelKey key) throws Exception {
            HashPlusBloomRuntime runtimeModel = new HashPlusBloomRuntime();
            FileInputStream modelStream = null;
            try {
                modelStream = new FileInputStream(key.getModelFile());
                runtimeModel.read(modelStream);
            } catch (IOException e) {
                // The IOException is wrapped in an unchecked exception so it can leave load().
                // getModelData unwraps it again.
                throw new RosetteRuntimeException(e);
            } finally {
                // This closes the stream on success and on failure. When the FileInputStream
                // constructor threw, modelStream is still null and closeQuietly ignores it.
                IOUtils.closeQuietly(modelStream);
            }

            HashedRuntimePerceptron runtime = runtimeModel;
            // The feature set comes from the loaded model's feature ids, so it always matches that
            // perceptron.
            FeatureSet featureSet = new FeatureSet(runtime.getFeatureIds());
            return new ModelData(runtime, featureSet);
        }
    }

    // Soft values let the cached models be collected under memory pressure.
    private LoadingCache<ModelKey, ModelData> modelMap =
            CacheBuilder.newBuilder()
                    .softValues()
                    .build(new ModelCacheLoader());

    /**
     * Reads a model directly from its file, bypassing the cache.
     * 
     * @param key
     *            Specifies the model to be used.
     * @return The data for that model.
     */
    public ModelData readInModel(ModelKey key) {
        // This path is not cached: each call reads the file again and returns a new ModelData.
        HashPlusBloomRuntime runtimeModel = new HashPlusBloomRuntime();
        FileInputStream modelStream = null;
        try {
            modelStream = new FileInputStream(key.getModelFile());
            runtimeModel.read(modelStream);
        } catch (IOException e) {
            throw new RosetteRuntimeException(e);
        } finally {
            IOUtils.closeQuietly(modelStream);
        }

        FeatureSet featureSet = new FeatureSet(runtimeModel.getFeatureIds());
        return new ModelData(runtimeModel, featureSet);
    }

    /**
     * This one for SegmentationTokenizerFactory, to use the default model file.
     * 
     * @param modelDirectory
     *            The name of the directory (folder) usually known as the
     *            {@code dictionary_directory}. This directory contains the model
     *            files.
     * @param language
     *            The language code.
     * @return The data for that model.
     */
    ModelData getModelData(File modelDirectory, LanguageCode language) {
        // For a code whose ISO639_3() is "tha", this looks for <modelDirectory>/tha.model.
        String modelFileName = language.ISO639_3() + ".model";
        File modelFile = new File(modelDirectory, modelFileName);

        ModelKey key = new ModelKey(modelFile, language);
        try {
            // The load runs only on a miss. Because values are soft, an entry collected under
            // memory pressure is read from disk again on the next request.
            return modelMap.getUnchecked(key);
        } catch (UncheckedExecutionException uee) {
            // The loader wraps IOException in RosetteRuntimeException; rethrow that unwrapped.
            Throwables.propagateIfInstanceOf(uee.getCause(), RuntimeException.class);
            // This is reached only when the cause is a checked exception, which stays wrapped.
            throw uee;
        }
    }
}
