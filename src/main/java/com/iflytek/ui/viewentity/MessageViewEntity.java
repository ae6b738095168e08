/*
 * Hosts two message pages in a ViewPager with two tab headers: page 0 is UserMessageCategoryEntity
 * and page 1 is KuRingRecommendEntity. Tapping a tab moves the pager. Selecting a page recolors
 * the tabs and resumes that page's entity. Pause and destroy are passed on to both child entities,
 * and activity results go to the first only. For a user who is not logged in, the pager is moved
 * to page 1, and page 0's data is loaded only after login.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.RedPointHelper;

import java.util.ArrayList;

public class MessageViewEntity extends BaseBLIViewEntity implements ViewPager.OnPageChangeListener ,View.OnClickListener{

	private View mTab1;
	private TextView mTab1TV;
	private View mTab1Line;
	private View mTab2;
	private View mTab2Line;
	private TextView mTab2TV;

	private MyPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;

	/**
	 * Holds the two child entities at the same indexes as the pager pages. It is filled by
	 * initViewPager and then used by the lifecycle and page callbacks.
	 */
	private BaseViewEntity[] mEntitys;

	public MessageViewEntity(Context context, Application application,AnimationActivity activity,String pageLocation) {
		super(context, application, activity);
		mEntitys = new BaseViewEntity[2];
		mLoc = pageLocation+"|我的消息";
	}

	/**
	 * This container plays no audio itself, so these overrides return null or false.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object tag, String from) {
		return null;
	}

	@Override
	protected String formatAudioCacheFileName(Object type) {
		return null;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1,PlayableItem item2, int item1Code, int item2Code) {
		return false;
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.msg_layout, null);

		mTab1 = view.findViewById(R.id.seek_ring_tab1);
		mTab1TV = (TextView) view.findViewById(R.id.seek_ring_tabt_tv1);
		mTab1Line = view.findViewById(R.id.seek_ring_tabt_line1);
		mTab2 = view.findViewById(R.id.seek_ring_tab2);
		mTab2TV = (TextView) view.findViewById(R.id.seek_ring_tabt_tv2);
		mTab2Line = view.findViewById(R.id.seek_ring_tabt_line2);
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		mViewPager = (ViewPager) view.findViewById(R.id.seekring_pager);
		mViewPager.setOnPageChangeListener(this);

		initViewPager();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume moves a logged-out user back to page 1.
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (!configInfo.isLogin()) {
			mViewPager.setCurrentItem(1);
		}
		
	}
	/**
	 * The selected tab gets the selected text color and the seek_ring_tab_line color on its
	 * underline, and the other tab's underline turns transparent. Selecting page 0 also resets
	 * RedPointHelper's redPointType to 0. Indexes other than 0 and 1 change nothing.
	 */
	@SuppressWarnings("deprecation")
	private void setCurTab(int index) {
		int colorTextUnselect = mContext.getResources().getColor(com.iflytek.phoneshow.R.color.seekringtab_nor);
		int colorTextSelect = mContext.getResources().getColor(com.iflytek.phoneshow.R.color.seekringtab_sel);
		int colorAccentUnselect = mContext.getResources().getColor(com.iflytek.phoneshow.R.color.seek_ring_tab_line);
		int colorAccentSelect = mContext.getResources().getColor(com.iflytek.phoneshow.R.color.transparent);
		switch (index) {
		case 0:
			RedPointHelper.getInstance().redPointType = 0;
			mTab1TV.setTextColor(colorTextSelect);
			mTab1Line.setBackgroundColor(colorAccentUnselect);
			mTab2TV.setTextColor(colorTextUnselect);
			mTab2Line.setBackgroundColor(colorAccentSelect);
			break;
		case 1:
			mTab1TV.setTextColor(colorTextUnselect);
			mTab1Line.setBackgroundColor(colorAccentSelect);
			mTab2TV.setTextColor(colorTextSelect);
			mTab2Line.setBackgroundColor(colorAccentUnselect);
			break;
		default:
			break;
		}
	}

	/**
	 * The order in which views are added to listViews sets the page indexes, so they must match
	 * the slots in mEntitys.
	 */
	private void initViewPager() {
		mEntitys[0] = new UserMessageCategoryEntity(mContext, mApplication, mActivity,mLoc);
		View view1 = mEntitys[0].getView();

		mEntitys[1] = new KuRingRecommendEntity(mContext, mApplication, mActivity,mLoc);
		View view2 = mEntitys[1].getView();

		ArrayList<View> listViews = new ArrayList<View>();
		listViews.add(view1);
		listViews.add(view2);
		mPagerAdapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(mPagerAdapter);

		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		// A logged-in user has page 0's messages loaded. Otherwise, or when no config is
		// available, page 1 is shown instead.
		if (configInfo != null && configInfo.isLogin()) {
			((UserMessageCategoryEntity) mEntitys[0]).loadData();
		} else {
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	public CharSequence getTitle() {
		return "我的消息";
	}

	@Override
	public void notifySetColorRingAdapter() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results are passed only to the first child entity.
		mEntitys[0].onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(View v) {
		if (v == mTab1) {
			mViewPager.setCurrentItem(0);
		} else if (v == mTab2) {
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurTab(position);
		// The position indexes mEntitys directly, so it must stay within the two pages built in
		// initViewPager.
		mEntitys[position].onResume();
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int requestType) {
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Both children are paused, not only the visible page.
		mEntitys[0].onPause();
		mEntitys[1].onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mEntitys[0].onDestroy();
		mEntitys[1].onDestroy();
	}

}
