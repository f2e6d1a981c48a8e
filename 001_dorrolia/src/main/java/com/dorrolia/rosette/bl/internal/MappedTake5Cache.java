/*
 * Hands out Take5Dictionary copies built over memory-mapped files, caching one dictionary per
 * canonical path. The loader takes the mapped buffer from MappedByteBufferCache.CACHE, so a file
 * mapped there is reused here. Each lookup clones the cached dictionary and sets the requested
 * entry point on the clone. The cached instance is therefore not changed by callers.
 */
package com.dorrolia.rosette.bl.internal;

import com.dorrolia.com.google.common.base.Throwables;
import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.com.google.common.util.concurrent.UncheckedExecutionException;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutionException;

/**
 * Inject an entry point name and deal with clones.
 */
public final class MappedTake5Cache extends MappedByteBufferCache {

    /**
     * Equality and hash use only fileName; entryPoint just carries the first requester's name into
     * the loader, so requests with different entry points share one cached dictionary.
     */
    private static final class CacheKey {
        String fileName;
        String entryPoint; // not part of the key; one cached dictionary per file.

        private CacheKey(String fileName, String entryPoint) {
            this.fileName = fileName;
            this.entryPoint = entryPoint;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o != null && getClass() == o.getClass() && this.fileName.equals(((CacheKey) o).fileName);
        }

        @Override
        public int hashCode() {
            return fileName.hashCode();
        }
    }

    private MappedTake5Cache() {

    }

    private static final LoadingCache<CacheKey, Take5Dictionary> TAKE5_CACHE = CacheBuilder
            .newBuilder()
            .build(new CacheLoader<CacheKey, Take5Dictionary>() {
                @Override
                public Take5Dictionary load(CacheKey key)
                        throws Exception {
                    // Both caches use the same canonical-path string as the key, so a file already
                    // mapped through getMappedByteBuffer is not mapped again.
                    ByteBuffer data = MappedByteBufferCache.CACHE.get(key.fileName);
                    // The buffer object comes from the shared cache, so this native byte-order
                    // setting also applies for every other holder of the same buffer.
                    data.order(ByteOrder.nativeOrder());
                    // The capacity equals the file length, as getMappedByteBuffer documents, and
                    // is passed as the dictionary's data size.
                    return new Take5Dictionary(data, data.capacity(), key.entryPoint);
                }
            });

    /**
     * Map a take-5 dictionary from a file, using a cache
     *
     * @param dictionaryFile the file to map
     * @param take5EntryPointName the entry point name
     * @return a take5 dictionary cloned to be ready for your use
     * @throws com.dorrolia.rosette.RosetteException if loading fails
     */
    public static Take5Dictionary getMappedTake5Dictionary(File dictionaryFile, String take5EntryPointName)
            throws RosetteException {
        try {
            // Cloning before setEntryPoint means each caller's entry point applies to its own
            // copy, even when the cached dictionary was built with another name.
            Take5Dictionary dict = TAKE5_CACHE.get(new CacheKey(dictionaryFile.getCanonicalPath(), take5EntryPointName));
            dict = dict.clone();
            dict.setEntryPoint(take5EntryPointName);
            return dict;
        } catch (ExecutionException e) {
            throw new RosetteException("Failed to open file " + dictionaryFile.getAbsolutePath(), e.getCause());
        } catch (UncheckedExecutionException uee) {
            // If the cause is a RuntimeException, it is rethrown directly; otherwise the Guava
            // wrapper itself is rethrown.
            Throwables.propagateIfInstanceOf(uee.getCause(), RuntimeException.class);
            throw uee;
        } catch (IOException | Take5Exception ioe) {
            throw new RosetteException("Failed to open file " + dictionaryFile.getAbsolutePath(), ioe);
        } catch (CloneNotSupportedException e) {
            throw new RosetteException(e);
        }
    }

}
