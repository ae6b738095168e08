/*
 * Maps the three choices of the selection dialog to camera, album or multi-picture selection. Each
 * is started with its own HomeActivity request code, so the returning result can be told apart.
 */
package com.iflytek.phoneshow.activity;

import com.iflytek.phoneshow.activity.album.SelectPhotoActivity;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.utils.SelectedCropPhotoMgr;
import com.iflytek.phoneshow.views.SelectPhotoDialog;

/**
 * 首页“自定义”对话框的选择：拍照、相册、多张图片（结果以 EventSelectFinish 事件回到首页）
 */
class SelectPhotoListener implements SelectPhotoDialog.OnSelectListener {
    /** 多张图片最多、最少张数 */
    private static final int MAX_MULTI_IMAGE = 9;
    /**
     * With these bounds the picker accepts from 1 to 9 pictures.
     */
    private static final int MIN_MULTI_IMAGE = 1;

    final HomeActivity activity;

    SelectPhotoListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotograph() {
        SelectedCropPhotoMgr.onTakePhoto(activity.mActivity, HomeActivity.REQID_CAMARA);
    }

    @Override
    public void onAlbum() {
        SelectedCropPhotoMgr.onSelectAlbum(activity.mActivity, HomeActivity.REQID_ALBUM);
    }

    @Override
    public void onMultiImage() {
        // Also reached from GifWarningClickListener after the gif warning. The chosen pictures go
        // under the local image theme path.
        SelectPhotoActivity.startChooseDynamicPics(activity.mActivity, FileConstant.getLocalImageThemePath(),
                MAX_MULTI_IMAGE, MIN_MULTI_IMAGE, 0, null, HomeActivity.REQID_MULTI_IMAGE, true);
    }
}
