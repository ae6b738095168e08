/*
 * Shows a screen with a caller-supplied tip text and a button that gets a KnowBtnClickListener.
 * The static startActivity puts the text into the "tip" extra, and onInit2Params reads it back
 * into contentTxv.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseTranspenceActivity;
import com.iflytek.phoneshow.R;
import com.lidroid.xutils.view.a.e;

public class PermissionTipActivity extends ActivityMode {
    @e(a = "contentTxv")
    private TextView contentTxv;
    @e(a = "knowBtn")
    private Button knowBtn;

    public static void startActivity(Context context, String content) {
        // Null or empty content starts nothing, so this screen never opens with a blank tip.
        if (!TextUtils.isEmpty(content)) {
            Intent intent = new Intent();
            intent.setClass(context, StartServiceActivity.class);
            intent.putExtra("tip", content);
            BaseTranspenceActivity.startActivity(context, intent, PermissionTipActivity.class);
        }
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_permission_tip_layout;
    }

    @Override
    protected void onInit1Views() {
    }

    @Override
    protected void onInit2Params() {
        // This key must match the "tip" key that startActivity writes. If the extra is missing,
        // the text view gets null.
        String tipStr = getIntent().getStringExtra("tip");
        this.contentTxv.setText(tipStr);
        this.knowBtn.setOnClickListener(new KnowBtnClickListener(this));
    }

    @Override
    protected void onInit3Listeners() {
    }
}
