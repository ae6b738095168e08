package com.iflytek.phoneshow.ipc.callshow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.iflytek.phoneshow.service.IPhoneShowAidlInterface;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.Reflection;

public class CallShowService2 extends Service {
    CallShowEvHandler mEvHandler;
    /**
     * Services are created on the main thread, so this Handler posts DismissReceiver's work to the
     * main thread.
     */
    Handler handler = new Handler();
    private BroadcastReceiver mDismissReceiver = new DismissReceiver(this);
    private IPhoneShowAidlInterface.Stub mBinder = new RemoteBinder(this);

    public static synchronized void startService(Context context) {
        Intent intent = new Intent(context, CallShowService2.class);
        context.startService(intent);
    }

    public static synchronized void stopService(Context context) {
        context.stopService(new Intent(context, CallShowService2.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // This calls a static onPageStart method by reflection on a class named by string,
            // passing this service's class name. Any failure is printed and creation continues.
            Reflection.invokeStaticMethod("com.iflytek.sunflower.FlowerCollector", "onPageStart",
                    new Class[]{java.lang.String.class}, new Object[]{CallShowService2.class.getName()});
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        LoggerEx.e("devtag", "CallShowSer onCreate " + android.os.Process.myPid());
        mEvHandler = new CallShowEvHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.floatview.dismiss");
        registerReceiver(mDismissReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mEvHandler.onDestroy(this);
        unregisterReceiver(mDismissReceiver);
        super.onDestroy();
    }
}
