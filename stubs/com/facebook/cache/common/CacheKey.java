// Stand-in for Fresco's com.facebook.cache.common.CacheKey (Fresco cannot run on the JVM): names
// one image in the disk cache by its source address.
package com.facebook.cache.common;

public final class CacheKey {

    private final String uriString;

    public CacheKey(String uriString) {
        this.uriString = uriString;
    }

    public String getUriString() {
        return uriString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && uriString.equals(((CacheKey) o).uriString);
    }

    @Override
    public int hashCode() {
        return uriString.hashCode();
    }
}
