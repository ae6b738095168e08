/*
 * Bottom-list item handler for the phone model option. Any click resets the model arrow. Item 0
 * toggles model display through applyPhoneModelSetting, and item 1 opens the phone name editor.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.control.dialog.BottomListDialog;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.ModifyPhoneNameActivity;

final class ModelToggleListener implements BottomListDialog.ItemClickListener {
    final ReleaseRingShowActivity activity;

    ModelToggleListener(ReleaseRingShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClickItem(View v, int position, Object data) {
        ReleaseRingShowActivity.setArrowImage(activity.phoneModelArrow, true);
        if (position == 0) {// 处理手机型号逻辑
            activity.applyPhoneModelSetting(!activity.showPhoneModel);
            activity.analyseUserOptStat(activity.mLoc, activity.showPhoneModel ? "显示机型" : "关闭机型", NewStat.OBJTYPE_RINGSHOW, "501", 0, null);
        } else if (position == 1) {// 手机型号编辑
            ModifyPhoneNameActivity.start(activity, activity.mLoc);
        }
    }
}
