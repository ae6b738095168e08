/*
 * Works through a list of image tasks one at a time, taking each from the cached file at its path
 * or downloading its URL into an in-memory buffer with FileDownloader. The field index is the
 * cursor shared by every step: loadNext moves it forward, decodes cached files on the spot, and
 * stops at the first task that needs a download. The download callbacks post message 1 (complete)
 * or 2 (error) to MessageHandler. On the handler's thread it decodes or stores the bytes, writes
 * them to the task's path, and calls loadNext again until the last task. In Bitmap mode each
 * result goes through dispatchBitmap, where a BitmapProvider may replace the decoded bitmap.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.NetworkTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class ImageLoader implements FileDownloader.DownloadCallback {

	/**
	 * Moves on to the next task: cached files are read from disk, the first
	 * task without a cached file is downloaded.
	 */
	static void loadNext(ImageLoader loader) {
		// Assumes a mobile network unless the network name read below is Wifi.
		boolean wapIsUsed = true;
		// Each call first moves past the current task. For example, with three cached tasks and
		// index 0, tasks 1 and 2 are decoded, index reaches 3 and listeners are notified.
		loader.index++;
		while (loader.index < loader.tasks.size()) {
			String imgUrl = loader.tasks.get(loader.index).url;
			String path = loader.tasks.get(loader.index).path;
			File file = null;
			boolean bCached = false;
			if (path != null) {
				file = new File(path);
				// An existing but empty file does not count as cached, so that task is downloaded
				// again.
				if (file.exists() && file.length() > 0) {
					bCached = true;
				}
			}

			if (!bCached) {
				// A new buffer for each download; MessageHandler reads this field when the
				// download finishes, so it must stay in place until then.
				loader.buffer = new ByteArrayOutputStream();
				loader.buffer.reset();
				loader.httpLoader = new FileDownloader(loader.context);
				if (loader.context != null) {
					String networkType = NetworkTypes.getNetworkName(loader.context);
					// An unknown network name is treated as Wifi. Only a name equal to "Wifi"
					// (trimmed, case-insensitive) turns mobileNetwork off.
					if( networkType == null ) {
						networkType = "Wifi";
					}
					networkType = networkType.trim();
					if (networkType.equalsIgnoreCase("Wifi")) {
						wapIsUsed = false;
					}
				}

				loader.httpLoader.mobileNetwork = wapIsUsed;
				loader.httpLoader.download(imgUrl, loader.buffer, loader);
				// Only one download runs at a time; the handler resumes the loop once it ends.
				break;
			}

			FileInputStream fis = null;
			Bitmap bitmap = null;
			try {
				fis = new FileInputStream(file);
				if (loader.mode == ImageLoaderMode.Bitmap) {
					if (loader.bitmapDecoder == null) {
						bitmap = BitmapFactory.decodeStream(fis);
					} else {
						file.getAbsolutePath();
						bitmap = loader.bitmapDecoder.decode();
					}
					loader.tasks.get(loader.index).bitmap = bitmap;
				} else {
					// In Data mode the file's bytes are read only when a dataListener is set.
					if (loader.dataListener != null) {
						byte[] data = new byte[(int) file.length()];
						fis.read(data);
						loader.tasks.get(loader.index).data = data;
						loader.tasks.get(loader.index);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// After a cached task, its result is dispatched and the cursor moves on; the loop
			// stops at the end of the list or at the next download.
			loader.dispatchBitmap(bitmap);
			loader.index++;
			if (loader.index >= loader.tasks.size()) {
				loader.notifyListeners();
				break;
			}
		}
	}

	static void notifyFail(ImageLoader loader) {
		for (int i = 0; i < loader.listeners.size(); ++i) {
			try {
				loader.listeners.get(i);
				loader.tasks.get(loader.index);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * When the provider returns a bitmap, it is stored in the current task and the decoded bitmap
	 * is recycled.
	 */
	final void dispatchBitmap(Bitmap bitmap) {
		if (bitmapProvider != null) {
			Bitmap targetBitmap = bitmapProvider.provide();
			if (targetBitmap != null) {
				bitmap.recycle();

				tasks.get(index).bitmap = targetBitmap;
			}
		}

		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i);
			tasks.get(index);
		}
	}

	private void notifyListeners() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// implements FileDownloader.DownloadCallback
	@Override
	public final void onStart() {

	}

	@Override
	public final void onComplete() {
		// Posting to the handler moves the result onto the thread whose Looper the handler was
		// bound to when it was created.
		this.handler.sendEmptyMessage(1);
	}

	@Override
	public final void onError(int errorCode, String info, int leftSize) {
		Message msg = new Message();
		// Only the error code is passed on, in arg1; info and leftSize are dropped.
		msg.what = 2;
		msg.arg1 = errorCode;
		this.handler.sendMessage(msg);
	}

	/**
	 * Handles download results on the handler's thread: 1 = data ready, 2 = error.
	 */
	public final class MessageHandler extends Handler {
		ImageLoader loader = ImageLoader.this;

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				{
					byte[] data = loader.buffer.toByteArray();
					// When index is past the end of the list, nothing is processed and the method
					// returns without calling super.
					if( loader.index <= loader.tasks.size() - 1) {
						ImageLoader.ImageTask task = loader.tasks.get(loader.index);
						if (loader.mode == ImageLoaderMode.Bitmap) {
							try {
								if (loader.bitmapDecoder == null) {
									loader.tasks.get(loader.index).bitmap = BitmapFactory
											.decodeByteArray(data, 0, data.length);
								} else {
									loader.tasks.get(loader.index).bitmap = loader.bitmapDecoder
											.decode();
								}
							} catch (Exception e) {
								e.printStackTrace();
								task.bitmap = null;
							} catch (Throwable e) {
								e.printStackTrace();
								task.bitmap = null;
							}

							loader.dispatchBitmap(task.bitmap);
						} else if (loader.dataListener != null) {
							loader.tasks.get(loader.index).data = data;
						}

						// Replaces any old file with the downloaded bytes, so a later loadNext
						// finds a non-empty cached file for this path.
						if (data != null && task.path != null) {
							// save image to cache dir
							String path = task.path;
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}

							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(file);
								fos.write(data);
								fos.flush();
							} catch (Exception ex) {
								ex.printStackTrace();
							} finally {
								FileUtils2.closeOutputStream(fos);
							}
						}

						try {
							loader.buffer.flush();
							loader.buffer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// If tasks remain, loading continues; the last task ends with listeners
						// being notified.
						if (loader.index < loader.tasks.size() - 1) {
							ImageLoader.loadNext(loader);
							break;
						}
						loader.notifyListeners();
						break;
					}
					return;
				}
			case 2:
				{
					// A failed task gets no data, but loading still moves on to the next task.
					ImageLoader.notifyFail(loader);
					try {
						loader.buffer.flush();
						loader.buffer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (loader.index < loader.tasks.size() - 1) {
						ImageLoader.loadNext(loader);
						break;
					}
					for (int i = 0; i < loader.listeners.size(); ++i) {
						loader.listeners.get(i);
					}
					break;
				}
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	public interface DataListener {
	}

	public interface BitmapDecoder {
		Bitmap decode();
	}

	public interface BitmapProvider {
		Bitmap provide();
	}

	public final class ImageTask {
		public String url;
		public String path;
		public Bitmap bitmap;
		public byte[] data;
	}

	public enum ImageLoaderMode {
		Bitmap,
		Data
	}
	
	/**
	 * Cursor into tasks, shared by loadNext, dispatchBitmap and MessageHandler.
	 */
	int index;
	List<Object> listeners;
	List<ImageTask> tasks;
	DataListener dataListener;
	ImageLoaderMode mode;
	BitmapDecoder bitmapDecoder;
	private FileDownloader httpLoader;
	ByteArrayOutputStream buffer;
	/**
	 * Created while the ImageLoader is built, so it uses that thread's Looper.
	 */
	private MessageHandler handler = new MessageHandler();
	private Context context;
	private BitmapProvider bitmapProvider;
}
