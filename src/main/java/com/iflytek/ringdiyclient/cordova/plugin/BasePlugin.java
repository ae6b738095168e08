/*
 * Base class for Cordova plugins that show a TimeoutDialog while they work. Subclasses describe
 * themselves through getFunctions and getVersion, and override onTimeOut. A timeout can arrive
 * from the dialog's TimeoutListener or from a PluginHandler message. Both paths dismiss the dialog
 * first and then pass the request id to onTimeOut.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.iflytek.control.TimeoutDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

/**
 * 网页插件基类：声明插件提供的方法和版本，处理等待框的取消、超时
 */
public abstract class BasePlugin extends CordovaPlugin implements DialogInterface.OnCancelListener,
        TimeoutDialog.TimeoutListener {

    /** 等待框 */
    protected TimeoutDialog mWaitDialog;

    /**
     * 插件提供的方法名，以逗号分隔
     */
    public abstract String getFunctions();

    /**
     * 插件版本
     */
    public abstract String getVersion();

    /**
     * 不支持的方法：回调网页错误
     */
    protected void callBackError(CallbackContext callbackContext, String action) {
        if (callbackContext != null) {
            callbackContext.error("unsupported action: " + action);
        }
    }

    protected void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            // Clearing the field makes repeated calls do nothing, so both timeout paths can
            // dismiss without checking.
            mWaitDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog has already cancelled itself, so only the reference is dropped.
        mWaitDialog = null;
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int timeoutId) {
        dismissWaitDialog();
        onTimeOut(timeoutId);
    }

    /**
     * 请求超时，timeoutId 标识超时的请求
     */
    protected void onTimeOut(int timeoutId) {
    }

    /**
     * 超时消息（what 为 10，arg1 为请求标识）到时交给 onTimeOut
     */
    protected class PluginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored. A PluginHandler built without a looper argument
            // runs on the looper of the thread that creates it.
            if (msg.what == 10) {
                dismissWaitDialog();
                onTimeOut(msg.arg1);
            }
        }
    }
}
