/*
 * Dispatches application-wide messages by their what code. The codes cover coin and publish reward
 * toasts, ending the app's own process, saving the praise cache, marking call show ready with a
 * no-WiFi audio toast, and touching the application singleton.
 */
package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.RewardToast;
import com.iflytek.ringdiyclient.R;

final class AppMessageHandler extends Handler {

    final MyApplication application;

    AppMessageHandler(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // The sender must put the value in arg1, which is handed to the coin toast as its
                // timestamp.
                int timestamp = msg.arg1;
                RewardToast.showCoinToast(application, timestamp);
                break;
            }

            case 1:
                // Kills the current process at once, so no message queued after this one is
                // handled.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;

            case 5:
                CacheForEverHelper.savePraiseWork(application.praiseWork);
                break;

            case 6:
                MyApplication.setCallShowReady(application);
                Toast.makeText(application, R.string.nowifi_play_audio_tip, Toast.LENGTH_LONG).show();
                break;

            case 7: {
                // Publish toasts read their value from arg1 in the same way as coin toasts.
                int pubtimestamp = msg.arg1;
                RewardToast.showPublishToast(application, pubtimestamp);
                break;
            }

            case 8:
                MyApplication.getInstance();
                break;

            // Codes 2 to 4 and every other value fall through here and are ignored.
            default:
                break;
        }
    }

}
