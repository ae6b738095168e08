/*
 * ContentDialog used by VipRingFailDialog. Its back-key hook logs an analytics event and sends
 * stat code 15 through the owning dialog, which records it only if a StatInfo was set.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.sunflower.FlowerCollector;

final class RingFailCancelDialog extends ContentDialog{
    final VipRingFailDialog outer;
    RingFailCancelDialog(VipRingFailDialog outer,Context context) {
        super(context);
        this.outer=outer;
    }

    @Override
    protected void onBackKeyPressed() {
        // 用户日志:点击后退键
        FlowerCollector.onEvent(outer.context, "unsupport_diyring_cancel");
        outer.sendStat("15");
    }
}
