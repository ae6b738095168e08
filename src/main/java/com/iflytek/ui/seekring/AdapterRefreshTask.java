/*
 * Wraps notifyDataSetChanged on SeekringAboutmeFragment's adapter in a Runnable that can be posted
 * to a thread.
 */
package com.iflytek.ui.seekring;

/**
 * 刷新ListView 任务
 * 
 */
final class AdapterRefreshTask implements Runnable {
	
	final SeekringAboutmeFragment fragment;
	
	AdapterRefreshTask (SeekringAboutmeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.mAdapter.notifyDataSetChanged();
	}
}
