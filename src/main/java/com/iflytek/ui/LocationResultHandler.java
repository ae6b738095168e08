package com.iflytek.ui;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.ringdiyclient.commonlibrary.location.CommonLocationData;
import com.iflytek.ringdiyclient.commonlibrary.location.LocationCallback;

final class LocationResultHandler implements LocationCallback {

    final BusinessStatusManager owner;

    LocationResultHandler(BusinessStatusManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationResult(CommonLocationData locationData, int resultCode) {
        // A fix with result code 0 ends the location updates; any other code keeps them running.
        if (resultCode == 0) {
            owner.locationProvider.stopUpdates(owner.context);
            ClientInfo.getInstance().city = locationData.city;
        }
    }

}
