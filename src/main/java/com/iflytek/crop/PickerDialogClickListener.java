/*
 * Handles the two picker choices. Position 0 launches the camera with its output sent to a freshly
 * named file in the picture folder, and keeps that name, path and Uri in CaptureState. Position 1
 * opens SelectPhotoActivity limited to the free slots.
 */
package com.iflytek.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.iflytek.control.dialog.BottomListDialog;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;
import java.io.IOException;

public final class PickerDialogClickListener implements BottomListDialog.ItemClickListener {

	final PhotoPickerParams params;

	public PickerDialogClickListener(PhotoPickerParams params) {
		this.params = params;
	}

	@Override
	public final void onClickItem(View v, int position, Object tag) {
		switch(position) {
			case 0:
				Activity activity = params.activity;

				CaptureState.photoName = CaptureState.newPhotoName();
				CaptureState.photoPath = StoragePaths.getInstance().getPicDir() + CaptureState.photoName;

				String path = StoragePaths.getInstance().getPicDir();

				File f = new File(path);
				if(!f.exists()) {
					f.mkdirs();
				}

				f = new File(CaptureState.photoPath);

				// An old file with the same name is deleted and an empty one created before the
				// camera writes into it; a failed create is only printed.
				if(f.exists()) {
					f.delete();
				}
				try {
					f.createNewFile();
				} catch(IOException e) {
					e.printStackTrace();
				}

				CaptureState.photoUri = Uri.fromFile(f);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, CaptureState.photoUri);

				activity.startActivityForResult(intent, 3382);
				break;
			case 1:
				activity = params.activity;
				StoragePaths.getInstance().getCropImgDir();
				SelectPhotoActivity.start(activity, params.totalSlots - params.usedSlots);
				break;
			default:
				break;
		}
	}
}
