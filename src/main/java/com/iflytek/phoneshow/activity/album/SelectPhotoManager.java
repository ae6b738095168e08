/*
 * Processes photos one at a time on a single worker thread and tracks them in two maps keyed by
 * original path: mPending holds queued or running jobs and mProcessed holds finished results.
 * addPhoto queues a job, and processAndNotify runs it and moves its entry from mPending to
 * mProcessed. deletePhoto, deleteOldCroppedResult and release remove entries and delete their
 * output files. Map changes happen under the instance lock. processAndNotify calls callbacks on
 * the worker thread outside the lock, while deletePhoto calls onProcessCompleted on its caller's
 * thread with the lock held. After release, addPhoto ignores new photos and no callback fires.
 */
package com.iflytek.phoneshow.activity.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapUtil;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 选中照片的后台处理：按参数把每张照片转正（EXIF 方向）、居中裁成要求的宽高比、缩到不超过最大宽度，
 * 存成 JPEG 临时文件（gif 原样拷贝，保留动画）。一次处理一张，结果通过 IProcessCallback 回调
 * （在处理线程上），队列空了时回调 onProcessCompleted。
 */
public class SelectPhotoManager {

	/**
	 * onProcessCompleted fires whenever a finishing or cancelled job leaves mPending empty, so it
	 * can fire more than once per session.
	 */
	public interface IProcessCallback {
		void onProcessSuccessed(PhotoProcessInfo results);

		void onProcessFailed(PhotoProcessInfo results);

		void onProcessCompleted();
	}

	private static final String TAG = "SelectPhotoManager";

	/**
	 * A single thread runs jobs one at a time, in the order addPhoto submitted them.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/** 排队或正在处理的照片，按原图路径 */
	private final Map<String, Future<?>> mPending = new HashMap<String, Future<?>>();
	/** 处理好的照片，按原图路径 */
	private final Map<String, PhotoProcessInfo> mProcessed = new HashMap<String, PhotoProcessInfo>();
	/**
	 * Copy-on-write lets processAndNotify iterate without the lock while registerCallback or
	 * release change the list.
	 */
	private final List<IProcessCallback> mCallbacks = new CopyOnWriteArrayList<IProcessCallback>();
	/**
	 * Read and written under the instance lock, including in processAndNotify's synchronized
	 * block.
	 */
	private boolean mReleased = false;

	/**
	 * 清掉临时目录里以前处理、裁剪留下的照片
	 */
	public static void clearCropHistory() {
		FileUtils.delAllFile(FileConstant.getPhotoTempPath());
	}

	/**
	 * 给原图生成一个新的临时文件路径（原图路径的 hash 加当前纳秒计时），每次调用都不同
	 */
	public static String getDestPath(String originalPath) {
		// The hash ties the file name to its source, and nanoTime separates repeated calls. A hash
		// of -5 gives a name like "-5_123456789.jpg", so a re-crop gets its own file and the old
		// one can be deleted separately.
		return FileConstant.getPhotoTempPath() + originalPath.hashCode() + "_" + System.nanoTime() + ".jpg";
	}

