/*
 * Opens the detail screen of one ringshow, passing its ID and a fixed location label, then
 * dismisses the dialog that held the clicked view.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.iflytek.ui.ActivityStack;
import com.iflytek.ui.ringshow.RingshowDetailActivity;

/**
 * 点击铃声秀跳转详情页面
 */
public final class RingshowOpenListener implements View.OnClickListener
{
    /**
     *铃声秀ID
     */
    final String ringshowId;

    final Dialog dialog;

    public RingshowOpenListener(String ringshowId, Dialog dialog)
    {
        this.ringshowId = ringshowId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Both the Intent and startActivity use the top activity from ActivityStack, so one must
        // be present at click time.
        Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), RingshowDetailActivity.class);
        intent.putExtra("ringshow_id", ringshowId);
        intent.putExtra("tag_loc", "发布铃声秀成功框");
        ActivityStack.getInstance().getTopActivity().startActivity(intent);
        dialog.dismiss();
    }
}
