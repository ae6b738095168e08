/*
 * A Parcelable creator that rebuilds PhoneNoDisturb objects through its Parcel constructor and
 * supplies typed arrays when lists are unparcelled.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: creates PhoneNoDisturb instances from parcels
 */
 final class PhoneNoDisturbCreator implements Parcelable.Creator{
         
     @Override
     public final Object createFromParcel(Parcel source) {
   	     return new PhoneNoDisturb(source);
     }

     @Override
     public final Object[] newArray(int size) {
	   return new PhoneNoDisturb[size];
     }
 }
