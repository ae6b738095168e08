/*
 * transform centre-crops to the target aspect ratio and draws the crop scaled into a new ARGB_8888
 * bitmap. fastblur shrinks the image to a quarter of each side and runs a separable box filter
 * twice, which is cheaper than blurring at full size.
 */
package com.iflytek.phoneshow.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtil {

	/**
	 * 按目标宽高的比例居中裁切 source，再缩放到 targetWidth × targetHeight。
	 *
	 * @param scaleUp 小于目标尺寸时是否放大
	 * @param recycle 得到新图后是否回收 source
	 */
	public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight,
			boolean scaleUp, boolean recycle) {
		// A null source or a non-positive target returns source itself, untouched and not
		// recycled.
		if (source == null || targetWidth <= 0 || targetHeight <= 0) {
			return source;
		}
		int srcW = source.getWidth();
		int srcH = source.getHeight();
		float targetRatio = targetWidth / (float) targetHeight;
		int cropW = srcW;
		int cropH = srcH;
		// A source wider than the target keeps its full height and has its width trimmed. For
		// example, 1000×500 into 300×300 gives a 500×500 crop starting at x=250.
		if (srcW / (float) srcH > targetRatio) {
			cropW = Math.round(srcH * targetRatio);
		} else {
			cropH = Math.round(srcW / targetRatio);
		}
		// The scale is taken from the width alone, because the crop already has the target ratio.
		// In the example, 300/500 = 0.6 gives 300×300. With scaleUp false, a 100×100 source stays
		// 100×100.
		float scale = targetWidth / (float) cropW;
		if (!scaleUp && scale > 1f) {
			scale = 1f;
		}
		int outW = Math.max(1, Math.round(cropW * scale));
		int outH = Math.max(1, Math.round(cropH * scale));
		int left = (srcW - cropW) / 2;
		int top = (srcH - cropH) / 2;
		Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(source, new Rect(left, top, left + cropW, top + cropH), new Rect(0, 0, outW, outH), paint);
		if (recycle && result != source) {
			source.recycle();
		}
		return result;
	}

	/**
	 * 模糊处理：先缩小再做两遍盒式模糊，radius 越大越模糊。返回新图，source 不变。
	 */
	public static Bitmap fastblur(Bitmap source, int radius) {
		if (source == null || radius < 1) {
			return null;
		}
		int w = Math.max(1, source.getWidth() / 4);
		int h = Math.max(1, source.getHeight() / 4);
		Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		// The radius is divided by four to match the quarter-size image, with a floor of 1, so
		// radius 10 becomes 2.
		int r = Math.max(1, radius / 4);
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			blurLine(pix, w, h, r, true);
			blurLine(pix, w, h, r, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with up to r neighbours per side along one row or column, using fewer
	 * near the edges. Results go to a temporary line first so the averages use unblurred values.
	 */
	private static void blurLine(int[] pix, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int[] out = new int[len];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = pix[horizontal ? line * w + k : k * w + line];
					a += (c >>> 24);
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[i] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
			for (int i = 0; i < len; i++) {
				pix[horizontal ? line * w + i : i * w + line] = out[i];
			}
		}
	}
}
