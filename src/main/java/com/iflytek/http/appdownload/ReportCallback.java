/*
 * Listener for the download-count report that DownloadManager sends. When the server reports
 * success, it records the app key as true in the com.iflytek.app_record preferences, which
 * DownloadManager.isReported reads. Errors are ignored and leave the key unrecorded.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class ReportCallback
        implements HttpRequestListener {

    ReportCallback(
            DownloadManager manager,
            String key) {
        owner = manager;
        appKey = key;
    }
    final DownloadManager owner;
    final String appKey;

    @Override // HttpRequestListener
    public final void onHttpRequestError(int errorCode,
                                         int requestType, String message, StatItem statItem) {
    }

    @Override // HttpRequestListener
    public final void onHttpRequestCompleted(
            BaseResult result, int requestType,
            StatItem statItem) {
        // A null result or an unsuccessful one leaves the preference untouched.
        if ((result != null)
                && (result.requestSuccess())) {
            DownloadManager manager = owner;
            String pref = appKey;
            SharedPreferences.Editor sp = manager.context.getSharedPreferences(
                    "com.iflytek.app_record", Context.MODE_PRIVATE)
                    .edit();
            sp.putBoolean(pref, true);
            // commit writes synchronously on the calling thread.
            sp.commit();
        }
    }
}
