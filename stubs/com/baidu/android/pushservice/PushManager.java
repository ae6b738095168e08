// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): there is no push
// server here, so no bind ever completes and the app keeps its own retry going.
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager
{
    private PushManager()
    {
    }

    public static void startWork(Context context, int loginType, String apiKey)
    {
    }

    public static void enableLbs(Context context)
    {
    }
}
