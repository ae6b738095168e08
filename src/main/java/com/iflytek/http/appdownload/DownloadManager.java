/*
 * Runs a list of download workers one after another and reports downloads of numeric app ids to
 * the server. As each worker's DownloadListener, it restarts the next worker in taskList when one
 * succeeds or fails. On success it also opens the system package installer for the downloaded
 * file. ReportCallback stores the report results in a private preferences file, and isReported
 * reads them back.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.updateAppDownloadTimes.UpdateAppDownloadTimesProtocol;
import com.iflytek.utility.NumberUtils;

import java.io.File;
import java.util.ArrayList;

public final class DownloadManager implements
        DownloadWorker.DownloadListener {

    /**
     * The list order is the run order; it must be assigned before any worker calls back, because
     * both callbacks index into it.
     */
    public ArrayList<DownloadWorker> taskList;
    public DownloadWorker currentTask;
    public Context context;
    public int timeout = 10000;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public final void reportDownloadTimes(String key) {
        // parseInt falls back to -1, so non-numeric keys return here; a key that is literally "-1"
        // is skipped as well.
        if (NumberUtils.parseInt(key, -1) == -1) { // 只上报数字appid
            return;
        }
        if ("kuringapp".equals(key)) {
            return;
        }
        UpdateAppDownloadTimesProtocol protocol = new UpdateAppDownloadTimesProtocol(key);
        ProtocolRequests.buildPostRequest(
                protocol, new ReportCallback(this, key),
                protocol.getContent());
    }

    public final boolean isReported(String key) {
        return context.getSharedPreferences(
                "com.iflytek.app_record", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    @Override // DownloadWorker.DownloadListener
    public final void onTaskSuccess(DownloadWorker task) {
        int index = taskList.indexOf(task);
        // Only a worker that is in the list and not last has a successor; e.g. with three workers,
        // finishing index 1 restarts index 2, while finishing index 2 starts nothing.
        if (index >= 0 && index < taskList.size() - 1) {
            DownloadWorker nextTask = taskList.get(index + 1);
            nextTask.restart();
            currentTask = nextTask;
        }
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        // The installer is opened for every successful worker, including the last.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity context.
        installIntent.setDataAndType(Uri.fromFile(new File(task.task.filePath)),
                "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

    @Override // DownloadWorker.DownloadListener
    public final void onTaskFailed(DownloadWorker task) {
        int index = taskList.indexOf(task);
        // A failed worker hands over to the next one in the list the same way, but no install is
        // started.
        if (taskList.size() > 1 && index >= 0 && index < taskList.size() - 1) {
            DownloadWorker nextTask = taskList.get(index + 1);
            nextTask.restart();
            currentTask = nextTask;
        }
    }

}
