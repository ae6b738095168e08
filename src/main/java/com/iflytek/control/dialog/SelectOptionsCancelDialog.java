/*
 * Content dialog for the options sheet whose back key does the close button's cleanup: it clears
 * the chosen set type, deletes the local copy and records the cancel statistic.
 */
package com.iflytek.control.dialog;

import android.content.Context;

/**
 * 用于拦截 Options 对话框对于 BACK 键的处理
 */
final class SelectOptionsCancelDialog extends ContentDialog {

    final SelectOptionsDialog owner;

    SelectOptionsCancelDialog(SelectOptionsDialog window, Context context) {
        super(context);
        owner = window;
    }

    @Override
    protected final void onBackKeyPressed() {
        owner.setType = -1;
        owner.deleteLocalFile();
        owner.recordStat("15");
    }
}
