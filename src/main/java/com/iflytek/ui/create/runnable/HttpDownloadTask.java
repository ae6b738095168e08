/*
 * Downloads a remote file to targetPath through a ".tmp" file, resuming each HTTP request from the
 * temp file's length. run returns early when storage is missing or full, when the target already
 * has content, or when a cached copy can be copied. Otherwise it probes the size with
 * openConnection and then alternates openConnection and downloadToTemp until the temp file reaches
 * totalLength or the task is cancelled. Any reported error also cancels the task and deletes both
 * files, and completion triggers a media scan of the target.
 */
package com.iflytek.ui.create.runnable;

import android.os.Environment;
import android.os.StatFs;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileCopier;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.MediaScanUtils;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.UrlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * Http下载
 * 
 */
public final class HttpDownloadTask extends AudioTask implements Comparable, Runnable {
	private String sourceUrl;
	/**
	 * Byte window for the Range header; it defaults to 50 KB and is set to totalLength after a
	 * good response.
	 */
	private long rangeSize;
	/**
	 * Bytes already in the temp file; each openConnection reloads it from the file length, and
	 * each chunk written advances it.
	 */
	private int downloadedBytes;
	/**
	 * Full file size taken from the response; the download loop in run ends once the temp file
	 * reaches it.
	 */
	private int totalLength;
	private long startOffset;
	private URL url;
	private int sleepMillis = 50;
	private BufferedInputStream bufferedInput;
	/**
	 * Points at the ".tmp" file while downloading and at the final file after a successful rename.
	 */
	private File tempFile;
	private RandomAccessFile randomAccessFile;
	private HttpURLConnection connection;
	private InputStream inputStream;
	private boolean useCache = false;

	/**
	 * @param targetPath
	 *            下载到的本地路径
	 * @param sourceUrl
	 *            远程地址
	 */
	public HttpDownloadTask(String targetPath, Listener listener, String sourceUrl) {
		super(null, targetPath, listener);
		this.sourceUrl = sourceUrl;
		taskType = 0;
		useCache = true;
	}

