package com.iflytek.ringdiyclient.commonlibrary.location;

import android.content.Context;

/**
 * 服务地理位置对象
 *
 */
public interface LocationProvider {

    /**
     * 创建Request对象
     */
    public void createRequest();

    /**
     * 开始请求更新
     */
    public void startUpdates(Context context);

    /**
     * 停止请求更新
     */
    public void stopUpdates(Context context);

    /**
     * 设置回调接口
     *
     * @param callback
     */
    public void setCallback(LocationCallback callback);
}
