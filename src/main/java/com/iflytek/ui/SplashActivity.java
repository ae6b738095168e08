/*
 * Runs the launch screen: it either shows guide pages or cached splash images, kicks off app-wide
 * startup work, and then moves on to the home screen. onCreate first schedules HomeJumpHandler to
 * open the home screen after 1000 ms. It then works out showGuide, which must be final before
 * initViews builds either the guide pager or the splash pager. Next it queues StartupHandler
 * messages: 0 plays the start audio, 1 runs initialisation, 2 routes a push message, and 4
 * preloads recommend views. The guide, push, alarm-service and signature paths each cancel the
 * pending home jump and leave by their own route. The bitmaps, pageCount and splashImageManager
 * fields are shared by initViews, onClick and onDestroy.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.cache.CacheCleaner;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.config.AppConfig;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.RewardToast;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.SplashImageCacheTask;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.BaseStat;
import com.iflytek.stat.ClientStartStat;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.data.NotificationBuilder;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.ui.fragment.recommend.viewholder.AlbumGridItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.AlbumRowItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.KuRingSubjectItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.MusicianItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.RecommendHolderPool;
import com.iflytek.ui.fragment.recommend.viewholder.RingChildItemHolder;
import com.iflytek.ui.guide.GuidePageAdapter;
import com.iflytek.ui.helper.CmmInitHelper;
import com.iflytek.ui.helper.ClientConfig;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.leavewordboard.LeaveWordDetailActivity;
import com.iflytek.ui.login.LoginHelper;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.ringshow.RingShowDetailViewEntity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.AppVersionUtils;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ProxyManager;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.SignatureChecker;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;
import com.iflytek.voicemodel.VoiceModelCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"NewApi", "InflateParams"})
public class SplashActivity extends AnimationActivity implements View.OnClickListener {

	// Wraps pageViews for splashViewPager; the guide branch builds its own adapter instead of
	// using this field.
	MyPagerAdapter pagerAdapter;
	// Number of splash pages shown. The slide timer starts only when it is above 1, and it is
	// reset to the number of bitmaps that actually decoded.
	int pageCount;
	// Whether guide pages replace the splash images. It blocks the back key and the scheduled home
	// jump while true.
	private boolean showGuide;
	// Set from the launch intent; it makes both home-jump paths pass page id "40" instead of the
	// default.
	private boolean fromShortcutMine;
	private ConfirmDialog copycatDialog;
	private ViewPager expViewPager;

	// Views handed to the splash adapter; each is either a tagged splash image or one untagged
	// default page.
	List<View> pageViews;
	// onDestroy unregisters homeReceiver only when this is true, because onCreate can finish early
	// before registering it.
	private boolean receiverRegistered = false;
	private BroadcastReceiver homeReceiver = new SplashImageReceiver(this);
	
	// Message 0, posted with a 1000 ms delay in onCreate, opens the home screen;
	// removeCallbacksAndMessages(null) on this handler cancels that automatic jump.
	private Handler homeHandler = new HomeJumpHandler(this);

	// Receives the startup message codes 0, 1, 2, 3 and 4 that onCreate and enterHome post.
	private Handler startHandler = new StartupHandler(this);
	// Push payload read from the launch intent; when it is non-null, message 2 routes to a detail
	// screen and message 1 skips the uid, user-config and auto-login steps.
	private BaiduPushMessage pushMessage = null;
	// Set only when no valid splash image exists, so that the first in-time image is downloaded;
	// onDestroy cancels it.
	private SplashImageCacheTask downloader;
	private SlideTimer slideTimer;
	private TextView skipView;
	// List of splash items whose indices match the tags set on the page views; onClick uses it to
	// look up link URLs.
	private SplashImageManager.SplashImageList splashImageManager;
	// Decoded splash bitmaps, compacted to the pages actually shown. It is null while the default
	// page is showing, and onClick then ignores taps on images.
	Bitmap[] bitmaps;
	// Fallback image, used both for the default page and in place of any splash file that fails to
	// decode.
	private Bitmap defaultBitmap = null;
	ViewPager splashViewPager;
	private View pageDotsView;
	private SplashImageManager splashImageHelper;
	// After the loop in initViews this holds the last item that was shown.
	SplashImageItem currentSplashImage;

	private ImageView firstReleaseView;
	private ImageView dot1, dot2, dot3, dot4;

	// Decodes the image at uri at full size through the ContentResolver. If the decode runs out of
	// memory, it reopens the stream and decodes again with a sample size of 4. It returns null
	// when the file is missing or when the second decode also runs out of memory.
	final Bitmap loadBitmap(Uri uri) {
		InputStream is = null;
		Bitmap bitmap = null;
		ContentResolver resolver = getContentResolver();
		try {
			try {
				is = resolver.openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// The first stream is partly consumed by the failed decode, so it is closed before
				// a fresh stream is opened.
				if (is != null) {
					try {
						is.close();
						is = null;
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				// retry with a downsampled decode
				try {
					is = resolver.openInputStream(uri);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// A sample size of 4 divides width and height by four, so a 1080x1920 file
					// decodes as 270x480, which is one sixteenth of the pixels.
					opt.inSampleSize = 4;
					bitmap = BitmapFactory.decodeStream(is, null, opt);
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				} catch (OutOfMemoryError e3) {
					// A second out-of-memory error gives up, and the caller substitutes
					// defaultBitmap.
					bitmap = null;
				}
			}
		} finally {
			// Closes whichever stream was opened last, on the success path and the failure path
			// alike.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	// Frees every splash bitmap and the default bitmap, then clears the references so that onClick
	// and later calls see null.
	void recycleBitmaps() {
		if (bitmaps != null) {
			for (int i = 0, len = bitmaps.length; i < len; i++) {
				// The isRecycled check skips entries that have already been freed, for example
				// when defaultBitmap fills several slots.
				if (bitmaps[i] != null && bitmaps[i].isRecycled() == false) {
					bitmaps[i].recycle();
				}
			}
			bitmaps = null;
		}
		if (defaultBitmap != null) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
	}

	private void initViews() {
		ImageView imageView = null;
		// Loaded before either branch because the splash branch falls back to it both per image
		// and for the whole default page.
		defaultBitmap = BitmapMgr.loadBitmap(this, "drawable/splash_bg.png", BitmapMgr.EBitmap.RGB_565);
		splashViewPager = (ViewPager) findViewById(R.id.splash_viewpager);
		firstReleaseView = (ImageView) findViewById(R.id.first_release);
		if (showGuide) {
			splashViewPager.setVisibility(View.GONE);
			firstReleaseView.setVisibility(View.GONE);
			// The stub id comes from a different R class than the rest of the layout ids.
			View view = ((ViewStub) findViewById(com.iflytek.phoneshow.R.id.view_stub)).inflate();
			pageDotsView = view.findViewById(R.id.page_dots);
			dot1 = (ImageView) view.findViewById(R.id.dot_1);
			dot2 = (ImageView) view.findViewById(R.id.dot_2);
			dot3 = (ImageView) view.findViewById(R.id.dot_3);
			dot4 = (ImageView) view.findViewById(R.id.dot_4);
			expViewPager = (ViewPager) view.findViewById(R.id.exp_viewpager
					);
			// The page dots start hidden; nothing in this class shows them again.
			pageDotsView.setVisibility(View.GONE);

			GuidePageAdapter expAdapter = new GuidePageAdapter(this);
			expAdapter.actionListener = new SplashGuideListener(this,
					expAdapter);
			MyPagerAdapter pagerAdapterExp = new MyPagerAdapter(
					expAdapter.pages);
			expViewPager.setAdapter(pagerAdapterExp);
			// Setting the offscreen limit to the page count keeps every guide page attached, so
			// none of them is rebuilt while swiping.
			expViewPager.setOffscreenPageLimit(expAdapter.pages.size());

		} else {
			splashViewPager.setVisibility(View.VISIBLE);
			firstReleaseView.setVisibility(View.VISIBLE);
			// Defaults to a single page, so the slide timer stays off unless the image loop below
			// finds more than one page.
			pageCount = 1;
			splashViewPager.removeAllViews();
			pageViews = new ArrayList<View>();
			splashImageHelper = new SplashImageManager(this);
			// When no valid in-time image is available, the default page is shown. If
			// getInTimeImages has items, only item 0 is queued for download, and completion is
			// announced by the ACTION_SPLASH_DOWNLOADED broadcast that homeReceiver listens for.
			splashImageManager = splashImageHelper.getValidInTimeImages();
			if (splashImageManager == null) {
				addDefaultView();
				splashImageManager = splashImageHelper.getInTimeImages();
				if (splashImageManager != null) {
					SplashImageItem item = splashImageManager.getItem(0);
					downloader = new SplashImageCacheTask(this);
					List<SplashImageCacheTask.ImageItem> list = new ArrayList<SplashImageCacheTask.ImageItem>();
					list.add(item.toFileItem());
					downloader.addImages(list);
					downloader.startDownload();
				}
			} else {
				if (splashImageManager.items == null) {
					// A list with null items gives 0 pages, so the loop is skipped, tmpBitmaps
					// stays empty and the default page is used.
					pageCount = 0;
				} else {
					pageCount = splashImageManager.items.size();
				}
				bitmaps = new Bitmap[pageCount];
				List<Bitmap> tmpBitmaps = new ArrayList<Bitmap>(pageCount);
				for (int i = 0; i < pageCount; i++) {
					File file = new File(splashImageManager.getFilePath2(i));
					Uri uri = Uri.fromFile(file);
					bitmaps[i] = loadBitmap(uri);
					// A failed decode falls back to defaultBitmap. If that is also null, the page
					// is skipped entirely.
					if (bitmaps[i] == null) {
						bitmaps[i] = defaultBitmap;
					}
					if (bitmaps[i] != null) {
						tmpBitmaps.add(bitmaps[i]);
						imageView = new ImageView(this);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// The tag keeps the original list index i, so after skipped pages compact
						// bitmaps, onClick still maps a tap back to the right item.
						imageView.setTag(String.valueOf(i));
						imageView.setOnClickListener(this);
						imageView.setImageBitmap(bitmaps[i]);
						pageViews.add(imageView);

						// Logs one display stat for each page that was actually added.
						currentSplashImage = splashImageManager.getItem(i);
						if (currentSplashImage != null) {
							StatEventManager.getInstance().logSplashImg(
									currentSplashImage.mId,
									currentSplashImage.mUrl);
							StatEventManager.getInstance().logNewStat(
									"\u95ea\u5c4f", "", "", "",
									currentSplashImage.mId, "", "33",
									0, null);
						}
					}
				}
				// If no image could be shown, the partial pages are dropped and a single default
				// page replaces them.
				if (tmpBitmaps.isEmpty()) {
					pageViews.clear();
					recycleBitmaps();
					addDefaultView();
				} else if (tmpBitmaps.size() != pageCount) {
					pageCount = tmpBitmaps.size();
					bitmaps = new Bitmap[pageCount];
					for (int i = 0; i < pageCount; i++) {
						bitmaps[i] = tmpBitmaps.get(i);
					}
				}
			}
			pagerAdapter = new MyPagerAdapter(pageViews);
			splashViewPager.setAdapter(pagerAdapter);
			// Auto-sliding starts only with at least two pages. stopTimer clears any earlier timer
			// before a new Timer runs SplashTimerTask, first after 2000 ms and then every 2000 ms.
			if (pageCount > 1) {
				slideTimer = new SlideTimer(this);
				final SlideTimer timer = slideTimer;
				timer.stopTimer();
				timer.intervalMs = 2000;
				timer.timer = new Timer();
				timer.timerTask = new SplashTimerTask(timer);
				timer.timer.schedule(timer.timerTask, timer.intervalMs,
						timer.intervalMs);
			}
		}
	}

	// Adds one CENTER_CROP page showing defaultBitmap and forces pageCount to 1. Because the page
	// has no tag, taps on it are ignored.
	private void addDefaultView() {
		ImageView imageView;
		ViewGroup.LayoutParams imgParams;
		pageCount = 1;
		for (int i = 0; i < pageCount; i++) {
			imageView = new ImageView(this);
			imgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(imgParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(defaultBitmap);
			pageViews.add(imageView);
		}
	}

	// A tap on the skip view goes home. A tap on a splash page opens its link URL, if it has one,
	// and logs a stat. Taps are ignored when bitmaps is null or the view carries no String tag.
	@Override
	public final void onClick(View v) {
		if (v == skipView) {
			enterHome();
		}else if (bitmaps == null) {
			return;
		}else {
			Object tagObj = v.getTag();
			if (tagObj == null || !(tagObj instanceof String)) {
				return;
			}
			// Only splash pages from initViews carry a tag, and it is always the decimal index set
			// there.
			int index = Integer.parseInt((String) tagObj);

			if (splashImageManager != null) {
				String linkUrl = splashImageManager.getLinkUrl(index);
				// Pages without a link URL do nothing when tapped.
				if (linkUrl != null) {
					UrlOpener.openUrl(this, linkUrl);
					SplashImageItem item = splashImageManager.getItem(index);
					if (item != null) {
						StatEventManager.getInstance().logNewStat(
								"\u95ea\u5c4f", "", "", "",
								item.mId, "", "501", 0, null);
					}
				}
			}

		}
	}

	// The order of steps matters: the home jump is scheduled first, and later branches cancel it
	// when the guide, a push message, the alarm service or a bad signature takes over.
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logError("\u542f\u52a8" , "\u5f00\u59cb\u65f6\u95f4" +System.currentTimeMillis() );
		// An automatic jump to home after one second, unless it is cancelled further down.
		homeHandler.sendEmptyMessageDelayed(0, 1000);

		// When other activities are already on the stack, this screen closes without any setup, so
		// neither the receiver nor the timers are created.
		if (!ActivityStack.getInstance().activities.isEmpty()) {
			finish();
			return;
		}

		MyApplication.getInstance().initCache(3);
		Intent intent = getIntent();
		boolean startupService = intent.getBooleanExtra(
				"is_come_from_alarm_daemon_service_notification", false);
		fromShortcutMine = intent.getBooleanExtra(
				"key_short_cut_mine", false);

		pushMessage = (BaiduPushMessage) intent
				.getSerializableExtra("from_msg_start_msg");
		setContentView(R.layout.splash_layout);

		SharedPreferences sharedPrefs = getSharedPreferences(
				getString(R.string.start_client_log_file), Context.MODE_PRIVATE);
		String ver = sharedPrefs.getString(
				getString(R.string.start_client_version), null);
		String newVer = AppVersionUtils.getVersionName(this);
		showGuide = StringUtils.isBlank(ver) ? true : !ver
				.equalsIgnoreCase(newVer);
		if (showGuide) {
			ClientSettings settings = ClientSettings.loadSettings(this);
			settings.setPushInfoStatus(true);
			settings.save(this);
			String localDate = DateUtils.nowDate();
			if (StringUtils.isNotBlank(localDate)) {
				CacheForEverHelper.saveAsync("key_last_update_time", localDate,
						-1, false);
			}
		}
		int guide = sharedPrefs.getInt("last_splash_guide_ver", 0);
		// A stored user-click flag suppresses the guide, clears the flag and records the guide as
		// shown. Otherwise the guide shows unless last_splash_guide_ver equals 2, the value
		// markGuideShown writes.
		if (sharedPrefs.getBoolean(
				getString(R.string.start_client_user_click), false)) {
			showGuide = false;
			SharedPreferences.Editor edit = sharedPrefs.edit();
			edit.putBoolean(getString(R.string.start_client_user_click), false);
			edit.commit();
			markGuideShown();
		} else if (guide == 0 || (2 != guide)) {
			showGuide = true;
		} else {
			showGuide = false;
		}
		
		// A resource switch that must read exactly "1" for the guide to be allowed at all.
		if(!getString(com.iflytek.phoneshow.R.string.suppert_splash_guide).equals("1")){
			showGuide = false;
		}
		
		// While the guide is showing, the timed home jump is cancelled, so leaving the guide
		// depends on its listener or enterHome.
		if (showGuide) {
			homeHandler.removeCallbacksAndMessages(null);
		}
		SharedPreferences.Editor edit = getSharedPreferences(
				getString(R.string.start_client_log_file), Context.MODE_PRIVATE)
				.edit();
		// The current version is stored only after the comparison above, so the next launch of the
		// same version sees a match.
		edit.putString(getString(R.string.start_client_version), newVer)
				.apply();
		ScreenUtils.ScreenSize size = MyApplication.getInstance().getScreenInfo(this);
		RewardToast.availableHeight = size.height;
		LogUtil.logError("",
				"model =  " + Build.MODEL + " | ScreenHeight*Width "
						+ size.height + "*" + size.width);
		// Must run after showGuide is settled, because it chooses which pager to build.
		initViews();
		ProxyManager.getInstance().updateProxy(MyApplication.getInstance());
		this.startService(new Intent(this, KuRingManagerService.class));

		// Without the guide, view preloading runs at 800 ms; with the guide, enterHome sends
		// message 4 immediately instead.
		if (!showGuide) {
			startHandler.sendEmptyMessageDelayed(4, 800);
		}
		// Messages 1 and 2 share the 500 ms delay. Because 1 is queued first, initialisation runs
		// before push routing.
		startHandler.sendEmptyMessageDelayed(0, 100);
		startHandler.sendEmptyMessageDelayed(1, 500);
		if (pushMessage != null) {
			startHandler.sendEmptyMessageDelayed(2, 500);
			// The push route in message 2 opens home itself, so the timed jump is removed to avoid
			// opening home twice.
			homeHandler.removeCallbacksAndMessages(null);
		} else if (startupService) {
			startHandler.sendEmptyMessageDelayed(3, 500);
			homeHandler.removeCallbacksAndMessages(null);
		}
		// On a failed signature check, a dialog names the app, a stat event is recorded, and the
		// automatic home jump is cancelled.
		if (!SignatureChecker.isSignatureValid(this)) {
			String msg = String.format(
					getString(R.string.copycat_client_tip),
					getString(com.iflytek.share.R.string.app_name));
			this.copycatDialog = new ConfirmDialog(this, 
					getString(com.iflytek.share.R.string.app_name), msg);
			this.copycatDialog.callback = new SplashDialogListener(this);
			this.copycatDialog.show();
			StatEventManager.getInstance().recordEvent(new BaseStat() {
				private static final long serialVersionUID = 8293766475779470033L;

				@Override
				protected String getType() {
					return "70010";
				}
			});
			homeHandler.removeCallbacksAndMessages(null);
		}
		// Listens for finished splash downloads and uid queries. The registration flag tells
		// onDestroy to unregister.
		IntentFilter filter = new IntentFilter();
		filter.addAction(SplashImageCacheTask.ACTION_SPLASH_DOWNLOADED);
		filter.addAction("broadcast_query_uid");
		registerReceiver(homeReceiver, filter);
		receiverRegistered = true;
		// The CMM SDK is initialised here only for push launches, and only when CmmInitHelper
		// reports support.
		if (pushMessage != null && CmmInitHelper.isCmmSupported()) {
			InitCmmInterface.initSDK(this);
			KuRingManagerService.initCmmSdk(this);
		}
		StatEventManager.getInstance();
		RingShowDetailViewEntity.detailShowing = false;
	}

	// Overridden with an empty body, so whatever the base class does here does not run for the
	// splash screen.
	@Override
	protected void addToStack() {
	}

	// Teardown order: unregister the receiver, drop a pending home jump, stop the slide timer,
	// free bitmaps, delete timed-out splash files, and cancel any download.
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(homeReceiver);
		}
		homeHandler.removeMessages(0);
		if (slideTimer != null) {
			slideTimer.stopTimer();
			slideTimer = null;
		}
		recycleBitmaps();
		if (null != splashImageHelper
				&& null != splashImageHelper.result) {
			List<SplashImageItem> list = splashImageHelper.result
					.getImageList();
			if (null != list) {
				String filePath;
				for (int i = 0, size = list.size(); i < size; i++) {
					SplashImageItem item = list.get(i);
					// Only items reporting isTimeout have their cached file deleted; the other
					// items keep theirs.
					if (null != item && item.isTimeout()) {
						filePath = item.getFilePath();
						if (null != filePath) {
							VoiceModelCache.deleteFile(filePath);
						}
					}
				}
			}
		}
		if (downloader != null) {
			downloader.cancel();
		}
	}

	// During the guide, the back key is consumed and does nothing. Otherwise it stops
	// KuRingManagerService and kills the process.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (showGuide) {
				return true;
			}
			this.stopService(new Intent(this, KuRingManagerService.class));
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}

	// Paired with flowerCollectorPageStart in onResume, so each visible period is reported as one
	// page session.
	@Override
	protected final void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected final void onStop() {
		super.onStop();
	}

	// Plays the start audio only when the setting is on and the ring stream volume is non-zero;
	// with the ringer at volume 0 nothing plays. If the player service is not bound yet, it sets
	// busy to true instead of playing.
	protected void playNotify(String url) {
		ClientSettings setting = ClientSettings.loadSettings(this);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean force = setting.isPlayStartAudio()
				&& audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0
				;
		if (force) {
			PlayerService playerService = MyApplication.getInstance().getPlayerService();
			if (playerService != null) {
				MyApplication.getInstance().busy = false;
				LogUtil.logError("NotifyPlayer", "SplashActivity::playNotify");
				playerService.playUrl(url);
			} else {
				MyApplication.getInstance().busy = true;
			}
		}
	}

	// Marshals the SplashAutoScrollTask onto the UI thread, because the slide timer fires on its
	// own thread.
	final void postUiUpdate() {
		runOnUiThread(new SplashAutoScrollTask(this));
	}

	/**
	 * Called from the slide timer's thread; the page switch runs on the UI thread.
	 */
	static void postAutoScroll(SplashActivity activity) {
		activity.postUiUpdate();
	}

	// Holds the activity weakly so that a delayed message does not keep a finished screen alive.
	private static final class HomeJumpHandler extends Handler {
		private final WeakReference<SplashActivity> activityRef;

		public HomeJumpHandler(SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			SplashActivity activity = activityRef.get();

			// do not leak activity
			if (activity != null) {
				LogUtil.logError( "\u542f\u52a8" , "\u5f00\u59cb\u8fdb\u5165\u9996\u9875\u65f6\u95f4" +System.currentTimeMillis() );
				Intent showIntent = activity.getIntent();
				// The page id comes from the launch intent's local_push_pageid extra; a shortcut
				// launch overrides it with "40".
				String pageId = showIntent != null ? showIntent
						.getStringExtra("local_push_pageid") : null;
				if (activity.fromShortcutMine ) {
					pageId = "40";
				}
				Intent i = new Intent(activity, HomeTabFragmentActivity.class);
				i.putExtra("key_push_pageid", pageId);
				activity.startActivity(i, R.anim.push_left_in,-1);
				activity.finish();
			} else {
				// With the activity gone, it drops every remaining message instead of acting on a
				// dead screen.
				this.removeCallbacksAndMessages(null);
			}
		}
	}

	// Dispatches the startup message codes: 0 audio, 1 initialisation, 2 push routing, 3 no work,
	// 4 view preloading.
	private static final class StartupHandler extends Handler {
		private WeakReference<SplashActivity> activityRef;

		public StartupHandler(SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			SplashActivity activity = activityRef.get();

			switch (msg.what) {
			case 0:
				LogUtil.logError("NotifyPlayer", "handleMessage");
				activity.playNotify(activity.getString(R.string.START_CLIENT_AUDIO));
				break;
			// The pool's loading flag is set once the fill finishes, so a second message 4, from
			// onCreate and from enterHome, returns without inflating again.
			case 4:
				// preload recommend list item views
				RecommendHolderPool pool = RecommendHolderPool.getInstance();
				if (pool.loading) {
					LogUtil.logError("yychai", "init: not inited");
					return;
				}
				long s = System.currentTimeMillis();
				// Two of each of five holder types are pre-built. Each is inflated from the same
				// layout, using the application context and no parent.
				for (int i = 0; i < 2; i++) {
					View ringItemView = LayoutInflater.from(
							MyApplication.getInstance().getApplicationContext()).inflate(
							R.layout.recommend_item_layout, null);
					RingChildItemHolder ringItemHolder = new RingChildItemHolder(
							ringItemView);
					pool.ringChildItems.add(ringItemHolder);

					View albumItemView = LayoutInflater.from(
							MyApplication.getInstance().getApplicationContext()).inflate(
							R.layout.recommend_item_layout, null);
					AlbumRowItemHolder albumItemHolder = new AlbumRowItemHolder(
							albumItemView);
					pool.albumRowItems.add(albumItemHolder);

					View musicianItemView = LayoutInflater.from(
							MyApplication.getInstance().getApplicationContext()).inflate(
							R.layout.recommend_item_layout, null);
					MusicianItemHolder musicianItemHolder = new MusicianItemHolder(
							musicianItemView);
					pool.musicianItems.add(musicianItemHolder);

					View kuringSubjectItemView = LayoutInflater.from(
							MyApplication.getInstance().getApplicationContext()).inflate(
							R.layout.recommend_item_layout, null);
					KuRingSubjectItemHolder kuringSubjectItemHolder = new KuRingSubjectItemHolder(
							kuringSubjectItemView);
					pool.kuRingSubjectItems.add(kuringSubjectItemHolder);

					View albumGridItemView = LayoutInflater.from(
							MyApplication.getInstance().getApplicationContext()).inflate(
							R.layout.recommend_item_layout, null);
					AlbumGridItemHolder albumGridItemHolder = new AlbumGridItemHolder(
							albumGridItemView);
					pool.albumGridItems.add(albumGridItemHolder);
				}
				LogUtil.logError("yychai",
						"init: perload view total time:"
								+ (System.currentTimeMillis() - s));
				pool.loading = true;
				break;
			// The order matters here: UserInfoManager gets its context, device id and app info
			// before ClientInfo.init receives it, and the caches are initialised before the loader
			// runnables are posted to them.
			case 1:
				MyApplication.getInstance();
				UserInfoManager umgr = UserInfoManager.getInstance();
				Context appContext = activity.getApplicationContext();
				umgr.context = appContext;
				umgr.initDeviceId(appContext);
				umgr.initAppInfo(appContext);
				ClientInfo.getInstance().init(appContext, umgr, umgr, true);
				ClientConfig.getInstance().loadConfig(activity);
				ShareSdkInitializer.initShareConfigs(activity
						.getApplicationContext());

				Context context = activity;
				// Clears the picture directory on every launch, before the cache helpers start.
				StoragePaths.getInstance().deleteRecursive(new File(StoragePaths.getPicDir()));
				CacheManager.init(context);
				CacheForEverHelper.init(context);
				KeyWordHistory.getInstance().postInit();
				if (CacheCleaner.instance == null) {
					CacheCleaner.instance = new CacheCleaner();
				}

				MyApplication resetApp = MyApplication.getInstance();
				// Clears the results held on the application object so that this launch queries
				// them again.
				resetApp.callerByImsiResult = null;
				resetApp.loginResult = null;
				resetApp.userRingStatus = null;
				CacheForEverHelper
						.post(MyApplication.getInstance().pendingTask);
				MyApplication ma = MyApplication.getInstance();
				CacheForEverHelper.post(new LoadCategoryRunnable(ma));
				CacheForEverHelper.post(new LoadHomeResRunnable(ma));
				CacheForEverHelper.post(new LoadDiyThemesRunnable(ma));
				CacheForEverHelper.post(new LoadEditorRecRunnable(ma));
				CacheForEverHelper.post(new LoadHomeColResRunnable(ma));
				CacheForEverHelper.post(new LoadMoreSuitRunnable(ma));
				CacheForEverHelper.post(new LoadRankTopRunnable(ma));
				KuRingManagerService.queryLeaveWordCount(activity);
				KuRingManagerService.queryStartupInfo(activity);

				// Push launches skip the uid query, user-config query and auto-login.
				if (activity.pushMessage == null) {
					ConfigInfo c = UserInfoManager.getInstance().getConfigInfo();
					if (StringUtils.isBlank(c.getUid())) {
						KuRingManagerService.queryUid(activity);
					}
					KuRingManagerService.queryUserConfig(activity);
					// Auto-login reuses the stored account type, account, nickname and avatar URL,
					// with uncheck set on the helper.
					boolean canAutoLogin = c.isLogin();
					if (canAutoLogin) {
						AccountInfo info = c.getAccountInfo();
						LoginHelper helper = new LoginHelper();
						helper.uncheck = true;
						helper.login(activity, info.mAccType,
								info.mAccount, info.mNickName,
								info.mHeadPicUrl, null, null);
					}
				}

				MyApplication application = MyApplication.getInstance();
				new Thread(new ClearTempFilesRunnable(application)).start();

				new Thread(new LoadCacheDirRunnable(
						MyApplication.getInstance())).start();

				if (StatEventManager.instance == null) {
					StatEventManager.instance = new StatEventManager();
				}
				// The stat sequence restarts at 0 before the client-start event is recorded.
				StatEventManager.instance.eventSeq = 0;
				StatEventManager.getInstance().recordEvent(new ClientStartStat());
				// Session continuation window of 1 * 60 * 1000 = 60000 ms.
				FlowerCollector.setSessionContinueMillis(1 * 60 * 1000);
				FlowerCollector.setCaptureUncaughtException(true);
				FlowerCollector.openPageMode(true);
				FlowerCollector.updateOnlineConfig(activity, null);
				FlowerCollector.setAutoLocation(false);

				// create the launcher shortcut once
				SharedPreferences check = activity.getSharedPreferences(
						"kuringshortcut", Context.MODE_PRIVATE);
				// The flag is written before the broadcast, so the install is attempted at most
				// once. It also requires AppConfig.isLogEnabled.
				if (!check.getBoolean("hasshortcut", false)
						&& AppConfig.isLogEnabled()) {
					SharedPreferences.Editor editor = check.edit();
					editor.putBoolean("hasshortcut", true);
					editor.commit();
					Intent shortcutintent = new Intent(
							"com.android.launcher.action.INSTALL_SHORTCUT");
					shortcutintent
							.putExtra(
									"android.intent.extra.shortcut.NAME",
									activity.getString(com.iflytek.share.R.string.app_name));
					shortcutintent.putExtra("duplicate", false);
					Intent launchIntent = new Intent("android.intent.action.MAIN");
					launchIntent.addCategory("android.intent.category.LAUNCHER");
					launchIntent.setFlags(4);
					launchIntent.setClassName(activity, activity.getClass()
							.getName());
					shortcutintent
							.putExtra("android.intent.extra.shortcut.INTENT",
									launchIntent);
					Parcelable icon = Intent.ShortcutIconResource
							.fromContext(activity, R.drawable.icon);
					shortcutintent.putExtra(
							"android.intent.extra.shortcut.ICON_RESOURCE", icon);
					activity.sendBroadcast(shortcutintent);
				}

				// New diy flag
				MyApplication diyApp = MyApplication.getInstance();
				// A stored value of 0 clears the flag. A stored time more than 86400000 ms (24 h)
				// away in either direction sets it. Example: a value saved 30 h earlier gives l -
				// ts = -108000000, which is below -86400000, so the flag becomes true. Within 24 h
				// the flag is left unchanged.
				long ts = System.currentTimeMillis();
				long l = CacheForEverHelper.loadLastDiyNew();
				if (l == 0) {
					diyApp.diyNewFlag = false;
				} else if ((l - ts) > 86400000l || (l - ts) < -86400000l) {
					diyApp.diyNewFlag = true;
				}

				KuRingManagerService.queryBackgroundInfo(activity);
				KuRingManagerService.queryUserAccountInfo(activity);
				PlayerService.bind(activity);
				NotificationBuilder.clearNotifications(activity);
				KuRingManagerService.queryPendingTasks(activity);

				// China Mobile IMSI prefixes
				String imsi = ClientInfo.getInstance()
						.getSubscriberId2();
				if (StringUtils.isNotBlank(imsi)
						&& (imsi.startsWith("46000")
								|| imsi.startsWith("46002") || imsi
								.startsWith("46007"))) {
					LoadConfigRunnable r = new LoadConfigRunnable(
							MyApplication.getInstance());
					CacheForEverHelper.post(r);
				}

				// The red point is disabled only when day_reg equals today's date formatted as
				// yyyy-MM-dd in the default locale.
				RedPointHelper viewHelper = RedPointHelper.getInstance();
				Date d = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", 
			            Locale.getDefault());
				String current = df.format(d);
				String day = viewHelper.getConfig()
						.getString("day_reg", "");
				if (day.equalsIgnoreCase(current)) {
					viewHelper.redPointEnabled = false;
				} else {
					viewHelper.redPointEnabled = true;
				}
				break;
			case 3:
				break;
			// Builds home with page id "00" plus an optional detail screen chosen from the push
			// subtype. Routing needs the push in both the intent extra and the field, with a
			// non-blank mID.
			case 2:
				Intent[] intents = new Intent[2];
				Intent itent = activity.getIntent();
				BaiduPushMessage bpmsg = (BaiduPushMessage) itent
						.getSerializableExtra("from_msg_start_msg");
				intents[0] = new Intent(activity, HomeTabFragmentActivity.class);
				intents[0].putExtra("key_push_pageid", "00");
				if (bpmsg != null && activity.pushMessage != null
						&& !StringUtils.isBlank(activity.pushMessage.mID)) {
					String tagFrom = "\u6d88\u606f|"
							+ activity.pushMessage.getDescription();
					BaiduPushMessage pmsg = activity.pushMessage;
					
					
					// Notification subtypes "4" to "16" each map to one detail screen. Most of
					// them require metadata with a non-blank id or URL, otherwise only home opens.
					if (pmsg.isNotification()) {
						final String pnt = pmsg.mMsgSubType;
						LogUtil.logError("", "enter msgpage : " + pmsg.mTitle);
						if ("4".equals(pnt)) {
							if (pmsg.mMetaData != null) {
								String url = pmsg.mMetaData.mUrl;
								if (!StringUtils.isBlank(url)) {
									Intent intent = new Intent(activity,
											KuRingCordovaActivity.class);
									intent.putExtra("link_url", url);
									intent.putExtra("title", pmsg.mTitle);
									intent.putExtra("sub_title",
											pmsg.mDescription);
									intent.putExtra("actid",
											pmsg.mMetaData.mID);
									intent.putExtra("tag_loc",tagFrom);
									intents[1] = intent;
								}
							}
						} else if ("5".equals(pnt)) {
							if (pmsg.mMetaData != null
									&& !StringUtils
											.isBlank(pmsg.mMetaData.mID)) {
								Intent intent = new Intent(activity,
										SeekRingDetailActivity.class);
								Bundle argu = new Bundle();
								argu.putString("askring_id", pmsg.mMetaData.mID);
								argu.putString("from_type", "from_type_msg");
								argu.putString("formsg_requesturl",
										pmsg.mBurl);
								argu.putString("tag_loc",tagFrom);
								intent.putExtra("come_from_seekringtab", argu);
								intents[1] = intent;
							}
						} else if ("6".equals(pnt) || "7".equals(pnt)) {
							if (pmsg.mMetaData != null
									&& !StringUtils
											.isBlank(pmsg.mMetaData.mID)) {
								Intent intent = new Intent(activity,
										KuRingDetailActivity.class);
								Bundle argu = new Bundle();
								argu.putString(
										"kuring_res_id",
										pmsg.mMetaData.mID);
								argu.putString(
										"kuring_res_type",
										"3");
								argu.putString("kuring_request_url",
										pmsg.mBurl);
								argu.putString("from_pid", "7");
								argu.putString("from_pname", "\u6d88\u606f");
								argu.putString("tag_loc",tagFrom);
								intent.putExtra("key_item", argu);
								intents[1] = intent;
							}
						} else if ("8".equals(pnt)) {
							if (pmsg.mMetaData != null
									&& !StringUtils
											.isBlank(pmsg.mMetaData.mID)) {
								Intent intent = new Intent(activity,
										KuRingDetailActivity.class);
								Bundle argu = new Bundle();
								argu.putString("kuring_res_id",
										pmsg.mMetaData.mID);
								argu.putString("kuring_res_type", "2");
								argu.putString("kuring_request_url",
										pmsg.mBurl);
								argu.putString("from_pid", "7");
								argu.putString("from_pname", "\u6d88\u606f");
								argu.putString("tag_loc",tagFrom);
								intent.putExtra("key_item", argu);
								intents[1] = intent;
							}
						} else if ("9".equals(pnt)) {
							if (pmsg.mMetaData != null
									&& !StringUtils
											.isBlank(pmsg.mMetaData.mID)) {
								Intent intent = new Intent(activity,
										RingDetailActivity.class);
								intent.putExtra("workid", pmsg.mMetaData.mID);
								intent.putExtra("from_type", "msg");
								intent.putExtra("formsg_requesturl",
										pmsg.mBurl);
								StatInfo statinfo = new StatInfo(
										tagFrom, pmsg.mID,
										pmsg.getDescription(),
										NewStat.LOCTYPE_MSG, pmsg.mID,
										NewStat.OBJTYPE_RING, 0);
								intent.putExtra("statinfo", statinfo);
								intent.putExtra("reqforcomment", false);
								intents[1] = intent;
							}
						} else if ("10".equals(pnt)) {
							if (pmsg.mMetaData != null
									&& !StringUtils
											.isBlank(pmsg.mMetaData.mUrl)) {
								Intent intent = new Intent(activity,
										KuRingCordovaActivity.class);
								intent.putExtra("link_url",
										pmsg.mMetaData.mUrl);
								intent.putExtra("title", pmsg.mTitle);
								intent.putExtra("sub_title",
										pmsg.mDescription);
								intent.putExtra("actid",
										pmsg.mMetaData.mID);
								intent.putExtra("tag_loc",tagFrom);
								intents[1] = intent;
							}
						} else if ("11".equals(pnt)) {
							if (pmsg.mMetaData != null) {
								String eid = pmsg.mMetaData.mID;
								if (!StringUtils.isBlank(eid)) {
									Intent intent = new Intent(
											activity,
											ExclusiveMainPageActivity.class);
									intent.putExtra("excid", eid);
									intent.putExtra("formsg_requesturl",
											pmsg.mBurl);
									intent.putExtra("from_type",
											"fromtype_msg");
									intent.putExtra("tag_loc",tagFrom);
									intents[1] = intent;
								}
							}
						} else if ("12".equalsIgnoreCase(pnt)) {
							Intent intent = new Intent(activity,
									CreateWorkActivity.class);
							Bundle argu = new Bundle();
							argu.putBoolean("key_enter_from_splash", true);
							argu.putString("tag_loc",tagFrom);
							intent.putExtra("tts_bundle_param", argu);
							intents[1] = intent;
						} else if ("13".equalsIgnoreCase(pnt)) {
							Intent intent = new Intent(activity,
									TextSearchActivity.class);
							intents[1] = intent;
						} else if ("14".equalsIgnoreCase(pnt) && pmsg.mMetaData != null) {
							Intent intent = new Intent(activity,
									SearchResultActivity.class);
							intent.putExtra("msg_key", pmsg.mMetaData.mTxt);
							intent.putExtra("request_url", pmsg.mBurl);
							intents[1] = intent;
						} else if ("15".equalsIgnoreCase(pnt) && pmsg.mMetaData != null) {
							Intent intent = new Intent(activity,
									RingshowDetailActivity.class);
							intent.putExtra("ringshow_id", pmsg.mMetaData.mID);
							intent.putExtra("from_msg", true);
							intent.putExtra("ringshow_msgurl", pmsg.mBurl);
							intent.putExtra("tag_loc",tagFrom);
							intents[1] = intent;
						} else if ("16".equalsIgnoreCase(pnt) && pmsg.mMetaData != null) {
							Intent intent = new Intent(activity,
									RingShowActDetailActivity.class);
							RingShowAct act = new RingShowAct();
							act.id = pmsg.mMetaData.mID;
							act.name = pmsg.mTitle;
							intent.putExtra("tag_act", act);
							intent.putExtra("from_msg", true);
							intent.putExtra("tag_msgurl", pmsg.mBurl);
							intent.putExtra("tag_loc",tagFrom);
							intents[1] = intent;
						}
					} else if (pmsg.isSystemUserMessage()) {
						String uid = pmsg.mUserID;
						if (!StringUtils.isBlank(uid)) {
							if ("18".equals(pmsg.mMsgSubType)) {
								if (pmsg.mMetaData != null && StringUtils.isNotBlank(pmsg.mMetaData.mUrl)) {
									// For subtype "18", bt "0" opens the URL in an in-app page. bt
									// "1" hands it to UrlOpener and leaves intents[1] null, so
									// only home is started afterwards.
									if  ("0".equals(pmsg.mMetaData.bt)) {
										Intent intent = new Intent(activity,
												KuRingCordovaActivity.class);
										intent.putExtra("link_url",
												pmsg.mMetaData.mUrl);
										intent.putExtra("title", pmsg.mTitle);
										intent.putExtra("sub_title",
												pmsg.mDescription);
										intent.putExtra("actid",
												pmsg.mMetaData.mID);
										intent.putExtra("tag_loc",tagFrom);
										intents[1] = intent;
									} else if ("1".equals(pmsg.mMetaData.bt)) {
										UrlOpener.openUrl(activity, pmsg.mMetaData.mUrl);
									}
								}
							} else if ("23".equals(pmsg.mMsgSubType) || "24".equals(pmsg.mMsgSubType)) {
								if (pmsg.mMetaData != null) {
									Intent intent = new Intent(activity,
											LeaveWordDetailActivity.class);
									intent.putExtra("wordid", pmsg.mMetaData.mID);
									intent.putExtra("tag_loc",tagFrom);
									intents[1] = intent;
								}
							} else if ("25".equalsIgnoreCase(pmsg.mMsgSubType)) {
								if (pmsg.mMetaData != null) {
									Intent intent = new Intent(activity,
											RingshowDetailActivity.class);
									intent.putExtra("ringshow_id", pmsg.mMetaData.mID);
									intent.putExtra("tag_loc",tagFrom);
									intents[1] = intent;
								}
							} else {
								// Other system subtypes go to MyMessageActivity when the subtype
								// maps to a category, and to MessageActivity otherwise.
								Q_unread_msgtype_count_Result.UserMessageCategory category = new Q_unread_msgtype_count_Result()
										.getCategoryByType(pmsg.mMsgSubType);
								Intent msgintent = null;
								if (category != null) {
									msgintent = new Intent(activity, MyMessageActivity.class);
									msgintent.putExtra("msg_category", category);
								} else {
									msgintent = new Intent(activity, MessageActivity.class);
								}
								msgintent.putExtra("tag_loc",tagFrom);
								msgintent.putExtra("userid", uid);
								intents[1] = msgintent;
							}
						}
					}
				}
				// Home starts first and the detail screen second, so the detail screen sits above
				// home.
				if (intents[1] != null) {
					activity.startActivity(intents[0]);
					activity.startActivity(intents[1]);
				} else {
					activity.startActivity(intents[0]);
				}
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	// Holds the auto-slide Timer and its task, with a weak reference to the activity for the task
	// to use.
	static final class SlideTimer {

		int intervalMs = 0;
		final WeakReference<SplashActivity> activityRef;

		public SlideTimer(SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		Timer timer;
		TimerTask timerTask;

		/**
		 * Cancels both the timer and the task and clears them. Calling it again afterwards is a
		 * no-op because of the timerTask check.
		 */
		public final void stopTimer() {
			if (timerTask != null) {
				timer.cancel();
				timerTask.cancel();
				timerTask = null;
				timer = null;
			}
		}
	}

	// Writes 2 to last_splash_guide_ver; onCreate compares against the same value to decide
	// whether to show the guide.
	final void markGuideShown() {
		SharedPreferences sharedPrefs = getSharedPreferences(
				getString(R.string.start_client_log_file), Context.MODE_PRIVATE);
		sharedPrefs
				.edit()
				.putInt("last_splash_guide_ver",
						2)
				.apply();
	}

	// Leaves for home immediately, with page id "40" for shortcut launches and "00" otherwise.
	// Message 4 is sent so that preloading happens even when the 800 ms message was never posted.
	@TargetApi(11)
	final void enterHome() {
		startHandler.sendEmptyMessage(4);

		Intent intent = new Intent(this, HomeTabFragmentActivity.class);
		if (fromShortcutMine) {
			intent.putExtra("key_push_pageid", "40");
		} else {
			intent.putExtra("key_push_pageid", "00");
		}
		startActivity(intent, R.anim.push_left_in,-1);
		finish();
	}
}
