/*
 * Home screen for call-show themes: it loads the theme tag list from the server, builds one title
 * tab and one ThemePageFragment per tag, and starts DIY theme creation from camera, album, crop or
 * multi-photo results. Setup is spread over the onInit1Views, onInit2Params and onInit3Listeners
 * hooks, which register the copy-resource receiver, read launch extras and attach click, page and
 * event-bus listeners. Tabs are built by setTitles only when the tag list has arrived and
 * PhoneShowAPI.mFinishedCopyRes is true; the resulting titleList, titles and pages share the same
 * indexes. onDestroy releases the receiver, background tasks, dialog and event-bus registration.
 */
package com.iflytek.phoneshow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.album.SelectPhotoActivity;
import com.iflytek.phoneshow.adapter.PageFragmentAdapter;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.api.PhoneShowAPI.EventHomeActivityCreated;
import com.iflytek.phoneshow.api.PhoneShowAPI.EventStatistics;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.ParamsVideo;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.domain.TitleTagInfo;
import com.iflytek.phoneshow.fragments.ThemePageFragment;
import com.iflytek.phoneshow.http.HttpManager;
import com.iflytek.phoneshow.http.ServiceValuePair;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.services.DownloadUtil;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.FilePathUtils;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.SelectedCropPhotoMgr;
import com.iflytek.phoneshow.views.MyProgressDialog;
import com.iflytek.phoneshow.views.ObservableHorizontalScrollView;
import com.iflytek.phoneshow.views.PhoneShowDialog;
import com.iflytek.phoneshow.views.SelectPhotoDialog;
import com.iflytek.phoneshow.views.ViewPagerIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.a.e;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeActivity extends ActivityMode implements OnClickListener {

    public static final String CONFIG_URL = "http://203.0.113.10:18000/DiyRing31ClientProxyService/v5/q_cfgs?t=171024&zipup=1&zipdown=1";

    /**
     * Launch extra keys read in onInit2Params; the back-button flag defaults to true when the
     * extra is absent.
     */
    public static final String EXTRA_KEY_IS_SHOWBACKBTN = "extra_key_is_showbackbtn";
    public static final String EXTRA_KEY_PERMISSION_URL = "extra_key_permission_url";
    
    
	/**
	 * 从相机页面回来
	 */
	public static final int REQID_CAMARA = 0x2537;
	/**
	 * 从选择页面回来
	 */
	public static final int REQID_ALBUM = 0x2538;
	/**
	 * 从裁切页面回来
	 */
	public static final int REQID_CROPPHOTO = 0x253A;
	
	
	/*
	 * 多张图片合成彩铃，选择后回来
	 */
	public static final int REQID_MULTI_IMAGE = 0x253B;
	
	private static HomeActivity _instance;
	/**
	 * Returns _instance when it is set; otherwise it constructs a plain HomeActivity object
	 * directly, which the system never started.
	 */
	public static HomeActivity getInstance(){
		if(_instance != null){
			return _instance;
		}
		return new HomeActivity();
	}
	
	private static Context mApplication;
	/**
	 * Fetches the context from PhoneShowAPI once and caches it in a static field, so every
	 * instance shares the same value.
	 */
	public Context getmApplication() {
		if(mApplication != null){
			return mApplication;
		}
		mApplication = PhoneShowAPI.getApplicationContext();
		return mApplication;
	}
		
	@e(a = "titleView")
	private TextView titleView;

	@e(a = "backBtn")
	private ImageView backBtn;

	@Override
	protected int onGetLayoutId() {
		return R.layout.phoneshow_activity_home;
	}

	@e(a = "rightBtn")
	private ImageView rightBtn;
	@e(a = "rightText")
	private TextView rightText;
	
	@Override
	protected void onInit1Views() {
		registerCopyResBroadCast();
		EventStatistics mEventStatistics = new EventStatistics("action_phone_show_home_activity_enter");
		EventBusManager.getEventBusInstance().post(mEventStatistics);
		EventBusManager.getEventBusInstance().post(new EventHomeActivityCreated(mActivity));
	}

	@e(a = "mIndicator")
	private ViewPagerIndicator mIndicator;
	
	/**
	 * Width in pixels of each title tab, computed in setTitles from the pager width and the tag
	 * count.
	 */
	private int titleWith = 0;

	@e(a = "themeTitles")
	private LinearLayout themeTitles;

	@e(a = "myTheme")
	private View myTheme;

	@e(a = "definedTheme")
	private View definedTheme;

	@e(a = "myViewPager")
	ViewPager myViewPager;
	@e(a = "loadingView")
	View loadingView;
	@e(a = "progressBarBg")
	View progressBarBg;
	@e(a = "retryBtn")
	Button retryBtn;
	
	@e(a = "hsv")
	private ObservableHorizontalScrollView hsv;

	/**
	 * Created by setTitles as arrays parallel to titleList, so index i in each refers to the same
	 * tag; until then they are null.
	 */
	private TextView[] titles;

	private BaseFragment[] pages;
	
	List<TitleTagInfo> titleList;

	String mPermissionUrl;

	@Override
	protected void onInit2Params() {
		mIndicator.setPaintColor(Color.parseColor("#fc3259"));
		titleView.setText("来电秀");
		rightBtn.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		
		Intent extraIntent = getIntent();
		if(extraIntent != null){
			boolean isShowBackBtn = extraIntent.getBooleanExtra(EXTRA_KEY_IS_SHOWBACKBTN, true);
			mPermissionUrl = extraIntent.getStringExtra(EXTRA_KEY_PERMISSION_URL);
			if(mPermissionUrl != null && !"".equals(mPermissionUrl)){
				
				boolean isExist = FileUtils.isFileExist(FileConstant.getPhoneInfo() + File.separator + "phone.txt");
				if(!isExist){
					DownloadUtil.getInstence().download("123", mPermissionUrl, FileConstant.getPhoneInfo() + File.separator + "phone.txt",getRequestCallBack());
				}else if(isExist){
					AppPreferences appPreferences = AppPreferences.instance(mApplication);
					String mPermissionUrlXMl = appPreferences.getString("permission_info_url");
					if(!mPermissionUrlXMl.equals(mPermissionUrl)){
						FileUtils.delFile(FileConstant.getPhoneInfo() + File.separator + "phone.txt");
						DownloadUtil.getInstence().download("123", mPermissionUrl, FileConstant.getPhoneInfo() + File.separator + "phone.txt",getRequestCallBack());
					}
				}
			}
			if(isShowBackBtn){
				backBtn.setVisibility(View.VISIBLE);
			}else{
				backBtn.setVisibility(View.GONE);
			}
		}
		
		
	}
	/**
	 * The one-argument form shows the back button. The other overloads put the back-button flag
	 * and, optionally, the permission URL into a new intent.
	 */
	public static void startActivity(Context context) {
		startActivity(context, true);
	}

	public static void startActivity(Context context, Intent intent) {
		BaseActivity.startActivity(context, intent, HomeActivity.class);
	}

	public static void startActivity(Context context, boolean showBackBtn) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_KEY_IS_SHOWBACKBTN, showBackBtn);
		BaseActivity.startActivity(context, intent, HomeActivity.class);
	}
	public static void startActivity(Context context, boolean showBackBtn,String permissionUrl) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_KEY_PERMISSION_URL, permissionUrl);
		intent.putExtra(EXTRA_KEY_IS_SHOWBACKBTN, showBackBtn);
		BaseActivity.startActivity(context, intent, HomeActivity.class);
	}

	/**
	 * Builds the pager listener that keeps the tab highlight in step with the page and reports
	 * which column was chosen.
	 */
	private OnPageChangeListener getOnPageChangeListener(){
		OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
				// Only on API 19 and 20 (KitKat up to but not including Lollipop): a() is called
				// when dragging starts and b() when the pager settles idle. Other API levels skip
				// both calls.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
					switch (state) {
					// SCROLL_STATE_DRAGGING 未拖拽到拖拽
					case ViewPager.SCROLL_STATE_DRAGGING:
						BitmapHelp.getBitmapUtils(getmApplication()).a();
						break;
					// 拖拽到被释放
					case ViewPager.SCROLL_STATE_SETTLING:
						break;
					// 固定在那
					case ViewPager.SCROLL_STATE_IDLE:
						BitmapHelp.getBitmapUtils(getmApplication()).b();
						break;
					}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Uses position as an index into titleList, which relies on the adapter pages
				// having been built from that same list in setTitles.
				selectTitle(position);
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("home_tittle_columns_names",titleList.get(position).name);
				EventStatistics mEventStatistics = new EventStatistics("select_theme_columns",params);
				EventBusManager.getEventBusInstance().post(mEventStatistics);
			}

		};
		return pageChangeListener;
	}
	
	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}
		
		if (v == myTheme) {
			EventStatistics mEventStatistics = new EventStatistics("action_my_phone_show_into_mineactivity");
			EventBusManager.getEventBusInstance().post(mEventStatistics);
			MyPhoneShowActivity.startActivity(mActivity);
		} else if (v == definedTheme) {
			SelectPhotoDialog dialog = new SelectPhotoDialog(mActivity,
					new SelectPhotoListener(this));
			dialog.show();
		}else if(v == rightText){
			EventStatistics mEventStatistics = new EventStatistics("action_phone_show_home_into_permission");
			EventBusManager.getEventBusInstance().post(mEventStatistics);
			PermissionActivity1.startActivity(getmApplication(),2);
		}else if(v==retryBtn){
			loadTitles();
		}
	}

	/**
	 * Colours the tab at index in the accent colour and every other tab grey. For example, index 2
	 * of 4 tabs gives grey, grey, accent, grey. An index outside the range leaves all tabs grey.
	 */
	final void selectTitle(int index) {
		if (themeTitles != null) {
			for (int i = 0; i < titles.length; i++) {
				if (i == index)
					titles[i].setTextColor(Color.parseColor("#fc3259"));
				else
					titles[i].setTextColor(Color.parseColor("#999999"));
			}
		}
	}

	@Override
	protected void onInit3Listeners() {
		backBtn.setOnClickListener(this);
		rightText.setOnClickListener(this);
		myTheme.setOnClickListener(this);
		definedTheme.setOnClickListener(this);
		retryBtn.setOnClickListener(this);

		myViewPager.addOnPageChangeListener(getOnPageChangeListener());
		myViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this));
		// This call is kept paired with the unregister(this) call in onDestroy.
		EventBusManager.getEventBusInstance().register(this);
	}

	/**
	 * Shows the progress bar and hides retry before the request, and the callbacks reverse this on
	 * failure.
	 */
	final void loadTitles() {
		progressBarBg.setVisibility(View.VISIBLE);
		retryBtn.setVisibility(View.GONE);
		ServiceValuePair param = new ServiceValuePair(URLConfig.getTagList());
		HttpManager.loadUrl(mActivity, param, new HttpManager.HttpRequestCallBack() {
			@Override
			public void onFailure(HttpException error, String msg) {
				progressBarBg.setVisibility(View.GONE);
				retryBtn.setVisibility(View.VISIBLE);
				Toast.makeText(mActivity, "数据请求失败,请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(BaseResultJson baseResultJson) {
				// On a successful response the loading view is hidden. An empty list only shows a
				// toast and returns, so no tabs are built.
				if (baseResultJson.isSuccess()) {
					loadingView.setVisibility(View.GONE);
					List<TitleTagInfo> titles = baseResultJson.getListBody(TitleTagInfo.class);
					if (!LengthUtils.isNotEmpty(titles)) {
						Toast.makeText(mActivity, "当前服务器未配置数据!",
								Toast.LENGTH_SHORT).show();
						return;
					} 
					titleList = titles;
					// When resources are not yet copied, the list is only stored in titleList and
					// no tabs are built at this point.
					if(PhoneShowAPI.mFinishedCopyRes){
						setTitles(titles);
					}
				} else {
					Toast.makeText(mActivity, "当前服务器未配置数据!",
							Toast.LENGTH_SHORT).show();
					progressBarBg.setVisibility(View.GONE);
					retryBtn.setVisibility(View.VISIBLE);
				}
			}
			
			
		});
		
	}

	final void setTitles(List<TitleTagInfo> titleInfos) {
		
		// Tab width depends on the count and the current pager width, so the pager must already be
		// laid out. For example, a 1080 px pager with 6 tags gives 1080 / 4.5 = 240 px per tab, so
		// four and a half tabs are visible and hsv scrolls; 3 tags give 360 px each; a single tag
		// takes the full width and hides the indicator.
		int size = titleInfos.size();
		int containerWidth = myViewPager.getWidth();
		if (size > 4) {
			titleWith = (int) (myViewPager.getWidth() / 4.5f);
		} else  if (size > 1){
			titleWith = myViewPager.getWidth() / size;
		}else{
			titleWith = myViewPager.getWidth();
			mIndicator.setVisibility(View.GONE);
		}
		mIndicator.setChildViewWidth(titleWith);
		mIndicator.setHorizontalScrollView(hsv);
		
		titles = new TextView[size];
		pages = new ThemePageFragment[size];
		List<View> titleViews = new ArrayList<View>();
		// For each tag it creates a ThemePageFragment typed by the tag name and an inflated title
		// TextView added to themeTitles. It also adds a blank View whose only role is to give the
		// indicator its item count.
		for (int i = 0; i < size; i++) {
			pages[i] = new ThemePageFragment().setThemeType(
					titleInfos.get(i).name);
			titles[i] = (TextView) mActivity.getLayoutInflater().inflate(
					R.layout.phoneshow_theme_title_item, null);
			titles[i].setText(titleInfos.get(i).name);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					titleWith, LinearLayout.LayoutParams.MATCH_PARENT);
			themeTitles.addView(titles[i], params);
			titleViews.add(new View(mActivity));
		}
		// The indicator is linked to the pager only when there is more than one tab.
		if(size > 1){
			mIndicator.setTabItemTitles(titleViews);
			mIndicator.setViewPager(myViewPager, 0);
		}
		
		// Installs the fragment pages and starts on the first tab with its title highlighted.
		myViewPager.setAdapter(new PageFragmentAdapter(mActivity
				.getSupportFragmentManager(), pages));
		myViewPager.setCurrentItem(0);
		selectTitle(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQID_CAMARA) {
				SelectedCropPhotoMgr.startCropPhoto(mActivity,
						SelectedCropPhotoMgr.mPhotoSaveUri, 600, 600,
						REQID_CROPPHOTO);
			} else if (requestCode == REQID_ALBUM) {
				try {
					if (data == null || data.getData() == null) {
						return;
					}
					final Uri uri = data.getData();
					final String path = FilePathUtils.getPath(mActivity, uri);
					
					if (AppTools.isGifPicture(path)||FileUtils.isMP4(path)) {
						if(FileUtils.isMP4(path)){
							File file = new File(path);
							long fileSize = file.length();
							// Limit is 5 * 1024 * 1024 = 5,242,880 bytes. A larger video shows the
							// limit in a toast and reopens the album picker instead of continuing.
							if(fileSize >  5*1024*1024){
								String fileSize2str = FileUtils.getFileSize(5*1024*1024L);
								Toast.makeText(mActivity, "视频文件大小不能超过" + fileSize2str, Toast.LENGTH_LONG).show();
								SelectedCropPhotoMgr.onSelectAlbum(mActivity, REQID_ALBUM);
								return;
							}
						}
						
						// The same dialog field is shared by the album and crop paths and is
						// cleared once the task finishes.
						if (progressDialog == null) {
							progressDialog = new MyProgressDialog(
									mActivity);
						}
						progressDialog.setMessage("加载中...");
						progressDialog.setCancelable(false);
						progressDialog.show();
						
						// Creates the theme off the main thread. For MP4 it saves a video
						// thumbnail as a quality-100 JPEG poster, builds a video theme from it and
						// then deletes the poster. For GIF it builds a single-image theme using
						// the path for both image arguments. The Boolean result is unused;
						// onPostExecute reads info instead.
						mAlbmAsynctask = new AsyncTask<Void, Void, Boolean>() {

							ThemeDetailInfo info = null;

							@Override
							protected Boolean doInBackground(
									Void... params) {
								if(FileUtils.isMP4(path)){
									Bitmap bitmap = AppTools.getVideoThumbnail(path);
									if(bitmap!=null){
										String foutPath = FileConstant.getThemeBuilderWorkFilePath() + "/customVideoPoster.jpg";
										File foutFile = new File(foutPath);
										if(FileUtils.bitmpToFile(bitmap, foutFile, 100)){
											info = PhoneShowAPI
											.createVideoToTheme(
													"DIY来电秀",
													null, foutPath,new  ParamsVideo(path));
											//删除临时文件。
											foutFile.delete();
										}
										bitmap.recycle();
									}
								}else{
									info = PhoneShowAPI
									.createSingleImageToTheme("DIY来电秀",
											null, path, path);
								}
								
								System.gc();
								return null;
							}

							@Override
							protected void onPostExecute(Boolean result) {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								progressDialog = null;
								// A null info means creation failed or, for video, that no
								// thumbnail or poster file could be made.
								if (info == null) {
									Toast.makeText(mActivity, "自定义主题失败!",
											Toast.LENGTH_SHORT).show();
								} else {
									ThemeDetailActivity.startActivity(
											mActivity, info);
								}
							}

						}.execute();
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				SelectedCropPhotoMgr.getAlbumPhoto(mActivity, data, 600, 600,
						REQID_CROPPHOTO);
			} else if (requestCode == REQID_CROPPHOTO) {
				if (progressDialog == null) {
					progressDialog = new MyProgressDialog(mActivity);
				}
				progressDialog.setMessage("加载中...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				mCropPhotoAsynctask = new CropPhotoTask(
						this).execute();
			}
		}
	}
	
	/**
	 * Kept so onDestroy can cancel the tasks that are still running.
	 */
	private AsyncTask mCropPhotoAsynctask;
	private AsyncTask mAlbmAsynctask;

	MyProgressDialog progressDialog;

	/**
	 * Receives the photo-selection result through the event-bus registration made in
	 * onInit3Listeners. A null event or an empty path list does nothing.
	 */
	public void onEventMainThread(SelectPhotoActivity.EventSelectFinish event) {
		if (event == null){
			return;
		}
		
		List<String> imageFilePathList = event.imageFilePathList;
		if (LengthUtils.isEmpty(imageFilePathList)) {
			return;
		}
		
		boolean isExistGif = false;
		for(String imageFile : imageFilePathList) {
			if (AppTools.isGifPicture(imageFile)) {
				isExistGif = true;
				break;
			}
		}

		// A single file, GIF included, becomes a single-image theme. Several files that include
		// any GIF show a warning dialog instead. Several non-GIF files become a multi-image theme
		// with a 1000 ms animation and a 3000 ms interval, using the first path as the cover.
		if (imageFilePathList.size() == 1) {
			ThemeDetailInfo info = PhoneShowAPI.createSingleImageToTheme("DIY来电秀", null,imageFilePathList.get(0), imageFilePathList.get(0));
			if (info != null) {
				ThemeDetailActivity.startActivity(getmApplication(), true, info,1);
			}
		} else {
			if(isExistGif){
				PhoneShowDialog mWarningDialog = new PhoneShowDialog(event.context, R.style.DialogPopwindowStyle);
				
				mWarningDialog.setSingleButton(true);
				mWarningDialog.setContent("选取的图片中含有gif图，仅支持单张gif制作来电秀哦。请重新选择");
				mWarningDialog.setOnClickListener(new GifWarningClickListener(this,mWarningDialog));
				mWarningDialog.show();
			}else{
				ParamsMultiImage params = new ParamsMultiImage(imageFilePathList);
				params.setAnimDuration(1000);
				params.setInterval(3000);
				ThemeDetailInfo info = PhoneShowAPI.createMultiImageToTheme("DIY来电秀",
						null, imageFilePathList.get(0), params);
				if (info != null) {
					ThemeDetailActivity.startActivity(getmApplication(), true, info,1);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		UnregisterCopyResBroadCast();
		if(mCropPhotoAsynctask!=null){
			mCropPhotoAsynctask.cancel(true);
			mCropPhotoAsynctask = null;
		}
		if(mAlbmAsynctask!=null){
			mAlbmAsynctask.cancel(true);
			mAlbmAsynctask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		EventBusManager.getEventBusInstance().unregister(this);
		
		if(ThemeHelper.getInstance().findUse() != null){
			CallShowService2.startService(mActivity);
		}
		
		BitmapHelp.releaseBitmapUtils();
		EventStatistics mEventStatistics = new EventStatistics("action_phone_show_home_activity_exit");
		EventBusManager.getEventBusInstance().post(mEventStatistics);

		
        super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Created when the activity object is constructed, registered in onInit1Views and unregistered
	 * in onDestroy. The two calls must stay paired, because unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	BroadcastReceiver mCopyResBroadCast = new CopyResReceiver(this);
	/**
	 * Broadcast action this receiver listens for, used to signal that resource copying has
	 * finished.
	 */
	public static final String COPY_RES_FINISHED = "copy_res_finished";
	private void registerCopyResBroadCast(){
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(COPY_RES_FINISHED);
		mActivity.registerReceiver(mCopyResBroadCast, mIntentFilter);
	}
	
	private void UnregisterCopyResBroadCast(){
		mActivity.unregisterReceiver(mCopyResBroadCast);
	}
	
	private RequestCallBack<File> getRequestCallBack1() {
		// Each callback returns early once the activity is finishing. Only a failure while the
		// activity is still active is logged.
		RequestCallBack<File> callBack = new RequestCallBack<File>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (mActivity != null && mActivity.isFinishing()) {
					return;
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (mActivity == null || mActivity.isFinishing()) {
					return;
				}
				LoggerEx.e("devuser10","onFailure = onFailure");
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				if (mActivity != null && mActivity.isFinishing()) {
					return;
				}
			}
		};
		return callBack;
	}
	/**
	 * Callback used for both phone.txt downloads started in onInit2Params.
	 */
	private RequestCallBack<File> getRequestCallBack() {
		return new DownloadCallBack(this);
	}
}
