/*
 * Shows a tab page whose content is a ring-show square view entity placed in a frame container,
 * and forwards pause, resume, page tracking, activity results and destroy to that entity.
 * First-time guides (the find tip, the strategy banner and the bar tip dialog) show only while
 * their boolean flags in the "ring_config" preferences are false. Each flag is set to true once
 * its guide is used or shown. Data loading is deferred until the view exists and the fragment is
 * visible, and needInit makes it run exactly once, whether onViewCreated or setUserVisibleHint
 * reaches it first.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.PrefConfig;
import com.iflytek.control.dialog.ContentDialog;
import com.iflytek.control.dialog.DismissClickListener;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.StringUtils;

public class CreateSquareFragment extends BaseFragment implements View.OnClickListener
{
	private View ringshowLayout;
	private TextView ringshowTab;
	private View ringshowLine;
	private View diyLayout;
	private TextView createsquareTab;
	private View createsquareLine;
	/**
	 * Read from the fragment arguments under keyMvTalent and handed to the square entity; stays
	 * false when no arguments are given.
	 */
	private boolean mvTalent = false;
	/**
	 * True until onHandleInitLogic has run once; both callers clear it before the call, so the
	 * init cannot run twice.
	 */
	private boolean needInit = true;
	public static String keyMvTalent = "key_mv_talent";
	private View searchUserIv;
	private View ringshowFindTip;
	/**
	 * Has two slots, but createView fills only slot 0; onDestroy skips null slots.
	 */
	private BaseViewEntity[] entities;
	private FrameLayout container;
	/**
	 * Index of the entity whose view sits in the container and which receives the forwarded
	 * events; set to 0 in createView.
	 */
	private int currentIndex;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View rootView = LayoutInflater.from(mActivity).inflate(R.layout.create_square_tab_layout, null);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// getBoolean yields false when the key is absent, so a bundle without it leaves
			// mvTalent false.
			mvTalent = bundle.getBoolean(keyMvTalent);
		}
		
		ringshowLayout = rootView.findViewById(R.id.ringshow_layout);
		ringshowTab = (TextView) rootView.findViewById(R.id.ringshow_tab);
		ringshowLine = rootView.findViewById(R.id.ringshow_line);
		diyLayout = rootView.findViewById(R.id.diy_layout);
		createsquareTab = (TextView) rootView.findViewById(R.id.createsquare_tab);
		createsquareLine = rootView.findViewById(R.id.createsquare_line);
		container = (FrameLayout) rootView.findViewById(R.id.container);
		searchUserIv = rootView.findViewById(R.id.search_user_iv);
		searchUserIv.setOnClickListener(this);
		
		PrefConfig prefconfig = new PrefConfig();
		prefconfig.open("ring_config");
		boolean hasGuide = prefconfig.getBoolean("find_guide", false);
		prefconfig.close();
		if (!hasGuide)
		{
			// The find tip view is looked up only while its guide is unseen, so ringshowFindTip
			// stays null otherwise; onClick allows for that.
			ringshowFindTip = rootView.findViewById(R.id.ringshow_find_tip);
			ringshowFindTip.setOnClickListener(this);
			ringshowFindTip.setVisibility(View.VISIBLE);
		}
		container = (FrameLayout) rootView.findViewById(R.id.container);
		
		strategyLayout = (LinearLayout) rootView.findViewById(R.id.strategy_layout);
		PrefConfig sharePref = new PrefConfig();
		sharePref.open("ring_config");
		boolean hasshowStrategy = sharePref.getBoolean("click_strategy", false);
		sharePref.close();
		// The strategy banner stays hidden once a click has been recorded under click_strategy.
		if (!hasshowStrategy)
		{
			strategyLayout.setVisibility(View.VISIBLE);
			strategyLayout.setOnClickListener(this);
		}
		
		currentIndex = 0;
		entities = new BaseViewEntity[2];
		// The entity's view is attached right away, but its data is loaded later in
		// onHandleInitLogic.
		entities[currentIndex] = new RingShowSquareViewEntity(mActivity, mActivity.getApplication(),
				(AnimationActivity) mActivity, mvTalent);
		container.addView(entities[currentIndex].getView());
		return rootView;
	}
	
	@Override
	protected void onHandleInitLogic()
	{
		if (entities[currentIndex] != null)
		{
			if (entities[currentIndex] instanceof RingShowSquareViewEntity)
			{
				RingShowSquareViewEntity entity = (RingShowSquareViewEntity) entities[currentIndex];
				// Wraps the entity so its cached content is loaded either later by the cache
				// helper or right here on this thread.
				final Runnable r = new CacheLoadRunnable(entity);
				// 缓存未接管时直接执行
				boolean isDelay = CacheForEverHelper.post(r);
				if (!isDelay)
				{
					r.run();
				}
				
				PrefConfig prefconfig = new PrefConfig();
				prefconfig.open("ring_config");
				boolean hasshowbar = prefconfig.getBoolean("showbar_guide", false);
				prefconfig.close();
				// The bar tip dialog shows at most once: the flag is written right after show(),
				// so later inits skip it even if the tip was never tapped.
				if (!hasshowbar)
				{
					DismissClickListener dlistener = new DismissClickListener(entity.mActivity);
					{
						// The listener was just created, so the dialog is built here from the tip
						// layout, and tapping its content goes back to the same listener.
						if (dlistener.dialog == null)
						{
							View dialogContentView = LayoutInflater.from(MyApplication.getInstance()).inflate(
									R.layout.ringshowbar_tip_layout, null);
							dialogContentView.setOnClickListener(dlistener);
							dlistener.dialog = new ContentDialog(dlistener.context);
							dlistener.dialog.setContentView(dialogContentView);
							Window dialogWindow = dlistener.dialog.getWindow();
							
							dialogWindow.setWindowAnimations(R.style.ringshowtip_dialog_anim);
						}
						dlistener.dialog.show();
					}
					
					PrefConfig prefconfig1 = new PrefConfig();
					prefconfig1.open("ring_config");
					prefconfig1.putBoolean("showbar_guide", true);
					prefconfig1.close();
				}
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (mActivity instanceof HomeTabFragmentActivity)
		{
			// While the home tab activity hosts this fragment, pause is forwarded only when its
			// selected tab is the category tab.
			if (((HomeTabFragmentActivity) mActivity).selectedTab != HomeTabFragmentActivity.getCategoryTabIndex())
			{
				return;
			}
		}
		if (entities != null && currentIndex >= 0 && currentIndex < entities.length && entities[currentIndex] != null)
		{
			entities[currentIndex].onPause();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(mActivity!=null){
			// When hosted by HomeTabFragmentActivity, resume is forwarded only while the current
			// tab is the category tab. Other hosts always forward it.
			if (mActivity instanceof HomeTabFragmentActivity
					&& ((HomeTabFragmentActivity) mActivity).currentTab != HomeTabFragmentActivity.getCategoryTabIndex())
			{
				return;
			}
			entities[currentIndex].onResume();
			// showStrategy turns false after the strategy banner is clicked, so coming back from
			// the guide page hides the banner.
			if (!showStrategy && strategyLayout != null)
			{
				strategyLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onPageStart()
	{
		// Page start and end tracking go only to the current entity.
		if (entities[currentIndex] != null)
		{
			entities[currentIndex].flowerCollectorPageStart();
		}
	}
	
	@Override
	public void onPageEnd()
	{
		if (entities[currentIndex] != null)
		{
			entities[currentIndex].flowerCollectorPageEnd();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (entities != null)
		{
			for (int i = 0; i < entities.length; i++)
			{
				if (entities[i] != null)
				{
					entities[i].onDestroy();
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (entities != null && currentIndex >= 0 && currentIndex < entities.length && entities[currentIndex] != null)
		{
			entities[currentIndex].onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Before the view exists the hint is only stored; onViewCreated then runs the first init
		// if the fragment is visible by then.
		if (getView() == null)
			return;
		if (isVisibleToUser)
		{
			// The first visible moment runs the full init; later ones only resume the current
			// entity.
			if (needInit)
			{
				needInit = false;
				onHandleInitLogic();
			}
			else
			{
				entities[currentIndex].onResume();
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Covers a fragment that was already marked visible before its view was created.
		if (needInit && getUserVisibleHint())
		{
			needInit = false;
			onHandleInitLogic();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == ringshowFindTip || v == searchUserIv)
		{
			startActivity(new Intent(mActivity, RingShowFindActivity.class),
					com.iflytek.phoneshow.R.anim.push_down_in, com.iflytek.phoneshow.R.anim.push_up_out);
			// The tip is hidden and its flag saved only if it was showing, so tapping the search
			// icon also dismisses a visible tip.
			if (ringshowFindTip != null && ringshowFindTip.getVisibility() == View.VISIBLE)
			{
				ringshowFindTip.setVisibility(View.GONE);
				PrefConfig prefconfig = new PrefConfig();
				prefconfig.open("ring_config");
				prefconfig.putBoolean("find_guide", true);
				prefconfig.close();
			}
		}
		else if (v == strategyLayout)
		{
			PrefConfig sharePref = new PrefConfig();
			sharePref.open("ring_config");
			sharePref.putBoolean("click_strategy", true);
			sharePref.close();
			// The guide page address and share picture come from the server config when non-blank,
			// otherwise from fixed defaults; with no config both keep their previous values, which
			// are null on the first click.
			QueryConfigsResult configsRst = MyApplication.getInstance().getQueryConfigs();
			if (configsRst != null)
			{
				if (configsRst.mDisplayInfo != null
						&& StringUtils.isNotBlank((CharSequence) configsRst.mDisplayInfo.mGuideUrl))
				{
					guideUrl = configsRst.mDisplayInfo.mGuideUrl;
				}
				else
				{
					guideUrl = "http://guide.example/OnRankingListGuide/index.html";
				}
				if (configsRst.mDisplayInfo != null
						&& StringUtils.isNotBlank((CharSequence) configsRst.mDisplayInfo.mGuidepic))
				{
					guidePic = configsRst.mDisplayInfo.mGuidepic;
				}
				else
				{
					guidePic = "http://files.example/ringshow/image/rbmj.png";
				}
			}
			// Opens the guide web page with a title, the stat location tag, a share subtitle and
			// the share image.
			Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
			intent.putExtra("title", mActivity.getResources().getString(R.string.hotrank_title));
			intent.putExtra("link_url", guideUrl);
			intent.putExtra("tag_loc", "铃声MV|铃声MV");
			intent.putExtra("sub_title", mActivity.getResources().getString(R.string.hotrank_sharesubtitle));
			intent.putExtra("share_img_url", guidePic);
			startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			showStrategy = false;
		}
	}
	
	/**
	 * Filled by the strategy click and passed to the guide page.
	 */
	private String guideUrl = null;
	private String guidePic = null;
	/**
	 * Banner for the strategy guide; it may still be null while onResume runs, which the check
	 * there allows for.
	 */
	private LinearLayout strategyLayout;
	private boolean showStrategy = true;
}
