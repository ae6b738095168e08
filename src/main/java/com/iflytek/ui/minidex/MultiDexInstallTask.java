/*
 * Runs on the background thread started by UserGuideActivity: it installs MultiDex for the
 * application context, logs how long that took, then posts GuideOpenTask to the UI thread.
 */
package com.iflytek.ui.minidex;

import android.util.Log;

final class MultiDexInstallTask implements Runnable
{

    final UserGuideActivity activity;

    MultiDexInstallTask (UserGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        long start = System.currentTimeMillis();
        Log.e("UserGuideActivity", "start multi dex install at:" + start);
        android.support.multidex.MultiDex.install(activity.getApplicationContext());

        Log.e("UserGuideActivity", "multi dex total time:" + (System.currentTimeMillis() - start));
        activity.runOnUiThread(new GuideOpenTask(this));
    }
}
