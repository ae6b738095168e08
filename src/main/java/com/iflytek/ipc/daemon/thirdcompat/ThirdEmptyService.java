package com.iflytek.ipc.daemon.thirdcompat; public class ThirdEmptyService extends android.app.Service {}
