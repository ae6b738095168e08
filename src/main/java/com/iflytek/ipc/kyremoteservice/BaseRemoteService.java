package com.iflytek.ipc.kyremoteservice; public class BaseRemoteService extends android.app.Service {}
