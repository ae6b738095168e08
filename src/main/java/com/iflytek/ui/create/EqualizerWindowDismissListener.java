/*
 * When the equalizer popup closes, restores the equalizer button's normal background and asks the
 * edit fragment to refresh its equalizer status display.
 */
package com.iflytek.ui.create;

import android.widget.PopupWindow;

import com.iflytek.control.dialog.EqualizerPopup;
import com.iflytek.ringdiyclient.R;

final class EqualizerWindowDismissListener implements PopupWindow.OnDismissListener {
    final LocalMusicEditFragment fragment;
    
    EqualizerWindowDismissListener(LocalMusicEditFragment fragment) {
        this.fragment = fragment;
    }

    public final void onDismiss() {
        fragment.mEqualizerBtn.setBackgroundResource(R.drawable.btn_create_play_bg);
        fragment.updateEqualizerStatus();
        EqualizerPopup equalizerWindow = fragment.mEqualizerWindow;
    }
}
