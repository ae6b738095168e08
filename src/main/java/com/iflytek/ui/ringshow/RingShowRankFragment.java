/*
 * Hosts a talent rank page and a flower rank page in a ViewPager, switched by two tab labels or by
 * swiping. createView builds both child pages with the same location argument and the shared
 * scroll listener, then styles tab 0 as current. Each page change restyles the tabs, shows the
 * rule link only on the flower page and reloads the page now shown. The rule link opens a dialog
 * that is built on the first tap and reused after that.
 */
package com.iflytek.ui.ringshow;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.adapter.HomeTabAdapter;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.ringshow.fragment.RingShowTalentRankFragment;

import java.util.ArrayList;

/**
 * 铃声MV广场的榜单页：达人榜、鲜花榜两个子页，右上角查看鲜花榜规则
 */
public class RingShowRankFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Copied into both child pages inside createView, so it must be assigned before createView
	 * runs; setting it later does not reach pages that already exist.
	 */
	RingShowFragment.RingShowScrollListener scrollListener;
	/** 鲜花榜规则对话框 */
	AskDialog dialog;

	private ViewPager pager;
	private TextView talentTab;
	private TextView flowerTab;
	private View ruleView;
	/**
	 * Index 0 is the talent page and index 1 the flower page, the same indexes selectTab and
	 * onClick use. It is cleared before refilling so a second createView does not stack duplicate
	 * pages.
	 */
	private final ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ringshow_rank_layout, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments mLoc keeps whatever value it already held, and that value is what
			// both pages receive.
			mLoc = bundle.getString("tag_loc");
		}
		talentTab = (TextView) rootView.findViewById(R.id.talent_rank_tab);
		flowerTab = (TextView) rootView.findViewById(R.id.flower_rank_tab);
		ruleView = rootView.findViewById(R.id.rank_rule);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		talentTab.setOnClickListener(this);
		flowerTab.setOnClickListener(this);
		ruleView.setOnClickListener(this);

		// Each page appends its own name to the location passed here.
		Bundle args = new Bundle();
		args.putString("tag_loc", mLoc);
		RingShowTalentRankFragment talentFragment = new RingShowTalentRankFragment();
		talentFragment.setArguments(args);
		talentFragment.scrollListener = scrollListener;
		RingShowFlowerRankFragment flowerFragment = new RingShowFlowerRankFragment();
		// The flower page gets its own copy of the bundle, so the two pages never share one Bundle
		// instance.
		flowerFragment.setArguments(new Bundle(args));
		flowerFragment.scrollListener = scrollListener;
		fragments.clear();
		fragments.add(talentFragment);
		fragments.add(flowerFragment);

		// The child fragment manager makes both pages children of this fragment.
		pager.setAdapter(new HomeTabAdapter(getChildFragmentManager(), fragments));
		pager.addOnPageChangeListener(this);
		// Setting the adapter does not fire onPageSelected for the first page, so the initial tab
		// styling is applied directly here.
		selectTab(0);
		return rootView;
	}

	/**
	 * Reloads the page shown, once its view exists.
	 */
	@Override
	public void reLoadData() {
		// Before createView the pager is null and there is nothing to reload.
		if (pager == null) {
			return;
		}
		BaseFragment current = fragments.get(pager.getCurrentItem());
		// A page whose view has not been created yet is skipped.
		if (current.getView() != null) {
			current.reLoadData();
		}
	}

	/**
	 * Only 0 and 1 mark a tab as current; any other index leaves both tabs in the normal colour
	 * and hides the rule link.
	 */
	private void selectTab(int index) {
		int current = getResources().getColor(R.color.ringshowrank_current_textcolor);
		int normal = getResources().getColor(R.color.ringshowrank_nor_textcolor);
		talentTab.setSelected(index == 0);
		talentTab.setTextColor(index == 0 ? current : normal);
		flowerTab.setSelected(index == 1);
		flowerTab.setTextColor(index == 1 ? current : normal);
		// The rule belongs to the flower rank; the talent rank shows its own rule link.
		ruleView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == talentTab) {
			pager.setCurrentItem(0);
		} else if (v == flowerTab) {
			pager.setCurrentItem(1);
		} else if (v == ruleView) {
			// The dialog is built once and reused on every later tap of the rule link.
			if (dialog == null) {
				dialog = new AskDialog(mActivity, "鲜花榜规则", getString(R.string.flower_rank_rule), "知道了", null, true);
				dialog.hideButtons();
				dialog.setListener(new DismissDialogListener(this));
			}
			dialog.show();
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		// Tab clicks go through setCurrentItem, so a tab click and a swipe both end here, and
		// either one reloads the newly selected page.
		fragments.get(position).reLoadData();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
