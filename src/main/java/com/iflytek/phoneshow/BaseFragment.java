/*
 * Inflates its layout once and reuses the same view across onCreateView calls, running
 * restoreState, f.a and the three init hooks in order only on that first inflation. It keeps the
 * attaching activity as its context, so getContext and getParentActivity still answer when
 * getActivity is null. runOnUiThread posts to the main looper when no activity is available.
 */
package com.iflytek.phoneshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.f;

public abstract class BaseFragment extends Fragment {

	protected String mTag = getClass().getSimpleName();
	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	private View mView;
	private LayoutInflater mLnflater;
	protected Object[] mData;
	protected Dialog mDialog;

	@Override
	public View getView() {
		return mView;
	}

	protected void restoreState(Bundle savedInstanceState) {

	}

	public FragmentActivity getParentActivity() {
		FragmentActivity activity = getActivity();
		// Falls back to the context saved in onAttach, cast to FragmentActivity; the result is
		// null before attach.
		return activity == null ? (FragmentActivity) mContext : activity;
	}

	@Override
	public Context getContext() {
		if (mContext != null) {
			return mContext;
		} else {
			Activity act = getActivity();
			if (act != null) {
				mContext = act;
				return mContext;
			} else {
				return null;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLnflater = inflater;
		// With no activity, nothing is inflated, and null is returned while mView is still null.
		if (mView == null && getActivity() != null) {
			mView = inflater.inflate(onGetLayoutId(), container, false);
			if (savedInstanceState != null) {
				restoreState(savedInstanceState);
			}
			f.a(this, mView);
			onInit1Views();
			onInit2Params();
			onInit3Listeners();
		} else if (mView != null) {
			// The cached view is detached from its old container, because a view that still has a
			// parent cannot be added to another.
			ViewGroup p = (ViewGroup) mView.getParent();
			if (p != null) {
				p.removeView(mView);
			}
		}

		return mView;
	}

	protected LayoutInflater getInflater() {
		return mLnflater;
	}

	public <T> T findViewById(int id) {
		return mView != null ? (T) mView.findViewById(id) : null;
	}

	protected abstract int onGetLayoutId();

	protected abstract void onInit1Views();

	protected abstract void onInit2Params();

	protected abstract void onInit3Listeners();

	public Object[] getmData() {
		return mData;
	}

	public void setmData(Object... mData) {
		this.mData = mData;
	}

	public void runOnUiThread(Runnable runnable) {
		Activity activity = getParentActivity();
		if (activity != null)
			activity.runOnUiThread(runnable);
		else
			new Handler(Looper.getMainLooper()).post(runnable);
	}

}
