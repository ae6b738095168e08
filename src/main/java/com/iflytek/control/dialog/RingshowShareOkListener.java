/*
 * Answers the prompt shown after a ringshow is published. OK opens that ringshow's detail activity
 * with its ID, source type 9 and a location label, then dismisses the prompt; Cancel does nothing
 * here.
 */
package com.iflytek.control.dialog;

import android.content.Intent;

import com.iflytek.ui.ActivityStack;
import com.iflytek.ui.ringshow.RingshowDetailActivity;

/**
 *发布了铃声秀后提示
 */
public final class RingshowShareOkListener implements AskDialog.AskDialogListener
{
    /**
     * 铃声秀ID
     */
    final String ringshowId;

    /**
     * 要关闭的对话框
     */
    final AskDialog dialog;

    public RingshowShareOkListener(String ringshowId,AskDialog dialog)
    {
        this.ringshowId=ringshowId;
        this.dialog=dialog;
    }
    @Override
    public void onClickOk()
    {
        Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), RingshowDetailActivity.class);
        intent.putExtra("ringshow_id", ringshowId);
        intent.putExtra("fromtype", "9");
        intent.putExtra("tag_loc", "发布铃声秀成功分享提示框");
        ActivityStack.getInstance().getTopActivity().startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Leaves the dialog untouched.
     */
    @Override
    public void onClickCancel()
    {

    }
}
