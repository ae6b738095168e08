// Stand-in for the Tencent location SDK's request settings (com.tencent.map.geolocation.TencentLocationRequest).
package com.tencent.map.geolocation;

public final class TencentLocationRequest
{
    long interval;
    int requestLevel;
    boolean allowCache;

    private TencentLocationRequest()
    {
    }

    public static TencentLocationRequest create()
    {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval)
    {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level)
    {
        this.requestLevel = level;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache)
    {
        this.allowCache = allowCache;
        return this;
    }
}