	public void registerCallback(IProcessCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public synchronized void addPhoto(String originalPath, PhotoProcessConfig config) {
		// Duplicates are ignored only while a photo is queued or running. A finished photo is no
		// longer in mPending, so adding it again queues a new job with a new file, and mProcessed
		// then keeps the newer entry.
		if (mReleased || StringUtil.isBlank(originalPath) || mPending.containsKey(originalPath)) {
			return;
		}
		String destPath = getDestPath(originalPath);
		if (AppTools.isGifPicture(originalPath)) {
			// Replaces the 4-character ".jpg" suffix with ".gif"; process copies files with this
			// suffix unchanged.
			destPath = destPath.substring(0, destPath.length() - 4) + ".gif";
		}
		final PhotoProcessInfo info = new PhotoProcessInfo(originalPath, destPath, config);
		// The worker can start before put runs, but processAndNotify's synchronized block waits
		// until addPhoto releases the lock, so the entry is always in the map when the job checks
		// for it.
		mPending.put(originalPath, mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				processAndNotify(info);
			}
		}));
	}

	/**
	 * 取消这张照片：没处理的不再处理，处理好的删掉结果文件
	 */
	public synchronized void deletePhoto(String originalPath) {
		Future<?> task = mPending.remove(originalPath);
		if (task != null) {
			// cancel(false) does not interrupt a running job. That job later finds its key gone in
			// processAndNotify and deletes its own output.
			task.cancel(false);
			// the cancelled one may have been the last in the queue
			if (mPending.isEmpty()) {
				for (IProcessCallback callback : mCallbacks) {
					callback.onProcessCompleted();
				}
			}
		}
		// Also removes a result that had already finished, together with its file.
		deleteOldCroppedResult(originalPath);
	}

	/**
	 * 这张照片已经换用了别的结果（如重新裁剪过），删掉以前处理出的文件
	 */
	public synchronized void deleteOldCroppedResult(String originalPath) {
		PhotoProcessInfo info = mProcessed.remove(originalPath);
		if (info != null) {
			FileUtils.delFile(info.getDestinationPath());
		}
	}

	/**
	 * 停止处理并不再回调；deleteResults 为 true 时同时删掉处理出的文件
	 */
	public synchronized void release(boolean deleteResults) {
		mReleased = true;
		// shutdownNow drops queued jobs. A job that is already running ends in processAndNotify,
		// which sees mReleased and deletes its own output.
		mExecutor.shutdownNow();
		mCallbacks.clear();
		mPending.clear();
		if (deleteResults) {
			for (PhotoProcessInfo info : mProcessed.values()) {
				FileUtils.delFile(info.getDestinationPath());
			}
		}
		mProcessed.clear();
	}

	/**
	 * Runs on the worker thread for each job. Decoding and encoding happen outside the lock, so
	 * addPhoto and deletePhoto do not wait for them; only the map bookkeeping is synchronized.
	 */
	final void processAndNotify(PhotoProcessInfo info) {
		boolean success = process(info);
		boolean removed;
		boolean idle;
		synchronized (this) {
			// deletePhoto or release may have dropped it while it was being processed
			removed = mReleased || mPending.remove(info.getOriginalPath()) == null;
			// A failed job is removed from mPending but adds nothing to mProcessed, and its
			// callback reports the failure.
			if (removed) {
				FileUtils.delFile(info.getDestinationPath());
			} else if (success) {
				mProcessed.put(info.getOriginalPath(), info);
			}
			// Only a job that was still live can report idle; when a job is dropped, deletePhoto
			// has already reported the empty queue.
			idle = !removed && mPending.isEmpty();
		}
		for (IProcessCallback callback : mCallbacks) {
			if (!removed) {
				if (success) {
					callback.onProcessSuccessed(info);
				} else {
					callback.onProcessFailed(info);
				}
			}
			if (idle) {
				callback.onProcessCompleted();
			}
		}
	}

	/**
	 * Returns true only if the output file was written: the copy result for GIFs, or the JPEG
	 * compress result otherwise.
	 */
	private static boolean process(PhotoProcessInfo info) {
		String src = info.getOriginalPath();
		File dest = new File(info.getDestinationPath());
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		if (info.getDestinationPath().endsWith(".gif")) {
			return StringUtil.copyFile(src, dest.getAbsolutePath());
		}
		PhotoProcessConfig config = info.getConfig();
		Bitmap bitmap = null;
		OutputStream out = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only decode reads the image size without allocating pixels; a zero size
			// means the file could not be decoded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return false;
			}
			int degrees = readRotation(src);
			// Width and height are swapped for 90 and 270 degree rotations: a 4000x3000 image
			// marked ROTATE_90 is treated as 3000 wide and 4000 high.
			int width = degrees % 180 == 0 ? options.outWidth : options.outHeight;
			int height = degrees % 180 == 0 ? options.outHeight : options.outWidth;
			// width of the part that is kept after cropping to scaleW:scaleH
			int cropWidth = Math.min(width, height * config.getScaleW() / config.getScaleH());
			int sample = 1;
			// Finds the largest power of two that still leaves the crop at least maxWidth wide.
			// With cropWidth 3000 and maxWidth 720: 1500 ≥ 720 gives 2, 750 ≥ 720 gives 4, and 375
			// stops the loop, so the sample is 4.
			while (cropWidth / (sample * 2) >= config.getMaxWidth()) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(src, options);
			if (bitmap == null) {
				return false;
			}
			if (degrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// createBitmap can return the same object, so the original is recycled only when a
				// new bitmap was made.
				if (rotated != bitmap) {
					bitmap.recycle();
					bitmap = rotated;
				}
			}
			// cropWidth / sample is the kept width after sampling. Continuing the example: 3000/4
			// = 750, capped to 720, and the height follows the ratio as 720*9/16 = 405.
			int targetWidth = Math.min(config.getMaxWidth(), cropWidth / sample);
			int targetHeight = Math.max(1, targetWidth * config.getScaleH() / config.getScaleW());
			bitmap = BitmapUtil.transform(new Matrix(), bitmap, targetWidth, targetHeight, false, true);
			out = new FileOutputStream(dest);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, config.getQuality(), out);
		} catch (IOException e) {
			LoggerEx.e(TAG, LoggerEx.getExceptionStackTrace(e));
		} catch (OutOfMemoryError e) {
			LoggerEx.e(TAG, "out of memory: " + src);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		// Reached only after a caught IOException or OutOfMemoryError.
		return false;
	}

	/**
	 * 照片 EXIF 里记的方向要转的角度
	 */
	private static int readRotation(String path) {
		try {
			// Flipped or transposed orientations, a missing tag and unreadable EXIF data all give
			// 0, so the photo is not rotated.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
