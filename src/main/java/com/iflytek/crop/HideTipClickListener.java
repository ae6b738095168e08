package com.iflytek.crop;

import android.view.View;

final class HideTipClickListener implements View.OnClickListener {
    final SelectPhotoActivity activity;

    HideTipClickListener(SelectPhotoActivity photoActivity) {
        activity = photoActivity;
    }

    public final void onClick(View view) {
        // Same as message 4102: stops any tip animation, then hides the tip with GONE.
        activity.tipView.clearAnimation();
        activity.tipView.setVisibility(View.GONE);
    }
}
