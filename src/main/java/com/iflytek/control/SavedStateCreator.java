/*
 * Parcelable creator that rebuilds MyAbsSpinner.SavedState from a parcel and allocates typed
 * arrays of it for the framework's state restore.
 */
package com.iflytek.control;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<MyAbsSpinner.SavedState> {
	 SavedStateCreator() {
	 }

	@Override
	public final MyAbsSpinner.SavedState createFromParcel(Parcel in) {
		return new MyAbsSpinner.SavedState(in);
	}

	@Override
	public final MyAbsSpinner.SavedState[] newArray(int size) {
		return new MyAbsSpinner.SavedState[size];
	}
}
