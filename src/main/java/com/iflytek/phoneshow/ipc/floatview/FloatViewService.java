/*
 * Bound service that runs FloatViewEvHandler's overlay logic for remote callers. The AIDL stub's
 * show and dismiss calls arrive on binder threads and are reposted to a main-looper Handler, so
 * view work happens on the UI thread, while theme lookups answer directly. onCreate builds the
 * Handler and the event handler before binding hands out the stub, and onDestroy ends the hosting
 * process.
 */
package com.iflytek.phoneshow.ipc.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.Reflection;

public class FloatViewService extends Service {

    FloatViewEvHandler mEvHandler;
    Handler handler = null;

    private IFloatAidlInterface.Stub mBinder = new IFloatAidlInterface.Stub() {

        @Override
        public boolean showFloatView(final String phoneNumber, final ThemeDetailInfo themeDetailInfo) throws RemoteException {
            if (mEvHandler != null) {
                LoggerEx.e("floatview_dbg", "mBinder showFloatView" + android.os.Process.myPid());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvHandler.showFloatView(PhoneShowAPI.getApplicationContext(), phoneNumber, themeDetailInfo);
                    }
                });
            }
            // Returns at once because the show is only queued, so the caller cannot tell whether a
            // window appeared.
            return false;
        }

        @Override
        public void dismissFloatView() throws RemoteException {
            if (mEvHandler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvHandler.dismissFloatView(PhoneShowAPI.getApplicationContext(), "非主动取消");
                    }
                });
            }
        }

        /**
         * 获取当前主题的信息
         */
        @Override
        public ThemeDetailInfo getCurThemeInfo() throws RemoteException {
            // Runs on the binder thread rather than through the Handler, because the caller needs
            // the result returned.
            return mEvHandler != null ? mEvHandler.getCurThemeInfo() : null;
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        try {
            // Calls a static onPageStart by reflection with this class's name; any failure, e.g.
            // an absent class, is printed and creation goes on.
            Reflection.invokeStaticMethod("com.iflytek.sunflower.FlowerCollector",
            		"onPageStart",
                    new Class[]{String.class},
                    new Object[]{FloatViewService.class.getName()});
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        LoggerEx.e("floatview_dbg", "FloatViewService onCreate" + android.os.Process.myPid());
        // The service context and the main-looper Handler are shared with the event handler, which
        // posts its delayed shows there.
        mEvHandler = new FloatViewEvHandler(this, handler);
    }

    @Override
    public void onDestroy() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after onDestroy returns; killing the process also drops any
                // delayed show still queued on the main looper.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        super.onDestroy();
    }

}
