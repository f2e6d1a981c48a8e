package com.dorrolia.rosette.bl.internal;

import com.dorrolia.com.google.common.base.Throwables;
import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.com.google.common.io.Files;
import com.dorrolia.com.google.common.util.concurrent.UncheckedExecutionException;
import com.dorrolia.rosette.RosetteException;

import java.io.File;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.util.concurrent.ExecutionException;

public class MappedByteBufferCache {
    /**
     * Keyed by canonical path, so different spellings of one file share one mapping. No size limit
     * or expiry is set, so a mapping stays for the life of the cache.
     */
    static final LoadingCache<String, MappedByteBuffer> CACHE = CacheBuilder
            .newBuilder()
            .build(new CacheLoader<String, MappedByteBuffer>() {
                @Override
                public MappedByteBuffer load(String key)
                        throws Exception {
                    return Files.map(new File(key));
                }
            });
    /**
     * Not public, so there are no outside instances, but MappedTake5Cache can still extend this
     * class.
     */
    protected MappedByteBufferCache() {

    }

    /**
     * Map a bytebuffer from a file, using a cache
     *
     * @param file the file to map
     * @return a bytebuffer, positioned at 0, with a capacity the same as the length of the file
     * @throws com.dorrolia.rosette.RosetteException if loading fails
     */
    public static MappedByteBuffer getMappedByteBuffer(final File file) throws RosetteException {
        try {
            // Every caller gets the same buffer instance, so position or byte-order changes show
            // to all of them.
            return CACHE.get(file.getCanonicalPath());
        } catch (ExecutionException e) {
            throw new RosetteException("Failed to open file " + file.getAbsolutePath(), e.getCause());
        } catch (UncheckedExecutionException uee) {
            // Runtime exceptions from the loader are rethrown unwrapped. Any other cause leaves
            // the wrapper to be thrown.
            Throwables.propagateIfInstanceOf(uee.getCause(), RuntimeException.class);
            throw uee;
        } catch (IOException ioe) {
            throw new RosetteException("Failed to open file " + file.getAbsolutePath(), ioe);
        }
    }

}
