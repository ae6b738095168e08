/*
 * Tells the fragment's adapter that its data changed, so the list rebinds its rows.
 */
package com.iflytek.ui.seekring;

final class AboutmeNotifyTask implements Runnable {
	AboutmeNotifyTask(final SeekringAboutmeFragment fragment) {
		f=fragment;
	}
	public final void run() {
		f.mAdapter.notifyDataSetChanged();
	}
	final SeekringAboutmeFragment f;
}
