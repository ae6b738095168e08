/*
 * Decodes the source image on a worker thread, shows it in ViewCropImage, and writes the cropped
 * JPEG to a path derived from the source. Loading and saving report through CropHandler on the
 * main looper. The saving flag is set when a crop starts and cleared on every reload. A failed
 * save reloads the original so the user can retry.
 */
package com.iflytek.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪一张图片：可旋转、缩放，点“裁剪”后按 outputWidth x outputHeight 输出，
 * 以 "path"(裁剪后的图片路径)返回(请求码 3383，由 PhotoPickHelper 读取)。
 * 启动参数："path" 原图路径，"outputWidth"/"outputHeight" 输出大小(0 为不缩放)。
 */
public class CropImageActivity extends Activity {

	private static final String TAG = "CropImageActivity";

	/** 解码原图的最大边长 */
	private static final int DECODE_SIZE = 1080;

	ViewCropImage cropView;
	Bitmap bitmap;
	ProgressDialog progressDialog;
	boolean saving;
	int outputWidth;
	int outputHeight;

	private String sourcePath;
	private CropHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		Intent intent = getIntent();
		sourcePath = intent.getStringExtra(PhotoPickHelper.EXTRA_PATH);
		outputWidth = intent.getIntExtra("outputWidth", 0);
		outputHeight = intent.getIntExtra("outputHeight", 0);
		handler = new CropHandler(this, Looper.getMainLooper());

		cropView = (ViewCropImage) findViewById(R.id.crop_view);
		// The crop box size is forced only when both output sizes are positive; otherwise the view
		// keeps its own defaults.
		if (outputWidth > 0 && outputHeight > 0) {
			cropView.setCropRectWidth(outputWidth);
			cropView.setCropRectHeight(outputHeight);
		}
		findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.crop).setOnClickListener(new CropClickListener(this));
		findViewById(R.id.rotate_left).setOnClickListener(new RotateLeftListener(this));
		findViewById(R.id.rotate_right).setOnClickListener(new RotateRightListener(this));
		reload(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending handler messages so none reach a destroyed activity, then closes any
		// dialog still showing.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 后台解码原图，完成后显示(257)；解码失败则关闭
	 */
	static void reload(final CropImageActivity activity) {
		activity.saving = false;
		activity.handler.obtainMessage(258, "加载中...").sendToTarget();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The bitmap field is assigned on this worker thread and read later on the main
				// thread after message 257.
				activity.bitmap = BitmapUtil.decodeBitmap(activity.sourcePath, DECODE_SIZE);
				activity.handler.sendEmptyMessage(259);
				// Message 259 is sent before the branch, so it goes out on both failure and
				// success.
				if (activity.bitmap == null) {
					LogUtil.logError(TAG, "decode failed: " + activity.sourcePath);
					// A null decode, such as a missing or unreadable file, closes the activity
					// without setting a result.
					activity.finish();
				} else {
					activity.handler.sendEmptyMessage(257);
				}
			}
		}).start();
	}

	static void onCropStart(CropImageActivity activity) {
		activity.saving = true;
		activity.handler.obtainMessage(258, "保存中...").sendToTarget();
	}

	/**
	 * 在工作线程写出裁剪结果；成功则带 "path" 返回，失败则重新载入原图以便再试
	 */
	static void saveCroppedBitmap(CropImageActivity activity, Bitmap cropped) {
		// The destination comes from the source path, so repeated crops of one image write to the
		// same file.
		String destPath = PhotoProcessConfig.getDestPath(activity.sourcePath);
		boolean ok = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destPath);
			// compress returning false leaves ok false, the same outcome as an IOException while
			// opening the file.
			ok = cropped.compress(Bitmap.CompressFormat.JPEG, PhotoProcessConfig.DEF_QUALITY, out);
		} catch (IOException e) {
			LogUtil.logError(TAG, "save failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		activity.handler.sendEmptyMessage(259);
		// Recycling is posted to the main thread, so it runs after the messages already queued
		// there.
		activity.handler.post(new RecycleBitmapRunnable(activity, cropped));
		if (ok) {
			Intent data = new Intent();
			data.putExtra(PhotoPickHelper.EXTRA_PATH, destPath);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		} else {
			// On failure the original is decoded again, which also resets saving to false.
			activity.handler.post(new ReloadRunnable(activity));
		}
	}
}
