/*
 * Downloads a list of splash images one after another into per-image cache files, skipping any
 * file that already exists and is non-empty. Each download writes to path + ".tmp" through
 * FileDownloader. Its callbacks post a message to DownloadHandler, which closes the stream,
 * replaces the cache file with the temp file and advances currentIndex, so images are handled one
 * at a time. When the first image is found cached or finishes downloading, a broadcast carrying
 * its path is sent. Call addImages, then startDownload.
 */
package com.iflytek.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存启动图片到缓存中<br>
 * 
 */
public final class SplashImageCacheTask implements FileDownloader.DownloadCallback
{
	/**
	 * The action is suffixed with the client's app code, so receivers must build the same string.
	 */
	public static final String ACTION_SPLASH_DOWNLOADED = "splash_downloaded_" + ClientInfo.getInstance().appCode;
	
	public static final class ImageItem
	{
		public String url = null;
		public String path = null;
		/**
		 * 构造函数
		 * @param url
		 * @param path
		 */
		public ImageItem(String url, String path)
		{
			this.url = url;
			this.path = path;
		}
		/**
		 * 
		 * @return 下载时使用的临时文件路径
		 */
		public final String getTempPath()
		{
			return path + ".tmp";
		}
	}
	
	/**
	 * 用于发送广播
	 */
	private Context context = null;
	/**
	 * 下载器
	 */
	private FileDownloader downloader = null;
	/**
	 * 启动图片列表
	 */
	private List<ImageItem> pendingImages = new ArrayList<ImageItem>();
	/**
	 * 下载索引
	 */
	private int currentIndex = 0;

	/**
	 * Reused for each download in turn: it is closed before the next temp file is opened and by
	 * the handler after each result.
	 */
	private FileOutputStream outputStream;

	/**
	 * Built with the no-argument Handler constructor, it binds to the Looper of the thread that
	 * constructs this task, so downloader results are handled on that thread.
	 */
	private DownloadHandler handler = new DownloadHandler();

	/**
	 * 构造函数
	 */

