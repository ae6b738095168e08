package com.iflytek.phoneshow.ipc.callshow;

import android.app.Service;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.ipc.floatview.FloatViewLocalManager;

class CallShowEvHandler{
    public static final String TAG = CallShowEvHandler.class.getName();
    private PhoneStateListener mListener;
    Service mService;
    /**
     * The value -1 means no call state has been recorded yet. The listener relies on it to post no
     * end-of-call statistics for an IDLE callback that has no earlier state.
     */
    int mLastPhoneState = -1;
    private static final int ID_NOTIFICATION = 21111;

    CallShowEvHandler(Service context){
        this.mService = context;
        mListener = new CallShowPhoneStateListener(this);
        TelephonyManager telephonyManager = (TelephonyManager) this.mService.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        Log.e(TAG, "CallShowEvHandler: start listen telephonyManager...");
    }

    void setCallShowEnable(boolean enable) {
    }

    boolean updateCurCallShowTheme(ThemeDetailInfo detailInfo) {
        return FloatViewLocalManager.getInstance().updateCurCallShowTheme(detailInfo);
    }

    void onDestroy(Context context) {
        // The telephony manager is reached through the given context. With a null context only an
        // error is logged, and the listener stays registered.
        if (context != null && mListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mListener,PhoneStateListener.LISTEN_NONE);
            Log.e(TAG, "onDestroy: stop listen telephonyManager...");
        }else {
            Log.e(TAG, "onDestroy: some error ...");
        }

    }

    final void setLastPhoneState(int lastPhoneState) {
        this.mLastPhoneState = lastPhoneState;
    }
}
