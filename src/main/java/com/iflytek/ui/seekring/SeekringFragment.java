/*
 * Hosts the ask-ring screen: a title bar with back and post buttons over a two-page ViewPager
 * holding the square list and the about-me list. Clicks on the two tab headers switch pages. A
 * page-change listener keeps the underline under the selected tab, so swipes and clicks end in the
 * same underline state. The post button opens PostSeekRingActivity for a result, and back finishes
 * the hosting activity.
 */
package com.iflytek.ui.seekring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SeekringFragment extends BaseFragment implements View.OnClickListener {

	private View backView;
	private View postView;
	private ViewPager viewPager;
	
	private View tab1View;
	private TextView tab1Text;
	private View tab1Line;
	private View tab2View;
	private TextView tab2Text;
	private View tab2Line;
	private View newMsgView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.seekring_tab_rootlayout, null);
		newMsgView = rootView.findViewById(R.id.aboutme_newmsg);
		// The back button and the title come from the phoneshow resource class, not the
		// ringdiyclient one the other views use.
		backView = rootView.findViewById(com.iflytek.phoneshow.R.id.mp_back);
		postView = rootView.findViewById(R.id.post_btn);
		TextView title = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.title);
		title.setText(R.string.askring_tab_title);
		backView.setOnClickListener(this);
		postView.setOnClickListener(this);

		tab1View = rootView.findViewById(R.id.seek_ring_tab1);
		tab1Text = (TextView) rootView.findViewById(R.id.seek_ring_tabt_tv1);
		tab1Line = rootView.findViewById(R.id.seek_ring_tabt_line1);
		tab2View = rootView.findViewById(R.id.seek_ring_tab2);
		tab2Text = (TextView) rootView.findViewById(R.id.seek_ring_tabt_tv2);
		tab2Line = rootView.findViewById(R.id.seek_ring_tabt_line2);
		
		tab1View.setOnClickListener(this);
		tab2View.setOnClickListener(this);
		
		viewPager = (ViewPager) rootView.findViewById(R.id.seekring_pager);
		// Page 0 is the square and page 1 about me, the order the tab clicks use. The square loads
		// its list on init, as SeekRingActivityNew starts it.
		BaseFragment square = new SeekringSquareFragment();
		square.handleInitLogic();
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(square);
		fragments.add(new SeekringAboutmeFragment());
		// The child fragment manager is used because these pages are nested inside this fragment
		// rather than added to the activity directly.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tab1Line.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
				tab2Line.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v == backView) {
			mActivity.finish();
		} else if (v == postView) {
			Intent intent = new Intent(mActivity, PostSeekRingActivity.class);
			// Request code 1001 is the code SeekringSquareFragment.onActivityResult treats as a
			// newly published ask.
			startActivityForResult(intent, 1001, R.anim.push_left_in,
					R.anim.push_right_out);
			FlowerCollector.onEvent(mActivity, "click_start_askring");
		} else if (v == tab1View) {
			viewPager.setCurrentItem(0);
			// The underline is also set directly, so it is right even when the pager is already on
			// that page and onPageSelected does not fire.
			tab1Line.setVisibility(View.VISIBLE);
			tab2Line.setVisibility(View.INVISIBLE);
		} else if (v == tab2View) {
			viewPager.setCurrentItem(1);
			tab1Line.setVisibility(View.INVISIBLE);
			tab2Line.setVisibility(View.VISIBLE);
		}
	}

}