	public SplashImageCacheTask(Context context)
	{
		this.context = context;
	}
	/**
	 * 添加图片路径到列表
	 * @param images
	 */
	public final void addImages(List<ImageItem> images)
	{
		if(images == null) return;
		
		int pendingCount = images.size();
		for(int i = 0; i < pendingCount; i++)
		{
			ImageItem item = images.get(i);
			if(item == null || item.url == null || item.path == null) continue;
			if(!item.url.toLowerCase().startsWith("http://")) continue;
			pendingImages.add(item);
		}
	}
	/**
	 * 开始下载
	 */
	public final void startDownload()
	{
		// Resetting the index lets a second call restart from the first image; images already
		// cached are skipped by downloadCurrent.
		currentIndex = 0;
		if(pendingImages.size() > 0)
		{
			this.downloadCurrent();
		}
	}
	/**
	 * 取消下载
	 */
	public final void cancel()
	{
		if(this.downloader != null) downloader.cancel();
	}
	/**
	 * 下载当前图片
	 */
	private void downloadCurrent()
	{
		// Past the end of the list, the chain simply stops.
		if(this.currentIndex >= this.pendingImages.size()) return;

		String downloadUrl = pendingImages.get(currentIndex).url;
		// The URL may be rewritten before download, but the cache check below uses only the item's
		// path.
		downloadUrl = FreeFlowHelper.replaceHostWithFreeFlow(context , downloadUrl);
		
		String cachedPath = pendingImages.get(currentIndex).path;
		boolean isCached = false;
		if(cachedPath != null)
		{
			File cacheFile = new File(cachedPath);
			isCached = cacheFile.exists() && cacheFile.length() > 0;
		}
		
		if(isCached)
		{
			// 第一张图片已缓存时立即通知
			if(this.currentIndex == 0)
			{
				Intent intent = new Intent(ACTION_SPLASH_DOWNLOADED);
				intent.putExtra("file_path", pendingImages.get(currentIndex).path);
				context.sendBroadcast(intent);
			}
			
			// Cached images recurse straight to the next index, so a run of cached images is
			// walked without any download.
			moveToNext();
		}
		else
		{
			try
			{
				if(this.outputStream != null) this.outputStream.close();
				this.outputStream = new FileOutputStream(pendingImages.get(currentIndex).getTempPath());
			}
			catch(Exception e)
			{
				// If the temp file cannot be opened, the chain stops here and later images are not
				// attempted.
				return;
			}
			
			this.downloader = new FileDownloader(this.context);
			// 非 Wifi 网络时标记为移动网络
			boolean isMoble = true;
			String networkType = null;
			if(this.context != null)
			{
				networkType = NetworkTypes.getNetworkName(context);
				// A null network name counts as Wifi. For example, " wifi " trims and matches,
				// giving false, while any other name gives true.
				isMoble = !"Wifi".equalsIgnoreCase(networkType == null ? "Wifi" : networkType.trim());
			}
			this.downloader.mobileNetwork = isMoble;
			this.downloader.download(downloadUrl, outputStream, this);
			LogUtil.logInfo("kuyin", "下载图片地址：" + downloadUrl);
		}
	}
	/**
	 * 下载下一个图片
	 */
	private void moveToNext()
	{
		currentIndex++;
		downloadCurrent();
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onComplete()
	{
		// The broadcast is sent only for the first image; later images complete without one.
		if(this.currentIndex == 0)
		{
			Intent intent = new Intent(ACTION_SPLASH_DOWNLOADED);
			intent.putExtra("file_path", pendingImages.get(currentIndex).path);
			context.sendBroadcast(intent);
		}
		// Hands control to the handler's thread, which finalizes the file and starts the next
		// download.
		handler.sendEmptyMessage(DownloadHandler.MSG_DOWNLOAD_COMPLETED);
	}

	@Override
	public void onError(int state, String msg, int priority)
	{
		Message message = new Message();
		message.what = DownloadHandler.MSG_DOWNLOAD_FAILED;
		message.arg1 = state;
		handler.sendMessage(message);
		
		// Marks the item's cache path, not its .tmp path, for deletion when the VM exits.
		String tempPath = pendingImages.get(currentIndex).path;
		if(tempPath != null) new File(tempPath).deleteOnExit();
	}
	/**
	 * 下载处理器
	 */
	public final class DownloadHandler extends Handler
	{
		public static final int MSG_DOWNLOAD_FAILED = 2;
		public static final int MSG_DOWNLOAD_COMPLETED = 1;
		/**
		 * 用临时文件替换缓存文件并继续下载下一张
		 */
		@Override
		public final void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case MSG_DOWNLOAD_COMPLETED:
			case MSG_DOWNLOAD_FAILED:
				// An index past the end needs only the stream closed.
				if(currentIndex > pendingImages.size() - 1)
				{
					if(outputStream != null)
					{
						try
						{
							outputStream.close();
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
						}
					}
					break;
				}
				ImageItem current = pendingImages.get(currentIndex);
				try
				{
					outputStream.close();
					String splashImagePath = current.path;
					String splashImageTempPath = current.getTempPath();
					if(splashImagePath != null && splashImageTempPath != null)
					{
						File splashImageFile = new File(splashImagePath);
						File splashImageTempFile = new File(splashImageTempPath);
						// This runs after both completion and failure: an existing cache file is
						// deleted, and the temp file, if present, is renamed over it.
						if(splashImageFile.exists())
						{
							splashImageFile.delete();
						}
						if(splashImageTempFile.exists())
						{
							splashImageTempFile.renameTo(splashImageFile);
						}
					}
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				
				// For example, with three images, results at indexes 0 and 1 move on, while the
				// result at index 2 closes the stream and ends the chain.
				if(currentIndex < pendingImages.size() - 1)
				{
					moveToNext();
				}
				else
				{
					if(outputStream != null)
					{
						try
						{
							outputStream.close();
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
						}
					}
				}
				break;
			}
		}
	}
	
}
