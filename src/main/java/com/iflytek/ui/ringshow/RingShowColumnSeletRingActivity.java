/*
 * Lets the user pick a ring from one category column by hosting a column entity below the title
 * bar and forwarding pause, resume, destroy and activity results to it. It needs a serialized
 * column in the "colres" extra and finishes at once without one. Tapping the title opens text
 * search, and a ring picked there goes back to the caller with RESULT_OK and its search source.
 * The back button returns RESULT_CANCELED.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;

public class RingShowColumnSeletRingActivity extends AnimationActivity implements View.OnClickListener
{
	private View goBackView;
	private View titleContentView;
	private View contentView;
	protected RelativeLayout rootLayout;
	/**
	 * Null when no column was passed in; every lifecycle forward checks for that.
	 */
	protected BaseViewEntity contentEntity;
	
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
		Colres colres = (Colres) intent.getSerializableExtra("colres");
		if (colres == null)
		{
			finish();
		}
		else
		{
			mLoc = intent.getStringExtra("tag_loc");
			// The stat location is the caller's tag_loc, a fixed category segment and the column
			// name, joined by "|"; tag_loc "A" and column "B" give "A|", then the segment, then
			// "|B". A missing tag_loc becomes the text "null".
			mLoc = mLoc + "|" + "分类" + "|" + colres.name;
			mLocType = NewStat.LOCTYPE_RELEASERINGSHOW_SELECT_RING;

			contentEntity = new ColumnRingViewEntity(this, MyApplication.getInstance(), this, colres, mLoc);
		}
		// Also reached after the finish above, since contentEntity stays null when no column was
		// given.
		if (contentEntity == null)
		{
			finish();
		}
		else
		{
			contentView = contentEntity.getView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The entity's view fills the space below line_layout.
			params.addRule(RelativeLayout.BELOW, R.id.line_layout);
			rootLayout.addView(contentView, params);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (contentEntity != null)
		{
			contentEntity.onPause();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (contentEntity != null)
		{
			contentEntity.onResume();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (contentEntity != null)
		{
			contentEntity.onDestroy();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == goBackView)
		{
			// Back cancels the pick, so the caller receives no ring.
			setResult(RESULT_CANCELED);
			finish();
		}
		else if (v == titleContentView)
		{
			// Search source "8" is logged and also passed to the search screen under key_psrc; its
			// answer comes back as request 102.
			StatEventManager.getInstance().logSearchEntry("8");
			Intent searchIntent = new Intent(this, TextSearchActivity.class);
			Bundle extBundle = new Bundle();
			extBundle.putString("key_psrc", "8");
			searchIntent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, extBundle);
			extBundle.putBoolean("show", true);
			startActivityForResult(searchIntent, 102,
					com.iflytek.phoneshow.R.anim.push_down_in, com.iflytek.phoneshow.R.anim.push_up_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The entity sees every result first, whatever the request or result code.
		if (contentEntity != null)
		{
			contentEntity.onActivityResult(requestCode, resultCode, data);
		}
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 102 :// 搜索铃声结果
					// A search result without a search_item extra leaves this screen open.
					if (data != null)
					{
						RingResItem ringResItem = (RingResItem) data.getSerializableExtra("search_item");
						if (ringResItem != null)
						{
							// Marks the location name as search before the chosen ring's title is
							// logged.
							mLocName = "搜索铃声";
							analyseUserOptStat(mLoc, ringResItem.getTitle(), NewStat.OBJTYPE_RING,
									"16", 0, null);
							// Hands the chosen ring and its wksrc source back to the caller and
							// closes, so a search pick ends this screen the same way a list pick
							// would be returned.
							Intent returnIntent = new Intent();
							returnIntent.putExtra("wksrc", data.getStringExtra("wksrc"));
							returnIntent.putExtra("ring_res", ringResItem);
							setResult(RESULT_OK, returnIntent);
							finish();
						}
					}
					break;
				default :
					break;
			}
		}
	}
}
