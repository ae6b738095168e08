/*
 * Lets the user take a photo or pick one from the gallery, and crops it to a fixed size. show
 * builds the dialog once and then reuses it. A tap in the dialog closes it and starts the camera
 * or the picker for a result. The host must forward its onActivityResult calls here: a camera or
 * gallery result starts the system crop action, and the crop result is decoded from a temporary
 * file and handed to OnSelectListener. The camera output and the crop output use fixed file names
 * in the temporary crop directory, so each new pick overwrites the previous files.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtil;

import java.io.File;

/**
 * 选择图片：拍照或从相册选取，再裁剪成给定大小。拍照、相册、裁剪的结果分别以请求码 501、502、503
 * 回到界面，界面把结果交给 onActivityResult，裁剪完成后回调 OnSelectListener
 */
public class SelectCamaraOrPicBrowserDialog implements View.OnClickListener {

	public interface OnSelectListener {
		void onSelectPicSuccess(Bitmap bitmap, String path);
	}

	private static final int REQUEST_CAMERA = 501;
	private static final int REQUEST_ALBUM = 502;
	private static final int REQUEST_CROP = 503;

	private final Activity mActivity;
	private final String mTitle;
	/**
	 * Output size in pixels, also used as the crop aspect ratio. For example, 200 by 100 asks for
	 * a 2:1 crop with a 200x100 output.
	 */
	private final int mOutputWidth;
	private final int mOutputHeight;
	/**
	 * May stay null; the crop result is then decoded but not delivered.
	 */
	private OnSelectListener mListener;
	private Dialog mDialog;
	private View mCameraView;
	private View mAlbumView;
	private View mCancelView;

	public SelectCamaraOrPicBrowserDialog(Activity activity, String title, int outputWidth, int outputHeight) {
		mActivity = activity;
		mTitle = title;
		mOutputWidth = outputWidth;
		mOutputHeight = outputHeight;
	}

	public void setListener(OnSelectListener listener) {
		mListener = listener;
	}

	public void show() {
		// The dialog and its views are built on the first call only.
		if (mDialog == null) {
			mDialog = new Dialog(mActivity);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = View.inflate(mActivity, R.layout.select_camara_or_picbrowser_dialog, null);
			((TextView) view.findViewById(R.id.title)).setText(mTitle);
			mCameraView = view.findViewById(R.id.take_photo);
			mAlbumView = view.findViewById(R.id.select_from_album);
			mCancelView = view.findViewById(R.id.cancel);
			mCameraView.setOnClickListener(this);
			mAlbumView.setOnClickListener(this);
			mCancelView.setOnClickListener(this);
			mDialog.setContentView(view);
			mDialog.getWindow().setWindowAnimations(R.style.dialog_trans_alpha_anim);
			mDialog.setCanceledOnTouchOutside(true);
		}
		mDialog.show();
	}

	/**
	 * The camera writes to this path and onActivityResult reads it back, so both always name the
	 * same file.
	 */
	private File getCameraFile() {
		return new File(StoragePaths.getTmpCropDir(), "camera.jpg");
	}

	private File getCropFile() {
		return new File(StoragePaths.getTmpCropDir(), "crop.jpg");
	}

	@Override
	public void onClick(View v) {
		// Every tap closes the dialog first; the cancel view needs nothing more.
		mDialog.dismiss();
		if (v == mCameraView) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera save the full picture to the file instead of putting
			// it in the result data. This is why REQUEST_CAMERA crops from the file and not from
			// data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
			startForResult(intent, REQUEST_CAMERA);
		} else if (v == mAlbumView) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startForResult(intent, REQUEST_ALBUM);
		}
	}

	private void startForResult(Intent intent, int requestCode) {
		try {
			// Any exception is caught and only logged; the listener is never told that the pick
			// ended.
			mActivity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// 没有可处理的应用
			LogUtil.logError("SelectCamaraOrPicBrowserDialog", "no activity for " + intent.getAction());
		}
	}

	private void startCrop(Uri source) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", mOutputWidth);
		intent.putExtra("aspectY", mOutputHeight);
		intent.putExtra("outputX", mOutputWidth);
		intent.putExtra("outputY", mOutputHeight);
		intent.putExtra("scale", true);
		// With return-data false and EXTRA_OUTPUT set, the crop app writes its result to the crop
		// file, which REQUEST_CROP then decodes.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropFile()));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startForResult(intent, REQUEST_CROP);
	}

	/**
	 * 功能：处理拍照、相册、裁剪的返回结果（界面只在 RESULT_OK 时转交）
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed step ends the flow without calling the listener.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			startCrop(Uri.fromFile(getCameraFile()));
			break;
		case REQUEST_ALBUM:
			// A gallery result with no URI is ignored.
			if (data != null && data.getData() != null) {
				startCrop(data.getData());
			}
			break;
		case REQUEST_CROP: {
			String path = getCropFile().getAbsolutePath();
			// decodeFile returns null for a missing or unreadable file, and the listener is then
			// not called.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null && mListener != null) {
				mListener.onSelectPicSuccess(bitmap, path);
			}
			break;
		}
		default:
			break;
		}
	}
}
