package com.iflytek.phoneshow.ipc.callshow;

import android.os.RemoteException;

import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.service.IPhoneShowAidlInterface;

/**
 * Calls arrive on binder threads. Both methods treat a null mEvHandler as a no-op, and
 * updatePhoneShow then returns false.
 */
class RemoteBinder extends IPhoneShowAidlInterface.Stub {
    final CallShowService2 service;

    RemoteBinder(CallShowService2 service) {
        this.service = service;
    }

    @Override
    public void setPhoneShowEnable(boolean enable) throws RemoteException {
        if (service.mEvHandler != null) {
            service.mEvHandler.setCallShowEnable(enable);
        }
    }

    @Override
    public boolean updatePhoneShow(ThemeDetailInfo detailInfo) throws RemoteException {
        if (service.mEvHandler != null) {
            return service.mEvHandler.updateCurCallShowTheme(detailInfo);
        }
        return false;
    }
}
