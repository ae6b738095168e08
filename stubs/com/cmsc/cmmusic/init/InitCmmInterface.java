// Stand-in for the China Mobile music SDK's set-up (com.cmsc.cmmusic.init.InitCmmInterface): no
// account is ever set up here, so the environment is reported unready and the check fails, unless
// a test's own call has said otherwise.
package com.cmsc.cmmusic.init;

import android.content.Context;

import java.util.Hashtable;

public final class InitCmmInterface
{
    private static volatile boolean ready;

    private InitCmmInterface()
    {
    }

    /** For tests only: whether the SDK counts as set up. */
    public static void setReadyForTest(boolean value)
    {
        ready = value;
    }

    public static void initSDK(Context context)
    {
    }

    public static Hashtable<String, String> initCmmEnv(Context context)
    {
        Hashtable<String, String> result = new Hashtable<String, String>();
        result.put("code", ready ? "0" : "2");
        result.put("desc", ready ? "ready" : "not set up");
        return result;
    }

    public static boolean initCheck(Context context)
    {
        return ready;
    }

    public static void exitApp()
    {
    }
}
