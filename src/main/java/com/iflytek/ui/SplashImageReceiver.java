/*
 * When the downloaded-splash broadcast arrives, decodes the image file, frees the old splash
 * bitmaps and replaces the pager's content with one full-screen page showing the new image. It
 * also logs a splash-image stat when a current image is set.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.http.SplashImageCacheTask;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;

final class SplashImageReceiver extends BroadcastReceiver {
	final SplashActivity activity;
	SplashImageReceiver(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(SplashImageCacheTask.ACTION_SPLASH_DOWNLOADED)) {
			ArrayList<Bitmap> loadedBitmaps = new ArrayList<Bitmap>(activity.pageCount);
			final String filePath = intent.getStringExtra("file_path");
			// Each of these must hold before anything changes: a non-empty path, an existing
			// non-empty file and a non-null decoded bitmap. If any of them fails, the current
			// pages and bitmaps stay as they are.
			if (!StringUtils.isEmpty((CharSequence) filePath)) {
				File file = new File(filePath);
				if (file.exists() && file.length() > 0) {
					Bitmap loaded = activity.loadBitmap(Uri.fromFile(file));
					if (loaded != null) {
						// Old bitmaps are recycled before the array is replaced, so the previous
						// images don't stay in memory once their pages are gone.
						activity.recycleBitmaps();
						// The new array keeps pageCount slots, but only slot 0 is filled.
						activity.bitmaps = new Bitmap[activity.pageCount];
						activity.bitmaps[0] = loaded;
						loadedBitmaps.add(activity.bitmaps[0]);
						ImageView page = new ImageView(activity);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						page.setLayoutParams(params);
						page.setScaleType(ImageView.ScaleType.FIT_XY);
						// The page is tagged "0", matching its slot in the bitmaps array, and
						// clicks on it go to the activity itself.
						page.setTag("0");
						page.setOnClickListener(activity);
						page.setImageBitmap(activity.bitmaps[0]);
						activity.pageViews = new ArrayList<View>();
						activity.pageViews.clear();
						activity.pageViews.add(page);
						// A new adapter is set on the pager, so the pager shows just the single
						// new page.
						activity.pagerAdapter = new MyPagerAdapter(activity.pageViews);
						activity.splashViewPager.setAdapter(activity.pagerAdapter);
						if (activity.currentSplashImage != null) {
							StatEventManager
									.getInstance()
									.logSplashImg(
											activity.currentSplashImage.mId,
											activity.currentSplashImage.mUrl);
						}
					}
				}
			}
		}
	}
}
