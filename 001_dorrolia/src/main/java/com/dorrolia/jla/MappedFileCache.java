/*
 * Keeps one memory-mapped ByteBuffer per File: the loading cache maps a file with Files.map on its
 * first request and then hands back the cached buffer. The cache sits in a nested holder class, so
 * it is only built when getInstance first touches it.
 */
package com.dorrolia.jla;

import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.com.google.common.io.Files;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * A cache for memory-mapped files.
 */
final class MappedFileCache {
    static class Holder {
        static final LoadingCache<File, ByteBuffer> INSTANCE = CacheBuilder.newBuilder().build(
            new CacheLoader<File, ByteBuffer>() {
                @Override
                public ByteBuffer load(File key) throws Exception {
                    return Files.map(key);
                }
            });
    }

    private MappedFileCache() {
    }

    static LoadingCache<File, ByteBuffer> getInstance() {
        return Holder.INSTANCE;
    }

}
