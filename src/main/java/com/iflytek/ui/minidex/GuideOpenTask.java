/*
 * Runs on the UI thread once MultiDex installation finishes: it sets guideFinished so the guide
 * accepts touches again, and creates the empty flag file named by the intent's notify_file_path
 * extra.
 */
package com.iflytek.ui.minidex;

import java.io.File;
import java.io.IOException;

final class GuideOpenTask implements Runnable
{

    final MultiDexInstallTask owner;

    GuideOpenTask (MultiDexInstallTask owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.activity.guideFinished = true;
        // 创建通知标记文件
        String filePath = owner.activity.getIntent().getStringExtra("notify_file_path");
        File notifyFlagFile = new File(filePath);
        try
        {
            notifyFlagFile.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
