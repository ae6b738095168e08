/*
 * Client-side singleton that holds the do-not-disturb configuration in this process and mirrors it
 * to NoDisturbService over INoDisturbAidlInterface. Constructing it starts and binds the service,
 * and AidlServiceConnection and AidlDeathRecipient are built around this instance.
 * getPhoneNoDisturb resolves a config from memory, then the service, then the persistent cache,
 * and pushes whatever it finds back to the service. setPhoneNoDisturb stores a new config, sends
 * it if bound, and posts a save task.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.ui.MyApplication;

public class NoDisturbLocalManager {

    private static NoDisturbLocalManager _instance;

    INoDisturbAidlInterface mAidlInterface;

    PhoneNoDisturb mPhoneNoDisturb;

    IBinder.DeathRecipient mDeathRecipient = new AidlDeathRecipient(this);

    private ServiceConnection connection = new AidlServiceConnection(
            this);

    private NoDisturbLocalManager() {
        checkAndBindService();
    }

    /**
     * Starting the service before binding keeps it running after unbindService. Binding completes
     * asynchronously, so mAidlInterface is still null when this method returns.
     */
    final void checkAndBindService() {
        if (this.mAidlInterface == null) {
            Context context = MyApplication.getInstance().getApplicationContext();
            Intent intent = new Intent(context, NoDisturbService.class);
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void init() {
        // Unlinks the old death recipient, unbinds the old connection and then replaces the
        // instance with a new one, which binds again.
        if (_instance != null && _instance.mAidlInterface != null) {
            _instance.mAidlInterface.asBinder().unlinkToDeath(_instance.mDeathRecipient, 0);
            MyApplication.getInstance().getApplicationContext().unbindService(_instance.connection);
            _instance.mAidlInterface = null;
        }
        _instance = null;
        _instance = new NoDisturbLocalManager();
    }

    /**
     * Lazily creates the instance, and creating it starts the bind.
     */
    public static NoDisturbLocalManager getInstance() {
        if (_instance == null) {
            _instance = new NoDisturbLocalManager();
        }
        return _instance;
    }

    final void loadPhoneNoDisturb() {
        CacheForEverHelper.post(new ConfigUpdateTask(this));
    }

    private void savePhoneNoDisturb() {
        CacheForEverHelper.post(new WhiteListSaveTask(this));
    }

    public PhoneNoDisturb getPhoneNoDisturb() {
        // The service is asked only when nothing is held locally and an interface is connected.
        if (mPhoneNoDisturb == null && mAidlInterface != null) {
            try {
                mPhoneNoDisturb = mAidlInterface.getNoDisturbConfig();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mPhoneNoDisturb == null) {
            mPhoneNoDisturb = CacheForEverHelper.loadPhoneWhiteList();
        }
        // Any config found is sent back to the service, even one just fetched from it.
        if (mPhoneNoDisturb != null) {
            if (mAidlInterface != null) {
                try {
                    mAidlInterface.updateNoDisturbConfig(mPhoneNoDisturb);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When nothing is found anywhere, the default is a 23:00–07:00 window with an empty
            // white list; this call neither sends it to the service nor saves it.
            mPhoneNoDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
        }
        return mPhoneNoDisturb;
    }

    public void setPhoneNoDisturb(PhoneNoDisturb mPhoneNoDisturb) {
        this.mPhoneNoDisturb = mPhoneNoDisturb;
        if (this.mAidlInterface != null) {
            try {
                this.mAidlInterface.updateNoDisturbConfig(this.mPhoneNoDisturb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // When not bound, the config is not delivered now; only a bind is started, and
            // savePhoneNoDisturb still runs.
            checkAndBindService();
        }
        savePhoneNoDisturb();
    }
}
