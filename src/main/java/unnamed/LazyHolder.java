/*
 * Lazily creates one object and caches it in the volatile diskCache field, using double-checked
 * locking so concurrent callers build it at most once. getDiskCache treats the factory as a
 * ValueBox holding a ContextHolder and builds a FileCacheStore in an image_manager_disk_cache
 * folder under the context's cache directory, falling back to DefaultComponent(2). get instead
 * asks the factory, as an ObjectProvider, and checks the result for null. Both methods fill and
 * return the same field.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LazyHolder implements ObjectProvider {
    public volatile Object diskCache;
    public final Object factory;

    public LazyHolder() {
        this.factory = new CopyOnWriteArraySet();
    }

    public LazyHolder(Object obj) {
        this.factory = obj;
    }

    public final CacheStore getDiskCache() {
        if (((CacheStore) this.diskCache) == null) {
            synchronized (this) {
                if (((CacheStore) this.diskCache) == null) {
                    ValueBox holder = (ValueBox) this.factory;
                    ContextHolder contextHolder = (ContextHolder) holder.value;
                    File cacheDir = contextHolder.context.getCacheDir();
                    File file = cacheDir == null ? null : new File(cacheDir, "image_manager_disk_cache");
                    // The store is made only if the folder already exists or mkdirs succeeds; a
                    // null cache directory or a failed mkdirs leaves the field null for the
                    // fallback below.
                    this.diskCache = (file == null || !(file.isDirectory() || file.mkdirs())) ? null : new FileCacheStore(file);
                }
                if (((CacheStore) this.diskCache) == null) {
                    this.diskCache = new DefaultComponent(2);
                }
            }
        }
        return (CacheStore) this.diskCache;
    }

    @Override // unnamed.ObjectProvider
    public final Object get() {
        if (this.diskCache == null) {
            synchronized (this) {
                if (this.diskCache == null) {
                    ObjectProvider provider = (ObjectProvider) this.factory;
                    Object obj = provider.get();
                    ZipParser.checkNotNull(obj, "Argument must not be null");
                    this.diskCache = obj;
                }
            }
        }
        return this.diskCache;
    }
}
