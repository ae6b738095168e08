/*
 * After closing the wait dialog, points the save dialog at the rendered MP3 in the ring directory.
 * If no cached copy exists yet, it copies the file to the fragment's TTS cache path and records
 * that path in localUrl.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileCopier;
import com.iflytek.utility.LogUtil;

import java.io.File;
import java.io.IOException;

final class SaveAudioRunnable implements Runnable
{
    final TTSFragment owner;
    
    SaveAudioRunnable(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void run()
    {
        owner.dismissWaitDialog();
        
        // The path is the ring directory plus fileName plus ".mp3"; if that file is absent, the
        // run does nothing more.
        String filename = StoragePaths.getInstance().getRingDir()
                + owner.fileName.concat(".mp3");
        File file = new File(filename);
        if (file.exists())
        {
            owner.saveWorkDialog.setAudioUrl(filename);
            try
            {
                String filePath = owner.getTtsCacheFileName();
                File existFile = new File(filePath);
                
                // An existing cache file is kept and localUrl is left alone. A failed copy is only
                // printed, and localUrl keeps its earlier value.
                if (!existFile.exists())
                {
                    FileCopier.copyFile(filename, filePath);
                    LogUtil.logError("jdoe", filePath);
                    
                    owner.localUrl = filePath;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
    }
}
