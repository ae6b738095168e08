/*
 * Adjusts the path before the base class inserts an audio file: a leading /sdcard is swapped for
 * the external storage directory, then any existing audio row with that exact path is deleted.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * 设置铃音接口实现类，将以{@code /sdcard}开头的路径替换为实际的外部存储路径，
 * 并在插入前从MediaStore.Audio.Media.EXTERNAL_CONTENT_URI中删除同路径的记录
 */
public final class AliyunRingtoneSetter extends AudioInfoReader 
{
	@Override
	protected final boolean insertAudio(Context context, String[] keys, String srcPath, String title,
			boolean overWrite) throws IOException {
		srcPath = srcPath.replaceFirst("^/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
		// Runs after the rewrite, so the delete matches the same path the insert will use.
		context.getContentResolver().delete(AUDIO_URI, MediaStore.Audio.AudioColumns.DATA + "=?", new String[]{srcPath});
		return super.insertAudio(context, keys, srcPath, title, overWrite);
	}
	
}
