/*
 * Support-library creator callbacks that rebuild ViewPager.SavedState from a parcel using the
 * given class loader and allocate arrays of it, so saved page state can be restored.
 */
package com.iflytek.control;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreatorCompat implements ParcelableCompatCreatorCallbacks<ViewPager.SavedState> {   
	  SavedStateCreatorCompat() {
	}

	@Override
	public final ViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {  
	     return new ViewPager.SavedState(in, loader);  
	 }  

	 @Override
	 public final ViewPager.SavedState[] newArray(int size) {  
	     return new ViewPager.SavedState[size];  
	 } 
	 
 }
