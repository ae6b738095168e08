/*
 * Confirmation dialog callback: OK calls the fragment's applySetting with false, and Cancel does
 * nothing, so the fragment's state stays as it was.
 */
package com.iflytek.ui.ringshow.fragment;

import com.iflytek.control.dialog.AskDialog;

/**
 * 确认弹窗OK取消 - 重新应用设置
 */
final class DialogOkCancelListener implements AskDialog.AskDialogListener {
    private final RingshowPhoneshowFragment fragment;

    DialogOkCancelListener(RingshowPhoneshowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickOk() {
        fragment.applySetting(false);
    }

    @Override
    public void onClickCancel() {
    }
}
