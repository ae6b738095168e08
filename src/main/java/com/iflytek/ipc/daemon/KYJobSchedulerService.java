/*
 * A JobService whose job only asks ProcessHelper to start the core service and then reports that
 * it has finished.
 */
package com.iflytek.ipc.daemon;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.iflytek.process.ProcessHelper;

/**
 * 由JobScheduler定时唤起（见ProcessHelper.startKuYinService），核心服务进程未运行时启动它
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KYJobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        ProcessHelper.startCoreService(this);
        // 工作已同步完成
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to reschedule the job when it is stopped.
        return false;
    }
}
