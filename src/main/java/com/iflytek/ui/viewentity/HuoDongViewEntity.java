/*
 * Opens an activity page in the in-app browser and tags it for statistics as that activity. The
 * location becomes the source type, the location id becomes the activity id and the location name
 * becomes the title.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;

import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;

/**
 * 活动网页：在内置网页中打开活动地址，统计位置记为该活动（活动id、标题、来源类型）。
 */
public class HuoDongViewEntity extends WebViewEntity {

	public HuoDongViewEntity(Context context, Application application, AnimationActivity activity, String url,
			String title, String actId, String fromType) {
		super(context, application, activity, url, title);
		// Set after the parent constructor, so these values replace whatever location the base
		// class set.
		mLoc = fromType;
		mLocId = actId;
		mLocName = title;
		mLocType = NewStat.LOCTYPE_ACT;
	}
}
