/*
 * Settings page. A push switch reads and writes ClientSettings. A cache row shows the combined
 * size of the audio cache and picture directories, which the clear action deletes. The feedback
 * and about rows open their own activities with slide animations.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

/**
 * 设置：推送消息开关、清除缓存（试听缓存和图片）、意见反馈、关于
 */
public class SettingsActivity extends AnimationActivity implements View.OnClickListener {

	private CompoundButton mPushSwitch;
	private TextView mCacheSizeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		findViewById(R.id.title_goback).setOnClickListener(this);
		findViewById(R.id.settings_clear_cache).setOnClickListener(this);
		findViewById(R.id.settings_feedback).setOnClickListener(this);
		findViewById(R.id.settings_about).setOnClickListener(this);
		mCacheSizeView = (TextView) findViewById(R.id.settings_cache_size);
		mPushSwitch = (CompoundButton) findViewById(R.id.settings_push_switch);
		// The saved state is set before the listener is attached, so showing it doesn't trigger a
		// save.
		mPushSwitch.setChecked(ClientSettings.loadSettings(this).isPushInfoOpen());
		mPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Settings are reloaded on each toggle and saved straight away.
				ClientSettings settings = ClientSettings.loadSettings(SettingsActivity.this);
				settings.setPushInfoStatus(checked);
				settings.save(SettingsActivity.this);
			}
		});
		showCacheSize();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_goback) {
			finish();
		} else if (id == R.id.settings_clear_cache) {
			StoragePaths paths = StoragePaths.getInstance();
			for (File dir : getCacheDirs()) {
				paths.deleteRecursive(dir);
			}
			toast(R.string.clear_cache_complete);
			// The size is measured again after deleting, so the row shows what is left.
			showCacheSize();
		} else if (id == R.id.settings_feedback) {
			startActivity(new Intent(this, FeedbackActivity.class), R.anim.push_left_in, R.anim.push_right_out);
		} else if (id == R.id.settings_about) {
			startActivity(new Intent(this, AboutContentActivity.class), R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * Measuring and clearing use these same two directories, so the size shown matches what
	 * clearing removes.
	 */
	private File[] getCacheDirs() {
		return new File[] { new File(StoragePaths.getAudioCacheDir()), new File(StoragePaths.getPicDir()) };
	}

	private void showCacheSize() {
		long size = 0;
		StoragePaths paths = StoragePaths.getInstance();
		for (File dir : getCacheDirs()) {
			// A directory that doesn't exist adds nothing.
			if (dir.exists()) {
				size += paths.getFolderSize(dir);
			}
		}
		// Zero or less uses the empty text. Below 1 MiB the size goes to the KB format, otherwise
		// to the MB format. For example, 524288 bytes is passed as 512.0 and 3145728 bytes as 3.0.
		if (size <= 0) {
			mCacheSizeView.setText(R.string.clear_cache_empty_format);
		} else if (size < 1024 * 1024) {
			mCacheSizeView.setText(getString(R.string.clear_cache_in_k_format, size / 1024f));
		} else {
			mCacheSizeView.setText(getString(R.string.clear_cache_in_m_format, size / (1024f * 1024f)));
		}
	}
}
