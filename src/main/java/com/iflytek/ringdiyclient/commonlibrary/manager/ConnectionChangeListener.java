/*
 * Only wraps a callback interface, whose implementers receive the new network type, or -1 when
 * nothing is connected.
 */
package com.iflytek.ringdiyclient.commonlibrary.manager;

/**
 * 网络连接变化的通知
 */
public final class ConnectionChangeListener {

    public interface OnConnectionChangedListener {
        /**
         * @param newNetworkType 新的网络类型，见ConnectivityUtils.getNetworkType；-1为无网络
         */
        void onConnectionChanged(int newNetworkType);
    }
}
