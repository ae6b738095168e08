/*
 * Download callback for phone.txt. On success it stores the activity's current permission URL in
 * preferences under permission_info_url; on failure it only logs.
 */
package com.iflytek.phoneshow.activity;

import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * phone.txt（机型权限帮助）下载完成后记下它的地址，地址不变时就不再重新下载
 */
class DownloadCallBack extends RequestCallBack<File> {
    final HomeActivity activity;

    DownloadCallBack(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        AppPreferences.instance(activity.getmApplication()).putString("permission_info_url", activity.mPermissionUrl);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A failure stores nothing, so the saved URL is left as it was.
        LoggerEx.e("HomeActivity", "phone.txt download failed: " + msg);
    }
}
