/*
 * Hosts a two-tab pager, a square list and an "about me" list, which share one ShareLoginHelper.
 * Tab headers and page swipes stay in step through onPageSelected, which recolors the headers,
 * clears the about-me red dot and triggers that page's first refresh. The post button opens
 * PostSeekRingActivity with request code 1001. A successful result is forwarded to both fragments,
 * and the pager then returns to the first tab. onResume and onPause bracket page statistics.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.seekring.SeekringAboutmeFragment;
import com.iflytek.ui.fragment.adapter.MyFragmentPagerAdapter;
import com.iflytek.ui.seekring.SeekringSquareFragment;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.ThemeChecker;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SeekRingActivity extends AnimationActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;

	/**
	 * Index 0 is the square fragment and index 1 the about-me fragment; onPageSelected and
	 * onActivityResult rely on this order.
	 */
	private List<Fragment> fragments;

	private MyFragmentPagerAdapter pageAdapter;

	private View backButton;

	private View postButton;

	private View tab1Layout;
	private TextView tab1Text;
	private View tab1Line;

	private View tab2Layout;
	private TextView tab2Text;
	private View tab2Line;

	// 关于我的红点
	private View newMsgDot;

	// 控制是否需要重载关于我数据
	// 第一次进入关于我才需要重载数据
	private boolean aboutMeNotLoaded = true;

	/**
	 * One instance is handed to both fragments, so they share the same login helper.
	 */
	protected ShareLoginHelper authorizeManager = new ShareLoginHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme check runs before super.onCreate and before setContentView inflates the
		// layout.
		ThemeChecker.checkTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekring_tab_rootlayout);

		this.newMsgDot = findViewById(R.id.aboutme_newmsg);
		this.backButton = findViewById(com.iflytek.phoneshow.R.id.mp_back);
		this.postButton = findViewById(R.id.post_btn);
		TextView titleText = (TextView) findViewById(com.iflytek.phoneshow.R.id.title);
		titleText.setText(R.string.askring_tab_title);
		this.backButton.setOnClickListener(this);
		postButton.setOnClickListener(this);

		tab1Layout = findViewById(R.id.seek_ring_tab1);
		tab1Text = (TextView) findViewById(R.id.seek_ring_tabt_tv1);
		tab1Line = findViewById(R.id.seek_ring_tabt_line1);

		tab2Layout = findViewById(R.id.seek_ring_tab2);
		tab2Text = (TextView) findViewById(R.id.seek_ring_tabt_tv2);
		tab2Line = findViewById(R.id.seek_ring_tabt_line2);

		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.seekring_pager);

		BaseFragment fragmentSquare = new SeekringSquareFragment();
		fragmentSquare.setAuthorizeManager(authorizeManager);

		BaseFragment fragmentAboutme = new SeekringAboutmeFragment();
		fragmentAboutme.setAuthorizeManager(authorizeManager);
		fragments = new ArrayList<Fragment>();
		fragments.add(fragmentSquare);
		fragments.add(fragmentAboutme);
		this.pageAdapter = new MyFragmentPagerAdapter(
				this.getSupportFragmentManager(), fragments);
		this.viewPager.setAdapter(this.pageAdapter);
		this.viewPager.setCurrentItem(0);
		// The listener is registered after setCurrentItem(0), so onPageSelected is not called for
		// the initial page and tab 0 keeps its layout-defined styling.
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the about-me tab the dot is hidden and the shared flag is reset; on the other tab the
		// dot mirrors RedPointHelper's callShowEnabled flag.
		if (viewPager.getCurrentItem() == 1) {
			RedPointHelper.getInstance().callShowEnabled = false;
			setNewMsgVisible(false);
		} else {
			setNewMsgVisible(RedPointHelper.getInstance().callShowEnabled);
		}
		MyApplication.getInstance().statSource = "seekring";
		// Paired with flowerCollectorPageEnd in onPause.
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == postButton) {
			Intent intent = new Intent(SeekRingActivity.this,
					PostSeekRingActivity.class);
			// Request code 1001 is the value onActivityResult matches before it hands the result
			// to the fragments.
			startActivityForResult(intent, 1001, R.anim.push_left_in, R.anim.push_right_out);
			FlowerCollector.onEvent(SeekRingActivity.this,
					"click_start_askring");
		} else if (v == tab1Layout) {
			// A tab tap changes the page only when needed; the page change then runs
			// onPageSelected, which restyles the tabs.
			if (viewPager.getCurrentItem() != 0) {
				viewPager.setCurrentItem(0);
			}
		} else if (v == tab2Layout) {
			if (viewPager.getCurrentItem() != 1) {
				viewPager.setCurrentItem(1);
			}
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
		// The selected tab gets the selected font color and a visible underline; the other tab
		// gets the normal font and a transparent line.
		final int selFontColor = getResources().getColor(com.iflytek.phoneshow.R.color.seekringtab_sel);
		final int norFontColor = getResources().getColor(com.iflytek.phoneshow.R.color.seekringtab_nor);
		final int selLineColor = getResources().getColor(com.iflytek.phoneshow.R.color.seek_ring_tab_line);
		final int norLineColor = getResources().getColor(com.iflytek.phoneshow.R.color.transparent);
		switch (position) {
		case 0:
			this.tab1Text.setTextColor(selFontColor);
			this.tab2Text.setTextColor(norFontColor);

			this.tab1Line.setBackgroundColor(selLineColor);
			this.tab2Line.setBackgroundColor(norLineColor);
			break;
		case 1:
			// 进入关于我点过后就去掉我的红点
			setNewMsgVisible(false);
			RedPointHelper.getInstance().callShowEnabled = false;
			// Only the first visit to page 1 asks the about-me fragment to refresh; later visits
			// keep its data.
			if (aboutMeNotLoaded) {
				aboutMeNotLoaded = false;
				SeekringAboutmeFragment f = (SeekringAboutmeFragment) fragments
						.get(1);
				f.requestRefresh();
			}
			this.tab1Text.setTextColor(norFontColor);
			this.tab2Text.setTextColor(selFontColor);

			this.tab1Line.setBackgroundColor(norLineColor);
			this.tab2Line.setBackgroundColor(selLineColor);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1001:
			// Every fragment sees the result, and then the pager jumps back to the square tab.
			for (Fragment fragment : fragments) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
			viewPager.setCurrentItem(0);
			break;
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden dot takes up no space.
	 */
	private void setNewMsgVisible(boolean visible) {
		if (visible) {
			newMsgDot.setVisibility(View.VISIBLE);
		} else {
			newMsgDot.setVisibility(View.GONE);
		}
	}

}
