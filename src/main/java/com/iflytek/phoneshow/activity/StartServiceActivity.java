/*
 * Starts one of two services, picked by an int extra, from a short-lived activity that finishes
 * itself at once. The work happens in onGetLayoutId, so the service starts as soon as the base
 * class asks for the layout.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseTranspenceActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.service.DaemonService;

public class StartServiceActivity extends ActivityMode {
    public static void startActivity(Context context, int serviceId) {
        Intent intent = new Intent();
        intent.setClass(context, StartServiceActivity.class);
        intent.putExtra("serviceId", serviceId);
        // Any exception thrown while launching is swallowed, so callers never see a failure to
        // start this activity.
        try {
            BaseTranspenceActivity.startActivity(context, intent, StartServiceActivity.class);
        } catch (Exception e) {
        }
    }

    @Override
    protected int onGetLayoutId() {
        // A missing extra reads as 0, so CallShowService2 is the default. A value of 1 starts
        // DaemonService, and any other value starts no service. finish() is called before the
        // layout id is returned in every case.
        int serviceId = getIntent().getIntExtra("serviceId", 0);
        if (serviceId == 0) {
            CallShowService2.startService(getContext());
        } else if (serviceId == 1) {
            DaemonService.startService(getContext());
        }
        finish();
        return R.layout.phoneshow_activity_start;
    }

    @Override
    protected void onInit1Views() {
    }

    @Override
    protected void onInit2Params() {
    }

    @Override
    protected void onInit3Listeners() {
    }
}
