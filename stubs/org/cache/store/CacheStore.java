// Stand-in for the cache library's store interface (org.cache.store.CacheStore): the disk cache
// org.a.a.a seen by the part of the code that only removes entries.
package org.cache.store;

public interface CacheStore
{
    /** Removes the value kept under key; false when there was none. */
    boolean remove(String key);
}
