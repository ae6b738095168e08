/*
 * Titled container for a LocalMusicFragment; the fragment does the picking and sets this
 * activity's result. Page statistics start on resume and end on pause.
 */
package com.iflytek.ui.create;

import android.content.Intent;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 选择本地歌曲。选中并解析成功后以 RESULT_OK 返回，结果里 LocalMusicEditFragment.AUDIOINFO 为所选歌曲，
 * 解析好的音频放在 MyApplication.soundFile。
 */
public class LocalMusicActivity extends BaseTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		// Nothing from the launch intent is passed on, because the fragment takes no arguments.
		return new LocalMusicFragment();
	}

	@Override
	public final String getPageTitle() {
		return getResources().getString(R.string.local_music_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
}
