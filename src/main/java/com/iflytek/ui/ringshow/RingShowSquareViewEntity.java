/*
 * Hosts the ring show square screen: a scrolling row of radio tabs bound to a ViewPager with one
 * fragment per column, plus a floating create panel. Message 1503 builds three fixed columns and
 * their pages and requests the server columns, whose response appends pages from index 3. Tab
 * checks move the pager through TabCheckListener, page changes check the tab back, and each
 * selected page reloads its data. A release started from the create panel appears as a local
 * placeholder in the latest column and is updated by release broadcasts. List scrolling hides the
 * create panel and re-shows it.
 */
package com.iflytek.ui.ringshow;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ringshow.request.RankListRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowResultHelper;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.adapter.MyFragmentPagerAdapter;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class RingShowSquareViewEntity extends BaseViewEntity
		implements
			View.OnClickListener,
			ResponseHandler.ResponseListener,
			RingShowFragment.RingShowScrollListener
{
	/** 顶部滚动区域 */
	private HorizontalScrollView tabScroll;
	
	/** 顶部切换Tab */
	private RadioGroup tabGroup;
	
	/** 彩铃秀分类列表 */
	Q_rw_ranklist_Result columns;
	
	/** 页面 */
	ViewPager pager;
	
	/**
	 * Pager pages, built from columns in order by addFragments; the first three come from the
	 * fixed columns.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	
	private MyFragmentPagerAdapter pagerAdapter;
	
	public boolean selectFirstTab = false;
	
	/** 默认选中项的位置 */
	private int defaultTabIndex = 1;
	
	private View createLayout;
	
	private View createButton;
	
	View createTip;
	
	View createBg;
	
	private Animation postInAnim;
	
	private Animation rotateClockwiseAnim;
	
	private Animation rotateAnticlockwiseAnim;
	
	/**
	 * Lets onResume skip its work on the first call, so only later resumes refresh columns or
	 * reload the page.
	 */
	private boolean firstResume = true;

	/**
	 * Set when a release placeholder must reach the latest tab after a tab switch; onPageSelected
	 * consumes it once index 2 is selected.
	 */
	private boolean pendingLatestRefresh = false;

	public RingShowSquareViewEntity(Context context, Application application, AnimationActivity activity, boolean selectFirstTab)
	{
		super(context, application, activity);		
		
		this.mLoc = "秀吧|铃声MV";
		this.mLocName = "铃声MV";
		this.mLocType = NewStat.LOCTYPE_RINGSHOWSQUARE;
		this.selectFirstTab = selectFirstTab;
	}
		
	@Override
	public void onTimeout(TimeoutDialog dialog, int timeoutCookie)
	{
		// Cancels all Volley requests tagged with the dialog's timeout cookie, so an expired wait
		// stops its requests.
		VolleyRequests.cancelAllByTag(timeoutCookie);
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		TimeoutDialog cancelDialog = (TimeoutDialog) dialog;
		VolleyRequests.cancelAllByTag(cancelDialog.timeoutId);
	}
	
	@Override
	protected View createView()
	{
		inflater = LayoutInflater.from(MyApplication.getInstance());
		final View mainView = inflater.inflate(R.layout.ringshow_square, null);
		
		if (selectFirstTab)
		{
			defaultTabIndex = 0;
		}
		else
		{
			defaultTabIndex = 1;
		}
		
		tabScroll = (HorizontalScrollView) mainView
				.findViewById(R.id.tab_scroll);
		
		tabGroup = (RadioGroup) mainView.findViewById(R.id.tab_group);
		pager = (ViewPager) mainView.findViewById(R.id.pager);
		
		tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));

		createLayout = mainView.findViewById(R.id.create_layout);
		createButton = mainView.findViewById(R.id.create);
		createTip = mainView.findViewById(R.id.create_tip);
		createBg = mainView.findViewById(R.id.createBg);
		createLayout.setOnClickListener(this);
		
		// The receiver is registered only once; onDestroy unregisters it and resets it to null, so
		// a later createView registers it again.
		if (receiver == null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(RingShowResultHelper.ACTION_RELEASE_SUCCESS);
			filter.addAction(RingShowResultHelper.ACTION_RELEASE_FAILED);
			filter.addAction("rm_ringshow_uuid");
			receiver = new ReleaseStatusReceiver();
			mActivity.registerReceiver(receiver, filter);
		}
		
		return mainView;
	}
	
	/**
	 * Creates fragments for the columns from pos on and installs them in the pager. pos 0 is the
	 * first build, with only the fixed columns; pos 3 appends server columns after the three fixed
	 * ones. Column 001 gets a RingShowRankFragment and every other column a RingShowFragment. The
	 * fragment for column 003 is kept as latestFragment.
	 */
	private void addFragments(int pos)
	{
		if (columns != null && columns.size() > 0)
		{
			if (pos < 0 || pos >= columns.size())
			{
				return;
			}
			int size = columns.size();
			//如果不是第一次添加,去掉从pos开始的旧分类列表
			if (pos > 0 && fragments.size() > 3)
			{
				int origSize = fragments.size();
				for (int i = pos; i < origSize; i++)
				{
					fragments.remove(pos);
				}
			}
			
			for (int i = pos; i < size; i++)
			{
				RingShowColumn column = columns.get(i);
				if (column == null)
				{
					continue;
				}
				if ("001".equals(column.id))
				{
					RingShowRankFragment fragment = new RingShowRankFragment();
					Bundle bundle = new Bundle();
					bundle.putString("tag_loc", mLoc);
					fragment.setArguments(bundle);
					fragment.scrollListener = this;
					fragments.add(fragment);
				}
				else
				{
					RingShowFragment fragment = new RingShowFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("column", column);
					bundle.putString("tag_loc", mLoc);
					fragment.setArguments(bundle);
					fragment.scrollListener = this;
					if ("003".equals(column.id))
					{
						latestFragment = fragment;
					}
					fragments.add(fragment);
				}
			}
			
			// Later builds only notify the existing adapter. A first build, or any call with pos
			// 0, creates a new adapter and adds another page change listener.
			if (pos != 0 && pagerAdapter != null)
			{
				pagerAdapter.notifyDataSetChanged();
			}
			else
			{
				pagerAdapter = new MyFragmentPagerAdapter(mActivity.getSupportFragmentManager(), fragments);
				pager.setAdapter(pagerAdapter);
				pager.addOnPageChangeListener(new TabPageChangeListener());
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (receiver != null)
		{
			mActivity.unregisterReceiver(receiver);
			receiver = null;
		}
	};
	
	/** 标签页面切换监听器 */
	private final class TabPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
			// 无需监听滑动状态变化事件
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// 无需监听滑动时候的实时变化事件
		}
		
		@Override
		public void onPageSelected(int index)
		{
			// Keeps the radio row in step with swipes. Checking the tab fires TabCheckListener,
			// which sets the pager to the page it is already on.
			selectTab(index);
			if (fragments != null && index >= 0 && index < fragments.size())
			{
				BaseFragment fragment = fragments.get(index);
				if (fragment != null)
				{
					fragment.reLoadData();
					// Index 2 is the fixed latest column, since 001, 002 and 003 are prepended in
					// that order. A placeholder deferred by onActivityResult is shown there once
					// the switch lands.
					if (index == 2 && pendingItem != null && pendingLatestRefresh)
					{
						pendingLatestRefresh = false;
						latestFragment.updateReleaseItem(pendingItem, null);
					}
					
				}
			}
			if (columns != null && index < columns.size())
			{
				RingShowColumn column = columns.get(index);
				if (column != null)
				{
					analyseUserOptStat(mLoc + "|" + column.getNm(), column.getNm(), "", "1",
							0, null);
				}
			}
		}
	}

	/** 处理其余的UI消息 */
	@Override
	protected void handleOtherUIMessage(Message msg)
	{
		switch (msg.what)
		{
			// Without columns yet, an empty result is installed and the server list is requested.
			// buildTabs then adds the three fixed columns, so tabs and the first pages appear
			// before the response arrives.
			case 1503 :// 更新分类Tab
				if (columns == null)
				{
					columns = new Q_rw_ranklist_Result();
					requestColumns();
				}
				buildTabs();
				addFragments(0);
				selectTab(defaultTabIndex);
				break;
			// Plays the reveal animations. postInAnim and the rotation are loaded once and reused,
			// and a new ShowAnimationListener is attached on each reveal.
			case 1509 :// 显示创建按钮
				if (postInAnim == null)
				{
					postInAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_post_in);
				}
				postInAnim.setAnimationListener(new ShowAnimationListener(this));
				createBg.startAnimation(postInAnim);
				createTip.startAnimation(postInAnim);
				if (rotateAnticlockwiseAnim == null)
				{
					rotateAnticlockwiseAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate_anticlockwise);
				}
				createButton.startAnimation(rotateAnticlockwiseAnim);
				break;
			
			// Marks the application for sync and selects the first tab. If no tabs are built yet,
			// the message re-posts itself every second until they are.
			case 1510 :// 回到第一个Tab
			{
				MyApplication.getInstance().needsSync = true;
				if (tabGroup.getChildCount() > 0)
				{
					selectTab(0);
				}
				else
				{
					mUIHandler.sendEmptyMessageDelayed(1510, 1000);
				}
				break;
			}
			default :
				break;
		}
	}
	
	/** 构建Tab */
	@SuppressWarnings("deprecation")
	private void buildTabs()
	{
		// Prepends the fixed columns in reverse so they end up as 001, 002 and 003 at indexes 0 to
		// 2, then rebuilds every radio button from the full list.
		if (columns != null)
		{
			// 添加固定的达人榜、最热、最新分类
			RingShowColumn recommendTab = new RingShowColumn("001", "达人榜");
			RingShowColumn hotTab = new RingShowColumn("002", "最热");
			RingShowColumn newTab = new RingShowColumn("003", "最新");
			columns.addFirst(newTab);
			columns.addFirst(hotTab);
			columns.addFirst(recommendTab);
			
			tabGroup.removeAllViews();
			// A throwaway button supplies the tab padding and text paint used to measure widths.
			RadioButton btn = (RadioButton) LayoutInflater.from(MyApplication.getInstance())
					.inflate(R.layout.tab_rb, null);
			int leftPadding = btn.getPaddingLeft();
			int rightPadding = btn.getPaddingRight();
			TextPaint tp = btn.getPaint();
			
			int tabSum = columns.size(); // Tab总数
			float[] widths = new float[tabSum];
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			float sumWidth = 0;
			for (int i = 0; i < tabSum; ++i)
			{
				if (tp != null && columns.get(i) != null)
				{
					widths[i] = tp.measureText(columns.get(i).getNm()) + leftPadding + rightPadding;
				}
				sumWidth += widths[i];
			}
			int width = RadioGroup.LayoutParams.WRAP_CONTENT;
			for (int i = 0; i < tabSum; ++i)
			{
				RadioButton radioButton = (RadioButton) LayoutInflater.from(MyApplication.getInstance())
						.inflate(R.layout.tab_rb, null);
				// The button id equals the tab index, which TabCheckListener passes straight to
				// the pager.
				radioButton.setId(i); // 设置切换标识
				if (columns.get(i) != null)
				{
					radioButton.setText(columns.get(i).getNm());
				}
				// When all tabs fit, each gets a share of the screen in proportion to its measured
				// width. Tabs of 60, 40 and 40 px on a 1080 px screen sum to 140, so the first
				// gets (int)(60 / 140 * 1080) = 462 px. Otherwise tabs wrap their content and the
				// row scrolls.
				if (sumWidth <= screenWidth) // 所有显示的分类列表宽度 <=
												// 屏幕宽度
				{
					width = (int) (widths[i] / sumWidth * screenWidth);// 自适应计算宽度
				}
				else
				{
					width = RadioGroup.LayoutParams.WRAP_CONTENT; // 宽度自适应窗口
				}
				RadioGroup.LayoutParams layout = new RadioGroup.LayoutParams(width,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				tabGroup.addView(radioButton, layout);
			}
		}
	}
	
	/** 选中指定的tab */
	private void selectTab(int index)
	{
		if (mActivity == null || null == tabGroup || index < 0 || index >= tabGroup.getChildCount())
		{
			return;
		}
		
		RadioButton choosedRb = (RadioButton) tabGroup.getChildAt(index);
		choosedRb.setChecked(true);
		
		// 将选中的Tab滚动到屏幕中间
		int scrollX = choosedRb.getLeft(), width = choosedRb.getMeasuredWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		// Centers the tab by scrolling to its left edge plus half its width minus half the screen.
		// For example, left 500, width 200 and screen 1080 give 500 + 100 - 540 = 60; the scroll
		// view clamps values past its ends.
		scrollX += width / 2 - screenWidth / 2;
		tabScroll.smoothScrollTo(scrollX, 0);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (firstResume)
		{
			firstResume = false;
			return;
		}
		// Three or fewer columns means only the fixed ones exist, so the server list is requested
		// again. Otherwise the current page reloads, unless onActivityResult asked to skip it
		// because its pending tab switch reloads the page itself.
		if (columns == null || columns.size() <= 3)
		{
			requestColumns();
		}
		else
		{
			if (skipNextReload)
			{
				skipNextReload = false;
				return;
			}
			int pos = pager.getCurrentItem();
			if (fragments != null && pos >= 0 && pos < fragments.size())
			{
				BaseFragment fragment = fragments.get(pos);
				if (fragment != null)
				{
					fragment.reLoadData();
				}
			}
		}
		
	}
	
	/** 获取分类列表 */
	private void requestColumns()
	{
		// Starts the column request with this entity as listener; the result arrives in
		// onVolleyResponse.
		ResponseHandler.execute(new RankListRequest(), this).start();
	}
	
	@Override
	public CharSequence getTitle()
	{
		return null;
	}

	/** 打开发布铃声MV页面 */
	void startReleaseRingShow()
	{
		Intent intent = new Intent(mActivity, ReleaseRingShowActivity.class);
		intent.putExtra("wksrc", "4");
		intent.putExtra("showDialog", false);
		intent.putExtra("tag_loc", mLoc);
		mActivity.startActivityForResult(intent, 10, R.anim.push_left_in, R.anim.push_right_out);
		analyseUserOptStat(mLoc, "发布铃声MV", "", "35", 0, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results for request 10 whose item has priv equal to "1" build a local placeholder.
		// Its id is the release uuid as a string so release broadcasts can be matched to it.
		// Status 0 is its starting state, before broadcasts set 1, 2 or 3.
		if (requestCode == 10 && data != null)
		{
			RingShowReleaseItem item = (RingShowReleaseItem) data.getSerializableExtra("ringshow");
			if (item != null)
			{
				if ("1".equals(item.priv))
				{
					RingShowItem ringshowItem = new RingShowItem();
					ringshowItem.content = item.cnt;
					ringshowItem.rsName = item.rsname;
					ringshowItem.wkName = item.wkname;
					ringshowItem.bgImgs = new ArrayList<String>(item.tmpBimgs);
					ringshowItem.userPic = UserInfoManager.getInstance().getConfigInfo().getAccountInfo().mHeadPicUrl;
					ringshowItem.id = String.valueOf(item.uuid);
					ringshowItem.createTime = DateUtils.nowDateTime();
					ringshowItem.mIsLoc = true;
					ringshowItem.mReleaseStatus = 0;
					ringshowItem.priv = item.priv;
					ringshowItem.setcs = item.setcs;
					pendingItem = ringshowItem;
					// Away from the latest tab, the placeholder waits for onPageSelected at index
					// 2 and the next resume reload is skipped. On the latest tab already, the
					// fragment is updated at once.
					if (pager.getCurrentItem() != 2)
					{
						pendingLatestRefresh = true;
						skipNextReload = true;
						pager.setCurrentItem(2);
					}
					else if (latestFragment != null)
					{
						latestFragment.updateReleaseItem(pendingItem, null);
					}
				}
			}
		}
	}

	@Override
	public void onVolleyResponse(final BaseResult result, final int responseID, final boolean error, final StatItem stat)
	{
		stopTimer(responseID);
		dismissWaitDialog();

		// Only response 288 is handled. A successful non-empty list is merged into a separate
		// result for the permanent cache before buildTabs prepends the fixed columns to the live
		// list. Pages for the server columns are then appended from index 3.
		if (responseID == 288)
		{
			if (!error && result != null && result.requestSuccess())
			{
				Q_rw_ranklist_Result resultValue = (Q_rw_ranklist_Result) result;
				if (resultValue.size() > 0)
				{
					Q_rw_ranklist_Result cr = new Q_rw_ranklist_Result();
					cr.merge(resultValue);
					CacheForEverHelper.saveRingShowColumn(cr);
					columns = resultValue;
					buildTabs();
					addFragments(3);
					selectTab(defaultTabIndex);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == createLayout)
			toggleCreatePanel(true);
	}
	
	/**
	 * Plays the hide animations and sets createAnimating so scroll events do not start the hide
	 * twice; in the shown code only clearPendingAnimation resets the flag. hideAfterDelay goes to
	 * HideAnimationListener: true from a tap on the create panel, false from a scroll.
	 */
	private void toggleCreatePanel(boolean hideAfterDelay)
	{
		createAnimating = true;
		if (postOutAnim == null)
		{
			postOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_post_out);
		}
		postOutAnim.setAnimationListener(new HideAnimationListener(this, hideAfterDelay));
		createBg.startAnimation(postOutAnim);
		createTip.startAnimation(postOutAnim);
		if (rotateClockwiseAnim == null)
		{
			rotateClockwiseAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate_clockwise);
		}
		createButton.startAnimation(rotateClockwiseAnim);
	}
	
	private LayoutInflater inflater;
	
	private BroadcastReceiver receiver;
	
	private RingShowItem pendingItem;
	
	RingShowFragment latestFragment;
	
	private Animation postOutAnim;
	
	boolean createAnimating;
	
	private boolean skipNextReload;
	
	static void clearPendingAnimation(RingShowSquareViewEntity entity)
	{
		entity.createAnimating = false;
	}
	
	/**
	 * A queued show (1509) is dropped, so only the delayed reveal brings the panel back.
	 */
	static void scheduleReveal(RingShowSquareViewEntity entity)
	{
		entity.mUIHandler.removeMessages(1509);
	}
	
	/**
	 * Matches release broadcasts to pendingItem by uuid and pushes a new status to latestFragment:
	 * 2 with the server id on success, 3 on removal, 1 on failure. Success and removal clear
	 * pendingItem whether or not it matched. Failure keeps it, so a later broadcast can still
	 * update it.
	 */
	private final class ReleaseStatusReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				if (RingShowResultHelper.ACTION_RELEASE_SUCCESS.equals(intent.getAction()))
				{
					if (mActivity instanceof HomeTabFragmentActivity)
					{
						((HomeTabFragmentActivity) mActivity).showNewMsgDot(true);
					}
					String uuid = String.valueOf(intent.getLongExtra(RingShowResultHelper.EXTRA_UUID, 0L));
					S_RingShow_Result result = (S_RingShow_Result) intent
							.getSerializableExtra(RingShowResultHelper.EXTRA_RESULT);
					if (StringUtils.isNotBlank(uuid) && pendingItem != null && uuid.equals(pendingItem.id))
					{
						if (latestFragment != null && StringUtils.isNotBlank(result.id))
						{
							pendingItem.mReleaseStatus = 2;
							latestFragment.updateReleaseItem(pendingItem, result.id);
						}
					}
					pendingItem = null;
				}
				else if ("rm_ringshow_uuid".equals(intent.getAction()))
				{
					String uuid = String.valueOf(intent.getLongExtra("rm_ringshow_uuid", 0L));
					if (StringUtils.isNotBlank(uuid) && pendingItem != null && uuid.equals(pendingItem.id))
					{
						if (latestFragment != null)
						{
							pendingItem.mReleaseStatus = 3;
							latestFragment.updateReleaseItem(pendingItem, null);
						}
					}
					pendingItem = null;
				}
				else if (RingShowResultHelper.ACTION_RELEASE_FAILED.equals(intent.getAction()))
				{
					String uuid = String.valueOf(intent.getLongExtra(RingShowResultHelper.EXTRA_UUID, 0L));
					if (StringUtils.isNotBlank(uuid) && pendingItem != null && uuid.equals(pendingItem.id))
					{
						if (latestFragment != null)
						{
							pendingItem.mReleaseStatus = 1;
							latestFragment.updateReleaseItem(pendingItem, null);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// A touch drag cancels any queued reveal and hides a visible panel unless a hide is
		// already running. Going idle re-queues the reveal 400 ms later, replacing any earlier
		// one, so only the last pause counts.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			mUIHandler.removeMessages(1509);
			if (!createAnimating && createTip.getVisibility() == View.VISIBLE)
				toggleCreatePanel(false);
		}
		else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			mUIHandler.removeMessages(1509);
			mUIHandler.sendEmptyMessageDelayed(1509, 400);
		}
	}
	
}
