// Stand-in for the Tencent location SDK's fix (com.tencent.map.geolocation.TencentLocation).
package com.tencent.map.geolocation;

public interface TencentLocation
{
    double getLatitude();

    double getLongitude();

    String getProvince();

    String getCity();
}
