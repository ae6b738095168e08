/*
 * Creates a theme from the cropped image off the main thread. Back on the main thread it closes
 * the activity's progress dialog, then shows a failure toast or opens the theme detail page.
 */
package com.iflytek.phoneshow.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.utils.SelectedCropPhotoMgr;

/**
 * 用裁剪好的图片生成单图主题，成功后进入主题详情
 */
class CropPhotoTask extends AsyncTask<Void, Void, ThemeDetailInfo> {
    final HomeActivity activity;

    CropPhotoTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ThemeDetailInfo doInBackground(Void... params) {
        // When no crop has been saved, this returns null, and onPostExecute reports that as a
        // failure.
        Uri cropUri = SelectedCropPhotoMgr.mCropSaveUri;
        if (cropUri == null) {
            return null;
        }
        String path = cropUri.getPath();
        // The same file path is passed for both image arguments.
        return PhoneShowAPI.createSingleImageToTheme("DIY来电秀", null, path, path);
    }

    @Override
    protected void onPostExecute(ThemeDetailInfo info) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // Cleared in every case, so the activity keeps no reference to the dismissed dialog.
        activity.progressDialog = null;
        if (info == null) {
            Toast.makeText(activity.mActivity, "自定义主题失败!", Toast.LENGTH_SHORT).show();
        } else {
            ThemeDetailActivity.startActivity(activity.mActivity, info);
        }
    }
}
