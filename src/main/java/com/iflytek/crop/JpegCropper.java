/*
 * Decodes a photo at reduced size, undoes its EXIF rotation and mirroring, and cuts a crop of the
 * configured aspect ratio placed around whatever the static detector reports. It then scales the
 * crop to the output width and writes it as a JPEG. cropPhoto drives the path: decodeScaled picks
 * the aspect and sample size and stores a config on the photo, then cropAndSave reads that config,
 * orients the bitmap and asks findCropOrigin where to cut. The detector and its enabled flag are
 * static state shared by every call and guarded by the class lock, which the synchronized init and
 * stop methods also take.
 */
package com.iflytek.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ui.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class JpegCropper {
	/**
	 * Cleared by stopFaceDetector or by a detection slower than 2500 ms; while false,
	 * findCropOrigin skips detection and center-crops.
	 */
	private static boolean faceDetectionEnabled = true;
	private static com.faceplusplus.api.a faceDetector;
	static {
		initFaceDetector(MyApplication.getInstance().getApplicationContext());
	}

	private static synchronized void initFaceDetector(Context context) {
		faceDetectionEnabled = true;
		faceDetector = new com.faceplusplus.api.a();
		faceDetector.a(context, "YOUR_FACEPP_API_KEY");
	}

	/**
	 * Only clears the flag and calls the detector's a(context); the flag stays false for the rest
	 * of the process, since initFaceDetector runs only from the static initializer.
	 */
	public static synchronized void stopFaceDetector(Context context) {
		if (faceDetector != null) {
			faceDetectionEnabled = false;
			faceDetector.a(context);
		}
	}

	/**
	 * Reads the bounds without pixels, stores a 1:1 config for landscape or square images and 9:16
	 * for portrait, then decodes with a sample size of the longer side divided by width. Example:
	 * 4000x3000 with width 1080 gives 3; a 500x400 image gives 0, which becomes 1.
	 */
	private static Bitmap decodeScaled(PhotoProcessInfo photo, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getOriginalPath(), options);
		int imgwidth = options.outWidth;
		int imgheight = options.outHeight;

		if (imgwidth >= imgheight) {
			photo.setConfig(new PhotoProcessConfig(70, width, 1, 1));
		} else {
			photo.setConfig(new PhotoProcessConfig(70, width, 9, 16));
		}

		int ratio = (imgwidth > imgheight ? imgwidth : imgheight) / width;
		options.inSampleSize = ratio <= 0 ? 1 : ratio;

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(photo.getOriginalPath(), options);
	}

	/**
	 * Returns true once the JPEG is written and false if anything throws; an OutOfMemoryError at
	 * 1080 triggers one retry at 640, and a second one returns false after a GC request.
	 */
	public static boolean cropPhoto(PhotoProcessInfo photo) {
		Bitmap bmp = null;
		Bitmap filtered = null;

		try {
			long startTime = System.currentTimeMillis();
			// decodeScaled sets the config that cropAndSave reads next, so it must run first.
			bmp = decodeScaled(photo, 1080);
			Log.i("time", "decode cost:" + (System.currentTimeMillis() - startTime));
			filtered = cropAndSave(bmp, photo.getOriginalPath(), photo.getDestinationPath(), photo.getConfig().getQuality(),
					photo.getConfig().getMaxWidth(), photo.getConfig().getScaleW(), photo.getConfig().getScaleH());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (OutOfMemoryError e) {
			Logger.log().printStackTrace(e);
			// retry with a smaller decode size
			bmp = decodeScaled(photo, 640);
			try {
				filtered = cropAndSave(bmp, photo.getOriginalPath(), photo.getDestinationPath(), photo.getConfig().getQuality(),
						photo.getConfig().getMaxWidth(), photo.getConfig().getScaleW(), photo.getConfig().getScaleH());
			} catch (Exception ex) {
				Logger.log().printStackTrace(ex);
				return false;
			} catch (OutOfMemoryError ex) {
				Logger.log().printStackTrace(ex);
				System.gc();
				return false;
			} finally {
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		} finally {
			// cropAndSave may already have recycled bmp when it made a distinct copy, hence the
			// isRecycled checks.
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			if (filtered != null && !filtered.isRecycled()) {
				filtered.recycle();
			}
		}

		return true;
	}

	/**
	 * Each intermediate bitmap, img included, is recycled once a distinct copy replaces it, so
	 * callers must not draw from img afterwards; the returned bitmap is the scaled one already
	 * written to savePath.
	 */
	private static Bitmap cropAndSave(Bitmap img, String fname, String savePath, int quality, int width, int w, int h)
			throws Exception {
		Bitmap map = img;
		ExifOrientation orientation;
		// ExifInterface needs Eclair or later; older systems keep the image as decoded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			orientation = readExifOrientation(fname);
		} else {
			orientation = new ExifOrientation();
		}
		int rotation = orientation.rotation;
		boolean mirror = orientation.mirrored;
		Matrix orientMatrix = new Matrix();
		// Order matters for the mirrored cases: the horizontal flip is applied before the
		// rotation.
		if (mirror) {
			orientMatrix.postScale(-1, 1);
		}
		if (rotation != 0) {
			orientMatrix.postRotate(rotation);
		}
		if (mirror || rotation != 0) {
			Bitmap orientedBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), orientMatrix, true);
			if (orientedBitmap != img && !img.isRecycled()) {
				img.recycle();
			}
			map = orientedBitmap;
		}

		int mapWidth = map.getWidth();
		int mapHeight = map.getHeight();
		Logger.log().d("JpegExporter输入图片：subsampledBitmap.getWidth = " + map.getWidth() + " subsampledBitmap.getHeight = "
				+ map.getHeight());
		// r is the largest multiple of the w:h ratio that fits. Example: 750x1000 with 9:16 gives
		// rw 83.3 and rh 62.5, so r is 62.5 and the crop 563x1000.
		float rw = mapWidth * 1.0f / w;
		float rh = mapHeight * 1.0f / h;
		float r = Math.min(rw, rh);

		int cropwidthlengh = Math.round(w * r);
		int cropheightlength = Math.round(h * r);
		
		
		Logger.log().d("JpegExporter中间图片目标长宽：cropwidthlengh = " + cropwidthlengh + " cropheightlength = "
				+ cropheightlength);
		Point srcPoint = findCropOrigin(map, cropwidthlengh, cropheightlength);
		long startTime = System.currentTimeMillis();
		Bitmap cropMap = Bitmap.createBitmap(map, srcPoint.x, srcPoint.y, cropwidthlengh, cropheightlength, null, true);

		if (map != cropMap && !map.isRecycled()) {
			map.recycle();
		}

		Logger.log().d("JpegExporter中间结果：map.getWidth = " + cropMap.getWidth() + " map.getHeight = " + cropMap.getHeight());

		Matrix scaleMatrix = new Matrix();
		// Scales the crop so its width equals width. For a 1000-wide crop and width 1080, scale =
		// 1.08.
		float scale = width * 1.0f / cropwidthlengh;
		scaleMatrix.setScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(cropMap, 0, 0, cropMap.getWidth(), cropMap.getHeight(), scaleMatrix, true);
		if (cropMap != result && !cropMap.isRecycled()) {
			cropMap.recycle();
		}
		Logger.log().d("JpegExporterresult.getWidth = " + result.getWidth() + " result.getHeight = " + result.getHeight());
		Log.i("time", "create bitmap cost:" + (System.currentTimeMillis() - startTime));

		File destFile = new File(savePath);
		// Missing parent folders and file are created; the stream then overwrites any old content.
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}

		if (!destFile.exists()) {
			destFile.createNewFile();
		}

		FileOutputStream fos = new FileOutputStream(new File(savePath));

		result.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		fos.close();

		return result;
	}

	/**
	 * Returns the top-left corner of a width by height crop. With no detections the crop is
	 * centered: 1333x1000 and a 1000x1000 crop give (166, 0).
	 */
	private static Point findCropOrigin(Bitmap map, int width, int height) {
		Point point = new Point();

		com.faceplusplus.api.a.a_2[] faces = null;
		// Same lock as the static synchronized init and stop methods, so detection never overlaps
		// them.
		synchronized (JpegCropper.class) {
			if (faceDetectionEnabled) {
				long startTime = System.currentTimeMillis();
				faces = faceDetector.a(map);
				Logger.log().d("time face time= " + (System.currentTimeMillis() - startTime));
				// A slow detection disables detection for every later call, which then centers the
				// crop.
				if (System.currentTimeMillis() - startTime > 2500) {
					Logger.log().d("time 人脸识别耗时过长已关闭!");
					faceDetectionEnabled = false;
				}
			}
		}

		int faceCount = faces == null ? 0 : faces.length;
		Logger.log().d("JpegExporterfaceCount = " + faceCount);

		if (faceCount <= 0) {
			point.x = (map.getWidth() - width) / 2;
			point.y = (map.getHeight() - height) / 2;
		} else if (faceCount == 1) {
			com.faceplusplus.api.a.a_2 face = faces[0];
			PointF center = new PointF();
			computeFaceBounds(map, face, center);
			point = centerCropPoint(map, width, height, center);
		} else if (faceCount > 1) {
			PointF[] bound = new PointF[2];
			float radius2 = mergeFaceBounds(map, faces, faceCount, bound);
			// Grow the box of centers by 1.7 times the largest half-side, clamped to the bitmap.
			// Example: centers from x 300 to 500 with half-side 100 become 130 to 670.
			bound[0].x = (float) (bound[0].x - radius2 * 1.7 < 0 ? 0 : bound[0].x - radius2 * 1.7);
			bound[0].y = (float) (bound[0].y - radius2 * 1.7 < 0 ? 0 : bound[0].y - radius2 * 1.7);
			bound[1].x = (float) (bound[1].x + radius2 * 1.7 > map.getWidth() ? map.getWidth() : bound[1].x + radius2 * 1.7);
			bound[1].y = (float) (bound[1].y + radius2 * 1.7 > map.getHeight() ? map.getHeight() : bound[1].y + radius2 * 1.7);
			PointF center = null;
			// On an axis where the grown box fits, the crop centers on it; where it does not, the
			// crop starts at the box's left or top edge.
			if (bound[1].x - bound[0].x <= width && bound[1].y - bound[0].y <= height) {
				center = new PointF((bound[1].x + bound[0].x) / 2, (bound[1].y + bound[0].y) / 2);
			} else if (bound[1].x - bound[0].x <= width && bound[1].y - bound[0].y > height) {
				center = new PointF((bound[1].x + bound[0].x) / 2, bound[0].y + height / 2);
			} else if (bound[1].x - bound[0].x > width && bound[1].y - bound[0].y <= height) {
				center = new PointF(bound[0].x + width / 2, (bound[1].y + bound[0].y) / 2);
			} else if (bound[1].x - bound[0].x > width && bound[1].y - bound[0].y > height) {
				center = new PointF(bound[0].x + width / 2, bound[0].y + height / 2);
			}

			point = centerCropPoint(map, width, height, center);
		}
		return point;
	}

	/**
	 * Scales b, c, d, e by the bitmap size into left, top, right, bottom, writes the midpoint into
	 * center and returns the larger half-side. Example: width 1000, b 0.2, d 0.4 give center x 300
	 * and half-width 100.
	 */
	private static float computeFaceBounds(Bitmap map, com.faceplusplus.api.a.a_2 face, PointF center) {
		RectF rect = new RectF(map.getWidth() * face.b, map.getHeight() * face.c, map.getWidth() * face.d, map.getHeight() * face.e);
		center.x = (rect.right + rect.left) / 2;
		center.y = (rect.bottom + rect.top) / 2;
		float radius1 = (rect.right - rect.left) / 2;
		float radius2 = (rect.bottom - rect.top) / 2;
		return Math.max(radius1, radius2);
	}

	/**
	 * Centers the crop on center, then moves it inside map: negatives become 0 and overruns end at
	 * the edge. Example: width 1333, crop 1000, center x 1200 gives 700, then 1700 exceeds 1333,
	 * so x becomes 333.
	 */
	private static Point centerCropPoint(Bitmap map, int cropwidthlengh, int cropheightlength, PointF center) {

		Point point = new Point();
		point.x = (int) (center.x - cropwidthlengh / 2.0);
		point.y = (int) (center.y - cropheightlength / 2.0);

		if (point.x < 0) {
			point.x = 0;
		}

		if (point.y < 0) {
			point.y = 0;
		}

		if (center.x + cropwidthlengh / 2.0 > map.getWidth()) {
			point.x = map.getWidth() - cropwidthlengh;
		}
		if (center.y + cropheightlength / 2.0 > map.getHeight()) {
			point.y = map.getHeight() - cropheightlength;
		}
		return point;
	}

	/**
	 * bound[0] collects the smallest x and y of the detections' centers and bound[1] the largest,
	 * reusing one center PointF; returns the largest half-side.
	 */
	private static float mergeFaceBounds(Bitmap map, com.faceplusplus.api.a.a_2[] faces, int facecount, PointF[] bound) {
		float maxradius2 = 0f;
		bound[0] = new PointF(10000, 10000);
		bound[1] = new PointF(0, 0);
		PointF center = new PointF();
		for (int i = 0; i < facecount; i++) {
			com.faceplusplus.api.a.a_2 face = faces[i];
			float radius2 = computeFaceBounds(map, face, center);
			if (bound[0].x > center.x) {
				bound[0].x = center.x;
			}
			if (bound[0].y > center.y) {
				bound[0].y = center.y;
			}
			if (bound[1].x < center.x) {
				bound[1].x = center.x;
			}
			if (bound[1].y < center.y) {
				bound[1].y = center.y;
			}
			if (maxradius2 < radius2) {
				maxradius2 = radius2;
			}

		}
		return maxradius2;
	}

	/**
	 * 获取图片的EXIF方向。
	 * 
	 * @param pathName
	 *            要获取的文件。
	 * @return 表示EXIF方向的ExifOrientation对象。
	 */
	public static final ExifOrientation readExifOrientation(String pathName) {
		// Only names ending in jpg or jpeg, all lower or all upper case, are read; other names,
		// read errors and a missing tag give no rotation and no mirror.
		int rotation = 0;
		boolean mirrored = false;
		if (pathName.endsWith("jpg") || pathName.endsWith("jpeg") || pathName.endsWith("JPG") || pathName.endsWith("JPEG")) {
			try {
				ExifInterface ei = new ExifInterface(pathName);
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90: {
						rotation = 90;
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_180: {
						rotation = 180;
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_270: {
						rotation = 270;
						break;
					}
					case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
						mirrored = true;
						break;
					}
					case ExifInterface.ORIENTATION_FLIP_VERTICAL: { // 180 + flip
																	// horizontal =
																	// flip
																	// vertical
						rotation = 180;
						mirrored = true;
						break;
					}
					case ExifInterface.ORIENTATION_TRANSPOSE: { // top <-> left and
																// flip horizontal =
																// rotate 270 CW
						rotation = 270;
						mirrored = true;
						break;
					}
					case ExifInterface.ORIENTATION_TRANSVERSE: { // top <-> left and
																 // flip vertical =
																 // rotate 90 CW
						rotation = 90;
						mirrored = true;
						break;
					}
				}
			} catch (IOException e) {}
		}
		return new ExifOrientation(rotation, mirrored);
	}

	/**
	 * Clockwise rotation in degrees plus a horizontal-flip flag; the no-argument form means no
	 * change.
	 */
	public static final class ExifOrientation {
		public final int rotation; // Rotation (in degrees), CW
		public final boolean mirrored; // Mirrored?

		protected ExifOrientation() {
			rotation = 0;
			mirrored = false;
		}

		protected ExifOrientation(int r, boolean m) {
			rotation = r;
			mirrored = m;
		}
	}

}
