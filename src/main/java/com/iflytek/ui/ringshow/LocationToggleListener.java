/*
 * Bottom-list item handler for the location option. Any click resets the location arrow image.
 * Item 0 flips locationEnabled, saves it, starts or stops location updates, logs the choice and
 * refreshes the location text.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.control.dialog.BottomListDialog;

final class LocationToggleListener implements BottomListDialog.ItemClickListener {
    final ReleaseRingShowActivity activity;

    LocationToggleListener(ReleaseRingShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClickItem(View v, int position, Object data) {
        ReleaseRingShowActivity.setArrowImage(activity.locationArrow, true);
        if (position == 0) {// 处理位置逻辑
            activity.locationEnabled = !activity.locationEnabled;
            ReleaseRingShowActivity.saveLocationSetting(activity.locationEnabled);
            if (activity.locationEnabled) {
                activity.locationService.startUpdates(activity);
            } else {
                activity.locationService.stopUpdates(activity);
            }
            // The stat label follows the new value, so turning location on logs the show label and
            // turning it off logs the hide label.
            activity.analyseUserOptStat(activity.mLoc, activity.locationEnabled ? "显示位置" : "关闭位置", "27", "501", 0, null);
            activity.refreshLocationText(true);
        }
    }
}
