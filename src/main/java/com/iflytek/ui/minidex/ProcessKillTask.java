/*
 * Kills the app's own process; UserGuideActivity posts it from onDestroy, so it runs after
 * onDestroy returns.
 */
package com.iflytek.ui.minidex;

final class ProcessKillTask implements Runnable
{
    final UserGuideActivity activity;

    ProcessKillTask (UserGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
