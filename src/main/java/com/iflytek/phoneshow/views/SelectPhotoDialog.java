/*
 * Shows four buttons from a fixed layout as a full-width panel at the bottom of the screen. Every
 * button goes to the same onClick, which closes the dialog first and then calls the matching
 * OnSelectListener method. The cancel button, or any other id, matches no branch and only closes
 * it.
 */
package com.iflytek.phoneshow.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.phoneshow.R;

/**
 * 自定义主题的来源选择：拍照、相册（单张图片或视频）、多张图片
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

	public interface OnSelectListener {
		void onPhotograph();

		void onAlbum();

		void onMultiImage();
	}

	private final OnSelectListener listener;

	public SelectPhotoDialog(Activity activity, OnSelectListener listener) {
		super(activity, R.style.DialogPopwindowStyle);
		this.listener = listener;
		setContentView(R.layout.phoneshow_select_photo_dialog);
		findViewById(R.id.photographBtn).setOnClickListener(this);
		findViewById(R.id.photoAlbumBtn).setOnClickListener(this);
		findViewById(R.id.photoMultiBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		// If the window is null, the default dialog placement and size are kept.
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means each listener callback runs with this dialog already closed.
		dismiss();
		int id = v.getId();
		if (id == R.id.photographBtn) {
			listener.onPhotograph();
		} else if (id == R.id.photoAlbumBtn) {
			listener.onAlbum();
		} else if (id == R.id.photoMultiBtn) {
			listener.onMultiImage();
		}
	}
}
