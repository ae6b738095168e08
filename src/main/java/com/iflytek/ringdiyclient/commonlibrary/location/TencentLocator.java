/*
 * Adapts Tencent's location SDK to the app's LocationProvider. startUpdates registers this object
 * with TencentLocationManager using a request built once. Each fix arrives in onLocationChanged,
 * which copies latitude, longitude, province and city into a CommonLocationData and passes it,
 * with the SDK's level, to the callback. Call setCallback before startUpdates, because fixes that
 * arrive with no callback set are dropped.
 */
package com.iflytek.ringdiyclient.commonlibrary.location;

import android.content.Context;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public final class TencentLocator implements LocationProvider, TencentLocationListener {
    public LocationCallback callback;
    TencentLocationRequest request;

    @Override
    public void onLocationChanged(TencentLocation location, int level, String description) {
        if (callback != null) {
            CommonLocationData locationData = new CommonLocationData();

            locationData.latitude = location.getLatitude();
            locationData.longitude = location.getLongitude();
            locationData.province = location.getProvince();
            locationData.city = location.getCity();

            callback.onLocationResult(locationData, level);
        }
    }

    // 定位状态回调
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    @Override
    public void createRequest() {
        // 创建定位请求
        request = TencentLocationRequest.create();
        // 设置开启缓存
        request.setAllowCache(true);
        // 设置定位请求级别
        request.setRequestLevel(3);
        // 设置定位周期(位置监听器回调周期)为30s
        request.setInterval(30000);
    }

    @Override
    public void startUpdates(Context context) {
        // The request is built lazily and kept across stop and start, so after the first start it
        // is reused unless createRequest is called directly.
        if (request == null) {
            createRequest();
        }

        try {
            // 注册位置监听器，开始定位。
            TencentLocationManager.getInstance(context).requestLocationUpdates(request, this);
        } catch (Exception e) {
            // Registration failures are only logged; the caller gets no signal that updates did
            // not start.
            Log.e("jsmith", e.getMessage());
        }

    }

    @Override
    public void stopUpdates(Context context) {
        try {
            // Unregisters this listener, but the request object is kept for the next startUpdates.
            TencentLocationManager.getInstance(context).removeUpdates(this);
        } catch (Exception e) {
            Log.e("jsmith", e.getMessage());
        }

    }

    @Override
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }
}
