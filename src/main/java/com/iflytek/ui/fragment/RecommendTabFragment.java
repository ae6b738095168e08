/*
 * Hosts the home screen's recommend area: a title bar with category tabs and a search entry above
 * a ViewPager of child fragments. createView wires the views, builds the pager and shows a search
 * hint taken from the shared SearchHintManager, while requestOrLoadData later picks the start page
 * from the "key_pageid" argument. Page changes recolor the tabs and send analytics events, and
 * visibility changes and activity results go on only to the current child page. A set of status
 * flags and two lazily built animators slide the title bar up or down, and a request that arrives
 * mid-animation is replayed when the animation ends.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.iflytek.callshow.utils.StringUtil;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.adapter.MyFragmentPagerAdapter;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.recommend.RecommendTabFragmentV6;
import com.iflytek.ui.fragment.recommend.listeners.TableScrollListener;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.search.SearchActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.search.searchhint.SearchHint;
import com.iflytek.ui.search.searchhint.SearchHintManager;
import com.iflytek.utility.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint( "InflateParams" )
public class RecommendTabFragment extends BaseFragment
		implements
			ViewPager.OnPageChangeListener,
			View.OnClickListener, TableScrollListener
{
	private static final String TAG = "RecommendTabFragment";
	public static final String KEY_PAGEID = "key_pageid";
	private static final int DEF_ANIM_DURATION = 500;
	private static final boolean SUPPORT_SOCLL_SEARCH_BAR = false;
	/**
	 * Worked out once, in the class's static initializer, as twice search_title_height in pixels,
	 * so MyApplication.getInstance() must already return the application when this class is first
	 * loaded.
	 */
	private static final int MIN_DISTANCE_TO_HIDE_BAR = MyApplication
			.getInstance().getApplicationContext().getResources()
			.getDimensionPixelSize( R.dimen.search_title_height ) * 2;
	private static final int MAX_DISTANCE_TO_SHOW_BAR = -10;
	private static final int INDEX_REC = 0;
	private static final int INDEX_RANK = 1;
	private static final int INDEX_COL = 2;
	private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
	/**
	 * Index of the page shown last; onPageSelected keeps it current, and it is the fallback start
	 * page whenever the "key_pageid" argument does not choose one.
	 */
	private int mLastPage = INDEX_REC;
	private TextView mRecomTab;
	private View mRecomTabLine;

	private TextView mRankTab;
	private View mRankTabLine;

	private TextView mColTab;
	private View mColTabLine;
	private View mActionLayout;
	private View mSearchLayout;

	private View mTextSearchLayout;
	private TextView mTextSearchLabelTV;
	private TextView mVoiceSearchIV;
	private ViewPager mViewPager;

	/**
	 * The three statuses are single bits (1, 2, 4), so syncSearchBarLastStatus can test them with
	 * a bitwise AND.
	 */
	private static final int SEARCH_BAR_STATUS_HIDE = 1;
	private static final int SEARCH_BAR_STATUS_SHOW = 2;
	private static final int SEARCH_BAR_STATUS_ANIMATING = 4;
	/**
	 * Zero means the search bar has not been measured yet; startActionbarAnimator fills it in
	 * before it builds its first animator.
	 */
	private int mSearchBarHeight = 0;

	/**
	 * Status the bar should end in: a show or hide request that arrives during an animation is
	 * parked here and replayed once that animation ends.
	 */
	private int mLastStatus = SEARCH_BAR_STATUS_SHOW;
	private int mCurStatus = SEARCH_BAR_STATUS_SHOW;
	private ObjectAnimator mHideAnimator;
	private ObjectAnimator mShowAnimator;
	private MyAnimatorListener mAnimatorListener;

	@Override
	protected View createView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		View rootView = inflater.inflate( R.layout.recommend_tab_layout, null );
		mActionLayout = rootView.findViewById( R.id.total_title_layout );
		mSearchLayout = rootView.findViewById( R.id.search_title_layout );
		mRecomTab = ( TextView ) rootView.findViewById( R.id.recom_tab );
		mRankTab = ( TextView ) rootView.findViewById( R.id.exc_tab );
		mColTab = ( TextView ) rootView.findViewById( R.id.cols_tab );

		mRecomTabLine = rootView.findViewById( R.id.recom_tab_line );
		mRankTabLine = rootView.findViewById( R.id.exc_tab_line );
		mColTabLine = rootView.findViewById( R.id.cols_tab_line );

		rootView.findViewById( R.id.exc_tab_layout ).setVisibility(
				View.GONE );

		rootView.findViewById( R.id.recom_tab_layout )
				.setOnClickListener( this );
		rootView.findViewById( R.id.exc_tab_layout ).setOnClickListener( this );
		rootView.findViewById( R.id.cols_tab_layout ).setOnClickListener( this );

		mTextSearchLayout = rootView.findViewById( R.id.recommend_text_search_layout );
		mTextSearchLabelTV = ( TextView ) rootView.findViewById( R.id.recommend_text_search_tv );
		mVoiceSearchIV = ( TextView ) rootView.findViewById( R.id.recommend_speech_search_iv );

		mTextSearchLayout.setOnClickListener( this );
		mVoiceSearchIV.setOnClickListener( this );

		mViewPager = ( ViewPager ) rootView.findViewById( R.id.viewpager );
		mViewPager.addOnPageChangeListener( this );

		initViewPager();
		updateSearchHint();
		return rootView;
	}

	/**
	 * Picks a hint in one of three ways: the default string when no config is loaded, the next
	 * item of the configured hint list, or the config's default hint, falling back to the string
	 * resource when that is empty. hintIndex lives on the singleton, so each call moves the
	 * rotation on by one across instances; with three hints and hintIndex 3 it wraps to 0, shows
	 * item 0 and stores 1.
	 */
	private void updateSearchHint()
	{
		SearchHintManager hintManager = SearchHintManager.getInstance();
		QueryConfigsResult result = MyApplication.getInstance()
				.getQueryConfigs();
		if ( result == null )
		{
			hintManager.currentHint = new SearchHint( MyApplication
					.getInstance().getApplicationContext()
					.getString( com.iflytek.phoneshow.R.string.search_edit_hint ) );
		}
		else
		{
			if ( result.mTextSearchHintList != null
					&& !result.mTextSearchHintList.isEmpty() )
			{
				// rotate through the configured hints
				if ( hintManager.hintIndex >= result.mTextSearchHintList
						.size() )
				{
					hintManager.hintIndex = 0;
				}
				hintManager.currentHint = result.mTextSearchHintList
						.get( hintManager.hintIndex );
				hintManager.hintIndex++;
			}
			else
			{
				String hintText = StringUtil
						.isEmpty( result.mDefTextSearchHint ) ? MyApplication
						.getInstance().getApplicationContext()
						.getString( com.iflytek.phoneshow.R.string.search_edit_hint )
						: result.mDefTextSearchHint;

				hintManager.currentHint = new SearchHint( hintText );
			}
		}
		SearchHint hint = hintManager.currentHint;
		SearchHintManager.getInstance();
		// The label joins the hint's prefix, word and suffix through a format string; a null hint
		// leaves the label empty.
		mTextSearchLabelTV.setText( hint == null ? ""
				: MyApplication
						.getInstance()
						.getApplicationContext()
						.getString( R.string.search_hint_title_format,
								hint.mHintPer, hint.mHintWord, hint.mHintSuf ) );
	}

	@Override
	protected void requestOrLoadData()
	{
		// Runs after createView has already built the pager, so it may move the pager away from
		// the page initViewPager chose.
		loadChildFragmentData();

		onPageStart();
	}

	@Override
	protected void onViewVisibleChanged( boolean isViewVisible )
	{
		if ( isViewVisible )
		{
			onViewVisible();// 最外层 fragment 可见时
			onPageStart();
		}
		else
		{
			onPageEnd();
		}
		// mFragmentList is indexed by the pager's current item, so the list must hold an entry for
		// every page the pager can show.
		if ( null != mViewPager )
		{
			int currentItem = mViewPager.getCurrentItem();
			BaseFragment fragment = mFragmentList.get( currentItem );
			if ( null != fragment && fragment.getUserVisibleHint() )
			{
				// 将 viewVisible 事件进一步下发给子 fragment
				fragment.onViewVisibleChanged( isViewVisible );
			}
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

	}

	@Override
	public void onResume()
	{
		super.onResume();

		if ( getView() != null )
		{

			// The visibility hook runs only when this fragment is user-visible and, if it sits
			// inside HomeTabFragmentActivity, only while that activity's currentTab is 0.
			if ( getUserVisibleHint()
					&& ( null == mActivity
							|| !( mActivity instanceof HomeTabFragmentActivity ) || ( ( HomeTabFragmentActivity ) mActivity ).currentTab == 0 ) )
			{
				onViewVisible();// 最外层 fragment 可见时
			}
		}
	}

	// 加载子fragment的数据

	private void loadChildFragmentData()
	{

		// "00" is used only when there are no arguments at all; when arguments exist but lack the
		// key, pageId becomes null, fails the blank check, and mLastPage is kept.
		String pageId = "00";

		Bundle bundle = getArguments();
		if ( null != bundle )
		{
			pageId = bundle.getString( KEY_PAGEID );
		}
		if ( StringUtils.isNotBlank( ( CharSequence ) pageId )
				&& QueryConfigsResult.isPageIdValid( pageId ) )
		{

			// "00" selects page 0, "01" INDEX_RANK and "02" INDEX_RANK. A missing, blank or invalid
			// id, or any other valid id, keeps the current mLastPage.
			if ( "00".equals( pageId ) )
			{
				mLastPage = INDEX_REC;
			}
			else if ( "01".equals( pageId ) )
			{
				mLastPage = INDEX_RANK;
			}
			else if ( "02".equals( pageId ) )
			{
				mLastPage = INDEX_RANK;
			}

		}
		// setCurrentItem fires onPageSelected only when the item really changes, so
		// updateTabStatus is also called directly to keep the tabs right when the pager is already
		// on mLastPage.
		mViewPager.setCurrentItem( mLastPage, false );
		updateTabStatus( mLastPage );
	}

	private void onViewVisible()
	{

		if ( null != mViewPager )
		{
			int currentItem = mViewPager.getCurrentItem();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * Builds the two child pages, giving each this fragment as its listener, and then picks the
	 * start page from "key_pageid" in the same way as loadChildFragmentData.
	 */
	private void initViewPager()
	{
		mFragmentList
				.add( INDEX_REC, RecommendTabFragmentV6.newInstance( this ) );
		mFragmentList.add( INDEX_RANK, RankTopFragment.getInstance( this ) );

		MyFragmentPagerAdapter offlineAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), mFragmentList );
		mViewPager.setAdapter( offlineAdapter );
		// With two pages the limit is 1, so both child fragments stay alive while the user
		// switches between them.
		mViewPager.setOffscreenPageLimit( mFragmentList.size() - 1 );

		Bundle bundle = getArguments();
		if ( null != bundle )
		{
			String pageId = bundle.getString( KEY_PAGEID );
			if ( StringUtils.isNotBlank( ( CharSequence ) pageId )
					&& QueryConfigsResult.isPageIdValid( pageId ) )
			{
				if ( "00".equals( pageId ) )
				{
					mLastPage = INDEX_REC;
				}
				else if ( "01".equals( pageId ) )
				{
					mLastPage = INDEX_RANK;
				}
				else if ( "02".equals( pageId ) )
				{
					mLastPage = INDEX_COL;
				}
			}
		}
		mViewPager.setCurrentItem( mLastPage, false );
		updateTabStatus( mLastPage );
	}

	/**
	 * Tab clicks jump the pager without smooth scrolling; the resulting onPageSelected then
	 * updates the tabs, logs the event and stores mLastPage.
	 */
	@Override
	public void onClick( View v )
	{

		switch ( v.getId() )
		{
			case R.id.cols_tab_layout:
				mViewPager.setCurrentItem( 0, false );

				break;
			case R.id.recom_tab_layout:
				mViewPager.setCurrentItem( 1, false );
				break;
			case R.id.exc_tab_layout:
				mViewPager.setCurrentItem( INDEX_COL, false );
				break;

			case R.id.recommend_speech_search_iv:
			{
				gotoDiy();
				break;
			}
			case R.id.recommend_text_search_layout:
			{
				gotoTextSearch();
				break;
			}
			default:
				break;
		}
	}

	private void gotoDiy()
	{
		Intent recommendLabelActivity = new Intent( mActivity,
				CreateWorkActivity.class );
		Bundle bundle = new Bundle();
		// The caller's location tag is sent in a nested bundle stored under "tts_bundle_param",
		// not as a top-level extra.
		bundle.putString( "tag_loc", mLoc );
		recommendLabelActivity.putExtra( "tts_bundle_param", bundle );
		startActivity( recommendLabelActivity, R.anim.push_left_in,
				R.anim.push_right_out );
	}

	private void gotoVoiceSearch()
	{
		StatEventManager.getInstance().logSearchEntry65( "1" );
		Intent intent = new Intent( mActivity, SearchActivity.class );
		startActivity( intent, com.iflytek.phoneshow.R.anim.alpha_in,
				com.iflytek.phoneshow.R.anim.alpha_out );
	}

	private void gotoTextSearch()
	{
		StatEventManager.getInstance().logSearchEntry( "1" );
		Intent intent = new Intent( mActivity, TextSearchActivity.class );
		Bundle bundle = new Bundle();
		// Marks the search as coming from this entry point, inside the bundle stored under
		// TextSearchActivity.SETRINGTONE_SEARCHKEY.
		bundle.putString( "key_psrc", "1" );
		intent.putExtra( TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle );
		startActivity( intent, com.iflytek.phoneshow.R.anim.alpha_in,
				com.iflytek.phoneshow.R.anim.alpha_out );
	}

	@Override
	public void onPageScrollStateChanged( int state )
	{

	}

	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
	{

	}

	@Override
	public void onPageSelected( int position )
	{
		// The steps run in this order: tabs are recolored, the analytics call reads getCurrentItem
		// (which already equals position) and only then is mLastPage overwritten.
		updateTabStatus( position );
		ananlyseRecommendTabEnter( true );
		mLastPage = position;
	}

	/**
	 * For positions 0, INDEX_COL and INDEX_RANK, one tab gets the selected color and shows its
	 * underline while the other two get the default color list and hide their lines; any other
	 * position leaves the tabs as they are.
	 */
	private void updateTabStatus( int position )
	{
		ColorStateList colorStateList = getResources().getColorStateList(
				R.color.second_tab_text_color );
		if ( position == 0 )
		{

			mRecomTab.setTextColor( colorStateList );

			mRankTab.setTextColor( colorStateList );

			mColTab.setTextColor( mActivity.getResources().getColor(
					R.color.second_tab_text_color_sel ) );

			mRecomTabLine.setVisibility( View.GONE );
			mRankTabLine.setVisibility( View.GONE );
			mColTabLine.setVisibility( View.VISIBLE );
		}
		else

		if ( position == INDEX_COL )
		{

			mRecomTab.setTextColor( colorStateList );
			mRankTab.setTextColor( mActivity.getResources().getColor(
					R.color.second_tab_text_color_sel ) );
			mColTab.setTextColor( colorStateList );

			mRecomTabLine.setVisibility( View.GONE );
			mRankTabLine.setVisibility( View.VISIBLE );
			mColTabLine.setVisibility( View.GONE );
		}
		else if ( position == INDEX_RANK )
		{
			mRecomTab.setTextColor( mActivity.getResources().getColor(
					R.color.second_tab_text_color_sel ) );

			mRankTab.setTextColor( colorStateList );

			mColTab.setTextColor( colorStateList );

			mRecomTabLine.setVisibility( View.VISIBLE );
			mRankTabLine.setVisibility( View.GONE );
			mColTabLine.setVisibility( View.GONE );
		}
	}

	/**
	 * Returns 0 before the pager exists, so analytics calls made that early count as page 0.
	 */
	private int getCurPageIndex()
	{
		if ( null != mViewPager )
		{
			return mViewPager.getCurrentItem();
		}
		return 0;
	}

	/**
	 * Each known page sends one FlowerCollector event and one StatEventManager record, and the
	 * page index goes in as a numeric argument; an index outside the three known pages logs
	 * nothing.
	 */
	public void ananlyseRecommendTabEnter( boolean isNew )
	{

		int currentItem = getCurPageIndex();
		if ( 0 == currentItem )
		{
			FlowerCollector.onEvent( mActivity, "enter_kuring_tab" );
			StatEventManager.getInstance().logNewStat( "首页|精选", "", "精选", "", "",
					"", "1", 0, null );
		}
		else if ( INDEX_RANK == currentItem )
		{
			FlowerCollector.onEvent( mActivity, "enter_ranktop_tab" );
			StatEventManager.getInstance().logNewStat( "首页|排行", "", "排行", "", "",
					"", "1", INDEX_RANK, null );
		}
		else if ( INDEX_COL == currentItem )
		{
			FlowerCollector.onEvent( mActivity, "enter_jingxuan_tab" );
			StatEventManager.getInstance().logNewStat( "首页|分类", "", "分类", "", "",
					"", "1", INDEX_COL, null );
		}

		if ( isNew )
		{
			flowerEndLastPage();
		}
	}

	private void flowerEndLastPage()
	{

	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{

		// Only the current, user-visible child gets the result; the other child pages and the
		// superclass handler are not called.
		if ( null != mViewPager )
		{
			int currentItem = mViewPager.getCurrentItem();
			BaseFragment fragment = mFragmentList.get( currentItem );
			if ( null != fragment && fragment.getUserVisibleHint() )
			{
				fragment.onActivityResult( requestCode, resultCode, data );
			}
		}

	}

	@Override
	public void onPageStart()
	{
		mViewPager.getCurrentItem();
	}

	@Override
	public void onPageEnd()
	{
		mViewPager.getCurrentItem();
	}

	@Override
	public void onTableScroll( int startY, int deltaY )
	{
	}

	/**
	 * Reads the bar's window x coordinate: 0 marks it shown, a negative value marks it hidden, and
	 * a positive value leaves mCurStatus unchanged.
	 */
	private void syncSearchBarStatus()
	{
		int[] point = new int[ 2 ];
		mSearchLayout.getLocationInWindow( point );
		if ( point[ 0 ] == 0 ) // 在窗口中显示
		{
			mCurStatus = SEARCH_BAR_STATUS_SHOW;
		}
		else if ( point[ 0 ] < 0 )// 在窗口中隐藏
		{
			mCurStatus = SEARCH_BAR_STATUS_HIDE;
		}
	}

	/**
	 * Keeps mCurStatus in step with the animators: ANIMATING on start, the target status on end,
	 * and a position check on cancel or repeat.
	 */
	private class MyAnimatorListener implements Animator.AnimatorListener
	{
		@Override
		public void onAnimationCancel( Animator animator )
		{
			syncSearchBarStatus();
		}

		@Override
		public void onAnimationRepeat( Animator animator )
		{
			syncSearchBarStatus();
		}

		@Override
		public void onAnimationStart( Animator animator )
		{
			mCurStatus = SEARCH_BAR_STATUS_ANIMATING;
		}

		@Override
		public void onAnimationEnd( Animator animator )
		{
			if ( animator != null )
			{
				if ( animator == mHideAnimator )
				{
					mCurStatus = SEARCH_BAR_STATUS_HIDE;
				}
				else if ( animator == mShowAnimator )
				{
					mCurStatus = SEARCH_BAR_STATUS_SHOW;
				}
				// After the status settles, a request parked during the animation can start the
				// opposite animation.
				syncSearchBarLastStatus();
			}
		}
	}

	/**
	 * Replays a parked request when the settled status differs from it. For example, with a hide
	 * running (mCurStatus 4), a show request stores 2 in mLastStatus; when the hide ends
	 * mCurStatus becomes 1, 1 differs from 2, and the show animator starts.
	 */
	private void syncSearchBarLastStatus()
	{
		if ( mCurStatus != mLastStatus
				&& ( ( mLastStatus & SEARCH_BAR_STATUS_HIDE ) == SEARCH_BAR_STATUS_HIDE || ( mLastStatus & SEARCH_BAR_STATUS_SHOW ) == SEARCH_BAR_STATUS_SHOW ) )
		{
			startActionbarAnimator( ( mLastStatus & SEARCH_BAR_STATUS_SHOW ) == SEARCH_BAR_STATUS_SHOW );
		}
	}

	private void startActionbarAnimator( boolean show )
	{
		// While an animation runs, the request is only remembered, to be replayed from
		// onAnimationEnd.
		if ( mCurStatus == SEARCH_BAR_STATUS_ANIMATING ) // 正在执行动画
		{
			mLastStatus = ( show ? SEARCH_BAR_STATUS_SHOW
					: SEARCH_BAR_STATUS_HIDE );
			return;
		}
		if ( mSearchBarHeight <= 0 )
		{
			// Uses the measured height when layout has run; before that getHeight is 0, so the
			// search_title_height dimension is used instead.
			mSearchBarHeight = mSearchLayout.getHeight();
			if ( mSearchBarHeight <= 0 )
			{
				mSearchBarHeight = mActivity.getResources()
						.getDimensionPixelSize( R.dimen.search_title_height );
			}
		}
		if ( mAnimatorListener == null )
		{
			mAnimatorListener = new MyAnimatorListener();
		}

		if ( show ) // 需要显示
		{
			if ( mShowAnimator == null )
			{
				// Built once and reused, so the slide distance stays at the height known when it
				// was first created; showing moves translationY from minus that height back to 0.
				mShowAnimator = ObjectAnimator.ofFloat( mActionLayout, "translationY", -mSearchBarHeight, 0 );
				mShowAnimator.setDuration( DEF_ANIM_DURATION );
				mShowAnimator.setInterpolator( new AccelerateInterpolator( 1 ) );
				mShowAnimator.addListener( mAnimatorListener );
			}
			mShowAnimator.start();
		}
		else
		// 需要隐藏
		{
			if ( mHideAnimator == null )
			{
				// Hiding moves the whole title layout, not only the search row, up by the search
				// bar height over 500 ms.
				mHideAnimator = ObjectAnimator.ofFloat( mActionLayout,
						"translationY", 0, -mSearchBarHeight );
				mHideAnimator.setDuration( DEF_ANIM_DURATION );
				mHideAnimator.setInterpolator( new AccelerateInterpolator( 1 ) );
				mHideAnimator.addListener( mAnimatorListener );
			}
			mHideAnimator.start();
		}
	}
}
