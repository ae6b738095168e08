/*
 * Tracks the bound player service for the application. On connect it stores the service taken from
 * the local binder, and on disconnect it clears the field. If the application was marked busy when
 * the service arrived, the flag is cleared and the start-client audio is played.
 */
package com.iflytek.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.LogUtil;

final class PlayerServiceConnection implements ServiceConnection {

    final MyApplication application;

    PlayerServiceConnection(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        application.playerService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Binders of any other type are ignored, which leaves playerService unchanged.
        if (service instanceof PlayerService.LocalBinder) {
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            application.playerService = binder.getPlayerService();
            // Only the first connection that finds busy set plays the audio, because clearBusy
            // runs before playUrl.
            if (application.busy) {
                MyApplication.clearBusy(application);
                LogUtil.logError("NotifyPlayer", "MyApplication::onServiceConnected");
                application.playerService.playUrl(application.getString(R.string.START_CLIENT_AUDIO));
            }
        }
    }

}
