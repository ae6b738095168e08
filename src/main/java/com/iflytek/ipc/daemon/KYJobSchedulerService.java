package com.iflytek.ipc.daemon; public class KYJobSchedulerService extends android.app.Service {}
