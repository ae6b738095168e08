/*
 * Lets the user pick a ring for a release and returns the choice to the caller that started it for
 * a result. The picking content is a RingShowSelectViewEntity placed under the title bar, and this
 * activity forwards its lifecycle calls and activity results to that entity. The title area opens
 * a text search in select mode (request 102). A ring returned from that search is logged and sent
 * back with RESULT_OK as ring_res plus wksrc. The back button returns RESULT_CANCELED.
 */
package com.iflytek.ui.ringshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;

import java.util.ArrayList;

/**
 * 发布铃声MV时选择铃声：活动铃声（"defrings"）、分类、我的作品、收藏、本地音频。
 * 标题栏打开铃声搜索；选中的铃声以 ring_res / audioinfo、type、wksrc 返回。
 */
public class RingShowSelectActivity extends AnimationActivity implements View.OnClickListener
{
	private View goBackView;
	private View titleContentView;
	protected RelativeLayout rootLayout;
	/**
	 * Created in onCreate. The lifecycle methods call it with no null check, so they rely on
	 * onCreate having completed.
	 */
	protected BaseViewEntity contentEntity;

	/**
	 * Opens the picker for the release screen; the choice comes back under
	 * ReleaseRingShowActivity.REQCODE_SELECT_PHONESHOW.
	 */
	public static void launch(AnimationActivity activity, ArrayList<RingResItem> defRings, String loc)
	{
		// defrings is only added when non-null; onCreate then reads it back as null and hands that
		// on to the entity.
		Intent intent = new Intent(activity, RingShowSelectActivity.class);
		if (defRings != null)
		{
			intent.putExtra("defrings", defRings);
		}
		// tag_loc is always put, even when loc is null.
		intent.putExtra("tag_loc", loc);
		activity.startActivityForResult(intent, ReleaseRingShowActivity.REQCODE_SELECT_PHONESHOW,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringshow_select_ring_title_layout);
		goBackView = findViewById(com.iflytek.phoneshow.R.id.go_back);
		goBackView.setOnClickListener(this);
		titleContentView = findViewById(com.iflytek.phoneshow.R.id.title_content_layout);
		titleContentView.setOnClickListener(this);
		rootLayout = (RelativeLayout) findViewById(com.iflytek.phoneshow.R.id.root_layout);
		Intent intent = getIntent();
		// The unchecked cast matches the ArrayList put by launch.
		ArrayList<RingResItem> defRings = (ArrayList<RingResItem>) intent.getSerializableExtra("defrings");
		mLoc = intent.getStringExtra("tag_loc");
		// The location type is fixed for this screen before the entity is built with mLoc.
		mLocType = NewStat.LOCTYPE_RELEASERINGSHOW_SELECT_RING;
		contentEntity = new RingShowSelectViewEntity(this, MyApplication.getInstance(), this, defRings, mLoc);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The content fills the layout below line_layout.
		params.addRule(RelativeLayout.BELOW, R.id.line_layout);
		rootLayout.addView(contentEntity.getView(), params);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		contentEntity.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		contentEntity.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		contentEntity.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		contentEntity.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		if (v == goBackView)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else if (v == titleContentView)
		{
			// The entry value "8" goes both to the search-entry stat and to key_psrc. show=true
			// puts TextSearchFragment into select mode, so tapping a result returns it here
			// instead of opening it.
			StatEventManager.getInstance().logSearchEntry("8");
			Intent searchIntent = new Intent(this, TextSearchActivity.class);
			Bundle extBundle = new Bundle();
			extBundle.putString("key_psrc", "8");
			extBundle.putBoolean("show", true);
			searchIntent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, extBundle);
			// Request code 102 is the one matched in onActivityResult.
			startActivityForResult(searchIntent, 102,
					com.iflytek.phoneshow.R.anim.push_down_in, com.iflytek.phoneshow.R.anim.push_up_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the category page (100) are handled by the entity, which closes this page.
		contentEntity.onActivityResult(requestCode, resultCode, data);
		// The entity has already seen this result. A search that comes back without a search_item
		// leaves this page open.
		if (resultCode == RESULT_OK && requestCode == 102 && data != null)
		{
			RingResItem ringResItem = (RingResItem) data.getSerializableExtra("search_item");
			if (ringResItem != null)
			{
				mLocName = "搜索铃声";
				analyseUserOptStat(mLoc, ringResItem.getTitle(), NewStat.OBJTYPE_RING, "16", 0, null);
				Intent returnIntent = new Intent();
				// wksrc is copied exactly as the search returned it, which may be null.
				returnIntent.putExtra("wksrc", data.getStringExtra("wksrc"));
				returnIntent.putExtra("ring_res", ringResItem);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}
	}
}
