/*
 * Shows one activity's detail screen: a header (background image, description, tabs) sits over a
 * ViewPager with two pull-to-refresh lists, where page 0 is fed by ranking type "3" and page 1 by
 * type "4". Data is read first through a cache loader and then from the network; onVolleyResponse
 * and handleOtherUIMessage store results in actResult, hotRankResult and newRankResult, then bind
 * adapters and set each list's pull mode. A receiver registered in createView and removed in
 * onDestroy updates locally released items in the second list, and onActivityResult inserts a
 * freshly released item or applies edits made on the detail screen. Scrolling either list
 * translates the shared top layout, and spacer header views keep list content below it.
 */
package com.iflytek.ui.ringshow;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.PopupHeightAdjuster;
import com.iflytek.control.dialog.TipPopup;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ringshow.request.RingShowActivityRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowRankingRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Act_Result;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowResultHelper;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.ColorClickableSpan;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LinkTouchMovementMethod;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class RingShowActDetailViewEntity1 extends BaseViewEntity implements ViewPager.OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2<ListView>, ResponseHandler.ResponseListener, RingShowSquareAdapter.OnRingShowClickListener
{
  /**
   * Picks how applyHeaderOffset moves the header: it posts a runnable on versions without
   * setTranslationY and translates directly otherwise.
   */
  public static final boolean isPreHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
  /**
   * Latest activity reply. When it is null, or holds no items and no mAct, failures show the
   * full-screen empty state; otherwise they only toast.
   */
  Q_RingShow_Act_Result actResult;
  String actId;
  private RingShowAct act;
  /**
   * Used by getTitle only when act has no usable name.
   */
  private String fallbackTitle;
  /**
   * Passed as the offline flag to the requestAct that the 1506 message sends; the retry from the
   * empty view always passes false.
   */
  private boolean useOfflineData;
  /**
   * Handed to RingShowActivityRequest along with the offline flag.
   */
  private String offlineData;
  private String locPrefix;
  /**
   * Holds "3" or "4" and is set by requestRank and loadMoreRank. Replies to types 275 and -1 read
   * it to choose a list, so only one tab's request is tracked at a time.
   */
  private String currentTabType;
  /**
   * Locally created item waiting for its release to finish. A copy is put at the head of the
   * second list whenever that list is rebuilt. It is cleared by the complete and remove broadcasts
   * and by a rank timeout on tab "4".
   */
  private RingShowItem releasingItem;
  private ReleaseReceiver receiver;
  private TipPopup tipPopup;
  private final int maxDescLines;
  /**
   * Makes the open statistic in bindActInfo fire once per screen, even though bindActInfo runs
   * several times.
   */
  private boolean statRecorded;
  private boolean pendingRefresh;
  /**
   * Lets the first onResume pass without reloading; onAsyncAction starts the first load.
   */
  private boolean skipFirstResume;
  /**
   * Last translation applied to topLayout. It is clamped in onScroll so it never goes below
   * negHeaderHeight, and onPageSelected adds it to the header height to find the header's visible
   * bottom.
   */
  private int scrollOffset;
  /**
   * Negative height of resLayout, recomputed in resetHeaders; this is how far the header can move
   * up.
   */
  private int negHeaderHeight;
  private PullToRefreshListView hotListView;
  private PullToRefreshListView newListView;
  private RingShowAdapter hotAdapter;
  private RingShowAdapter newAdapter;
  private Q_RingShow_Ranking_Result hotRankResult;
  private Q_RingShow_Ranking_Result newRankResult;
  /**
   * Height of resLayout captured in resetHeaders.
   */
  private int headerHeight;
  private int titleHeight;
  /**
   * headerHeight plus titleHeight. It sets the height of both spacer headers and the top margin of
   * the per-tab empty texts; it stays 0 until resetHeaders first runs.
   */
  private int headerOffset;
  private View hotHeaderView;
  private View newHeaderView;
  private View hotEmptyView;
  private View newEmptyView;
  private View emptyView;
  private TextView hotEmptyText;
  private TextView newEmptyText;
  private TextView emptyText;
  private ViewStub hotEmptyStub;
  private ViewStub newEmptyStub;
  private ViewStub emptyStub;
  /**
   * Item opened in the detail screen; request code 11 results are applied to this object.
   */
  private RingShowItem selectedItem;
  private LayoutInflater inflater;
  private ViewPager pager;
  private View resLayout;
  private View hotLayout;
  private TextView hotTab;
  private View newLayout;
  private TextView newTab;
  private View hotLine;
  private View newLine;
  private View createLayout;
  View topLayout;
  private View backView;
  private ProgressBar progressBar;
  /**
   * Background height, set in createView from the screen width.
   */
  private int bgImageHeight;
  private SimpleDraweeView bgImage;
  private TextView descText;

  /**
   * fromMsg and msgUrl become the offline flag and data for the first activity request, and id
   * also serves as the statistics location id.
   */
  public RingShowActDetailViewEntity1(Context context, Application application, AnimationActivity activity, RingShowAct ringShowAct, String id, String title, boolean fromMsg, String msgUrl, String tagLoc)
  {
    super(context, application, activity);
    this.maxDescLines = 5;
    this.statRecorded = false;
    this.pendingRefresh = false;
    this.skipFirstResume = true;
    this.scrollOffset = 0;
    this.act = ringShowAct;
    this.actId = id;
    this.fallbackTitle = title;
    this.useOfflineData = fromMsg;
    this.offlineData = msgUrl;
    this.locPrefix = tagLoc;
    this.mLocId = id;
    this.mLocType = NewStat.LOCTYPE_RINGSHOWACT;
  }

  /**
   * Cancels everything queued under the timed-out type, then either shows an empty state (when
   * nothing is on screen yet) or only toasts, so existing content stays visible.
   */
  @Override
  public void onTimeout(TimeoutDialog dialog, int requestType)
  {
    VolleyRequests.cancelAllByTag(Integer.valueOf(requestType));
    switch (requestType)
    {
    case 275:
      if ("3".equals(this.currentTabType)) {
        if ((this.hotRankResult == null) || (this.hotRankResult.size() <= 0)) {
          showHotEmpty(true, this.mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
        } else {
          toast(com.iflytek.phoneshow.R.string.network_timeout);
        }
      }
      else if ("4".equals(this.currentTabType)) {
        // The pending local item is dropped when the second tab's load times out, so a later
        // rebuild of that list will not re-add it.
        this.releasingItem = null;
        if ((this.newRankResult == null) || (this.newRankResult.size() <= 0)) {
          showNewEmpty(true, this.mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
        } else {
          toast(com.iflytek.phoneshow.R.string.network_timeout);
        }
      }
      break;
    // Type -1 is the load-more request from loadMoreRank; only the refresh animation is stopped.
    case -1:
      if ("3".equals(this.currentTabType)) {
        this.hotListView.onRefreshComplete();
        toast(com.iflytek.phoneshow.R.string.network_timeout);
      } else if ("4".equals(this.currentTabType)) {
        this.newListView.onRefreshComplete();
        toast(com.iflytek.phoneshow.R.string.network_timeout);
      }
      break;
    case 281:
    case 295:
      this.progressBar.setVisibility(View.GONE);
      if ((this.actResult == null) || ((this.actResult.size() <= 0) && (this.actResult.mAct == null)))
        showEmptyState(true, this.mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
      else
        toast(com.iflytek.phoneshow.R.string.network_timeout);
    }
  }

  /**
   * The dialog's timeoutId is the request type passed to showWaitDialog, so this cancels that
   * request.
   */
  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    VolleyRequests.cancelAllByTag(Integer.valueOf(((TimeoutDialog)dialogInterface).timeoutId));
  }

  /**
   * Inflates the screen, builds both list pages, selects the first tab and registers the release
   * receiver. Description and background are bound at once if an act was passed in.
   */
  @Override
  protected View createView()
  {
    this.inflater = LayoutInflater.from(MyApplication.getInstance());
    View rootView = this.inflater.inflate(com.iflytek.ringdiyclient.R.layout.ringshow_actdetail1, null);

    this.backView = rootView.findViewById(com.iflytek.phoneshow.R.id.mp_back);
    this.backView.setOnClickListener(this);
    this.emptyStub = ((ViewStub)rootView.findViewById(com.iflytek.phoneshow.R.id.view_stub));
    this.topLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.top_layout);
    this.resLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.res_layout);
    this.bgImage = ((SimpleDraweeView)rootView.findViewById(com.iflytek.ringdiyclient.R.id.image));
    this.bgImage.setOnClickListener(this);
    ScreenUtils.ScreenSize screenSize = MyApplication.getInstance().screenInfo;
    // Keeps a 150:360 ratio with the screen width; for example a 1080 px wide screen gives a 450
    // px image.
    this.bgImageHeight = (150 * screenSize.width / 360);
    FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams)this.bgImage.getLayoutParams();
    imageParams.height = this.bgImageHeight;
    imageParams.width = screenSize.width;
    this.descText = ((TextView)rootView.findViewById(com.iflytek.ringdiyclient.R.id.desc));
    this.descText.setOnClickListener(this);
    this.progressBar = ((ProgressBar)rootView.findViewById(com.iflytek.ringdiyclient.R.id.loadres_progress));
    this.hotLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.hot_layout);
    this.hotTab = ((TextView)rootView.findViewById(com.iflytek.ringdiyclient.R.id.hot_tab));
    this.newLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.new_layout);
    this.newTab = ((TextView)rootView.findViewById(com.iflytek.ringdiyclient.R.id.new_tab));
    this.hotLine = rootView.findViewById(com.iflytek.ringdiyclient.R.id.hotline);
    this.newLine = rootView.findViewById(com.iflytek.ringdiyclient.R.id.newline);
    rootView.findViewById(com.iflytek.ringdiyclient.R.id.flower_rank).setVisibility(View.GONE);
    this.hotLayout.setOnClickListener(this);
    this.hotTab.setOnClickListener(this);
    this.newLayout.setOnClickListener(this);
    this.newTab.setOnClickListener(this);
    this.pager = ((ViewPager)rootView.findViewById(com.iflytek.ringdiyclient.R.id.pager));
    this.createLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.create_layout);
    this.createLayout.setOnClickListener(this);

    this.titleHeight = this.mContext.getResources().getDimensionPixelSize(com.iflytek.phoneshow.R.dimen.title_height);
    ArrayList<View> pages = new ArrayList<>();

    // Both pages inflate the same layout; each keeps its own list and empty-view stub.
    View hotPage = this.inflater.inflate(com.iflytek.ringdiyclient.R.layout.ringshow_listview_layout, null);
    this.hotListView = ((PullToRefreshListView)hotPage.findViewById(com.iflytek.ringdiyclient.R.id.listview));
    this.hotEmptyStub = ((ViewStub)hotPage.findViewById(com.iflytek.phoneshow.R.id.view_stub));

    View newPage = this.inflater.inflate(com.iflytek.ringdiyclient.R.layout.ringshow_listview_layout, null);
    this.newListView = ((PullToRefreshListView)newPage.findViewById(com.iflytek.ringdiyclient.R.id.listview));
    this.newEmptyStub = ((ViewStub)newPage.findViewById(com.iflytek.phoneshow.R.id.view_stub));

    this.hotListView.setOnScrollListener(this);
    this.newListView.setOnScrollListener(this);
    this.hotListView.setOnRefreshListener(this);
    this.newListView.setOnRefreshListener(this);
    this.hotListView.q();
    this.newListView.q();

    pages.add(hotPage);
    pages.add(newPage);
    this.pager.setAdapter(new MyPagerAdapter(pages));
    this.pager.setOnPageChangeListener(this);
    // A limit equal to the page count keeps both list pages attached, so their spacer headers,
    // adapters and scroll positions survive tab switches.
    this.pager.setOffscreenPageLimit(pages.size());

    // Paints the tab colours for page 0 before any data arrives.
    selectTab(0);

    if (this.act != null) {
      // false leaves createLayout alone until server data says whether joining is allowed.
      bindActInfo(this.act, false);
      loadBackground(this.act);
    }
    // The null check keeps the receiver from being registered twice; onDestroy unregisters it and
    // resets the field.
    if (this.receiver == null) {
      IntentFilter filter = new IntentFilter();
      filter.addAction(RingShowResultHelper.ACTION_RELEASE_COMPLETE);
      filter.addAction(RingShowResultHelper.ACTION_RELEASE_FAIL);
      filter.addAction("rm_ringshow_uuid");
      // The byte argument only selects the delegating constructor.
      this.receiver = new RingShowActDetailViewEntity1.ReleaseReceiver((byte)0);
      this.mActivity.registerReceiver(this.receiver, filter);
    }
    return rootView;
  }

  @Override
  protected void onAsyncAction() {
    loadActData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this.receiver != null) {
      this.mActivity.unregisterReceiver(this.receiver);
      this.receiver = null;
    }
  }

  /**
   * Loads the background only when a non-blank image URL is present; otherwise the current image
   * is kept.
   */
  private void loadBackground(RingShowAct ringShowAct)
  {
    if ((ringShowAct != null) && (StringUtils.isNotBlank(ringShowAct.bgimg)))
      ImageLoader.loadImage(this.bgImage, this.act.bgimg);
  }

  /**
   * Opens the detail screen for server items, and for local items only once a release-complete
   * broadcast has set their status to 2. Results come back with request code 11.
   */
  @Override
  public void onClickRingShow(RingShowItem ringShowItem, int position)
  {
    if ((ringShowItem != null) && ((!ringShowItem.mIsLoc) || ((ringShowItem.mIsLoc) && (ringShowItem.mReleaseStatus == 2)))) {
      this.selectedItem = ringShowItem;
      String loc = this.mLoc;
      // The location tag gets a suffix for the tab the item was tapped in.
      if (this.pager.getCurrentItem() == 0)
        loc = loc + "|最热";
      else if (this.pager.getCurrentItem() == 1)
        loc = loc + "|最新";
      Intent intent = new Intent(this.mActivity, RingshowDetailActivity.class);
      intent.putExtra("ringshow_id", ringShowItem.id);
      intent.putExtra("ringshow_item", ringShowItem);
      intent.putExtra("actid", this.act != null ? this.act.id : this.actId);
      // Page 0 reports source "2", every other page "3".
      intent.putExtra("fromtype", this.pager.getCurrentItem() == 0 ? "2" : "3");
      intent.putExtra("tag_loc", loc);
      this.mActivity.startActivityForResult(intent, 11, com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);
    }
  }

  /**
   * Resets the status to 0 on the tapped item and on releasingItem, which can be separate objects
   * because the list holds copies, then asks the service to release the item again.
   */
  @Override
  public void onClickRingShowRetry(RingShowItem item) {
    if (item != null) {
      if (this.releasingItem != null) {
        this.releasingItem.mReleaseStatus = 0;
      }
      item.mReleaseStatus = 0;
      if (this.newAdapter != null) {
        this.newAdapter.notifyDataSetChanged();
      }
      KuRingManagerService.retryRelease(this.mContext, item.id);
    }
  }

  /**
   * Sets the statistics location from the act name, renders the description fully or shortened to
   * five lines with a tappable suffix, and when asked shows or hides the create button from
   * mIsJoin.
   */
  @TargetApi(16)
  private void bindActInfo(RingShowAct ringShowAct, boolean updateCreateButton) {
    if (ringShowAct != null) {
      this.mLoc = (this.locPrefix + "|" + ringShowAct.name);
      this.mLocName = ringShowAct.name;
      if (!this.statRecorded && StringUtils.isNotBlank(ringShowAct.name)) {
        analyseUserOptStat(this.mLoc, ringShowAct.name, NewStat.OBJTYPE_RINGSHOWACT, "1", 0, null);
        this.statRecorded = true;
      }
    }
    if ((ringShowAct != null) && (StringUtils.isNotBlank(ringShowAct.desc))) {
      // The plain text is measured here; the HTML version is what gets displayed.
      String descPlain = Html.fromHtml(ringShowAct.desc).toString();
      Paint paint = this.descText.getPaint();
      // Usable line width is the screen width minus both side margins and a further 10 px.
      int lineWidth = ScreenUtils2.getScreenWidth(this.mActivity) - this.mActivity.getResources().getDimensionPixelSize(com.iflytek.phoneshow.R.dimen.ringshow_act_desc_margin) * 2 - 10;
      float textWidth = paint.measureText(descPlain);
      // A text counts as fitting if it is narrower than five full lines. For example, with
      // lineWidth 1000 a width of 4200 fits and 5200 does not. A non-positive lineWidth also takes
      // this branch, so the trimming loop below never runs against a zero width.
      if ((lineWidth <= 0) || (textWidth < lineWidth * 5))
      {
        this.descText.setText(Html.fromHtml(ringShowAct.desc));
        this.descText.setMovementMethod(LinkMovementMethod.getInstance());
        // The full text is shown, so tapping the text opens no popup; only links react.
        this.descText.setOnClickListener(null);
        CharSequence descSpanned = this.descText.getText();
        if ((descSpanned instanceof Spannable)) {
          int length = descSpanned.length();
          Spannable spannable = (Spannable)this.descText.getText();
          URLSpan[] urlSpans = spannable.getSpans(0, length, URLSpan.class);
          SpannableStringBuilder builder = new SpannableStringBuilder(descSpanned);
          // All spans from the HTML, not only links, are dropped; only the URL ranges come back,
          // as UrlClickSpan.
          builder.clearSpans();
          for (URLSpan urlSpan : urlSpans) {
            builder.setSpan(new RingShowActDetailViewEntity1.UrlClickSpan(urlSpan.getURL()), spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }

          this.descText.setText(builder);
        }
      } else {
        // shorten the text until it fits five lines together with the "expand" suffix
        while ((textWidth >= lineWidth * 5 - paint.measureText("...展开")) && (descPlain.length() > 1)) {
          // One character is removed per pass, and the loop stops at one character even if the
          // text is still too wide.
          descPlain = descPlain.substring(0, -1 + descPlain.length());
          textWidth = paint.measureText(descPlain);
        }

        String shortDesc = descPlain + "...展开";
        // The span starts after the three dots and covers only the two-character suffix. Example:
        // a 40-char descPlain gives a 45-char shortDesc and a span from 43 to 45.
        int spanStart = descPlain.length() + 3;
        int spanEnd = shortDesc.length();
        ActDescClickListener expandListener = new ActDescClickListener(this, ringShowAct);

        SpannableString shortSpannable = new SpannableString(shortDesc);
        shortSpannable.setSpan(new ForegroundColorSpan(this.mActivity.getResources().getColor(com.iflytek.ringdiyclient.R.color.open_kuyin_vip_phonenum_color)), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        shortSpannable.setSpan(new AbsoluteSizeSpan(15, true), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Transparent colours keep the tap highlight invisible while the suffix stays clickable.
        shortSpannable.setSpan(new ColorClickableSpan(expandListener, this.descText, "#00000000", "#00000000"), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.descText.setClickable(true);
        this.descText.setMovementMethod(new LinkTouchMovementMethod());
        // In the shortened form a tap on the text outside the suffix goes to onClick, which opens
        // the description popup.
        this.descText.setOnClickListener(this);
        this.descText.setText(shortSpannable);
      }
      this.descText.setVisibility(View.VISIBLE);
    } else {
      this.descText.setVisibility(View.GONE);
    }
    // Hidden only when mIsJoin is "0"; any other value, or no act, shows the button.
    if (updateCreateButton)
      if ((ringShowAct != null) && ("0".equals(ringShowAct.mIsJoin)))
        this.createLayout.setVisibility(View.GONE);
      else
        this.createLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the full description in a popup that stretches from the description's top edge to the
   * bottom of the screen. Nothing happens if the popup is already showing.
   */
  void showActDesc(String desc)
  {
    if ((this.hotListView.i()) || (this.newListView.i()))
      return;
    if ((this.tipPopup != null) && (this.tipPopup.popup != null) && (this.tipPopup.popup.isShowing())) {
      return;
    }
    this.tipPopup = null;
    int[] location = new int[2];
    this.descText.getLocationInWindow(location);
    // The height argument is the screen height minus the description's window y; for example 1920
    // - 600 gives 1320.
    this.tipPopup = new TipPopup(this.mActivity, this.act.name, desc, MyApplication.getInstance().screenInfo.height - location[1], this.mLoc);

    TipPopup tip = this.tipPopup;
    TextView anchor = this.descText;
    int descTop = location[1];
    // The popup view is built once per TipPopup; because a new TipPopup is made on each call, it
    // is built on every call that gets this far.
    if (tip.popup == null)
    {
      View contentView = LayoutInflater.from(MyApplication.getInstance()).inflate(com.iflytek.ringdiyclient.R.layout.ringshow_actdesc_layout, null);
      int screenWidth = MyApplication.getInstance().screenInfo.width;
      // WRAP_CONTENT is used when no positive height was given.
      tip.popup = new PopupWindow(contentView, screenWidth, tip.height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : tip.height);

      tip.popup.setBackgroundDrawable(tip.activity.getResources().getDrawable(com.iflytek.phoneshow.R.drawable.transparent_background));

      tip.popup.setFocusable(true);
      tip.popup.setTouchable(true);
      tip.popup.setOutsideTouchable(false);

      tip.textView = ((TextView)contentView.findViewById(com.iflytek.ringdiyclient.R.id.desc));
      tip.closeView = contentView.findViewById(com.iflytek.ringdiyclient.R.id.spaceview);
      tip.closeView.setOnClickListener(tip);

      tip.textView.setText(Html.fromHtml(tip.message));
      tip.textView.setMovementMethod(LinkMovementMethod.getInstance());
      CharSequence text = tip.textView.getText();
      if ((text instanceof Spannable)) {
        int length = text.length();
        Spannable spannable = (Spannable)tip.textView.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, length, URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.clearSpans();
        for (int index = 0; index < urlSpans.length; index++) {
          URLSpan urlSpan = urlSpans[index];
          if (urlSpan != null) {
            TipPopup.TipLinkSpan linkSpan = tip.new TipLinkSpan(urlSpan.getURL());
            // Only the last link span is passed to enableCloseMode.
            if (index == -1 + urlSpans.length) {
              TipPopup.TipLinkSpan.enableCloseMode(linkSpan);
            }
            builder.setSpan(linkSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }

        tip.textView.setText(builder);
      }
      // Re-checks the popup height half a second later, after the text has been laid out.
      new Handler().postDelayed(new PopupHeightAdjuster(tip), 500L);
    }

    // The popup starts at the description's top edge and spans the screen width.
    tip.popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, descTop);
    // Records the popup opening as a user statistic.
    analyseUserOptStat(this.mLoc, "活动描述", "", "33", 0, null);
  }

  /**
   * Posts the cache loader to CacheForEverHelper and runs it inline on this thread when posting is
   * refused. The progress bar is shown in either case.
   */
  private void loadActData() {
    Runnable loader = new ActDetailCacheLoader(this);
    if (!CacheForEverHelper.post(loader))
      loader.run();
    this.progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  protected void handleOtherUIMessage(Message msg)
  {
    switch (msg.what)
    {
    // Message 1503 applies an activity result already stored in actResult: it shows the content,
    // binds the act, and creates hotRankResult with the same paging fields and the same list
    // object, so removals from one list are seen by the other.
    case 1503:
      if ((this.actResult != null) && ((this.actResult.size() > 0) || (this.actResult.mAct != null))) {
        showEmptyState(false, null);

        if (this.actResult.mAct != null) {
          this.act = this.actResult.mAct;
          bindActInfo(this.act, true);
          loadBackground(this.act);
        }

        if (this.actResult.size() > 0) {
          this.hotRankResult = new Q_RingShow_Ranking_Result();

          this.hotRankResult.setHasMore(this.actResult.getHasMore());
          this.hotRankResult.setTotal(this.actResult.getTotal());
          this.hotRankResult.setPageCount(this.actResult.getPageCount());
          this.hotRankResult.setPageIndex(this.actResult.getPageIndex());
          this.hotRankResult.setPageSize(this.actResult.getPageSize());
          this.hotRankResult.setPageId(this.actResult.getPageId());

          this.hotRankResult.mRingShowList = this.actResult.mRingShowList;
        }
      }

      // Sent even when there was no content, so the network request in 1506 always runs.
      this.mUIHandler.sendEmptyMessageDelayed(1506, 500L);

      break;
    // resetHeaders reads resLayout's current height, so it runs after the delay that follows the
    // header update. After binding it sends the activity request.
    case 1506:
      resetHeaders();

      if (this.actResult != null) {
        bindHotList(this.actResult.mRingShowList);
      }

      if (this.hotRankResult != null) {
        if (this.hotRankResult.hasMore()) {
          this.hotListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
          this.hotListView.setMode(PullToRefreshBase.Mode.DISABLED);
          this.hotListView.l();
        }
      }
      requestAct(false, this.useOfflineData);
      // fall through
    case 1508:
      resetHeaders();

      if (this.actResult != null) {
        bindHotList(this.actResult.mRingShowList);
      }

      if (this.hotRankResult != null) {
        if (this.hotRankResult.hasMore()) {
          this.hotListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
          this.hotListView.setMode(PullToRefreshBase.Mode.DISABLED);
          this.hotListView.l();
        }
      }
      break;
    case 1505:
      this.hotListView.onRefreshComplete();

      break;
    // Shows the cached second list at once (keyed by act id), with a copy of any pending local
    // item at its head, then always refreshes it from the network behind a wait dialog.
    case 1504:
      if (this.act != null) {
        Object cached = CacheForEverHelper.load(String.format("key_ringshow_actnewres_%s", new Object[] { this.act.id }));

        // Cached values of any other type are treated as absent.
        this.newRankResult = ((cached != null) && ((cached instanceof Q_RingShow_Ranking_Result)) ? (Q_RingShow_Ranking_Result)cached : null);

        if ((this.newRankResult != null) && (this.newRankResult.size() > 0)) {
          if (this.releasingItem != null) {
            RingShowItem pendingCopy = copyPendingItem();
            if (pendingCopy != null) {
              this.newRankResult.addRingShow(pendingCopy, 0);
            }

          }

          bindNewList(this.newRankResult.mRingShowList);
        }

      }

      // The empty view is hidden before the request, so a failed request can show it again with
      // the right text.
      showNewEmpty(false, null);
      requestRank("4", true);

      break;
    case 1507:
      this.newListView.onRefreshComplete();
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // The first resume is skipped; later resumes reload only when no activity reply has ever been
    // stored.
    if (this.skipFirstResume) {
      this.skipFirstResume = false;
    } else if (this.actResult == null) {
      loadActData();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  /**
   * Only positions 0 and 1 change anything; other values leave the tabs as they are.
   */
  private void selectTab(int position) {
    if (position == 0) {
      this.hotTab.setTextColor(this.mContext.getResources().getColor(com.iflytek.ringdiyclient.R.color.ringshowsquare_tab_color_sel));
      this.hotLine.setVisibility(View.VISIBLE);
      this.newTab.setTextColor(this.mContext.getResources().getColor(com.iflytek.ringdiyclient.R.color.ringshowsquare_tab_color_nor));
      this.newLine.setVisibility(View.GONE);
    }
    else if (position == 1) {
      this.hotTab.setTextColor(this.mContext.getResources().getColor(com.iflytek.ringdiyclient.R.color.ringshowsquare_tab_color_nor));
      this.hotLine.setVisibility(View.GONE);
      this.newTab.setTextColor(this.mContext.getResources().getColor(com.iflytek.ringdiyclient.R.color.ringshowsquare_tab_color_sel));
      this.newLine.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Swaps both lists' spacer headers for new ones whose height equals the current header plus
   * title height, and moves any inflated empty texts below that height. For example, resLayout 500
   * and title 120 give 620.
   */
  private void resetHeaders() {
    if (this.hotHeaderView != null) {
      this.hotListView.getRefreshableView().removeHeaderView(this.hotHeaderView);
    }
    if (this.newHeaderView != null) {
      this.newListView.getRefreshableView().removeHeaderView(this.newHeaderView);
    }
    this.headerHeight = this.resLayout.getHeight();
    this.headerOffset = (this.headerHeight + this.titleHeight);
    this.negHeaderHeight = (-this.headerHeight);

    // New views are made because the old ones were just removed; both lists share one LayoutParams
    // object.
    this.hotHeaderView = new View(this.mContext);
    this.newHeaderView = new View(this.mContext);

    AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(MyApplication.getInstance().screenInfo.width, this.headerOffset);

    this.hotHeaderView.setLayoutParams(headerParams);
    this.newHeaderView.setLayoutParams(headerParams);

    this.hotListView.getRefreshableView().addHeaderView(this.hotHeaderView);
    this.newListView.getRefreshableView().addHeaderView(this.newHeaderView);

    if (this.hotEmptyText != null) {
      FrameLayout.LayoutParams hotEmptyParams = (FrameLayout.LayoutParams)this.hotEmptyText.getLayoutParams();
      hotEmptyParams.setMargins(0, this.headerOffset, 0, 0);
      this.hotEmptyText.setLayoutParams(hotEmptyParams);
    }
    if (this.newEmptyText != null) {
      FrameLayout.LayoutParams newEmptyParams = (FrameLayout.LayoutParams)this.newEmptyText.getLayoutParams();
      newEmptyParams.setMargins(0, this.headerOffset, 0, 0);
      this.newEmptyText.setLayoutParams(newEmptyParams);
    }
  }

  /**
   * A null or empty list shows the no-hot-items empty view. Otherwise the existing adapter gets
   * the new list, or an adapter is created once with creation times hidden.
   */
  private void bindHotList(ArrayList<RingShowItem> items) {
    if ((items == null) || (items.isEmpty())) {
      showHotEmpty(true, this.mContext.getString(com.iflytek.ringdiyclient.R.string.ringshow_no_hotrank));
    } else {
      showHotEmpty(false, null);
      if (this.hotAdapter != null) {
        this.hotAdapter.setItems(items);
      } else {
        this.hotAdapter = new RingShowAdapter(this.mContext, this.hotListView.getRefreshableView(), items, this);

        this.hotAdapter.showCreateTime = false;
        this.hotListView.setAdapter(this.hotAdapter);
      }
    }
  }

  /**
   * Same as bindHotList for the second list, except that showCreateTime is left unchanged.
   */
  private void bindNewList(ArrayList<RingShowItem> items) {
    if ((items == null) || (items.isEmpty())) {
      showNewEmpty(true, this.mContext.getString(com.iflytek.ringdiyclient.R.string.ringshow_no_newrank));
    } else {
      showNewEmpty(false, null);
      if (this.newAdapter != null) {
        this.newAdapter.setItems(items);
      } else {
        this.newAdapter = new RingShowAdapter(this.mContext, this.newListView.getRefreshableView(), items, this);

        this.newListView.setAdapter(this.newAdapter);
      }
    }
  }

  @Override
  public CharSequence getTitle()
  {
    // Prefers the act name, then the title passed in, then a fixed default title.
    if ((this.act != null) && (StringUtils.isNotBlank(this.act.name)))
      return this.act.name;
    if (StringUtils.isNotBlank(this.fallbackTitle)) {
      return this.fallbackTitle;
    }
    return "活动详情";
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    RingShowReleaseItem releaseItem;
    boolean canSetPhoneShow;
    // Request code 10 comes back from the create button. The released item becomes a local entry
    // whose id is the upload uuid as text, which is the id the release broadcasts are matched
    // against.
    if (requestCode == 10) {
      if (data != null) {
        releaseItem = (RingShowReleaseItem)data.getSerializableExtra("ringshow");
        if (releaseItem != null) {
          RingShowItem item = new RingShowItem();
          item.content = releaseItem.cnt;
          item.rsName = releaseItem.rsname;
          item.wkName = releaseItem.wkname;
          item.bgImgs = new ArrayList<>(releaseItem.tmpBimgs);
          item.userPic = UserInfoManager.getInstance().getConfigInfo().getAccountInfo().mHeadPicUrl;

          item.id = String.valueOf(releaseItem.uuid);
          item.createTime = DateUtils.nowDateTime();
          item.mIsLoc = true;
          item.mReleaseStatus = 0;

          int currentPage = this.pager.getCurrentItem();
          if (currentPage != 1) {
            // Switching pages calls onPageSelected, which may post message 1504. That message is
            // handled later, after releasingItem has been set below, so the cached list it builds
            // includes a copy of the item.
            this.pager.setCurrentItem(1);
          }
          this.releasingItem = item;

          if ((this.newRankResult != null) && (this.newRankResult.size() > 0)) {
            // Here the item itself goes into the list, not a copy, so release broadcasts update
            // this object.
            this.newRankResult.addRingShow(item, 0);
            if (this.newAdapter != null) {
              this.newAdapter.notifyDataSetChanged();
              // Position 1 is the first row after the pull header.
              this.newListView.getRefreshableView().setSelection(1);
            }
          }
          else if (currentPage == 1) {
            this.newRankResult = new Q_RingShow_Ranking_Result();
            this.newRankResult.addRingShow(item, 0);
            bindNewList(this.newRankResult.mRingShowList);
            if (this.newRankResult.hasMore()) {
              this.newListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
              this.newListView.setMode(PullToRefreshBase.Mode.DISABLED);
              this.newListView.l();
            }
          }
        }
      }
    }
    else if ((requestCode == 11) && (this.selectedItem != null) && (data != null))
    {
      // A delete removes the item from the list of the current tab. A list that becomes empty is
      // reloaded from the server instead of shown empty.
      if (data.getBooleanExtra("ringshow_delete_result_ok", false)) {
        int currentPage = this.pager.getCurrentItem();

        if (currentPage == 0) {
          if ((this.hotRankResult != null) && (!this.hotRankResult.isEmpty())) {
            this.hotRankResult.mRingShowList.remove(this.selectedItem);
            if (this.hotRankResult.isEmpty()) {
              requestRank("3", false);
            } else if (this.hotAdapter != null) {
              this.hotAdapter.notifyDataSetChanged();
            }
          }
        } else if ((currentPage == 1) && (this.newRankResult != null) && (!this.newRankResult.isEmpty())) {
          this.newRankResult.mRingShowList.remove(this.selectedItem);
          if (this.newRankResult.isEmpty()) {
            requestRank("4", false);
          } else if (this.newAdapter != null)
            this.newAdapter.notifyDataSetChanged(); 
        }
      }
      else {
        String flowers = data.getStringExtra("ringshow_flowers");
        if (StringUtils.isNotBlank(flowers)) {
          this.selectedItem.flowers = flowers;
          int currentPage = this.pager.getCurrentItem();
          if (currentPage == 0) {
            if (this.hotAdapter != null)
              this.hotAdapter.notifyDataSetChanged();
          }
          else if ((currentPage == 1) && (this.newAdapter != null)) {
            this.newAdapter.notifyDataSetChanged();
          }
        }
        boolean isPrivate = data.getBooleanExtra("ringshow_isprivate_result_ok", false);
        // Defaults to true, so a missing extra leaves set-show permission at "1" for public items.
        canSetPhoneShow = data.getBooleanExtra("ringshow_cansetphoneshow_result_ok", true);

        // Private items always get "2" for both fields; public items get priv "1" and setcs "1" or
        // "2" depending on canSetPhoneShow. Both adapters refresh because the item may appear in
        // both lists.
        if (isPrivate) {
          this.selectedItem.priv = "2";
          this.selectedItem.setcs = "2";
          if (this.hotAdapter != null)
            this.hotAdapter.notifyDataSetChanged();
          if (this.newAdapter != null)
            this.newAdapter.notifyDataSetChanged();
        }
        else {
          this.selectedItem.priv = "1";
          if (canSetPhoneShow)
            this.selectedItem.setcs = "1";
          else {
            this.selectedItem.setcs = "2";
          }
          if (this.hotAdapter != null)
            this.hotAdapter.notifyDataSetChanged();
          if (this.newAdapter != null)
            this.newAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
  {
  }

  /**
   * Starts the activity request, then either shows a 30000 ms wait dialog or starts a silent timer
   * under the request's type, so onTimeout can match it.
   */
  private void requestAct(boolean showDialog, boolean useOffline)
  {
    RingShowActivityRequest request = new RingShowActivityRequest(this.actId, useOffline, this.offlineData);
    ResponseHandler.execute(request, this).start();
    if (showDialog)
      showWaitDialog(30000, true, request.requestType);
    else
      startTimer(request.requestType, 0);
  }

  private void requestRank(String tabType, boolean showDialog)
  {
    // Uses the loaded act's id when it is non-blank, otherwise the id given to the constructor.
    String requestActId = (this.act == null) || (!StringUtils.isNotBlank(this.act.id)) ? this.actId : this.act.id;
    this.currentTabType = tabType;
    // Always asks for the first page; further pages go through loadMoreRank.
    RingShowRankingRequest request = new RingShowRankingRequest(tabType, requestActId, "1");

    ResponseHandler.execute(request, this).start();
    if (showDialog)
      showWaitDialog(30000, true, request.requestType);
    else
      startTimer(request.requestType, 0);
  }

  /**
   * Requests the next page for a tab, continuing from the stored page index and page id, and
   * returns whether a request was sent. It returns false when no act is loaded or the tab's result
   * says there are no more pages.
   */
  private boolean loadMoreRank(String tabType) {
    boolean sent = false;
    if (this.act != null) {
      this.currentTabType = tabType;
      RingShowRankingRequest request = new RingShowRankingRequest(tabType, StringUtils.isNotBlank(this.act.id) ? this.act.id : this.actId, "1");

      if ("3".equals(this.currentTabType)) {
        if ((this.hotRankResult == null) || (!this.hotRankResult.hasMore())) {
          return sent;
        }
        request.setPageIndex(1 + this.hotRankResult.getPageIndex());
        request.setPageId(this.hotRankResult.getPageId());
      } else if ("4".equals(this.currentTabType)) {
        if ((this.newRankResult == null) || (!this.newRankResult.hasMore())) {
          return sent;
        }
        request.setPageIndex(1 + this.newRankResult.getPageIndex());
        request.setPageId(this.newRankResult.getPageId());
      }

      // Type -1 routes the reply to the merge branch of onVolleyResponse instead of the replace
      // branch used for type 275.
      request.requestType = -1;
      ResponseHandler.execute(request, this).start();

      startTimer(request.requestType, 0);

      if ("3".equals(this.currentTabType))
      {
        StatEventManager.getInstance().logNewStat(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "20", 0, null);
      }
      else if ("4".equals(this.currentTabType)) {
        StatEventManager.getInstance().logNewStat(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "20", 0, null);
      }
      sent = true;
    }
    return sent;
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
    // When nothing was sent, a message ends the refresh animation, otherwise the footer would keep
    // spinning.
    int currentPage = this.pager.getCurrentItem();
    if (currentPage == 0) {
      if (!loadMoreRank("3"))
        this.mUIHandler.obtainMessage(1505).sendToTarget();
    }
    else if ((currentPage == 1) && (!loadMoreRank("4")))
      this.mUIHandler.obtainMessage(1507).sendToTarget();
  }

  @Override
  public void onVolleyResponse(BaseResult result, int type, boolean isVolleyError, StatItem statItem)
  {
    // Stops the timer and any wait dialog before handling, so a late timeout does not fire for a
    // request that already answered.
    stopTimer(type);
    dismissWaitDialog();

    Q_RingShow_Act_Result  actReply;
    // Type 281: on failure the previous content is kept if any. On success with an act, the reply
    // replaces actResult, the first list shares its item list, the header is rebound, lists rebind
    // after 500 ms, and the reply is cached under the act id.
    if (type == 281) {
      this.progressBar.setVisibility(View.GONE);
      if ((isVolleyError) || (result == null)) {
        if ((this.actResult == null) || ((this.actResult.size() <= 0) && (this.actResult.mAct == null))) {
          showEmptyState(true, this.mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
        }return;
      }

      actReply = (Q_RingShow_Act_Result)result;
      if ((actReply.requestSuccess()) && (actReply.mAct != null)) {
        // Must come before bindActInfo, because showing content makes createLayout visible and
        // bindActInfo then hides it again when joining is not allowed.
        showEmptyState(false, null);

        this.actResult = actReply;

        this.act = this.actResult.mAct;

        if (this.actResult.size() > 0) {
          this.hotRankResult = new Q_RingShow_Ranking_Result();

          this.hotRankResult.setHasMore(this.actResult.getHasMore());
          this.hotRankResult.setTotal(this.actResult.getTotal());
          this.hotRankResult.setPageCount(this.actResult.getPageCount());
          this.hotRankResult.setPageIndex(this.actResult.getPageIndex());
          this.hotRankResult.setPageSize(this.actResult.getPageSize());
          this.hotRankResult.setPageId(this.actResult.getPageId());

          this.hotRankResult.mRingShowList = this.actResult.mRingShowList;
        }

        bindActInfo(this.act, true);
        loadBackground(this.act);

        this.mUIHandler.sendEmptyMessageDelayed(1508, 500L);

        if (this.act != null) {
          CacheForEverHelper.saveRingShowActDetail(this.actResult, this.act.id);
        }

        analyseServerStat(this.mLoc, "", "", "19", "1", "成功", "" + actReply.size(), statItem, 0, null);
      }
      else
      {
        if ((this.actResult == null) || ((this.actResult.size() <= 0) && (this.actResult.mAct == null))) {
          showEmptyState(true, "未加载到内容");
        }
        analyseServerStat(this.mLoc, "", "", "19", "0", actReply.getReturnDesc(), actReply.getReturnCode(), statItem, 0, null);
      }return;
    }

    // Type 295 is handled like 281 without statistics. A failure while content is already shown
    // changes nothing on screen.
    if (type == 295) {
      this.progressBar.setVisibility(View.GONE);
      if ((isVolleyError) || (result == null) || (!result.requestSuccess()) || (((Q_RingShow_Act_Result)result).mAct == null))
      {
        if ((this.actResult == null) || ((this.actResult.size() <= 0) && (this.actResult.mAct == null))) {
          showEmptyState(true, this.mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));

          return;
        }
      } else {
        showEmptyState(false, null);

        this.actResult = ((Q_RingShow_Act_Result)result);

        this.act = this.actResult.mAct;

        if (this.actResult.size() > 0) {
          this.hotRankResult = new Q_RingShow_Ranking_Result();

          this.hotRankResult.setHasMore(this.actResult.getHasMore());
          this.hotRankResult.setTotal(this.actResult.getTotal());
          this.hotRankResult.setPageCount(this.actResult.getPageCount());
          this.hotRankResult.setPageIndex(this.actResult.getPageIndex());
          this.hotRankResult.setPageSize(this.actResult.getPageSize());
          this.hotRankResult.setPageId(this.actResult.getPageId());

          this.hotRankResult.mRingShowList = this.actResult.mRingShowList;
        }

        bindActInfo(this.act, true);
        loadBackground(this.act);

        this.mUIHandler.sendEmptyMessageDelayed(1508, 500L);

        if (this.act != null) {
          CacheForEverHelper.saveRingShowActDetail(this.actResult, this.act.id);
        }
      }return;
    }

    // Type 275 replaces the current tab's list. On an error the list is kept and a toast is shown
    // if it has items; otherwise the tab's empty view appears.
    if (type == 275) {
      Q_RingShow_Ranking_Result rankReply;
      if ("3".equals(this.currentTabType)) {
        if ((isVolleyError) || (result == null)) {
          if ((this.hotRankResult != null) && (this.hotRankResult.size() > 0)) {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
          } else {
            showHotEmpty(true, this.mContext.getString(com.iflytek.ringdiyclient.R.string.ringshow_no_hotrank));
          }
        }
        else {
          rankReply = (Q_RingShow_Ranking_Result)result;

          if (result.requestSuccess()) {
            if (rankReply.size() > 0) {
              showHotEmpty(false, null);

              // The new hot list is also written into actResult, so the activity cache saved below
              // holds the latest ranking.
              if (this.actResult != null)
                this.actResult.mRingShowList = rankReply.mRingShowList;
              else {
                this.actResult = new Q_RingShow_Act_Result();
                this.actResult.mRingShowList = rankReply.mRingShowList;
              }

              this.hotRankResult = rankReply;
              bindHotList(this.hotRankResult.mRingShowList);

              if (this.hotRankResult.hasMore()) {
                this.hotListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              } else {
                this.hotListView.setMode(PullToRefreshBase.Mode.DISABLED);
                this.hotListView.l();
              }

              if (this.act != null) {
                CacheForEverHelper.saveRingShowActDetail(this.actResult, this.act.id);
              }

            }
            else
            {
              showHotEmpty(true, this.mContext.getString(com.iflytek.ringdiyclient.R.string.ringshow_no_hotrank));
            }

            StatEventManager.getInstance().logNewStatWithExtra(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "19", "1", "成功", "" + rankReply.size(), statItem, 0, null);
          }
          else
          {
            if ((this.hotRankResult != null) && (this.hotRankResult.size() > 0)) {
              toast(rankReply.getReturnDesc());
            }
            else {
              showHotEmpty(true, this.mContext.getString(com.iflytek.ringdiyclient.R.string.ringshow_no_hotrank));
            }
            StatEventManager.getInstance().logNewStatWithExtra(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "19", "0", rankReply.getReturnDesc(), rankReply.getReturnCode(), statItem, 0, null);
          }
        }

      }
      else if ("4".equals(this.currentTabType)) {
        if ((isVolleyError) || (result == null)) {
          if ((this.newRankResult != null) && (this.newRankResult.size() > 0)) {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
          } else {
            showNewEmpty(true, this.mContext.getString(com.iflytek.ringdiyclient.R.string.ringshow_no_newrank));
          }
        }
        else {
          rankReply = (Q_RingShow_Ranking_Result)result;

          if (result.requestSuccess()) {
            if (rankReply.size() > 0) {
              showNewEmpty(false, null);

              this.newRankResult = rankReply;
              if (this.act != null) {
                String currentActId = this.act.id;
                if ((rankReply != null) && (rankReply.size() > 0)) {
                  // The reply is cached before the pending local copy is added, so the cached list
                  // never holds the unreleased item.
                  CacheForEverHelper.save(String.format("key_ringshow_actnewres_%s", currentActId), rankReply, 7);
                }
              }

              if (this.releasingItem != null) {
                RingShowItem pendingCopy = copyPendingItem();
                if (pendingCopy != null) {
                  this.newRankResult.addRingShow(pendingCopy, 0);
                }
              }
              bindNewList(this.newRankResult.mRingShowList);

              if (this.newRankResult.hasMore()) {
                this.newListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              } else {
                this.newListView.setMode(PullToRefreshBase.Mode.DISABLED);
                this.newListView.l();
              }
            }
            else
            {
              showNewEmpty(true, this.mContext.getString(com.iflytek.ringdiyclient.R.string.ringshow_no_newrank));
            }

            StatEventManager.getInstance().logNewStatWithExtra(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "19", "1", "成功", "" + rankReply.size(), statItem, 0, null);
          }
          else
          {
            if ((this.newRankResult != null) && (this.newRankResult.size() > 0)) {
              toast(result.getReturnDesc());
            }
            else {
              showNewEmpty(true, this.mContext.getString(com.iflytek.ringdiyclient.R.string.ringshow_no_newrank));
            }
            StatEventManager.getInstance().logNewStatWithExtra(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "19", "0", rankReply.getReturnDesc(), rankReply.getReturnCode(), statItem, 0, null);
          }
        }

      }

      return;
    }if (type == -1)
    {
      Q_RingShow_Ranking_Result rankReply;
      if ("3".equals(this.currentTabType)) {
        this.hotListView.onRefreshComplete();

        if ((isVolleyError) || (result == null)) {
          toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
        }
        else {
          rankReply = (Q_RingShow_Ranking_Result)result;

          if (result.requestSuccess()) {
            if (rankReply.size() > 0) {
              this.hotRankResult.merge(rankReply);
              if (this.hotAdapter != null) {
                this.hotAdapter.notifyDataSetChanged();
              }

              if (this.hotRankResult.hasMore()) {
                this.hotListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              } else {
                this.hotListView.setMode(PullToRefreshBase.Mode.DISABLED);
                this.hotListView.l();
              }
            }
            else {
              toastNoMore();

              this.hotListView.setMode(PullToRefreshBase.Mode.DISABLED);
              this.hotListView.l();
            }

            StatEventManager.getInstance().logNewStatWithExtra(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "20", "1", "成功", "" + rankReply.size(), statItem, 0, null);
          }
          else
          {
            toast(rankReply.getReturnDesc());
            StatEventManager.getInstance().logNewStatWithExtra(this.mLoc + "|最热", this.mLocId, "最热", this.mLocType, "", "", "20", "0", rankReply.getReturnDesc(), rankReply.getReturnCode(), statItem, 0, null);
          }
        }

      }
      else if ("4".equals(this.currentTabType)) {
        this.newListView.onRefreshComplete();

        if ((isVolleyError) || (result == null)) {
          toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
        }
        else {
          rankReply = (Q_RingShow_Ranking_Result)result;

          if (result.requestSuccess()) {
            if (rankReply.size() > 0) {
              this.newRankResult.merge(rankReply);
              if (this.newAdapter != null) {
                this.newAdapter.notifyDataSetChanged();
              }

              if (this.newRankResult.hasMore()) {
                this.newListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              } else {
                this.newListView.setMode(PullToRefreshBase.Mode.DISABLED);
                this.newListView.l();
              }
            }
            else {
              toastNoMore();

              this.newListView.setMode(PullToRefreshBase.Mode.DISABLED);
              this.newListView.l();
            }

            StatEventManager.getInstance().logNewStatWithExtra(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "20", "1", "成功", "" + rankReply.size(), statItem, 0, null);
          }
          else
          {
            toast(rankReply.getReturnDesc());
            StatEventManager.getInstance().logNewStatWithExtra(this.mLoc + "|最新", this.mLocId, "最新", this.mLocType, "", "", "20", "0", rankReply.getReturnDesc(), rankReply.getReturnCode(), statItem, 0, null);
          }
        }

      }

      return;
    }
  }

  /**
   * Returns a new object each time, sharing bgImgs with releasingItem; status changes to a list
   * entry therefore do not reach releasingItem, which is why the retry and fail paths update both.
   */
  private RingShowItem copyPendingItem() {
    if (this.releasingItem != null) {
      RingShowItem copy = new RingShowItem();
      copy.rsName = this.releasingItem.rsName;
      copy.wkName = this.releasingItem.wkName;
      copy.content = this.releasingItem.content;
      copy.userPic = this.releasingItem.userPic;
      copy.bgImgs = this.releasingItem.bgImgs;
      copy.id = this.releasingItem.id;
      copy.createTime = this.releasingItem.createTime;
      copy.mIsLoc = true;
      copy.mReleaseStatus = this.releasingItem.mReleaseStatus;
      return copy;
    }
    return null;
  }

  /**
   * The stub can only be inflated once, so the inflated view is kept and the stub reference
   * dropped. Showing content always makes createLayout visible; callers that need to hide it call
   * bindActInfo afterwards.
   */
  private void showEmptyState(boolean visible, String text) {
    if (visible) {
      if (this.emptyView == null) {
        this.emptyView = this.emptyStub.inflate();
        this.emptyText = ((TextView)this.emptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image));
        this.emptyStub = null;
        this.emptyView.setOnClickListener(this);
      }
      this.emptyView.setVisibility(View.VISIBLE);
      this.pager.setVisibility(View.GONE);

      this.topLayout.setVisibility(View.GONE);
      this.createLayout.setVisibility(View.GONE);
      if (StringUtils.isNotBlank(text)) {
        this.emptyText.setText(text);
      }
    }
    else {
      this.pager.setVisibility(View.VISIBLE);

      this.topLayout.setVisibility(View.VISIBLE);
      this.createLayout.setVisibility(View.VISIBLE);
      if (this.emptyView != null)
        this.emptyView.setVisibility(View.GONE);
    }
  }

  /**
   * Shows or hides the first tab's empty view. While headerOffset is still 0 the text sits below
   * the image, title and another 100 dp; for example 450 + 120 + 300 px at density 3 gives 870.
   */
  private void showHotEmpty(boolean visible, String text)
  {
    if (visible) {
      if (this.hotEmptyView == null) {
        this.hotEmptyView = this.hotEmptyStub.inflate();
        this.hotEmptyText = ((TextView)this.hotEmptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image));
        this.hotEmptyStub = null;
        this.hotEmptyView.setOnClickListener(this);

        this.hotEmptyText.setCompoundDrawablePadding(DensityUtils.dipToPx(10.0F, this.mContext));
      }

      FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams)this.hotEmptyText.getLayoutParams();
      if (this.headerOffset <= 0)
        textParams.setMargins(0, this.bgImageHeight + this.titleHeight + DensityUtils.dipToPx(100.0F, this.mContext), 0, 0);
      else {
        textParams.setMargins(0, this.headerOffset, 0, 0);
      }

      this.hotEmptyView.setVisibility(View.VISIBLE);
      this.hotListView.setVisibility(View.GONE);

      if (StringUtils.isNotBlank(text))
        this.hotEmptyText.setText(text);
    }
    else
    {
      this.hotListView.setVisibility(View.VISIBLE);
      if (this.hotEmptyView != null)
        this.hotEmptyView.setVisibility(View.GONE);
    }
  }

  /**
   * Mirrors showHotEmpty for the second list, with its own stub and views.
   */
  private void showNewEmpty(boolean visible, String text) {
    if (visible) {
      if (this.newEmptyView == null) {
        this.newEmptyView = this.newEmptyStub.inflate();
        this.newEmptyText = ((TextView)this.newEmptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image));
        this.newEmptyStub = null;
        this.newEmptyView.setOnClickListener(this);
        this.newEmptyText.setCompoundDrawablePadding(DensityUtils.dipToPx(10.0F, this.mContext));
      }

      FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams)this.newEmptyText.getLayoutParams();
      if (this.headerOffset <= 0)
        textParams.setMargins(0, this.bgImageHeight + this.titleHeight + DensityUtils.dipToPx(100.0F, this.mContext), 0, 0);
      else {
        textParams.setMargins(0, this.headerOffset, 0, 0);
      }
      this.newEmptyView.setVisibility(View.VISIBLE);
      this.newListView.setVisibility(View.GONE);

      if (StringUtils.isNotBlank(text))
        this.newEmptyText.setText(text);
    }
    else
    {
      this.newListView.setVisibility(View.VISIBLE);
      if (this.newEmptyView != null)
        this.newEmptyView.setVisibility(View.GONE);
    }
  }

  /**
   * Tapping an empty view retries that screen part behind a wait dialog. The description only
   * reaches here in its shortened form, because the full form removes this listener.
   */
  @Override
  public void onClick(View v) {
    if (v == this.emptyView)
      requestAct(true, false);
    else if (v == this.hotEmptyView)
      requestRank("3", true);
    else if (v == this.newEmptyView)
      requestRank("4", true);
    else if ((v == this.hotTab) || (v == this.hotLayout))
      this.pager.setCurrentItem(0);
    else if ((v == this.newTab) || (v == this.newLayout))
      this.pager.setCurrentItem(1);
    else if (v == this.createLayout) {
      if (this.act != null) {
        Intent intent = ReleaseRingShowActivity.createActIntent(this.mContext, this.act);

        intent.putExtra("wksrc", "9");
        intent.putExtra("showDialog", false);
        intent.putExtra("tag_loc", this.mLoc);
        this.mActivity.startActivityForResult(intent, 10, com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);

        analyseUserOptStat(this.mLoc, "发布铃声MV", "", "35", 0, null);
      }
    }
    else if (v == this.descText) {
      if (this.act != null) {
        showActDesc(this.act.desc);
      }
    } else if (v == this.backView) {
      if (this.mActivity != null)
        this.mActivity.finish();
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }

  /**
   * Moves the shared header with whichever list is on screen. Events from the hidden page are
   * ignored because both lists report to this listener.
   */
  @Override
  @TargetApi(11)
  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (((absListView == this.hotListView.getRefreshableView()) && (this.pager.getCurrentItem() != 0)) || ((absListView == this.newListView.getRefreshableView()) && (this.pager.getCurrentItem() != 1)))
    {
      return;
    }

    View firstChild = absListView.getChildAt(0);
    int scrolled = 0;
    if (firstChild != null) {
      int top = firstChild.getTop();
      int firstPosition = absListView.getFirstVisiblePosition();
      // At positions 0 and 1 the scroll distance is just how far the first child has moved above
      // the top.
      if (firstPosition == 0)
        scrolled = -top;
      else if (firstPosition == 1)
        scrolled = -top;
      else
        // skip the pull-to-refresh header and the spacer header
        scrolled = -top + (firstPosition - 2) * firstChild.getHeight() + this.headerOffset;
    }
    // Stops early once the list has scrolled past the header and the header is already at its
    // upper limit, so no further translation is applied.
    if ((scrolled >= -this.negHeaderHeight) && (getWindowY(this.topLayout) <= this.negHeaderHeight))
      return;
    // Clamped so the header never moves above its limit. Example: with a 500 px header, scrolled = 200
    // gives -200 and scrolled = 800 gives -500.
    this.scrollOffset = Math.max(-scrolled, this.negHeaderHeight);
    applyHeaderOffset(this.scrollOffset);
  }

  @TargetApi(11)
  private void applyHeaderOffset(int offset) { if (isPreHoneycomb)
      this.mUIHandler.post(new LayoutOffsetRunnable(this, offset));
    else
      this.topLayout.setTranslationY(offset); }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  /**
   * Cancels pending page loads and rank requests, since currentTabType is about to point at
   * another tab. A tab with no data loads it (the second tab through message 1504); otherwise the
   * list is lined up under the header.
   */
  @Override
  public void onPageSelected(int position) {
    selectTab(position);

    VolleyRequests.cancelAllByTag(Integer.valueOf(-1));
    VolleyRequests.cancelAllByTag(Integer.valueOf(275));
    if (position == 0) {
      analyseUserOptStat(this.mLoc, "最热", "", "1", 0, null);

      this.newListView.onRefreshComplete();

      if ((this.hotRankResult == null) || (this.hotRankResult.size() <= 0)) {
        showHotEmpty(false, null);
        requestRank("3", true);
        return; }
    }
    else if (position == 1) {
      analyseUserOptStat(this.mLoc, "最新", "", "1", 1, null);

      this.hotListView.onRefreshComplete();

      if ((this.newRankResult == null) || (this.newRankResult.size() <= 0)) {
        this.mUIHandler.obtainMessage(1504).sendToTarget();
        return;
      }
    }

    // headerBottom is where the header's visible bottom sits. Example: topLayout 620 and scrollOffset -500
    // give 120, which equals the title height when the header is collapsed.
    int topHeight = this.topLayout.getHeight();
    int headerBottom = this.scrollOffset + topHeight;
    int screenHeight = MyApplication.getInstance().screenInfo.height;
    if (position == 0) {
      // Realigns only when the header is not fully collapsed or the list is still showing its
      // header rows.
      if ((headerBottom != this.titleHeight) || (this.hotListView.getRefreshableView().getFirstVisiblePosition() < 2))
      {
        // If the content plus header reaches the screen height, or the header is not moved up, row
        // 2 (the first item after both header rows) is placed at the header's bottom; otherwise
        // the header goes back to 0.
        if ((screenHeight <= this.topLayout.getHeight() + (this.hotAdapter != null ? this.hotAdapter.getContentHeight() : 0)) || (getWindowY(this.topLayout) >= 0))
          this.hotListView.getRefreshableView().setSelectionFromTop(2, headerBottom);
        else
          applyHeaderOffset(0);
      }
    }
    else if ((headerBottom != this.titleHeight) || (this.newListView.getRefreshableView().getFirstVisiblePosition() < 2))
    {
      if ((screenHeight <= this.topLayout.getHeight() + this.newAdapter.getContentHeight()) || (getWindowY(this.topLayout) >= 0))
        this.newListView.getRefreshableView().setSelectionFromTop(2, headerBottom);
      else
        applyHeaderOffset(0);
    }
  }

  /**
   * Returns the view's y position in its window, read from getLocationInWindow.
   */
  private static int getWindowY(View view) {
    int[] location = new int[2];
    view.getLocationInWindow(location);
    return location[1];
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) { return super.onKeyDown(keyCode, event); }

  /**
   * Handles release broadcasts for local items in the second list by matching the uuid, sent as a
   * long extra, against item ids.
   */
  private final class ReleaseReceiver extends BroadcastReceiver
  {
    private ReleaseReceiver()
    {
    }

    ReleaseReceiver(byte unused)
    {
      this();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String uuid;
        Iterator<RingShowItem> iterator;
        RingShowItem item;
        // On completion, a server id in the result replaces the local id and sets status 2, which
        // makes the item clickable; without one, the second list is reloaded from the server.
        if (RingShowResultHelper.ACTION_RELEASE_COMPLETE.equals(intent.getAction())) {
          RingShowActDetailViewEntity1.this.releasingItem = null;
          uuid = String.valueOf(intent.getLongExtra(RingShowResultHelper.EXTRA_RINGSHOW_UUID, 0L));
          S_RingShow_Result releaseResult = (S_RingShow_Result)intent.getSerializableExtra(RingShowResultHelper.EXTRA_RINGSHOW_RESULT);
          if (StringUtils.isNotBlank(uuid)) {
            if ((RingShowActDetailViewEntity1.this.newRankResult == null) || (RingShowActDetailViewEntity1.this.newRankResult.size() <= 0))
            {
              return;
            }

            iterator = RingShowActDetailViewEntity1.this.newRankResult.mRingShowList.iterator();
            while (iterator.hasNext()) {
              item = iterator.next();
              if (uuid.equals(item.id)) {
                if ((releaseResult != null) && (StringUtils.isNotBlank(releaseResult.id))) {
                  item.id = releaseResult.id;
                  item.mReleaseStatus = 2;
                  if (RingShowActDetailViewEntity1.this.newAdapter != null) {
                    RingShowActDetailViewEntity1.this.newAdapter.notifyDataSetChanged();
                  }
                } else {
                  RingShowActDetailViewEntity1.this.requestRank("4", false);
                }
                return;
              }
            }
          }
        }
        else if ("rm_ringshow_uuid".equals(intent.getAction())) {
          // On removal the matching item is removed from the list.
          RingShowActDetailViewEntity1.this.releasingItem = null;
          uuid = String.valueOf(intent.getLongExtra("rm_ringshow_uuid", 0L));
          if (StringUtils.isNotBlank(uuid)) {
            if ((RingShowActDetailViewEntity1.this.newRankResult == null) || (RingShowActDetailViewEntity1.this.newRankResult.size() <= 0))
            {
              return;
            }

            iterator = RingShowActDetailViewEntity1.this.newRankResult.mRingShowList.iterator();
            while (iterator.hasNext()) {
              item = iterator.next();
              if (uuid.equals(item.id)) {
                RingShowActDetailViewEntity1.this.newRankResult.mRingShowList.remove(item);
                // The loop ends right after the removal, so the iterator is not advanced over the
                // changed list.
                if (RingShowActDetailViewEntity1.this.newAdapter == null) break;
                RingShowActDetailViewEntity1.this.newAdapter.notifyDataSetChanged(); break;
              }
            }
          }
        } else if (RingShowResultHelper.ACTION_RELEASE_FAIL.equals(intent.getAction())) {
          // On failure the item is set to status 1, and so is releasingItem, so that later copies
          // keep the failed state.
          uuid = String.valueOf(intent.getLongExtra(RingShowResultHelper.EXTRA_RINGSHOW_UUID, 0L));
          if (StringUtils.isNotBlank(uuid)) {
            if ((RingShowActDetailViewEntity1.this.newRankResult == null) || (RingShowActDetailViewEntity1.this.newRankResult.size() <= 0))
            {
              return;
            }

            iterator = RingShowActDetailViewEntity1.this.newRankResult.mRingShowList.iterator();
            while (iterator.hasNext()) {
              item = iterator.next();
              if (uuid.equals(item.id)) {
                item.mReleaseStatus = 1;
                if (RingShowActDetailViewEntity1.this.releasingItem != null) {
                  RingShowActDetailViewEntity1.this.releasingItem.mReleaseStatus = 1;
                }
                if (RingShowActDetailViewEntity1.this.newAdapter != null) {
                  RingShowActDetailViewEntity1.this.newAdapter.notifyDataSetChanged();
                }
                return;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Link span for the description that opens the link in KuRingCordovaActivity with the act name
   * as title, instead of the default URL handling.
   */
  private final class UrlClickSpan extends ClickableSpan
  {
    private String url;

    public UrlClickSpan(String url)
    {
      this.url = url;
    }

    @Override
    public final void onClick(View view)
    {
      Intent intent = new Intent(RingShowActDetailViewEntity1.this.mActivity, KuRingCordovaActivity.class);
      intent.putExtra("title", RingShowActDetailViewEntity1.this.act.name);
      intent.putExtra("link_url", this.url);
      intent.putExtra("tag_loc", RingShowActDetailViewEntity1.this.mLoc);
      RingShowActDetailViewEntity1.this.mActivity.startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);
    }

    @Override
    public final void updateDrawState(TextPaint paint)
    {
      super.updateDrawState(paint);
      // Links are drawn in the text colour without an underline.
      paint.setUnderlineText(false);
    }
  }
}
