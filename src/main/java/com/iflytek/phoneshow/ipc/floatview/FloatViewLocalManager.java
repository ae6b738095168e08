/*
 * Client side of the window service: a singleton that binds to FloatViewService and drives it
 * through IFloatAidlInterface. startFloatViewService records the context and number, raises the
 * show flag and binds. When the connection arrives, onServiceConnected stores the proxy and shows
 * the window once if the flag is still up. dismissFloatView asks the service to close the window,
 * then unbinds and stops it.
 */
package com.iflytek.phoneshow.ipc.floatview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.utils.LoggerEx;

public class FloatViewLocalManager {

    private static FloatViewLocalManager _instance;

    IFloatAidlInterface mInterface;
    Context mContext;
    String mPhoneNumber;
    boolean show = false;//连接服务后是否显示窗口
    private ThemeDetailInfo mThemeDetailInfo;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Without the proxy, showFloatView returns false until a new bind connects.
            mInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LoggerEx.e("floatview_dbg", "onServiceConnected: " + android.os.Process.myPid());
            mInterface = IFloatAidlInterface.Stub.asInterface(service);
            if (mContext != null && show) {
                showFloatView(mPhoneNumber);
            }
            // Cleared after each connection so a later reconnect does not show the window again.
            show = false;
        }

    };

    private FloatViewLocalManager() {

    }

    public static FloatViewLocalManager getInstance() {
        // A single instance is kept, so pending state from startFloatViewService stays reachable
        // while the bind is still connecting.
        if (_instance == null) {
            _instance = new FloatViewLocalManager();
        }
        return _instance;
    }

    final boolean showFloatView(String phoneNumber){
        boolean ret = false;
        if(mInterface==null){
            Log.e("floatview_dbg", "showFloatView: null == mInterface");
            return false;
        }
        LoggerEx.e("floatview_dbg", "showFloatView show window");
        try {
            // A theme set through updateCurCallShowTheme is used as cached; otherwise the
            // service's current theme is fetched, and if there is none nothing is shown.
            if (null == mThemeDetailInfo) {
                mThemeDetailInfo = mInterface.getCurThemeInfo();
            }
            if (null != mThemeDetailInfo) {
                // Passing null lets the service side fall back to the theme in use; the service's
                // stub answers false, so ret stays false here.
                ret = mInterface.showFloatView(phoneNumber, null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean updateCurCallShowTheme(ThemeDetailInfo themeDetailInfo) {
        mThemeDetailInfo = themeDetailInfo;
        return true;
    }

    /**
     * 绑定悬浮窗服务，连接后显示窗口
     */
    public void startFloatViewService(Context context, String phone) {
        LoggerEx.e("floatview_dbg", "showFloatView start service");
        this.mContext = context;
        mPhoneNumber = phone;

        Intent intent = new Intent(context, FloatViewService.class);
        show = true;
        // BIND_AUTO_CREATE creates the service if it is not running, and the show request waits
        // for onServiceConnected.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 关闭窗口
     */
    public void dismissFloatView(String where) {
        LoggerEx.e("floatview_dbg", "window dismiss where:" + where);
        if (mInterface != null) {
            try {
                mInterface.dismissFloatView();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if(mContext != null){
            try {
                // unbindService throws when not bound, e.g. on a second dismiss; the catch absorbs
                // this, though stopService is then skipped.
                mContext.unbindService(connection);
                mContext.stopService(new Intent(mContext, FloatViewService.class));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Dropping the flag means a connection still pending will not show the window.
        show = false;
    }
}
