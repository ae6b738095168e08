/*
 * Builds a list of local audio files from the device's external media store on a background thread
 * and reports it through a callback. It also resolves a single file or content URI to a path and a
 * display name. startScan ignores calls while a scan is running, stores the context, the callback
 * and the mp3 filter, then starts a thread that executes run(), which clears the running flag in
 * its finally block. Setting the public cancelled flag stops the loop early and suppresses the
 * callback.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 扫描本地文件
 *
 */
public final class LocalAudioScanner implements Runnable{
	private static final String[] LOCAL_AUDIO_COLUMNS 
		= { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
	public static final String[] MP3_MIME_TYPES = {"audio/mpeg"};
	
	private volatile boolean running = false;
	private Context context;
	private LoadCallback callback;
	
	public boolean cancelled = false;

	private boolean mp3Only = false;
	private Thread worker;
	
	public interface LoadCallback
	{		
		void onLoadLocalAudioComplete(ArrayList<AudioInfo> array);
	}
	
	/**
	 * 开始扫描
	 * 
	 */
	public final void startScan(Context context, LoadCallback callback, boolean mp3Only) {
		
		// A call made during a scan, or one with a null context, returns without ever invoking the
		// callback.
		if(running || context == null)
		{
			return;
		}
		
		this.mp3Only = mp3Only;
		// running is set here on the calling thread, before the worker starts, so a second
		// startScan made right after this one is already rejected.
		running = true;
		cancelled = false;
		this.context = context;
		this.callback = callback;
		
		
		this.worker = new Thread(this);
		worker.start();
		
	}

	/**
	 * 获本地音频取音频的信息
	 */
	public synchronized static AudioInfo getAudioInfo(Context context, String url) {
		if(StringUtils.isBlank(url)){
			return null;
		}
		Uri uri = Uri.parse(url);
		Cursor cursor = null;
		ContentResolver contentResolver = context.getContentResolver();
		// A file URI is answered from the file system alone: the decoded path must exist, and the
		// name is the file name without its last extension, so song.v2.mp3 becomes song.v2.
		if("file".equals(uri.getScheme())){
			String path = uri.getEncodedPath();
			if(StringUtils.isBlank(path)){
				return null;
			}
			path = Uri.decode(path);
			if(!StringUtils.isNotBlank(path) || !new File(path).exists()){
				return null;
			}
			AudioInfo info = new AudioInfo();
			info.mPath = path;
			String name = new File(info.mPath).getName();
			if (StringUtils.isNotBlank(name) && name.contains(".")) {
				name = name.substring(0, name.lastIndexOf("."));
			}
			info.mName = name;
			return info;
		}else{
			cursor = contentResolver.query(uri, null, null, null, null);
		}
		if (cursor != null && cursor.moveToFirst()) {
			int nCol = cursor.getColumnCount();

			if (nCol > 0) {// 获取歌曲对应的地址
				int idx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				String filePath = null;
				if (idx >= 0) {
					filePath = cursor.getString(idx);
				}

				// 获取music的名称，读不到标题时用文件名替代
				idx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				String musciName = null;
				if (idx >= 0) {
					musciName = cursor.getString(idx);
				}
				
				if (musciName == null || "".equals(musciName.trim()))
				{
					idx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
					if (idx >= 0) {
						musciName = cursor.getString(idx);
					}
					if (StringUtils.isNotBlank(musciName) && musciName.contains(".")) {
						musciName = musciName.substring(0, musciName.lastIndexOf("."));
					}
				}

				AudioInfo info = new AudioInfo();
				info.mPath = filePath;
				info.mName = musciName;
				cursor.close();
				return info;
			}
			cursor.close();

		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public final void run()
	{
		ElapsedTimer timer = new ElapsedTimer();
		ArrayList<AudioInfo> dataList = null;
		try
		{
			Cursor cursor = null;
			
			int count = 0;
			try
			{
				cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, LOCAL_AUDIO_COLUMNS, null, null, null);
			}
			catch (SQLiteDiskIOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if(cursor!=null) {
				count = cursor.getCount();
			}else{
				// A failed query reports null to the callback. An empty media store reports the
				// same value, because dataList stays null when count is 0.
				if(!cancelled && callback != null)
				{
					callback.onLoadLocalAudioComplete(null);
				}
				return;
			}

			if (count > 0) {
				dataList = new ArrayList<AudioInfo>(count);

				int idx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

				while(!cancelled && cursor.moveToNext())
				{
					String path = cursor.getString(idx);
					
					if (path == null || path.equalsIgnoreCase(""))
					{
						continue;
					}
					
					if (mp3Only && !path.toLowerCase(Locale.getDefault()).endsWith(".mp3"))
					{
						LogUtil.logError("AUDIO", "NNNNNNNNNNNNNNNNN");
						continue;
					}
					
					AudioInfo info = new AudioInfo();
					info.mPath = path;
					
					//截取文件名
					int lastIndexPoint = info.mPath.lastIndexOf(".");
					int lastIndexXie = info.mPath.lastIndexOf("/");
					String title = null;
					// Column 0 is TITLE, from the order of LOCAL_AUDIO_COLUMNS. The file name
					// replaces it when a slash comes before a dot with at least one character
					// between them. For /sdcard/a.mp3 the slash is at 7 and the dot at 9, giving
					// a; for /sdcard/.mp3 they are at 7 and 8, so TITLE is kept.
					title = cursor.getString(0);
					if(lastIndexPoint >= 0 && lastIndexXie >= 0 && lastIndexXie < lastIndexPoint - 1){
						title = info.mPath.substring(lastIndexXie + 1,lastIndexPoint);
					}
					if(title == null || "".equalsIgnoreCase(title.trim())){
						continue;
					}
					
					
					info.setName(title,true);
					
					// 校验每首歌的存在性
					if(new File(info.mPath).exists())
					{
						dataList.add(info);
					}
				}
			}
			
			cursor.close();
			
			// The callback runs on the worker thread, not on the thread that called startScan.
			if(!cancelled && callback != null)
			{
				callback.onLoadLocalAudioComplete(dataList);
			}
			
		}
		finally
		{
			timer.logElapsed("扫描耗时：");
			running = false;
		}
	}
}
