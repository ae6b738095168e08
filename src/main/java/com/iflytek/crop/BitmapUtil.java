/*
 * Bitmap helpers for the crop flow. They scale to an exact size through a caller's Matrix, make
 * bounded thumbnails and detached copies, and decode a path by subsampling in powers of two, then
 * scaling down to fit a square of the requested size. On null or recycled input they return null
 * or the input unchanged rather than throwing.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

/**
 * 图片缩放、复制和按尺寸解码
 */
public final class BitmapUtil {

    /** 分享缩略图的最大边长 */
    private static final int THUMB_MAX_SIZE = 150;

    private BitmapUtil() {
    }

    /**
     * 用 scaler 把 source 缩放到 targetWidth x targetHeight；尺寸相同时返回原图
     */
    public static Bitmap scaleBitmap(Matrix scaler, Bitmap source, int targetWidth, int targetHeight) {
        // Invalid input or non-positive targets return the source itself, so callers must not
        // assume they got a new bitmap.
        if (source == null || source.isRecycled() || targetWidth <= 0 || targetHeight <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (width == targetWidth && height == targetHeight) {
            return source;
        }
        // X and Y scale independently, so the aspect ratio is not kept: 200x100 to 100x100 gives
        // sx 0.5 and sy 1. The passed matrix is overwritten.
        scaler.setScale((float) targetWidth / width, (float) targetHeight / height);
        return Bitmap.createBitmap(source, 0, 0, width, height, scaler, true);
    }

    /**
     * 缩成最长边不超过 150 像素的新图（分享缩略图用），总是返回新的副本
     */
    public static Bitmap scaleBitmap(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Capped at 1 so small images are never enlarged: 3000x2000 gives scale 0.05 and 150x100,
        // while 120x80 keeps scale 1 and stays 120x80.
        float scale = Math.min(1f, (float) THUMB_MAX_SIZE / Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        // createScaledBitmap can hand back the source when the size is unchanged; the copy
        // guarantees an immutable ARGB_8888 bitmap distinct from it.
        return Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * 复制一份图片：图片加载库回调里的图片在回调结束后会被回收，要留用须复制
     */
    public static Bitmap convert(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        // getConfig can return null for some pixel formats, so ARGB_8888 is the fallback.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        return source.copy(config, false);
    }

    /**
     * 按边长 size 解码本地图片（采样后缩放到 size x size 以内）；文件不存在或解码失败返回 null
     */
    public static Bitmap decodeBitmap(String path, int size) {
        if (path == null || size <= 0) {
            return null;
        }
        // Strips the file scheme so a URI-style path can be opened as a plain file path.
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while both halved sides still reach size. With 4000x3000 and size
        // 1080 it stops at 2, because 4000/4 is under 1080, and decodes about 2000x1500. The scale
        // below is then 0.54, giving 1080x810.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // Recycles only when a new bitmap was produced, since createScaledBitmap may return
            // the same object.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
