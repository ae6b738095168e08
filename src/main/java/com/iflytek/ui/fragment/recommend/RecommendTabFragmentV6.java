/*
 * Drives the recommended home tab: a pull-to-refresh list whose content comes from two sources, a
 * first-page column result (shown at once from a persistent cache, then fetched as request type
 * 303 and paged as 305) and a recommended ring list from RecommendListPresenter. Each source sets
 * a bit in loadFlags, and only when both bits are set does updateContent rebuild the adapter, the
 * banner flipper with its page dots and the up-to-four shortcut tiles. Adapter callbacks drive
 * ring playback, downloads and ring setting, and route column and banner taps to detail screens by
 * type code. Page visibility starts and stops the banner auto-flip, cancels requests and refreshes
 * when the signed-in user has changed.
 */
package com.iflytek.ui.fragment.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.download.DownloadGroup;
import com.iflytek.download.DownloadItem;
import com.iflytek.download.DownloadListener;
import com.iflytek.download.DownloadManager;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageProtocol;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.queryhomeresv6.compat.TypeColresFilter;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.phoneshow.activity.HomeActivity;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.FlexibleDividerDecoration;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.BaseFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipCallback;
import com.iflytek.ringitemdownload.ProgressUpdater;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.CatOrColumnListActivity;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.DiyThemeDetailActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RecommendColorRingActivity;
import com.iflytek.ui.ShortCutDetailActivity;
import com.iflytek.ui.StarZoneActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.editorrecommend.RecommendColumnActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.recommend.listeners.ColresListener;
import com.iflytek.ui.fragment.recommend.listeners.RingItemActionListener;
import com.iflytek.ui.fragment.recommend.listeners.TableScrollListener;
import com.iflytek.ui.fragment.recommend.viewholder.RecommendHolderPool;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every listener role is implemented by the fragment itself, so clicks, downloads, network
 * replies, banner flips, presenter results, list item actions, load-more and pull-to-refresh all
 * read and write the same fields, chiefly firstPageResult, recmRingList, loadFlags, adapter and
 * downloadItem.
 */
