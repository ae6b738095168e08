package com.iflytek.ui;

import com.iflytek.ringdiyclient.commonlibrary.location.CommonLocationData;
import com.iflytek.ringdiyclient.commonlibrary.location.LocationCallback;

final class LocationResultHandler implements LocationCallback {

    final BusinessStatusManager owner;

    LocationResultHandler(BusinessStatusManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationResult(CommonLocationData locationData, int resultCode) {
        // Only result code 0 reports the location. Any other code is dropped without a message.
        if (resultCode == 0) {
            owner.locationProvider.reportLocation(owner.context);
        }
    }

}
