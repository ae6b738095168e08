// Stand-in for the Tencent location SDK (com.tencent.map.geolocation.TencentLocationManager):
// there is no location service here, so a registered listener hears one status update saying so
// and no fix.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class TencentLocationManager
{
    private static TencentLocationManager instance;
    private final List<TencentLocationListener> listeners = new ArrayList<TencentLocationListener>();

    private TencentLocationManager()
    {
    }

    public static synchronized TencentLocationManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener)
    {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listeners.contains(listener))
                {
                    listener.onStatusUpdate("gps", 0, "location service not available");
                }
            }
        });
        // This is always 0, the code the Tencent SDK uses for a successful registration, even
        // though no fix follows.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener)
    {
        listeners.remove(listener);
    }
}
