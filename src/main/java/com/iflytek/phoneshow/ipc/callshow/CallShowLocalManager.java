package com.iflytek.phoneshow.ipc.callshow;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.service.IPhoneShowAidlInterface;
import com.iflytek.phoneshow.services.ThemeHelper;

public class CallShowLocalManager {
    private static CallShowLocalManager _instance;
    public static final String CALL_SHOW_REMOTE_SERVICE = "com.iflytek.phoneshow.ipc.callshow.CallShowService2";
    IPhoneShowAidlInterface mInterface;
    /**
     * The connection and the death recipient share this object, so the same instance is linked in
     * RemoteServiceConnection and unlinked here.
     */
    IBinder.DeathRecipient recipient = new BinderDeathRecipient(this);
    private ServiceConnection connection = new RemoteServiceConnection(this);

    private CallShowLocalManager(){
        checkAndBindService();
    }

    /**
     * It binds only while no interface is held, so repeated calls while connected do nothing. The
     * interface arrives later, in RemoteServiceConnection.onServiceConnected.
     */
    final void checkAndBindService() {
        if (mInterface == null) {
            Intent intent = new Intent(PhoneShowAPI.getApplicationContext(), CallShowService2.class);
            PhoneShowAPI.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static CallShowLocalManager getInstance() {
        if (_instance == null) {
            _instance = new CallShowLocalManager();
        }
        return _instance;
    }

    /**
     * The old binder is unlinked first, so its later death no longer triggers a second rebind
     * through BinderDeathRecipient.
     */
    public void forceReBindRemoteService(){
        if (mInterface != null) {
            mInterface.asBinder().unlinkToDeath(recipient, 0);
            PhoneShowAPI.getApplicationContext().unbindService(connection);
            mInterface = null;
        }
        checkAndBindService();
    }

    public void setCallShowEnable(boolean enabled){
        if(mInterface != null){
            try {
                mInterface.setPhoneShowEnable(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This returns true only when connected and the remote call reports success. A RemoteException
     * is printed and yields false.
     */
    public boolean updateCurPhoneShowTheme(ThemeDetailInfo info){
        if(mInterface != null){
            try {
                if (mInterface.updatePhoneShow(info)) {
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 数据库中的主题被删除后调用（info 为 null 表示清空了足迹），把服务端缓存的主题同步为当前使用中的主题
     */
    public boolean delete(ThemeDetailInfo info) {
        return updateCurPhoneShowTheme(ThemeHelper.getInstance().findUse());
    }
}
