package com.iflytek.phoneshow.ipc.callshow;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.ipc.floatview.FloatViewLocalManager;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.utils.LoggerEx;

import java.util.HashMap;
import java.util.Map;

class CallShowPhoneStateListener extends PhoneStateListener {
    final CallShowEvHandler handler;

    CallShowPhoneStateListener(CallShowEvHandler callShowEvHandler) {
        this.handler = callShowEvHandler;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        LoggerEx.d(CallShowEvHandler.TAG, "state:" + state + "," + incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Repeated OFFHOOK callbacks are skipped, so the answered event is posted once per
                // call. An IDLE to OFFHOOK jump, as for an outgoing call, also posts it.
                if (handler.mLastPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
                    LoggerEx.d(CallShowEvHandler.TAG, "PhoneState : CALL_STATE_OFFHOOK");
                    handler.setLastPhoneState(TelephonyManager.CALL_STATE_OFFHOOK);
                    FloatViewLocalManager.getInstance().dismissFloatView("CALL_STATE_OFFHOOK");
                    //统计来电接通主题展示
                    Map<String, Object> params = new HashMap<>();
                    params.put("extra_phone_number", incomingNumber);
                    PhoneShowAPI.EventStatistics eventStatistics = new PhoneShowAPI.EventStatistics("action_phone_show_call_offhook", params);//来电接通
                    EventBusManager.getEventBusInstance().post(eventStatistics);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Leaving the foreground and dismissing the float view happen on every IDLE
                // callback, even repeated ones, before the transition check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && handler.mService != null)
                    handler.mService.stopForeground(true);
                FloatViewLocalManager.getInstance().dismissFloatView("TelephonyManager.CALL_STATE_IDLE");
                if (handler.mLastPhoneState != TelephonyManager.CALL_STATE_IDLE) {
                    // The previous state is captured before setLastPhoneState overwrites it,
                    // because the event name below depends on it.
                    int previousState = handler.mLastPhoneState;
                    LoggerEx.d(CallShowEvHandler.TAG, "PhoneState : CALL_STATE_IDLE");
                    handler.setLastPhoneState(TelephonyManager.CALL_STATE_IDLE);
                    // 通话结束统计
                    if (previousState != -1) {
                        // Example: RINGING, then OFFHOOK, then IDLE gives the idle_and_offhook
                        // event. RINGING, then IDLE (an unanswered call) gives the plain idle
                        // event.
                        String strEvent = previousState == TelephonyManager.CALL_STATE_OFFHOOK ?
                                "action_phone_show_call_idle_and_offhook"
                                : "action_phone_show_call_idle";
                        Map<String, Object> params = new HashMap<>();
                        params.put("extra_phone_number", incomingNumber);
                        PhoneShowAPI.EventStatistics eventStatistics2 = new PhoneShowAPI.EventStatistics(strEvent, params);//来电播放结束
                        EventBusManager.getEventBusInstance().post(eventStatistics2);
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // The phone_call broadcast is sent on every RINGING callback, not only on the
                // transition into RINGING.
                Intent hideIntent = new Intent("phone_call");
                if (handler.mService != null)
                    handler.mService.getApplicationContext().sendBroadcast(hideIntent);//发送来电广播
                if (handler.mLastPhoneState != TelephonyManager.CALL_STATE_RINGING) {
                    // The foreground notification is posted only on API 18 and later, the same
                    // condition as the stopForeground call in the IDLE branch. It keeps the
                    // service in the foreground until the call goes idle.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (handler.mService != null && handler.mService != null) {
                            Notification notification = new Notification.Builder(handler.mService.getApplicationContext())
                                    .setContentText(handler.mService.getApplicationContext().getString(R.string.phone_show_notification_tip,
                                            handler.mService.getApplicationContext().getString(R.string.app_name))).build();
                            handler.mService.startForeground(21111, notification);
                        }
                    }
                    LoggerEx.d(CallShowEvHandler.TAG, "PhoneState : CALL_STATE_RINGING");
                    handler.setLastPhoneState(TelephonyManager.CALL_STATE_RINGING);

                    // This starts the float view in the service's application context and passes
                    // the incoming number, which the float-view manager uses for this call.
                    if (handler.mService != null) {
                        FloatViewLocalManager.getInstance().startFloatViewService
                                (handler.mService.getApplicationContext(), incomingNumber);
                    }
                    //统计来电主题展示
                    Map<String, Object> params = new HashMap<>();
                    params.put("extra_phone_number", incomingNumber);
                    PhoneShowAPI.EventStatistics eventStatistics = new PhoneShowAPI.EventStatistics("action_phone_show_call_ringing", params);//来电
                    EventBusManager.getEventBusInstance().post(eventStatistics);
                }
                break;
            default:
                break;
        }
    }
}
