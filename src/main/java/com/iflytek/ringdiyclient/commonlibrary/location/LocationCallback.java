package com.iflytek.ringdiyclient.commonlibrary.location;

/** * 接口回调 */
public interface LocationCallback {
    /**
     * 位置信息定位结果回调
     *
     * @param commonLocationData 按照通用格式返回位置信息
     */
    void onLocationResult(CommonLocationData commonLocationData, int level);
}