	/* 下载文件 */
	private void downloadToTemp() {
		// 判断SDCARD存在
		if (!isStorageMounted()) {
			reportError(-4);
			return;
		}
		// 1 创建相关的目录
		StoragePaths.ensureDir(StoragePaths.getInstance().getRingDir());
		byte[] buffer = new byte[1024 * 50];
		bufferedInput = new BufferedInputStream(inputStream);

		// 2 判断文件是否存在,不存在则创建
		if (tempFile == null)
			tempFile = new File(targetPath + ".tmp");

		try {
			if (!cancelled && !tempFile.exists()) {
				tempFile.createNewFile();
			}
			randomAccessFile = new RandomAccessFile(tempFile, "rw");
			// Appends after what earlier passes wrote, which matches the Range offset that
			// openConnection requested.
			randomAccessFile.seek(tempFile.length());
			int read = 0; // 读取的数量
			for (;;) {
				if (cancelled) {
					return;
				}
				if ((read = bufferedInput.read(buffer)) != -1) {
					if (sleepMillis > 0)
						Thread.sleep(sleepMillis);
					if (isStorageMounted()) {
						// 判断SD卡容量
						int bytesNeeded = totalLength - downloadedBytes;
						if (getAvailableBytes() < bytesNeeded) {
							// SD卡容量不足
							reportError(-3);
							// reportError has already cancelled the task, so the -1 from the catch
							// below is muted.
							throw new IOException();
						}
						randomAccessFile.write(buffer, 0, read);
						downloadedBytes += read;
						// Stops at totalLength and clamps the counter; any bytes past it in the
						// last chunk are still written.
						if (downloadedBytes >= totalLength) {
							downloadedBytes = totalLength;
							break;
						}
					} else {
						reportError(-4);
						throw new IOException();
					}
				} else {
					// If the stream ends before totalLength, the temp file is left in place and
					// run's loop opens a new ranged request from its length.
					return;
				}
			}
			File newFile = new File(targetPath);
			boolean rename = tempFile.renameTo(newFile);
			if (!rename) {
				tempFile.delete();
				reportError(-1);
			}
			// run's loop measures the renamed file, so it ends after this pass.
			tempFile = newFile;
			reportComplete();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				reportError(-3);
			} else {
				reportError(-1);
			}
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			reportError(-1);
		} finally {
			closeStreams();
		}
	}

	private void openConnection() {
		try {
			tempFile = new File(targetPath + ".tmp");
			if (!cancelled && !tempFile.exists()) {
				tempFile.createNewFile();
			}
			// Resume point: bytes left by an earlier pass make the next request start after them.
			downloadedBytes = (int) tempFile.length();
			startOffset = tempFile.length();

			String urlString = UrlUtils.urlEncodeChinese(sourceUrl, "utf-8");
			if (rangeSize <= 0) {
				rangeSize = 50 * 1024;
			}

			long startOffset = this.startOffset;
			long endOffset = this.startOffset + rangeSize;

			url = new URL(urlString);

			String networkType = NetworkTypes.getNetworkName(MyApplication.getInstance().getApplicationContext());

			// A null or WAP network name uses the default proxy settings; any other network
			// connects with Proxy.NO_PROXY.
			boolean isWap = networkType == null || networkType.toLowerCase().contains("wap");
			if (isWap) {
				connection = (HttpURLConnection) url.openConnection();
			} else {
				connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			}
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestProperty("Connection", "Keep-Alive");

			String currentNet = NetworkTypes.getNetworkName(MyApplication.getInstance().getApplicationContext());
			if (currentNet == null) {
				currentNet = "Wifi";
			}
			String _currentNet = currentNet.trim();
			// A null network name counts as Wifi, and no Range is sent on Wifi unless resuming.
			// Example: offset 0 with a 51200-byte window sends bytes= 0-51200.
			if (!"Wifi".equalsIgnoreCase(_currentNet) || startOffset > 0) {
				String property = "bytes= " + startOffset + "-" + endOffset;
				connection.setRequestProperty("RANGE", property);
			}
			connection.connect();

			int responseCode = connection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == responseCode) {
				String crange = connection.getHeaderField("Content-Range");
				if (crange == null) {
					totalLength = connection.getContentLength();
				} else {
					// The total size is the part after "/"; e.g. "bytes 0-51200/204800" gives
					// 204800.
					totalLength = Integer.parseInt(crange.substring(crange.indexOf("/") + 1));
				}
				LogUtil.logError("download", "网络返回文件大小" + totalLength);
				// 当文件大于10M 或totalLength==-1时，下载失败
				if (totalLength > 10 * 1024 * 1000 || totalLength == -1) {
					reportError(-1);
				} else {
					// Later requests then ask for a window as long as the whole file, starting
					// from the resume offset.
					rangeSize = totalLength;
				}
			} else {
				reportError(-1);
				return;
			}

			inputStream = connection.getInputStream();

			if (totalLength <= 0) {
				reportError(-1);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			reportError(-1);
		} catch (IOException e) {
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				reportError(-3);
			} else {
				reportError(-1);
			}
			e.printStackTrace();
		}
	}

	@Override
	protected final void reportError(int errId) {
		// The listener must be notified before cancelled is set, or the base method would stay
		// silent. Afterwards every report is muted and the target and its partial file are deleted.
		super.reportError(errId);
		closeStreams();
		cancelled = true;
		File file = new File(targetPath);
		if (file.exists()) {
			file.delete();
		}
		new File(targetPath + ".tmp").delete();
	}

	/***
	 * 关闭流
	 */
	private void closeStreams() {
		// Each field is nulled after a successful close, so later calls from reportError, run and
		// downloadToTemp's finally skip it; the connection is disconnected on every call.
		if (connection != null) {
			connection.disconnect();
		}
		if (inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (randomAccessFile != null) {
			try {
				randomAccessFile.close();
				randomAccessFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bufferedInput != null) {
			try {
				bufferedInput.close();
				bufferedInput = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void run() {
		if (!isStorageMounted()) {
			reportError(-4);
			closeStreams();
			return;
		}

		if (getAvailableBytes() <= 0) {
			reportError(-3);
			closeStreams();
			return;
		}
		File checkFile = new File(targetPath);
		// An existing non-empty target counts as already downloaded, so it is only rescanned and
		// reported complete.
		if (checkFile.exists() && checkFile.length() > 0) {
			closeStreams();
			reportComplete();
			return;
		}
		if (useCache) {
			String cachedFile = StoragePaths.getInstance().getAudioCacheFile(sourceUrl, "");

			if (cachedFile != null && new File(cachedFile).exists()) {
				try {
					// If the cache copy throws, the catch below falls through to the network
					// download.
					FileCopier.copyFile(cachedFile, targetPath);
					closeStreams();
					reportComplete();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// This first request only learns totalLength for the space check; its stream is closed
		// unread and the loop below reconnects.
		openConnection();
		if (getAvailableBytes() < totalLength) {
			reportError(-3);
		}
		closeStreams();
		// Each pass reconnects from the temp file's current length; an error ends the loop through
		// the cancel flag that reportError sets.
		while (!cancelled && tempFile != null && tempFile.length() < totalLength) {
			openConnection();
			downloadToTemp();
		}
		tempFile = null;
	}

	private static boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取可用字节数
	 * 
	 * @return byte数目
	 */
	private static long getAvailableBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes on external storage are available blocks × block size; e.g. 1000 blocks of
		// 4096 bytes give 4,096,000.
		return availableBlocks * blockSize;
	}

	/**
	 * 下载完成后扫描新文件
	 */
	@Override
	protected final void reportComplete() {
		// The media scan runs even after a cancel; only the listener call in the base method is
		// muted.
		File file = new File(targetPath);

		MediaScanUtils.scanMediaFile(file.getAbsolutePath());

		super.reportComplete();
	}

	@Override
	public final int compareTo(Object object) {
		return 0;
	}
}
