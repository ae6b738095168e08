/*
 * When the fade popup closes, puts the fade button back on its normal background and asks the edit
 * fragment to refresh the fade button's status.
 */
package com.iflytek.ui.create;

import android.widget.PopupWindow;

import com.iflytek.ringdiyclient.R;

final class FadeWindowDismissListener implements PopupWindow.OnDismissListener {
    final LocalMusicEditFragment fragment;
    
    FadeWindowDismissListener(LocalMusicEditFragment fragment) {
        this.fragment = fragment;
    }

    public final void onDismiss() {
        fragment.mFadeBtn.setBackgroundResource(R.drawable.btn_create_play_bg);
        fragment.updateFadeBtnStatus();
    }
}