public class RecommendTabFragmentV6 extends BaseBLIVFragment implements
        View.OnClickListener, SetRingtoneSuccessDialog.DialogPlayStartListener, DownloadListener,
        ResponseHandler.ResponseListener, FlipCallback, RecommendListPresenter.RecommendListener,
        ColresListener, RingItemActionListener, XRecyclerView.LoadingListener, PtrHandler {

    private int[] rankIconResIds = new int[] {
            R.drawable.ico_color_ring, R.drawable.ico_ringtone,
            R.drawable.ico_sms, R.drawable.ico_system_alarm
    };

	/**
	 * onActivityResult treats a returning OK result with this code as a possible return from a
	 * ring detail screen carrying the detailplay flag, and then resyncs the playing row.
	 */
	private static final int REQUEST_CODE_ON_ACTIVITY_RESULT = 101;
    /**
     * Result code for the contact picker; an OK result is handed to contactDialog, and a result
     * code of 1 shows a failure toast.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 102;

    /**
     * Only onSetFailed acts, forwarding the set type to onSetLocalRingFailed; success and cancel
     * do nothing here.
     */
    final class SetFailureCallback implements LocalRingDialog.SetResultListener {

        SetFailureCallback() {}

        @Override
        public final void onSetSuccess(int type) {

        }

        @Override
        public final void onSetFailed(int type) {
            onSetLocalRingFailed(type);
        }

        @Override
        public final void onCancelSet() {
        }

    }

    /**
     * Adds the RingResItem to the play detail state so onActivityResult can restore
     * mCurPlayRingResItem after the detail screen closes; onRingItemShare creates it, and
     * onActivityResult casts mCurPlayDetailData back to this type.
     */
    private final class RecommendPlayDetailData extends PlayDetailData {
        public RingResItem ringItem;

        public RecommendPlayDetailData(int category, int index, RingPlayAtNotificationManager.RingInfo2 ringInfo, RingResItem ringItem) {
            super(category, index, null, ringInfo);
            this.ringItem = ringItem;
        }

    }

    /**
     * Sent with a BANNER_INTERVAL delay by onPageStart and updateContent; handleMessage reacts by
     * starting the banner flipper.
     */
    private static final int MSG_WHAT_BANNER_NEXT = 100001;
	private TableScrollListener tableScrollListener;
	/**
	 * Cleared by onRingItemDownload and set by onRingItemDownloadProgress; those two download
	 * paths differ only in this flag.
	 */
	boolean fromLocalSet;
	
	/**
	 * The listener is kept in an instance field rather than in fragment arguments; every use of it
	 * checks for null first.
	 */
	public static RecommendTabFragmentV6 newInstance(TableScrollListener listener) {
		RecommendTabFragmentV6 fragment = new RecommendTabFragmentV6();
		fragment.tableScrollListener = listener;
		return fragment;
	}

	/**
	 * Returns the file of the group's first download item only if that file exists on disk; an
	 * empty item list or a missing file both report through onDownloadError and give null, so
	 * callers must check for null.
	 */
	File getDownloadedFile(DownloadGroup group, ProgressUpdater progressUpdater) {
		List<DownloadItem> downloadItems = group.getDownloadItemList();
		File file;
		if(downloadItems != null && !downloadItems.isEmpty()) {
			DownloadItem item = downloadItems.get(0);
			file = new File(item.getFilePath());
			if(!file.exists()) {
				onDownloadError(progressUpdater);
				file = null;
			}
		} else {
			onDownloadError(progressUpdater);
			file = null;
		}
		return file;
	}

	/**
	 * Resets and closes the contact dialog before reporting, so a failed set never leaves it open;
	 * types 1, 2 and 3 each pick their own failure toast and any other type shows nothing.
	 */
	private void onSetLocalRingFailed(int type) {
		if(contactDialog != null) {
			contactDialog.resetSetType();
			contactDialog.dismissDialog();
		}

		switch (type) {
			case 1:
				toast(R.string.set_local_ring_failed_tip);
				break;
			case 2:
				toast(R.string.set_local_alarm_failed_tip);
				break;
			case 3:
				toast(R.string.set_local_sms_failed_tip);
				break;
			default:
				break;
		}
	}

	/**
	 * The download count and the stat are recorded against mCurPlayRingResItem and mCurPlayIndex,
	 * the ring last played, not against downloadItem; the path is marked in DownloadCache and the
	 * red point is flagged pending, and the host's new-message dot is shown only when the host is
	 * a HomeTabFragmentActivity.
	 */
	void onDownloadSuccess(String path) {
		updateDownloadTimes(mCurPlayRingResItem);
		toast(com.iflytek.phoneshow.R.string.download_success_tips);
		new DownloadCache().markDownloaded(mActivity, path);
		RedPointHelper.getInstance().redPointPending = true;
		if(mActivity instanceof HomeTabFragmentActivity) {
			((HomeTabFragmentActivity) mActivity).showNewMsgDot(true);
		}
		analyseRingOptStat(mCurPlayRingResItem, "111", mCurPlayIndex);
	}

	/**
	 * Only the banner message is handled; the flipping check stops a second start while the
	 * flipper is already running.
	 */
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_WHAT_BANNER_NEXT:
				if(bannerFlipper != null && !bannerFlipper.flipping) {
					bannerFlipper.startFlipping();
				}
				break;

		}

	}

    @Override
    protected String formatAudioCacheFileName(Object o) {
        // The cast means any object other than a RingResItem throws ClassCastException here.
        RingResItem ringItem = (RingResItem) o;
            return this.formatPlayCacheFileByRingItem(ringItem);
    }
    @Override
    protected PlayableItem createPlayableItem(Object o, String tag) {
        // A null source object gives a null playable item instead of a failed cast.
        return o == null ? null: this.createPlayableItemByRingItem((RingResItem) o, tag);

    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem currentPlayItem, PlayableItem playableItem,
            int category, int index) {
        // Compares by identity and by row index only; the category argument plays no part, so the
        // same item at index 3 while mCurPlayIndex is 5 gives false.
        return currentPlayItem == playableItem && index == this.mCurPlayIndex;
    }


	@Override
	public void notifySetColorRingAdapter(){
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps a running vertical offset by summing each dY, so scrolling 30 px down and then 10 px
	 * up leaves scrollOffset at 20, and passes both the total and the latest delta to the tab
	 * listener; any non-idle scroll state marks the holder pool as loaded.
	 */
	private class ScrollTracker extends RecyclerView.OnScrollListener {

		@Override
	    public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
			super.onScrolled(recyclerView, dX, dY);
			RecommendTabFragmentV6.this.scrollOffset+=dY;
	        if(tableScrollListener != null) {
	           tableScrollListener.onTableScroll(RecommendTabFragmentV6.this.scrollOffset,dY);
	        }
		
		}
        
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
    	    super.onScrollStateChanged(view, newState);
    	    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
				RecommendHolderPool.getInstance();
		    	Activity activity = RecommendTabFragmentV6.this.mActivity;
    	    } else {
    	    	RecommendHolderPool.getInstance().loaded = true;
    	    }
        }
	}

	
	/**
	 * Tracks whether the banner header view is on screen by matching the tag set in createView;
	 * onPageChanged logs banner exposure only while bannerAttached is true.
	 */
	private class BannerAttachListener implements RecyclerView.OnChildAttachStateChangeListener {

		@Override
		public void onChildViewAttachedToWindow(View view) {
			if(view != null) {
				Object obj = view.getTag(R.id.banner_view_tag);
				
				if(obj instanceof String) {
					if(RecommendTabFragmentV6.BANNER_VIEW_TAG.equals(obj)) {
						bannerAttached = true;
					}
				}
			}
		}

		@Override
		public void onChildViewDetachedFromWindow(View view) {
			if(view != null) {
				Object obj = view.getTag(R.id.banner_view_tag);
				if(obj instanceof String) {
					if(RecommendTabFragmentV6.BANNER_VIEW_TAG.equals(obj)) {
						bannerAttached = false;
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both helpers are created here, before createView and requestOrLoadData, which use them
		// without a null check.
		super.onCreate(savedInstanceState);
		requestHelper = new ProtocolResponseHolder(this);
		recommendHelper = new RecommendListPresenter(this, this);
		// This 40 dp field is a different value from the local 8 dp shortcutMargin that
		// layoutShortcuts computes for itself.
		shortcutMargin = DensityUtils.dipToPx(40, mActivity);
        // mLoc is the prefix of every stat location string built in this class, joined to
        // sub-locations with a pipe.
        mLoc = "首页|精选";
        mLocName = "精选";
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root's layout parameters come from
		// wherever the base fragment places the view.
		View v = inflater.inflate(R.layout.recommend_tab_layout_v6, null);
		recyclerView = (XRecyclerView) v.findViewById(R.id.recommend_tab_rv);
        titleHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.search_title_height);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        // Scroll tracking and banner attach tracking are both added once per created view; a new
        // view gets new listener instances.
        recyclerView.addOnScrollListener(new ScrollTracker());
        recyclerView.addOnChildAttachStateChangeListener(new BannerAttachListener());
        refreshLayout = (PtrClassicFrameLayout) v.findViewById(R.id.rotate_header_web_view_frame);
		// Horizontal drags do not start a pull-to-refresh, so banner swipes inside the list are
		// not taken as refresh gestures.
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPtrHandler(this);
		emptyViewStub = (ViewStub) v.findViewById(R.id.query_failed_view_stub);
	
		// The banner and shortcut area is inflated on its own and only becomes part of the list
		// when updateContent adds it as a header; the tag lets BannerAttachListener recognise it.
		bannerView = inflater.inflate(R.layout.recommend_banner_layout, null);
		bannerView.setTag(R.id.banner_view_tag, BANNER_VIEW_TAG);
        bannerLayout = bannerView.findViewById(R.id.banner_layout);
        bannerFlipper = (EnViewFlipper) bannerLayout.findViewById(R.id.banner_flipper);
        // Fixes the banner to a 108:45 width-to-height ratio of the screen width; on a 1080 px
        // wide screen the height is 1080 * 45 / 108 = 450 px, and layoutShortcuts reuses this
        // height.
        bannerHeight = ScreenUtils2.getScreenWidth(mActivity) * 45 / 108;
        bannerFlipper.getLayoutParams().height = bannerHeight;
		bannerFlipper.setCallback(this);
        
        BaseFlipper flipper = bannerFlipper;
        // Slot 0 of each array holds the incoming animation and slot 1 the outgoing one; the
        // default pair pushes from the left and the alternate pair from the right.
        flipper.defaultAnimations[0] = AnimationUtils.loadAnimation(mActivity, R.anim.push_left_in);
        flipper.alternateAnimations[0] = AnimationUtils.loadAnimation(mActivity, R.anim.push_right_in);
        flipper.defaultAnimations[1] = AnimationUtils.loadAnimation(mActivity, R.anim.push_left_out);
        flipper.alternateAnimations[1] = AnimationUtils.loadAnimation(mActivity, R.anim.push_right_out);
        bannerDots = (LinearLayout) bannerLayout.findViewById(R.id.banner_dots);
        shortcutLayout = bannerView.findViewById(R.id.default_shortcut_layout);
        // Fills the four shortcut slots by index, so rankLabelIds, rankViewIds and
        // rankLabelLayoutIds must stay in the same order and length as the four-element view
        // arrays; each tile's layout routes its clicks to onClick.
        for(int i = 0; i < rankLabelIds.length; i++) {
        	rankLabels[i] = (TextView) shortcutLayout.findViewById(rankLabelIds[i]);
        	rankImages[i] = (SimpleDraweeView) shortcutLayout.findViewById(rankViewIds[i]);
        	rankLayouts[i] = shortcutLayout.findViewById(rankLabelLayoutIds[i]);
        	rankLayouts[i].setOnClickListener(this);
        }
        return v;
	}
	
	/**
	 * Built by updateContent with one dot per banner page, capped at 10, and set to null when
	 * there is at most one page; onPageChanged highlights one entry.
	 */
	private ImageView[] dotViews;
	private View bannerLayout;

	/**
	 * Places the shortcut row so it overlaps the bottom of the banner and fills up to four tiles
	 * from the shortcut column's children; without shortcuts the row is hidden and the dots keep
	 * only the base margin.
	 */
	private void layoutShortcuts(Colres headerShortcutColres, boolean hasBanner) {
        FrameLayout.LayoutParams dotsParams = (FrameLayout.LayoutParams) bannerDots
                .getLayoutParams();
        RelativeLayout.LayoutParams shortcutParams = (RelativeLayout.LayoutParams) shortcutLayout.getLayoutParams();
        int shortcutMargin = DensityUtils.dipToPx(8, mActivity);
        // With density 3, 80 dp is 240 px and this gives 80 px; with a 450 px banner the shortcut
        // row's top margin is 450 - 80 = 370 px, so it overlaps the banner by 80 px.
        int halfShortcutHeight = (DensityUtils.dipToPx(80, mActivity)) / 3;
        int shortcutLayoutTopMargin = hasBanner ? (bannerHeight - (halfShortcutHeight)) : 0;
        shortcutParams.setMargins(shortcutMargin, shortcutLayoutTopMargin, shortcutMargin, 0);
        if(headerShortcutColres != null && !headerShortcutColres.isEmpty()) {
            // Lifts the page dots by the overlapped height plus the margin so the shortcut row
            // does not cover them.
            dotsParams.setMargins(0, 0, 0, halfShortcutHeight + shortcutMargin);
            shortcutLayout.setVisibility(View.VISIBLE);
            int putCount = 0;
            for(Colres shortcutResItem : headerShortcutColres.cols) {
                // Children past the fourth are ignored, since only four slots exist.
                if(putCount >= 4) {
                	break;
                }
                rankLabels[putCount].setText(shortcutResItem.name);
                rankImages[putCount].setTag(R.id.banner_colres_tag, shortcutResItem);
                // The listener flags the tile once its final image is set, and onPageChanged later
                // reloads only tiles that have no such flag.
                ImageLoader.loadImage(rankImages[putCount], shortcutResItem.fimg, new BannerImageListener(rankImages[putCount]));
                putCount++;
            }

            if(putCount <= 4) {
            	// Shows the filled slots and hides the rest, so three shortcuts leave slot 3 gone;
            	// visibility is changed only when it differs, to avoid needless layout passes.
            	for(int i = 0; i < 4; i++) {
            		if(i < putCount) {
            			if(rankLayouts[i].getVisibility() != View.VISIBLE) {
            				rankLayouts[i].setVisibility(View.VISIBLE);
            			}
            		} else {
            			if(rankLayouts[i].getVisibility() != View.GONE) {
            				rankLayouts[i].setVisibility(View.GONE);
            			}
            		}
            	}
            }
        } else {
            dotsParams.setMargins(0, 0, 0, shortcutMargin);
            shortcutLayout.setVisibility(View.GONE);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending first-page and next-page requests by tag, so no reply arrives after
		// the fragment is destroyed.
		VolleyRequests.cancelAllByTags(303, 305);
	}

	private int[] rankLabelIds = new int[] {
			R.id.ring_rank_1_label,
			R.id.ring_rank_2_label,
			R.id.ring_rank_3_label,
			R.id.ring_rank_4_label
	};
	
	private int[] rankViewIds = new int[] {
			R.id.ring_rank_1_view,
			R.id.ring_rank_2_view,
			R.id.ring_rank_3_view,
			R.id.ring_rank_4_view
	};
	
	private int[] rankLabelLayoutIds = new int[] {
			R.id.ring_rank_1_label_layout,
			R.id.ring_rank_2_label_layout,
			R.id.ring_rank_3_label_layout,
			R.id.ring_rank_4_label_layout
	};
	
	/**
	 * Filled by createView from the id arrays; index i in all three arrays refers to the same
	 * shortcut tile.
	 */
	private SimpleDraweeView[] rankImages = new SimpleDraweeView[4];
	private TextView[] rankLabels = new TextView[4]; 
	private View[] rankLayouts = new View[4];
	
	
	private LinearLayoutManager layoutManager;
	PtrClassicFrameLayout refreshLayout;
	XRecyclerView recyclerView;
	private ViewStub emptyViewStub;
	/**
	 * Kept so updateContent can remove the previous divider before adding a new one; otherwise
	 * each rebuild would stack another divider.
	 */
	private RecyclerView.ItemDecoration itemDecoration;
	private RingCheckupDialog checkupDialog;
	private int bannerHeight = 0;
	
	private FirstPageResResult firstPageResult;
	private TextView emptyText;
	private View emptyView;
	private ArrayList<RingResItem> recmRingList;
	private View bannerView;
	private EnViewFlipper bannerFlipper;
	private LinearLayout bannerDots;
	private boolean bannerAttached;
	private static final String BANNER_VIEW_TAG = "banner_view_tag";

	private View shortcutLayout;

	// Content is shown only after both the recommended ring list and the column resources are loaded
	private int loadFlags = 0;
	/**
	 * Bit values for loadFlags; content is built only when the value holds both, 0x01 | 0x10 =
	 * 0x11.
	 */
	private static final int LOAD_RECM_LIST = 1;
	private static final int LOAD_COLRES = 0x10;
	
	private Colres currentColres;

	private int shortcutMargin = 0;
	LocalRingDialog contactDialog;
	int titleHeight;
	/**
	 * In milliseconds: the delay before the first auto-flip message and the flipper's own
	 * interval.
	 */
	private static final int BANNER_INTERVAL = 5000;
	private ProtocolResponseHolder requestHelper;
	
	/**
	 * The empty view is inflated from its stub on first need and the stub field is then cleared,
	 * so it is never inflated twice; isDataError picks the network failure text over the
	 * no-resource text, and canEmpty false simply shows the list again.
	 */
	private void showEmptyView(boolean canEmpty, boolean isDataError) {
		if(canEmpty) {
			if(emptyView == null && emptyViewStub != null ) {
				emptyView = emptyViewStub.inflate();
				emptyView.setPadding(0, titleHeight, 0, 0);
				emptyText = (TextView) emptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
				emptyText.getLayoutParams();
				emptyView.setOnClickListener(this);
				emptyViewStub = null;
			}
			if(emptyText != null && emptyView != null) {
				if(isDataError) {
					emptyText.setText(mActivity.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
				} else {
					emptyText.setText(mActivity.getString(R.string.no_resource_try_click_again));
				}
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			if(emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			
		}
	}
	
	@Override
	protected void onTickTimeout(int requestType) {
		VolleyRequests.cancelAllByTag(requestType);
		switch (requestType) {
			case 303:
			    refreshLayout.refreshComplete();
				// A first-page timeout shows the empty view only when nothing is on screen; with
				// content already shown it just toasts and keeps that content.
				if(firstPageResult ==  null||firstPageResult.isEmpty()){
				    showEmptyView(true, true);
				} else {
				    toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
				}
			    break;
			case 305:
			    toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			    recyclerView.a(0);
			    break;
		}
	}
	
	private RecommendListPresenter recommendHelper;
    RingResItem downloadItem;


    RecommendTabAdapterV6 adapter;




    /**
     * Cancels the download of the current downloadItem, if any; callers run it before starting
     * another download or changing the focused row, so at most one download is tied to the list.
     */
    private void startDownloadAction() {
    	if(downloadItem != null) {
    		DownloadManager.getInstance().cancelDownload(downloadItem);
    	}
    }

    @Override
    protected void onPlayerStarted() {    	
        // A full refresh redraws every row's play indicator, since the adapter keeps the playing
        // position itself.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onPlayerStopped() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerError(String msg) {
        super.onPlayerError(msg);
        LogUtil.logError("jdoe", "onPlayerError: recommend tab fragment...");
        // Clearing playingItem stops the adapter from drawing any row as playing after a failed
        // play.
        if(adapter != null) {
            adapter.playingItem = null;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickNotificationPlay() {
        // Repeats a row click for the current ring with no column, which goes through playOrStop
        // again and toggles playback from the notification.
        if(mCurPlayRingResItem != null) {
            onRingItemClick(null, mCurPlayCategory, mCurPlayIndex, mCurPlayRingResItem);
        }
    }

    @Override
    public final void onRingItemClick(Colres colres, int group, int child, RingResItem ringItem) {
        if(ringItem == null) {
            return;
        }
        
        // A blank audio URL only shows a toast; the play attempt still goes ahead.
        if(StringUtils.isBlank(ringItem.getAudioUrl())){
            toast("地址不存在");
        }
        
        currentColres = colres;
        // A return of 1 makes the row the playing row and starts the notification player; a return
        // of 0 only logs the "3" stat; other values do nothing more.
        int playState = playOrStop(ringItem, group, child);
        mCurPlayRingResItem = ringItem;

        if(playState == 1) {
            analyseRingOptStat(ringItem, "2", child);
            if(adapter != null) {
                // The old play position is read before setPlayingPosition overwrites it; if the
                // new position differs, the download tied to the old row is cancelled and the
                // download state reset to 0.
                int currentPlayChild = adapter.playChild;
                int currentPlayGroup = adapter.playGroup;
                adapter.setPlayingPosition(mCurPlayCategory, mCurPlayIndex);
                if(mCurPlayCategory != currentPlayGroup || currentPlayChild != mCurPlayIndex) {
                    startDownloadAction();
                    adapter.setDownloadState(0);
                }
                adapter.playingItem = mCurPlayItem;
                adapter.notifyDataSetChanged();
            }
            mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("home", ringItem.getId(), ringItem.getTitle(), ringItem.mSinger, ringItem);
            RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
        } else if(playState == 0){
            analyseRingOptStat(ringItem, "3", child);
        }
    
    }

    @Override
    public final void onRingItemPlay(Colres colres, int groupPosition, RingResItem ringItem) {
        if(ringItem == null) {
            return;
        }
        currentColres = colres;
        // Hands the ring to setColorRing with the group position; the column is kept in
        // currentColres for later stat and dialog use.
        setColorRing(ringItem, false, groupPosition);
    }
    
    @Override
    public void onClick(View v) {
        boolean handledShortCut = false;
        int currentPosition = 0;
        // Finds the tapped tile by its position in rankLabelLayoutIds; a tap on the third tile
        // gives position 2, which reads shortcut column 2 from firstPageResult, opens its detail
        // and logs the old-shortcut stat.
        for(int rankLayoutId : rankLabelLayoutIds) {
        	if(v.getId() == rankLayoutId) {
        		 if(firstPageResult != null) {
                     Colres shortcutColres = firstPageResult.getShortcutColres(currentPosition);
                     openShortCutDetail(shortcutColres);
                     analyseUserOptStat(mLoc + "|old shortcut", shortcutColres.name, NewStat.OBJTYPE_OLD_SHORTCUT, "1", currentPosition, null);
                     handledShortCut = true;
                 }
                 break;
        	}
        	currentPosition ++;
        }
        
        // Taps that are not on a shortcut tile are matched by id; only the empty view's layout
        // does anything, starting a refresh.
        if(!handledShortCut) {
        	 switch (v.getId()) {
             case com.iflytek.phoneshow.R.id.empty_layout:
             	refresh();
                 break;
             default:
               break;
         }	
        }
    }
    
    /**
     * autoRefresh is posted 100 ms later and, through the PtrHandler callbacks, ends in
     * onRefreshBegin; nothing happens before the view exists.
     */
    private void refresh() {      
    	if (refreshLayout==null) {
			return;
		}
    	refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);  
    }

	/**
	 * Toggles the focused row: a long press on the focused row clears focus and offset, and a
	 * press on any other row focuses it; the running download is cancelled first and the temp
	 * download file is cleared in both cases.
	 */
	@Override
	public final void onRingItemLongClick(Colres colres, int group, int child, RingResItem ringItem) {
        currentColres = colres;
        startDownloadAction();
        int currentGroup = adapter.focusGroup;
        int currentChild = adapter.focusChild;
       
        if(currentGroup == group && currentChild == child) {
            adapter.setDownloadState(0);
            adapter.setFocusPosition(-1, -1);
            adapter.setOffset(0, 0);
            adapter.notifyDataSetChanged();
        } else {
        	adapter.setDownloadState(0);
            adapter.setFocusPosition(group, child);
            adapter.setOffset(0, 0);
            adapter.notifyDataSetChanged();
            
            // The operator stays 0 unless the config has a caller and is logged in; the
            // invalid-ring tip is shown only if the ring can be set neither locally nor as a color
            // ring for that operator.
            int currentOperator = 0;
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if(configInfo != null) {
                if(configInfo.hasCaller()) {
                    if(configInfo.isLogin()) {
                        currentOperator = configInfo.getOperator();
                    }
                }
            }
            if(!ringItem.isCanSetLocal() && !ringItem.isCanSetColorRing(currentOperator)) {
                toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
            }
        }

        clearDownloadTemp();
	}

    /**
     * For each item of downloadItem, looks for its path with a ".temp" suffix and deletes the
     * first such regular file found, then stops; without a downloadItem nothing is touched.
     */
    private void clearDownloadTemp() {
       DownloadManager.getInstance();
        DownloadGroup dowloadGroup = downloadItem;
        if(dowloadGroup != null) {
            List<DownloadItem> downloadItems = dowloadGroup.getDownloadItemList();
            if(downloadItems != null && !downloadItems.isEmpty()) {
                for(DownloadItem item : downloadItems) {
                    if(item != null) {
                        String filePath = item.getFilePath();
                        String tempFilePath = filePath + ".temp";
                        File tempFile = new File(tempFilePath);
                        if(tempFile.exists() && tempFile.isFile()) {
                            tempFile.delete();
                            break;
                        }
                    }
                }
            }
        }
    }
	
	@Override
	public final void onRingItemDownload(Colres colres, int group, RingResItem ringItem, ProgressUpdater progressUpdater) {
        currentColres = colres;
        fromLocalSet = false;
        startDownloadAction();
        // The new ring becomes downloadItem only after the old download is cancelled, so
        // startDownloadAction never cancels the download just started.
        downloadItem = ringItem;
        DownloadManager.getInstance().startDownload(ringItem, this, progressUpdater);
        analyseRingOptStat(downloadItem, "101", group);
	}
	
	@Override
	public final void onRingItemDownloadProgress(Colres colres, int group, RingResItem ringItem, ProgressUpdater progressUpdater) {
        currentColres = colres;
        fromLocalSet = true;
        startDownloadAction();
        downloadItem = ringItem;
        DownloadManager.getInstance().startDownload(ringItem, this, progressUpdater);
        analyseRingOptStat(downloadItem, "101", group);
	}
	
	@Override
	public final void onRingItemSetAction(Colres colres, int index, RingResItem ring) {
        currentColres = colres;
        if(ring != null) {
        	String loc = mLoc;
        	if(colres != null) {
        		loc = loc + "|" + colres.name;
        	}
        	StatInfo statInfo = new StatInfo(loc, mLocId, mLocName, mLocType, ring.getId(), NewStat.OBJTYPE_RING, index);
        	RingResExt ext = new RingResExt();
        	ext.ringname = ring.getTitle();
        	ext.audiourl = ring.getAudioUrl();
        	statInfo.ext = ext;
        	shareRingItem(ring, statInfo, null);
        }
	}
	
	/**
	 * Called by the presenter with the first batch of recommended rings: it sets the ring-list bit
	 * and replaces recmRingList; updateContent builds the page only if the column bit is also set.
	 */
	@Override
	public final void onItemsLoaded(ArrayList<RingResItem> list,
			boolean isError) {
		loadFlags |= LOAD_RECM_LIST;
		// The retry toast is shown only on error while both a non-empty first page and a non-empty
		// earlier ring list are on screen, so an error with nothing shown stays silent here.
		if(isError&&firstPageResult!=null&&!firstPageResult.isEmpty()) {
			if ((recmRingList!=null&&!recmRingList.isEmpty())) {
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			}
		}
		
		recmRingList = list;
		updateContent(isError);
        if(adapter != null) {
            adapter.animState = 2;
        }
	}

	/**
	 * Appends a further batch of recommended rings to firstPageResult when a list already exists;
	 * with no earlier list the batch is treated as the first load, and an empty batch shows the
	 * retry toast only on error.
	 */
	@Override
	public final void onMoreItemsLoaded(ArrayList<RingResItem> list,
			boolean isError) {
		if(recmRingList != null&&!recmRingList.isEmpty()) {
			if(list != null && !list.isEmpty()){
				if(adapter != null) {
					RecommendTabAdapterV6 currentAdapter = adapter;
					int itemCount = currentAdapter.getItemCount();
					int recmGroup = -1;
					// Finds the first adapter group whose column type is "10060001"; if that group
					// is the playing one, playback is stopped and the play position cleared before
					// the batch changes its rows.
					for(int i = 0; i < itemCount; i++) {
						Colres colres = currentAdapter.colresList.get(i);
						if(colres != null && "10060001".equals(colres.type)) {
							recmGroup = i;
							break;
						}
					}
					// the recommended group is being replaced, so stop the ring playing in it
					if(recmGroup != -1 && currentAdapter.playGroup == recmGroup) {
						RingPlayAtNotificationManager.getInstance().stop();
						stopPlayer();
						adapter.setPlayingPosition(-1, -1);
						adapter.playingItem = null;
					}
				}
				if(firstPageResult != null) {
					firstPageResult.addRecmRingList(list);
				}
			} else {
			    if(isError){
			        toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			    }
			}
		}else {
		     onItemsLoaded(list,isError);
		}
		
        if(adapter != null) {
            // When animState is 1 it is only moved to 2 and no notify is made here; in every other
            // state the list is redrawn.
            if(adapter.animState == 1) {
                adapter.animState = 2;
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

	@Override
	public final void onColresSelected(int index, Colres colres) {
		if(colres != null) {
			if("10130001".equals(colres.type) || "10040001".equals(colres.type)) {
				openRecommendColumn(colres, mLoc + "|田字格合辑模块");
                analyseUserOptStat(mLoc + "|田字格合辑模块", colres.name, NewStat.OBJTYPE_HOME_COLRES, "1", index, null);
			} else if ("10140001".equals(colres.type)) {
				 openRecommendColumn(colres, mLoc + "|列表合辑模块");
	                analyseUserOptStat(mLoc + "|列表合辑模块", colres.name, NewStat.OBJTYPE_HOME_COLRES, "1", index, null);
			} else if ("10150001".equals(colres.type) || "10050001".equals(colres.type) || "10080004".equals(colres.type)){
				if("10050001".equals(colres.type)) {
					openShortCutDetail(colres);
				} else if("10080004".equals(colres.type)) {
					openShortCutDetail(colres);
				} else if("10150001".equals(colres.type)) {
					openShortCutDetail(colres);
				}
                analyseUserOptStat(mLoc + "|铃声列表模块", colres.name, NewStat.OBJTYPE_HOME_COLRES, "1", index, null);
				
			} else if ("10170001".equals(colres.type) || "10080001".equals(colres.type)){
			    String loc = mLoc+"|1+N列表模块";
			    if("10170001".equals(colres.type)) {
			        // A "10170001" column with a blank id cannot be opened and gives a server data
			        // error toast instead.
			        if(colres != null && !StringUtils.isBlank(colres.id)) {
			            CatOrColumnListActivity.start(mActivity, colres, loc);
			        } else {
			            toast(R.string.server_data_error);
			        }
			    } else if ("10080001".equals(colres.type)) {
			        RecommendNavigator.openColumnList(mActivity, "21",  colres);
			    }
                analyseUserOptStat(mLoc + "|1+N列表模块", colres.name, NewStat.OBJTYPE_HOME_COLRES, "1", index, null);
			} 

		}
	}

	/**
	 * The column and its id are put in a bundle, and that bundle is put under "key_bundle"; a null
	 * column opens nothing.
	 */
	private void openRecommendColumn(Colres colres, String loc) {
		if(colres!=null) {
			Intent intent = new Intent(mActivity, RecommendColumnActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_colres", colres);
			bundle.putSerializable("key_res_id", colres.id);
			bundle.putString("tag_loc", loc);
			intent.putExtra("key_bundle", bundle);
			startActivity(intent, R.anim.push_left_in,
					R.anim.push_right_out);
		}
		
	}

	
	@Override
	public final void onColresLoaded(Colres colres) {
		if(colres != null) {
			if("10060001".equals(colres.type)) {
				recommendHelper.loadNextBatch();
			}
			
			FlowerCollector.onEvent(mActivity, "choice_ring_change");
			
			Colres recmColres = firstPageResult.getRecmRingColres();
            StatEventManager.getInstance().logNewStat(mLoc+"|"+colres.name, recmColres != null ? recmColres.id : "" , recmColres != null ? recmColres.name : "猜你喜欢" , NewStat.LOCTYPE_CHOICE_RING, "", "", "47", 0 , null);
		}
	}
	
	@Override
	public final void onColresUpdated(boolean ifOpenDetail, int index, Colres parent, Colres colres) {
		if(colres != null) {
			String loc = mLoc + "|" + (parent != null ? parent.name : "");
			if(ifOpenDetail) {
                handleColresClick(colres, loc);
			} else {
                if("10040002".equalsIgnoreCase(colres.type) || "10040003".equalsIgnoreCase(colres.type)) {
                    RecommendNavigator.openKuRingDetail(mActivity, loc, colres);
                } else if("10080003".equalsIgnoreCase(colres.type)) {
                    RecommendNavigator.openColumnDetail(mActivity, "21", colres, loc);
                }
			}
			
            if(parent != null && colres != null) {
            	// Stat object type comes from the parent's type first, new shortcut or banner, and
            	// otherwise from the child's type; an unmatched child type logs an empty object
            	// type.
            	if ("10160001".equals(parent.type)) {
                	analyseUserOptStat(mLoc + "|new shortcut", colres.name,
                			NewStat.OBJTYPE_NEW_SHORTCUT, "1", index, null);
                } else if ("10070001".equals(parent.type)){
                	analyseUserOptStat(mLoc + "|其他 banner", colres.name,
                			NewStat.OBJTYPE_BANNER, "1", index, null);
                } else {
                	String objectType = "";
                	if("10040002".equalsIgnoreCase(colres.type)) {
                		objectType = NewStat.OBJTYPE_PIC_ALBUM;
                	} else if ("10040003".equalsIgnoreCase(colres.type)){
                		objectType = NewStat.OBJTYPE_VIDEO_ALBUM;
                	} else if ("10080003".equalsIgnoreCase(colres.type)){
                		objectType = NewStat.OBJTYPE_PROG;
                	}

                	analyseUserOptStat(mLoc + "|" + parent.name, colres.name,
                			objectType, "1", index, null);
                }
            }
		}
		
	}
	
    @Override
    public final void onDownloadStart() {
        // UI work from download callbacks goes through runOnUiThread in small task objects, so
        // these methods do not touch views directly.
        runOnUiThread(new AdapterRefreshTask(this));
    }

    @Override
    public final void onDownloadProgress(long progress, long total,
            ProgressUpdater progressUpdater) {
        if(progressUpdater != null) {
            // Both values are narrowed to int before posting, so sizes above Integer.MAX_VALUE
            // bytes wrap; note the argument order is total first, then progress.
            progressUpdater.postProgress((int)total, (int)progress);
        }
    }

    @Override
    public final void onComplete(DownloadGroup result,
            ProgressUpdater progressUpdater) {
        
        // A null result is handled as a download error instead of a completion.
        if(result == null) {
            onDownloadError(progressUpdater);
        } else {
        	runOnUiThread(new DownloadCompleteTask(this, result, progressUpdater));
        }
       
        
    }

    @Override
    public final void onDownloadError(ProgressUpdater progressUpdater) {
        
        runOnUiThread(new SdCardMissingTask(this, progressUpdater));
    }
	
	 @Override
	 public void onDialogPlayStart() {
	        if(adapter != null) {
	            adapter.playingItem = null;
	            adapter.notifyDataSetChanged();
	        }
	 }
	 
	 /**
	  * Opens the shortcut detail screen with the column in the bundle and mLoc as the location; a
	  * null column opens nothing.
	  */
	 private void openShortCutDetail(Colres colres) {
		 if(colres != null) {
			 Intent intent = new Intent(mActivity, ShortCutDetailActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putSerializable("colres", colres);
			 bundle.putString("tag_loc", mLoc);
			 intent.putExtra("key_bundle", bundle);
			 startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		 }
	 }


	@Override
	public final void onPageChanged(int position) {
		if(rankImages != null) {
			for(SimpleDraweeView rankImageView : rankImages) {
			    // Tiles that never got the success flag from BannerImageListener are reloaded on
			    // each page change, so a failed shortcut image gets retried while the banner
			    // turns.
			    if(!"load_iamge_success".equals((String) rankImageView.getTag(R.id.tag_load_image_success))) {
			        Colres shortcutColres = (Colres) rankImageView.getTag(R.id.banner_colres_tag);
	                if(shortcutColres != null) {
	                    ImageLoader.loadImage(rankImageView, shortcutColres.fimg);
	                }	
			    }
			}
		}
		if(dotViews != null && bannerDots != null && dotViews.length != 0) {
			int colresCount = 0;
			if(firstPageResult != null && firstPageResult.isBannerValid()) {
				colresCount = firstPageResult.getBannerChildColresList().size();
			} 
			if(colresCount <= 0) {
				bannerDots.setVisibility(View.GONE);
			} else {
				// The dot index wraps at the dot count, which is capped at 10: with 12 banner
				// pages and position 13, maxCount is 10 and dot 3 is selected; an index outside
				// dotViews leaves the dots as they are.
				int maxCount = colresCount > 10 ? 10 : colresCount;
				int dotIndex = position % maxCount;
			
				if(dotIndex < dotViews.length) {
					for(int i = 0; i < dotViews.length; i++) {
						if(i == dotIndex) {
							dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
						} else {
							dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
						}
					}
				}
			}
		}

        // Banner exposure is logged for the shown page only while the banner header is attached to
        // the list.
        if(bannerFlipper != null && bannerAttached) {
            View childView = bannerFlipper.getChildAt(position);
            if(childView != null) {
                Object tag = childView.getTag(R.id.banner_colres_tag);
                if(tag != null && tag instanceof Colres) {
                    analyseUserOptStat("首页|精选|Banner", ((Colres) tag).name, NewStat.OBJTYPE_BANNER, "33", position, null);
                }
            }
        }
	
	}

	@Override
	public final boolean onChildTap(View sender, int index) {
		if(sender != null) {
			Object tag = sender.getTag(R.id.banner_colres_tag);
			if(tag != null && tag instanceof Colres) {
				analyseUserOptStat("首页|精选|Banner", ((Colres) tag).name, NewStat.OBJTYPE_BANNER, "1", index, null);
				handleColresClick((Colres) tag, "首页|精选|Banner");
				return true;
			}
		}
		return false;
	}

	 /**
	  * Marks the view with the success tag once a non-null final image is set; all other load
	  * events are ignored, so a failed load leaves the view unmarked and open to reload.
	  */
	 private final class BannerImageListener implements ControllerListener {
	        private SimpleDraweeView imageView;
	        
	        public BannerImageListener(SimpleDraweeView imageView) {
	            this.imageView = imageView;
	        }

	        @Override
	        public final void onSubmit(String id, Object callerContext) {
	           
	          
	        }

	        @Override
	        public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
	            ImageInfo info = (ImageInfo)imageInfo;
	            if(info != null) {
	                if(imageView != null) {
	                    imageView.setTag(R.id.tag_load_image_success, "load_iamge_success");
	                }
	                
	            } 
	        }
	        
	        @Override
	        public final void onIntermediateImageSet(String id,
	                Object imageInfo) {
	           
	        }

	        @Override
	        public final void onIntermediateImageFailed(String id, Throwable throwable) {
	            
	        }

	        @Override
	        public final void onFailure(String id, Throwable throwable) {
	           
	        }

	        @Override
	        public final void onRelease(String id) {
	            
	        }
	    }
	
	/**
	 * Opens the screen for a column by its type code, matched without regard to case in most
	 * branches; most branches require a non-blank targetid and open nothing without it, while
	 * unmatched types and "10070013" do nothing. The column must not be null, since its type is
	 * read first.
	 */
	private void handleColresClick(Colres colres, String parentLoc) {
	    String colresType = colres.type;
		if("10080003".equalsIgnoreCase(colresType)) {
			RecommendNavigator.openColumnDetail(mActivity, "14", colres, parentLoc);
		} else if("10020001".equalsIgnoreCase(colresType)) {
            if(!StringUtils.isBlank(colres.targetid) || !StringUtils.isBlank(colres.authorid)) {
                Intent intent = new Intent(mActivity, ExclusiveMainPageActivity.class);
                intent.putExtra("excid", colres.targetid);
                intent.putExtra("userid", colres.authorid);
                intent.putExtra("tag_loc", parentLoc);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            }
        } else if("10030001".equalsIgnoreCase(colresType)) {
            if(!StringUtils.isBlank(colres.targetid)) {
                Intent intent = new Intent(mActivity, KuRingDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("kuring_res_id", colres.targetid);
                bundle.putString("kuring_res_type", "2");
                bundle.putString("tag_loc", parentLoc);
                intent.putExtra("key_item", bundle);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            }
        } else if ("10040002".equalsIgnoreCase(colresType) || "10040003".equalsIgnoreCase(colresType)) {
			RecommendNavigator.openKuRingDetail(mActivity, parentLoc, colres);
		} else if ("10050002".equalsIgnoreCase(colresType)) {
			if(!StringUtils.isBlank(colres.targetid)) {
				// The rank screen gets a RankTop rebuilt field by field from the column, not the
				// column itself.
				RankTop rankTop = new RankTop();
				rankTop.id = colres.targetid;
				rankTop.name = colres.name;
				rankTop.desc = colres.desc;
				rankTop.detimg = colres.detimg;
				rankTop.starttime = colres.stime;
				rankTop.endtime = colres.etime;
				rankTop.updatetime = colres.updatetime;
				Intent intent = new Intent(mActivity, RankTopDetailActivity.class);
				intent.putExtra("ranktop", rankTop);
				intent.putExtra("from_pid", "14");
				intent.putExtra("tag_loc", parentLoc);
				startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
		}else if("10070007".equalsIgnoreCase(colresType)) {
			if(!StringUtils.isBlank(colres.linkurl)) {
				// A browse type of "1" opens the link in the in-app web activity with share data;
				// any other value hands the URL to UrlOpener.
				if("1".equalsIgnoreCase(colres.linkbrowsetype)) {
					Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
	                intent.putExtra("title", colres.name);
	                intent.putExtra("link_url", colres.linkurl);
	                intent.putExtra("actid", colres.targetid);
	                intent.putExtra("sub_title", colres.name);
	                intent.putExtra("share_img_url", colres.simg);
	                intent.putExtra("tag_loc", parentLoc);
	                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
				} else {
					UrlOpener.openUrl(mActivity, colres.linkurl); 
				}
			}
			
		
		} else if("10080002".equalsIgnoreCase(colresType)) {
            RecommendNavigator.openColumnList(mActivity, "14",  colres);
        } else if("10090001".equalsIgnoreCase(colresType)) {
            if(!StringUtils.isBlank(colres.targetid)) {
            	DiyTheme theme = new DiyTheme();
            	theme.id = colres.targetid;
            	theme.name = colres.name;
            	theme.detialImgUrl = colres.detimg;
            	theme.desc = colres.desc;
                Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("diy_theme", theme);
                bundle.putString("pt", "1");
                bundle.putString("pid", colres.id);
                bundle.putString("pname", colres.name);
                intent.putExtra("diy_theme_bundle", bundle);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                StatEventManager.getInstance().logNewDiy("1", colres.id, colres.name, theme.id, theme.name, null, null, null, null, null, null, "29");
            }
        } else if("10090002".equalsIgnoreCase(colresType)) {
            if(!StringUtils.isBlank(colres.targetid)) {
                DiyAct act = new DiyAct();
                act.mId = colres.targetid;
                act.mName = colres.name;
                act.mDetialImgUrl = colres.detimg;
                act.mVideoUrl = colres.videourl;
                act.mDetType = "2";
                act.mDesc = colres.desc;
                Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("diy_act", act);
                bundle.putString("pt", "1");
                bundle.putString("pid", colres.id);
                bundle.putString("pname", colres.name);
                intent.putExtra("diy_theme_bundle", bundle);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                StatEventManager.getInstance().logNewDiy("1", colres.id, colres.name, act.mId, null, act.mId, act.mName, null, null, null, null, "29");
            }
        } else if("10100003".equalsIgnoreCase(colresType)) {
		    // A new checkup dialog is made only when none is showing, so repeated taps do not
		    // stack dialogs.
		    if(checkupDialog == null || !checkupDialog.isShowing()) {
		        checkupDialog = new RingCheckupDialog(mActivity, mAuthorizeManager);
                checkupDialog.setStatSuffix(parentLoc);
                checkupDialog.show2();
                FlowerCollector.onEvent(mActivity, "choice_ringcheck_click");
            }
        } else if ("10110001".equalsIgnoreCase(colresType)) {
            if(!StringUtils.isBlank(colres.targetid)) {
                Intent intent = new Intent(mActivity, StarZoneActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("kuring_res_id", colres.targetid);
                bundle.putString("kuring_res_name", colres.name);
                bundle.putString("tag_loc", parentLoc);
                intent.putExtra("key_item", bundle);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            }
        } else if ("10120002".equalsIgnoreCase(colresType)) {
            if(!StringUtils.isBlank(colres.targetid)) {
                Intent intent = new Intent(mActivity, RingShowActDetailActivity.class);
                RingShowAct act = new RingShowAct();
                act.id = colres.targetid;
                act.name = colres.name;
                intent.putExtra("tag_act", act);
                intent.putExtra("tag_loc", parentLoc);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                analyseUserOptStat(parentLoc, act.id, NewStat.OBJTYPE_RINGSHOWACT, "1", 0, null);
            }
        } else if ("10070008".equalsIgnoreCase(colresType)) {
            Intent dailyPresentIntent = new Intent();
            dailyPresentIntent.setClass(mActivity, DayRegisterActivity.class);
            dailyPresentIntent.putExtra("requestmainurl", true);
            dailyPresentIntent.putExtra("url", colres.linkurl);
            dailyPresentIntent.putExtra("tag_loc", parentLoc);
            // Unlike the other branches, this one starts the activity through the host activity
            // with no transition animation.
            mActivity.startActivity(dailyPresentIntent);
        } else if ("10070012".equals(colresType)) {

        	Intent i = new Intent(mActivity, RecommendColorRingActivity.class);
        	startActivity(i, R.anim.fall_down, R.anim.fall_out);
        } else if ("10070009".equals(colresType)) {
        	Intent i = new Intent(mActivity, CreateWorkActivity.class);
        	Bundle bundle = new Bundle();
        	bundle.putString("tag_loc", parentLoc);
        	i.putExtra("tts_bundle_param", bundle);
        	startActivity(i);
        }else if ("10070011".equals(colresType)) {
        	Intent dailyPresentIntent = new Intent();
        	dailyPresentIntent.setClass(mActivity, DayRegisterActivity.class);
        	dailyPresentIntent.putExtra("requestmainurl", true);
        	dailyPresentIntent.putExtra("tag_loc", parentLoc);
        	startActivity(dailyPresentIntent);
        }else if ("10070010".equals(colresType)) {
        	QueryConfigsResult queryconfig = MyApplication.getInstance().getQueryConfigs();
        	// Without query configs or call show info, the home activity still starts, with a null
        	// help config file.
        	if(queryconfig!=null&&queryconfig.mCallShowInfo!=null) {
        		HomeActivity.startActivity(mActivity, true, queryconfig.mCallShowInfo.invisibleHelpCfgFile);
        	} else {
        		HomeActivity.startActivity(mActivity, true, null);
        	}
        }else if("10070013".equals(colresType)){

		}

	}


	@Override
	protected void requestOrLoadData() {    
	    if(refreshLayout != null) {
	        Object object = CacheForEverHelper.load("key_query_first_page_result");
	        firstPageResult = object != null && object instanceof FirstPageResResult ? (FirstPageResResult) object : null;
            recommendHelper.start();
            if(firstPageResult != null && !firstPageResult.isEmpty()) {
                loadFlags |= LOAD_RECM_LIST;
                loadFlags |= LOAD_COLRES;
                updateContent(false);
            }
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 1000);   
	        requested = true;
	    }
	}

	/**
	 * True when both the current and the saved user id are blank, or when both are set and equal;
	 * a blank current id with a saved id, or the reverse, gives false, which makes onPageStart
	 * refresh.
	 */
	private boolean isSameUser() {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		String currentUserId = configInfo.getUserId();
		if(StringUtils.isNotBlank(currentUserId)) {
			return currentUserId.equals(savedUserId);
		} else {
			return !StringUtils.isNotBlank(savedUserId);
		}
	
	}
	
	private boolean requested;
	private String savedUserId;
	
	/**
	 * Records the user only after data has been requested, so isSameUser compares against the user
	 * seen at the last pause; requests tagged 306 and 307 are cancelled whenever a presenter
	 * exists.
	 */
	private void saveUserId() {
		if(requested) {
			savedUserId = UserInfoManager.getInstance().getConfigInfo().getUserId();
		}
		
		if(recommendHelper != null) {
			VolleyRequests.cancelAllByTag(306);
			VolleyRequests.cancelAllByTag(307);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		saveUserId();
	}
	
	@Override
	public void onPageStart() {
		super.onPageStart();
		// Schedules the first auto-flip each time the page starts; onPageEnd stops the flipper.
		mHandler.sendEmptyMessageDelayed(MSG_WHAT_BANNER_NEXT, BANNER_INTERVAL);
		if(firstPageResult != null && !firstPageResult.isEmpty()) {
			// With content on screen a refresh happens only when the signed-in user changed since
			// the last pause, and the scroll offset is reset to 0 so the listener's view of the
			// offset matches the new list; with no content a refresh always happens.
			if(requested && !this.isSameUser()) {
				refresh();
				scrollOffset = 0;
				if(this.tableScrollListener != null) {
					this.tableScrollListener.onTableScroll(scrollOffset, 0);
				}
			}
		} else {
			refresh();
		}
		if(this.tableScrollListener != null) {
			this.tableScrollListener.onTableScroll(scrollOffset, 0);
		}
	}
	
	@Override
	public void onPageEnd() {
        super.onPageEnd();
    
        if(bannerFlipper != null && bannerFlipper.flipping) {
            bannerFlipper.stopFlipping();
        }
        VolleyRequests.cancelAllByTags(303, 305);
        if(adapter != null) {
            adapter.animState = 2;
        }
        saveUserId();
	}

	@Override
	protected void onViewVisibleChanged(boolean visible) {
		if(visible) {
			onPageStart();
		} else {
			onPageEnd();
		}
	}

	/**
	 * Sum of all vertical scroll deltas since the last reset; the tab listener is given this value
	 * on every scroll and page start.
	 */
	private int scrollOffset = 0;


	@Override
	public void onVolleyResponse(BaseResult baseResult, int requestType, boolean hasError, StatItem statItem) {
		// Replies after the host activity has finished are dropped before any view is touched.
		if(mActivity == null || mActivity.isFinishing()) {
			return;
		}
	    stopTimer(requestType);
		switch(requestType) {
		  case 303:
		    FirstPageResResult result = (FirstPageResResult) baseResult;
			// The column bit is set even on failure, so a later ring-list result can still
			// complete the build with the content already held.
			loadFlags |= LOAD_COLRES;
			// Since && binds tighter than ||, an empty result counts as a failure only when it is
			// also marked as server data not updated; failure keeps the current content and shows
			// the empty view only when there is none.
			if((hasError||result == null||result.requestFailed()||result.isEmpty()&&result.isServerDataNotUpdate())) {
				refreshLayout.refreshComplete();
				if(firstPageResult ==  null||firstPageResult.isEmpty()){
				    showEmptyView(true, result != null ? result.requestFailed() : true);
				}				    
                analyseServerStat(mLoc, "", "", "19", "0", result != null ? result.getReturnDesc() : null, result != null ? result.getReturnCode() : null , statItem, 0, null);
		
			} else {
			    recyclerView.a();
			    // The result is passed through TypeColresFilter before it replaces firstPageResult
			    // and is saved to the persistent cache in the background, so the cache holds the
			    // filtered form that requestOrLoadData reloads.
			    firstPageResult = result.filterResult(new TypeColresFilter());
				updateContent(false);
				if( firstPageResult != null) {
					CacheForEverHelper.saveAsync("key_query_first_page_result", firstPageResult, -1, false);
				}
				analyseServerStat(mLoc, "", "", "19", "1", "成功", null, statItem, 0, null);
			} 
			
			break;
		  case 305:
		      FirstPageResResult morResResult = (FirstPageResResult) baseResult;
		      // A failed reply toasts its description, an empty reply marks firstPageResult as
		      // having no more pages, and any other failure shows the retry toast.
		      if(hasError || morResResult == null || morResResult.requestFailed() || morResResult.isEmpty()) {
		          if(morResResult != null&&morResResult.requestFailed()){
		              toast(morResResult.getReturnDesc());
		              recyclerView.a(0);
		          } else if(morResResult!=null && morResResult.isEmpty()) {
		        	  firstPageResult.setHasMore("0");
		        	  recyclerView.b();
		          }else{
		              toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
		              recyclerView.a(-1);
		          }
		         
		      } else {

		    	  TypeColresFilter typeColresFilter = new TypeColresFilter();
		    	  // The recommended ring column is accepted from a later page only when the first
		    	  // page had none, so it is never added twice.
		    	  if(firstPageResult.getRecmRingColres() != null) {
		    		  typeColresFilter.acceptRecmRing = false;
		    	  } else {
		    		  typeColresFilter.acceptRecmRing = true;
		    	  }
		          firstPageResult.merge(morResResult.filterResult(typeColresFilter));
			      adapter.notifyDataSetChanged();
			      // Load-more stays open while firstPageResult reports more pages after the merge.
			      if(firstPageResult.hasMore()) {
			    	  recyclerView.a(1);
			      } else {
			    	  recyclerView.b();
			      }
			     
		      }
		      break;
		}
		
	}

	/**
	 * Builds the list only when both load bits are set; the adapter and divider are rebuilt from
	 * firstPageResult each time, then the banner, dots and shortcuts are laid out and the header
	 * added. Bits are cleared only after a non-null result is built, so a null result leaves them
	 * set.
	 */
	private void updateContent(boolean hasError) {
	    if(mActivity != null && !mActivity.isFinishing()) {
	        if((loadFlags & LOAD_RECM_LIST) == LOAD_RECM_LIST && (loadFlags & LOAD_COLRES) == LOAD_COLRES) {
				refreshLayout.refreshComplete();
	            if(firstPageResult == null) {
	            	showEmptyView(true, hasError);
	            } else {
	            	// The ring list is attached to the first-page result before the adapter is
	            	// made, so the adapter sees the recommended rings as part of its column list.
	            	firstPageResult.addRecmRingList(recmRingList);
	            	adapter = new RecommendTabAdapterV6(mActivity, firstPageResult.mColres, this);               
	            	adapter.itemListener = this;
	            	if(itemDecoration != null) {
	            		recyclerView.removeItemDecoration(itemDecoration);
	            	}
	            	FlexibleDividerDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(mActivity);
	            	builder.provider = adapter;
	                itemDecoration = ((HorizontalDividerItemDecoration.Builder) builder).build();                 
	                recyclerView.addItemDecoration(itemDecoration);
	                recyclerView.setAdapter(adapter);	

	                 final ArrayList<Colres> bannerChildColresList = firstPageResult.getBannerChildColresList();
	                
	                final Colres headerShortcutColres = firstPageResult.getHeaderShortcutColres();
	                if((bannerChildColresList != null && !bannerChildColresList.isEmpty()) || (headerShortcutColres != null && !headerShortcutColres.isEmpty())) {
	                    // Resizes the flipper to one child per banner column: with 5 children and
	                    // 3 columns, index 3 is removed twice; with 2 children and 3 columns, one
	                    // view is inflated and added.
	                    if(bannerChildColresList != null) {
	                        bannerLayout.setVisibility(View.VISIBLE);
	                        int count = bannerChildColresList.size();
	                        int childCount = bannerFlipper.getChildCount();
	                        if(childCount > count) {
	                            for(int i = childCount - 1; i >= count; i--) {
	                                bannerFlipper.removeViewAt(count);
	                            }
	                        } else if (childCount < count) {
	                            for(int i = childCount; i < count; i++) {
	                                SimpleDraweeView bannerImageView = (SimpleDraweeView) LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.simple_drawee_view, null);
	                                bannerFlipper.addView(bannerImageView);
	                            }
	                        }
	                        
	                        // After resizing, the child count equals the banner column count, so
	                        // get(i) below stays in range.
	                        childCount = bannerFlipper.getChildCount();
	                        
	                        for(int i = 0; i < childCount; i++) {
	                            Colres colres = bannerChildColresList.get(i);
	                            SimpleDraweeView childAt = (SimpleDraweeView) bannerFlipper.getChildAt(i);
	                            childAt.setTag(R.id.banner_colres_tag, colres);
	                            ImageLoader.loadImage(childAt, colres.fimg);
	                        }
	                        
	                        bannerFlipper.setFlipInterval(BANNER_INTERVAL);
	                        if(bannerChildColresList != null && !bannerChildColresList.isEmpty()) {
	                            int colresCount = bannerChildColresList.size();
	                            int maxCount = colresCount > 10 ? 10 : colresCount;
	                            
	                            // A single banner page has no dots and any old dots are removed;
	                            // more pages get one dot each up to 10, rebuilt only when the
	                            // count changes, with the first dot selected.
	                            if(colresCount <= 1) {
	                                bannerDots.setVisibility(View.GONE);
	                                if(dotViews != null) {
	                                    bannerDots.removeAllViews();
	                                    dotViews = null;
	                                }
	                            } else {
	                                bannerDots.setVisibility(View.VISIBLE);
	                                if(dotViews == null || dotViews.length != maxCount) {
	                                    bannerDots.removeAllViews();
	                                    dotViews = new ImageView[maxCount];
	                                    int dotSize = DensityUtils.dipToPx(6, mActivity);
	                                    
	                                    for(int i = 0; i < maxCount; i++) {
	                                        ImageView view = new ImageView(mActivity);
	                                        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
	                                        dotParams.setMargins(dotSize / 2, 0, dotSize / 2, 0);
	                                        view.setLayoutParams(dotParams);
	                                        dotViews[i] = view;
	                                        bannerDots.addView(view);
	                                        if(i == 0) {
	                                            dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
	                                        } else {
	                                            dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
	                                        }
	                                    }
	                                }
	                            }
	                        }
	                        
	                 
	                       // Auto-flip is scheduled only when there is more than one banner page.
	                       if(bannerChildColresList.size() > 1) {
	                           mHandler.sendEmptyMessageDelayed(MSG_WHAT_BANNER_NEXT, BANNER_INTERVAL);
	                       }
	                       layoutShortcuts(headerShortcutColres, true);
			   } else {
				   bannerLayout.setVisibility(View.GONE);
				   layoutShortcuts(headerShortcutColres, false);
			   }
	                        // The header is added only once, since a rebuild after refresh would
	                        // otherwise add the banner a second time.
	                        if(bannerView == null || !recyclerView.hasHeaderView(bannerView)) {
	                           recyclerView.addHeaderView(bannerView);
	                        }
	                    } else if(firstPageResult.isEmpty()){
	                     	recyclerView.removeHeaderView(bannerView);
	                        showEmptyView(true, hasError);
	                    } else {
	                    	recyclerView.removeHeaderView(bannerView);
	                    }

	                    loadFlags = 0;
	                }
	        }
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled on RESULT_OK; a non-OK contact pick result is checked
		// separately below.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == REQUEST_CODE_ON_ACTIVITY_RESULT) {
				if(data != null && data.getBooleanExtra("detailplay", false)) {
                    PlayState currentPlayState = getPlayer().player.getPlayState();
                    PlayableItem currentPlayableItem = getPlayer().currentItem;
                    if(this.mCurPlayDetailData != null) {
                        RecommendPlayDetailData mCurPlayDetailData = (RecommendPlayDetailData) this.mCurPlayDetailData;
                        mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;
                        // Position and ring are restored from the detail data only when the
                        // player's current item is not the one this fragment recorded, or none was
                        // recorded; the row is marked playing only if the player is really playing
                        // and the notification holds this ring.
                        if(currentPlayableItem != mCurPlayItem || mCurPlayItem == null) {
                            mCurPlayIndex = mCurPlayDetailData.mCurPlayIndex;
                            mCurPlayRingResItem = mCurPlayDetailData.ringItem;
                            if (currentPlayState == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
                                mCurPlayItem = currentPlayableItem;
                                if(adapter != null) {
                                    adapter.playingItem = currentPlayableItem;
                                    adapter.setPlayingPosition(mCurPlayCategory, mCurPlayIndex);
                                    // Headers sit before the adapter rows, so a category of 2 with
                                    // one header updates list position 3; a category outside the
                                    // adapter's range redraws the whole list.
                                    if(mCurPlayCategory >= 0 && mCurPlayCategory < adapter.getItemCount()) {
                                        adapter.notifyItemChanged(mCurPlayCategory + recyclerView.getHeadersCount());
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // The notification item is played whenever detail data exists, even when
                        // the row state above was left unchanged.
                        RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
                    }
                }
			} else if (requestCode == REQUEST_CODE_PICK_CONTACTS) {
                   if(data != null) {
                       if(contactDialog != null) {
                           // The picked contact arrives as a serialized ContactInfo inside a
                           // bundle extra; the dialog shows success and closes only when a contact
                           // is present.
                           Bundle contactBundle = data.getBundleExtra("extra_intent_name");
                           ContactInfo contact = (ContactInfo) contactBundle.getSerializable("extra_bundle_name");
                           if(contact != null) {
                               contactDialog.showContactSetSuccess(contact);
                               contactDialog.dismissDialog();
                           }
                       }
                   }
                   
               }
		} else if(requestCode == REQUEST_CODE_PICK_CONTACTS) {
            // A non-OK result code of 1 from the contact picker means the contact ring could not
            // be set.
            if(resultCode == 1) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }
	}

	@Override
	public final void onRingItemShare(Colres colres, int index, RingResItem ringItem) {
		if(ringItem == null) {
			return;
		}
		
		String parentId = colres == null ? "" : colres.id;
		String parentName = colres == null ? "" : colres.name;
        StatInfo statInfo = new StatInfo(mLoc + "|" + parentName,parentId , parentName, mLocType, ringItem.getId(), NewStat.OBJTYPE_RING, index);
        gotoRingDetailActivity(ringItem, mCurPlayCategory, index, true, "choice_ring", parentId, parentName, "16", statInfo);
        
        RingPlayAtNotificationManager.RingInfo2 ringInfo2 = new RingPlayAtNotificationManager.RingInfo2("home", ringItem.getId(), ringItem.getTitle(), ringItem.mSinger, ringItem);
        this.mCurPlayDetailData = new RecommendPlayDetailData(mCurPlayCategory, index, ringInfo2, ringItem);
	}

	@Override
	public final void onRingItemMenu(RingResItem ring, ProgressUpdater progressUpdater) {
	    if(adapter.downloadState == 1) {
	        startDownloadAction();
	        adapter.setDownloadState(2);
            adapter.notifyDataSetChanged();
	    } else {
	        downloadItem = ring;
	        DownloadManager.getInstance().startDownload(ring, this, progressUpdater);
            adapter.setDownloadState(1);
            adapter.notifyDataSetChanged();
	    }
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		loadFlags = 0;
		if(recmRingList != null && this.isSameUser()) {
			loadFlags |= LOAD_RECM_LIST;
		} else {
			recommendHelper.start();
		}
		 ProtocolResponseHolder holder = requestHelper;
		 String version = "";
		 if(firstPageResult!=null) {
			 version = firstPageResult.version;
		 }
		 FirstPageProtocol protocol2 = new FirstPageProtocol("1", 0, version);
		 // The reply reaches onVolleyResponse through requestHelper's response listener.
		 ResponseHandler.execute(protocol2, holder.responseListener).start();
		showEmptyView(false, false);
		startTimer(303);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Pull-down is allowed only when the list itself is scrolled to its top, whatever content
		// view the frame passes in.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, this.recyclerView, header);
	}

	@Override
	public void onLoadMore() {
		if(firstPageResult != null && firstPageResult.hasMore()) {
			ProtocolResponseHolder holder = requestHelper;
			BasePageResult pageResult = firstPageResult;
			if(pageResult != null && pageResult.hasMore()) {
				FirstPageProtocol protocol = new FirstPageProtocol("1", pageResult.getPageIndex() + 1, "");
				protocol.requestType = 305;
				ResponseHandler.execute(protocol, holder.responseListener).start();
			}
		} else {
			recyclerView.b();
		}
	}
	
}
