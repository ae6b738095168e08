/*
 * Runs a photo picker screen: the user browses albums, picks photos up to a limit, can crop each
 * one, and gets the processed files back. The launch helpers pack a Bundle, and onGetLayoutId
 * unpacks it into fields. onInit2Params then checks those fields, builds the processing config and
 * SelectPhotoManager, sets up the selected-photo strip and shows the album fragment. Each picked
 * photo enters mSelectedPhotos with no destination path and goes to the manager. The manager's
 * callbacks post to the main-thread mHandler, which fills in destination paths or drops failed
 * photos. Completing waits until every photo has a destination, then copies files by start type
 * and returns them through setResult or an EventBus event.
 */
package com.iflytek.phoneshow.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.domain.BaseDomain;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.StringUtil;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.iflytek.phoneshow.views.HorizontalListView;
import com.iflytek.phoneshow.views.dialog.CustomProgressDialog;
import com.iflytek.phoneshow.views.dialog.DialogCorpImageTip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 选照片的Activity<p>
 * 适用于各种选照片的环境，选照片的界面部分负责与用户交互，包括与图片的选择显示、需要裁剪的选照片功能的裁剪过程等的交互<br>
 * 照片的处理功能统一放到{@link SelectPhotoManager}里面进行管理。
 */
public class SelectPhotoActivity extends ActivityMode {

	/**
	 * Bundle keys written by the launch helpers and read back in onGetLayoutId; both sides must
	 * use the same key for a value to arrive.
	 */
	private static final String PARAM_START_TYPE = "startType";
	private static final String PARAM_MAX_PIC_NUM = "maxPicnum";
	private static final String PARAM_MIN_PIC_NUM = "minPicnum";
	private static final String PARAM_HAS_PIC_NUM = "hasPicnum";
	private static final String PARAM_DEST_PATH = "destPath";
	private static final String PARAM_DEST_DIR = "destDir";
	private static final String PARAM_SELECT_FINISH_LISTENER_EVENT_BUS = "param_select_finish_listener_event_bus";
	private static final String PARAM_CONFIG = "config";

	/**
	 * Start types choose the path checks in onInit2Params, the crop ratio in initSelecteConfig and
	 * the copy branch in dealCroppedPhotos.
	 */
	public final static int START_CODE_MAKE_MV = 0X02;
	public final static int START_CODE_MAKE_SONG = 0X03;

	public final static int START_CODE_CHOOSE_POSTER = 0X04;

	public final static int START_CODE_CHOOSE_PLAY_BGS = 0X05;

	public final static int START_CODE_CHOOSE_POSTER_AND_PLAY_BGS = 0X06;
	public final static int START_CODE_CHOOSE_DYNAMIC_PICS = 0X07;

	/**
	 * Request code matched in onActivityResult to take a crop result delivered as an activity
	 * result.
	 */
	private final static int REQ_CODE_CROP_PHOTO = 0X2001;

	/**
	 * Used by initSelecteConfig only when the caller passes no config: quality 80 and a maximum
	 * width of 640.
	 */
	private static final int DEFAULT_QUALITY = 80;
	private static final int DEFAULT_MAX_WIDTH = 640;

	/**
	 * Aspect ratio parts. With width 640 and 16:9, cropSelectedPhoto computes a height of 640 * 9
	 * / 16 = 360; with 1:1 the height stays 640.
	 */
	public static final int SCALE_RATE_1 = 1;
	public static final int SCALE_RATE_16 = 16;
	public static final int SCALE_RATE_9 = 9;

	/**
	 * 默认可选图片张数
	 */
	private final static int DEFAULT_PIC_NUM = 10;

	/**
	 * Stays -1 when the extras carry no start type; onInit2Params then calls finish().
	 */
	private int mStartType = -1;
	private int mMinPicnum;
	private int mMaxPicnum;
	/**
	 * Count of photos the caller already has, added to the selected count in getChoosedPicNum.
	 * Example: max 9 with 3 already held leaves room for 6 picks.
	 */
	private int mHasPicnum;
	private String mDestPath;
	private String mDestDir;

	private HorizontalListView mHListView;
	private TextView mMaxCountLabel;
	private TextView mSelectedLabel;
	TextView mTvPopInfo;

	private View mVGroupSelectTitle;

	private View mBtnComplete;
	SelectedPhotoAdapter mSelectedPhotosListAdapter;
	/**
	 * The list handed to the adapter in initAdapter; code changes it in place and then calls
	 * notifyDataSetChanged, directly or through MSG_REFRESH_SELECTED.
	 */
	List<SelectedPhoto> mSelectedPhotos;

	/**
	 * Bound to the main looper in initHandler, so processing callbacks and dialog requests reach
	 * views on the main thread.
	 */
	private Handler mHandler;

	/**
	 * Set when the user taps complete before every photo has a destination path; the
	 * MSG_CROP_COMPLETE handler clears it and continues the finish.
	 */
	boolean mWaitingForComplete = false;

	CropImageFragment mCropFragment;
	PhotosFragment mPhotosFragment;
	PhotoProcessConfig mSelectePhotoConfig;

	CustomProgressDialog mWaitingDialog;

	private SelectPhotoManager mSelectePhotoManager;
	private SelectPhotoManager.IProcessCallback mProcessCallback;
	private DialogCorpImageTip mDialogCorpImageTip;

	/**
	 * Makes showCropPopInfo show its tip only once for this screen.
	 */
	private boolean mFirstSelect = true;

	private View.OnClickListener mUnSelecteListener;


	/**
	 * Message codes handled by mHandler; MSG_REFRESH_ALBUMS is accepted but does nothing.
	 */
	public static final int MSG_REFRESH_ALBUMS = 0X1001;
	public static final int MSG_REFRESH_PHOTOS = 0X1002;
	public static final int MSG_REFRESH_SELECTED = 0X1003;
	public static final int MSG_REFRESH_CHOOSE = 0X1004;

	public static final int MSG_CROP_COMPLETE = 0X1005;
	public static final int MSG_HIDE_POPINFO = 0X1006;

	public static final int MSG_SHOW_DIALOG = 0X1007;
	public static final int MSG_DISMISS_DIALOG = 0X1008;

	/**
	 * When true, the directory copy in addPhotosCopyTasks(String[], String) posts
	 * EventSelectFinish instead of setting a result and finishing.
	 */
	boolean finishUseEventBus = false;
	private CustomProgressDialog mMoveProgressDialog;

	/**
	 * Both guard finishSelectPhoto: preTime holds the time of the last accepted tap, and
	 * mRequestFinish is cleared while a finish request is handled.
	 */
	private boolean mRequestFinish = true;
	private long preTime = 0;

	/**
	 * Song mode: up to DEFAULT_PIC_NUM (10) photos, minimum 0, no held count. orgPhotoDir fills
	 * the destination-path slot and destPhotoDir the destination-dir slot; onInit2Params needs
	 * both to be non-blank for this type.
	 */
	public static void startMakeSongWork(Activity activity, String orgPhotoDir, String destPhotoDir, int requestCode) {
		startActivityForResult(activity, START_CODE_MAKE_SONG, DEFAULT_PIC_NUM, 0, -1, orgPhotoDir, destPhotoDir, null, requestCode);
	}

	/**
	 * MV mode has the same two path slots as song mode, but the caller sets the minimum and
	 * maximum.
	 */
	public static void startMakeMvWork(Activity activity, String orgPhotoDir, String destPhotoDir, int maxPicNum, int minPicNum, int requestCode) {
		startActivityForResult(activity, START_CODE_MAKE_MV, maxPicNum, minPicNum, -1, orgPhotoDir, destPhotoDir, null, requestCode);
	}

	/**
	 * Poster mode allows exactly one photo, and the copied file goes to destPhotoPath.
	 */
	public static void startChoosePoster(Activity activity, String destPhotoPath, PhotoProcessConfig config, int requestCode) {
		startActivityForResult(activity, START_CODE_CHOOSE_POSTER, 1, 0, -1, destPhotoPath, null, config, requestCode);
	}

	/**
	 * A held count of 0 or less becomes -1, so the key is left out of the bundle and onGetLayoutId
	 * reads it as 0.
	 */
	public static void startChoosePlayBgs(Activity activity, String destPhotoDir, int maxPicNum, int hasPicNum, PhotoProcessConfig config, int requestCode) {
		startActivityForResult(activity, START_CODE_CHOOSE_PLAY_BGS, maxPicNum, 0, hasPicNum > 0 ? hasPicNum : -1, null, destPhotoDir, config, requestCode);
	}

	/**
	 * Only this helper can ask for the EventBus result instead of an activity result.
	 */
	public static void startChooseDynamicPics(Activity activity, String destPhotoDir, int maxPicNum,int minPicNum, int hasPicNum, PhotoProcessConfig config, int requestCode, boolean useEventBus) {
		startActivityForResult(activity, START_CODE_CHOOSE_DYNAMIC_PICS, maxPicNum, minPicNum, hasPicNum > 0 ? hasPicNum : -1, null, destPhotoDir, config, requestCode,useEventBus);
	}

	/**
	 * Passes hasPicNum unchanged; a value of -1 still means the key is left out.
	 */
	public static void startChoosePosterAndPlayBgs(Activity activity, int maxPicNum, int minPicNum, int hasPicNum, String destPosterPath, String destPlayBgsDir, PhotoProcessConfig config, int requestCode) {
		startActivityForResult(activity, START_CODE_CHOOSE_POSTER_AND_PLAY_BGS, maxPicNum, minPicNum, hasPicNum, destPosterPath, destPlayBgsDir, config, requestCode);
	}

	/**
	 * Same launch with the EventBus result turned off.
	 */
	private static void startActivityForResult(Activity activity, int type, int maxPicNum, int minPicNum, int hasPicNum, String destPhotoPath, String destPhotoDir, PhotoProcessConfig config, int requestCode) {
		startActivityForResult(activity, type, maxPicNum, minPicNum, hasPicNum, destPhotoPath, destPhotoDir, config, requestCode, false);
	}

	/**
	 * Stores only non-blank paths, a non-null config and a true EventBus flag. The containsKey
	 * checks in onGetLayoutId then leave the field defaults for anything missing.
	 */
	private static void startActivityForResult(Activity activity, int type, int maxPicNum, int minPicNum, int hasPicNum, String destPhotoPath, String destPhotoDir, PhotoProcessConfig config, int requestCode, boolean useEventBus) {
		Bundle bundle = new Bundle();
		bundle.putInt(PARAM_START_TYPE, type);
		bundle.putInt(PARAM_MAX_PIC_NUM, maxPicNum);
		bundle.putInt(PARAM_MIN_PIC_NUM, minPicNum);
		if (-1 != hasPicNum) {
			bundle.putInt(PARAM_HAS_PIC_NUM, hasPicNum);
		}
		if (StringUtil.isNotBlank(destPhotoPath))
			bundle.putString(PARAM_DEST_PATH, destPhotoPath);
		if (StringUtil.isNotBlank(destPhotoDir))
			bundle.putString(PARAM_DEST_DIR, destPhotoDir);
		if (config != null)
			bundle.putSerializable(PARAM_CONFIG, config);
		if (useEventBus) {
			bundle.putBoolean(PARAM_SELECT_FINISH_LISTENER_EVENT_BUS, useEventBus);
		}

		Intent intent = new Intent();
		intent.putExtras(bundle);
		BaseActivity.startActivityForResult(activity, intent, SelectPhotoActivity.class, requestCode);
	}


	@Override
	protected int onGetLayoutId() {
		// Unpacks the launch extras into fields before returning the layout; onInit2Params and
		// later steps read these fields.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey(PARAM_START_TYPE)) {
				mStartType = bundle.getInt(PARAM_START_TYPE);
			}
			if (bundle.containsKey(PARAM_MAX_PIC_NUM)) {
				mMaxPicnum = bundle.getInt(PARAM_MAX_PIC_NUM);
			}
			if (bundle.containsKey(PARAM_MIN_PIC_NUM)) {
				mMinPicnum = bundle.getInt(PARAM_MIN_PIC_NUM);
			}
			if (bundle.containsKey(PARAM_HAS_PIC_NUM)) {
				mHasPicnum = bundle.getInt(PARAM_HAS_PIC_NUM);
			} else {
				// A missing held count resets to 0, so only picks made here are counted.
				mHasPicnum = 0;
			}

			if (bundle.containsKey(PARAM_DEST_PATH)) {
				mDestPath = bundle.getString(PARAM_DEST_PATH);
			}

			if (bundle.containsKey(PARAM_DEST_DIR)) {
				mDestDir = bundle.getString(PARAM_DEST_DIR);
			}
			if (bundle.containsKey(PARAM_CONFIG)) {
				mSelectePhotoConfig = (PhotoProcessConfig) bundle.getSerializable(PARAM_CONFIG);
			}
			if (bundle.containsKey(PARAM_SELECT_FINISH_LISTENER_EVENT_BUS)) {
				finishUseEventBus = bundle.getBoolean(PARAM_SELECT_FINISH_LISTENER_EVENT_BUS, false);
			}
		}

		return R.layout.phoneshow_activity_select_photo;
	}

	@Override
	protected void onInit1Views() {
		mHListView = (HorizontalListView) findViewById(R.id.selectList);
		mMaxCountLabel = (TextView) findViewById(R.id.tvRemained);
		mSelectedLabel = (TextView) findViewById(R.id.tvSelected);
		mTvPopInfo = (TextView) findViewById(R.id.tvPopInfo);
		mBtnComplete = findViewById(R.id.btnComplete);
		mVGroupSelectTitle = findViewById(R.id.selectTitleGroup);

		titleLeftView = (ImageView) findViewById(R.id.left_btn);
		titleContent = (TextView) findViewById(R.id.title_tv);
		titleRightView = findViewById(R.id.right_btn);
	}

	protected TextView titleContent;
	protected ImageView titleLeftView;
	protected View titleRightView;

	public void setTitle(String title) {
		titleContent.setText(title);
	}

	@Override
	protected void onInit2Params() {
		if (-1 == mStartType) {
			finish();
		}
		if (START_CODE_MAKE_MV == mStartType || START_CODE_MAKE_SONG == mStartType) {
			if (StringUtil.isBlank(mDestDir) || StringUtil.isBlank(mDestPath)) {
				finish();
			}
		}
		if (START_CODE_CHOOSE_POSTER == mStartType) {
			if (StringUtil.isBlank(mDestPath)) {
				finish();
			}
		}
		if (START_CODE_CHOOSE_PLAY_BGS == mStartType || START_CODE_CHOOSE_DYNAMIC_PICS == mStartType) {
			if (StringUtil.isBlank(mDestDir)) {
				finish();
			}
		}
		if (START_CODE_CHOOSE_POSTER_AND_PLAY_BGS == mStartType) {
			if (StringUtil.isBlank(mDestPath) || StringUtil.isBlank(mDestDir)) {
				finish();
			}
		}

		titleRightView.setVisibility(View.GONE);
		setTitleBtnRight( 10);

		// The label shows the minimum and maximum counts from the launch extras.
		String tmp = mActivity.getResources().getString(R.string.album_photo_select_count);
		tmp = String.format(tmp, mMinPicnum, mMaxPicnum);
		mMaxCountLabel.setText(tmp);
		initHandler();

		initSelectManager();
		initAdapter();
		refreshSelectLabel(false);
		inflateAlbumFragment();
	}

	/**
	 * Converts the margin from dip to pixels; the cast requires the right title view to sit in a
	 * RelativeLayout.
	 */
	public void setTitleBtnRight(int marginRight) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleRightView.getLayoutParams();
		layoutParams.rightMargin = AppTools.dip2px( marginRight);
		titleRightView.setLayoutParams(layoutParams);
	}

	@Override
	protected void onInit3Listeners() {

		// The back arrow runs the same finish logic as the complete button, so it also returns
		// results or warns about the minimum count.
		titleLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSelectPhoto();
			}
		});
		mBtnComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishSelectPhoto();
			}
		});

		// The right title button is visible only on the crop screen, where it starts the crop in
		// the current crop fragment.
		titleRightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mCropFragment) {
					mCropFragment.startCrop();
				}
			}
		});

		// Asks SelectedPhotoAdapter.getOnClickListener for a listener for the tapped item view
		// and, if one is returned, runs it with that view.
		mHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(view, position, id);

				View.OnClickListener listener = SelectedPhotoAdapter.getOnClickListener(view);
				if (null != listener)
					listener.onClick(info.targetView);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQ_CODE_CROP_PHOTO:
				String originalPath = data.getExtras().getString("orgPath");
				refreshSelectedPhoto(originalPath, data.getAction());
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Taps within 3000 ms of the last accepted tap are ignored. Example: taps at 0 and 2500 ms run
	 * once; a tap at 3100 ms runs again. With nothing picked and a minimum of 0 the screen returns
	 * cancelled. Otherwise too few picks show a toast, and enough picks either copy now or wait
	 * for processing.
	 */
	final void finishSelectPhoto(){
		long now = System.currentTimeMillis();
		if (now - preTime<3000) {
			return;
		}else{
			preTime=now;
		}
		// Counts only photos picked here; mHasPicnum does not count toward the minimum.
		int size = null==mSelectedPhotos?0:mSelectedPhotos.size();
		if(0==size){
			if(0==mMinPicnum){
				setResult(Activity.RESULT_CANCELED);
				finish();
			}else{
				ToastMaker.showShortToast( AppTools.getString(R.string.select_photo_count_0));
			}
		}else if(size<mMinPicnum){
			ToastMaker.showShortToast( String.format(AppTools.getString(R.string.select_photo_count_not_enough),mMinPicnum));
		}else if(mRequestFinish){
			mRequestFinish = false;
			if(checkAllFinished()){
				dealCroppedPhotos();
			}else{
				// The copy is deferred: MSG_CROP_COMPLETE calls dealCroppedPhotos once
				// checkAllFinished is true.
				mWaitingForComplete = true;
				showProcessDialog();
			}
			mRequestFinish = true;
		}
	}

	/**
	 * 更新照片裁剪后的路径
	 *
	 * @param originalPath 用于更新的原始照片路径
	 * @param destinationPath 裁剪后的照片路径
	 */
	public void refreshSelectedPhoto(String originalPath, String destinationPath) {
		if (null == mSelectedPhotos || mSelectedPhotos.isEmpty()
				|| StringUtil.isBlank(originalPath) || StringUtil.isBlank(destinationPath)) {
			return;
		}

		boolean isUpdated;

		// refresh destinationPath in mSelectedPhotos
		if (originalPath.startsWith("file://")) {
			originalPath = originalPath.substring(7, originalPath.length());
		}
		if (destinationPath.startsWith("file://")) {
			destinationPath = destinationPath.substring(7, destinationPath.length());
		}
		// Only an existing cropped file is taken. Every entry whose original path matches without
		// regard to case gets it, and then the strip is refreshed.
		if (new File(destinationPath).exists()) {
			isUpdated = false;
			for (SelectedPhoto photo : mSelectedPhotos) {
				if (photo.getPhoto().getOriginalPath().equalsIgnoreCase(originalPath)) {
					photo.setDestinationPath(destinationPath);
					isUpdated = true;
				}
			}
			if (isUpdated) {
				mSelectePhotoManager.deleteOldCroppedResult(originalPath);
				mHandler.obtainMessage(MSG_REFRESH_SELECTED).sendToTarget();
			}
		}

	}

	/**
	 * 单独更新显示部分的矩阵数据
	 *
	 * @param originalPath 用于更新的原始照片路径
	 * @param matrix 矩阵数据
	 */
	public void refreshSelectedPhoto(String originalPath, Matrix matrix , int rotate, Matrix baseMatrix) {
		// Stores the crop view state without touching files, so the crop screen can reopen with
		// the same position and rotation. Matrix.set copies values into the photo's own matrices.
		if (null == mSelectedPhotos || mSelectedPhotos.isEmpty()
				|| StringUtil.isBlank(originalPath)) {
			return;
		}

		// refresh matrix in mSelectedPhotos
		if (originalPath.startsWith("file://")) {
			originalPath = originalPath.substring(7, originalPath.length());
		}
		for (SelectedPhoto photo : mSelectedPhotos) {
			if (photo.getPhoto().getOriginalPath().equalsIgnoreCase(originalPath)) {
				photo.getMatrix().set(matrix);
				photo.getBaseMatrix().set(baseMatrix);
				photo.setRotate(rotate);

				LoggerEx.i("cropMatrix", "update display matrix:" + matrix.toShortString());
			}
		}
	}

	/**
	 * 更新显示部分的矩阵数据及照片裁剪后路径
	 *
	 * @param originalPath 用于更新的原始照片路径
	 * @param destinationPath 裁剪后的照片路径
	 * @param matrix 矩阵数据
	 */
	public void refreshSelectedPhoto(String originalPath, String destinationPath, Matrix matrix, int rotate, Matrix baseMatrix) {
		// Combines both updates: the destination path and the crop state are stored only when the
		// cropped file exists, for every entry whose original path matches.
		if (null == mSelectedPhotos || mSelectedPhotos.isEmpty()
				|| StringUtil.isBlank(originalPath) || StringUtil.isBlank(destinationPath)) {
			return;
		}

		boolean isUpdated;

		// refresh destinationPath in mSelectedPhotos
		if (originalPath.startsWith("file://")) {
			originalPath = originalPath.substring(7, originalPath.length());
		}
		if (destinationPath.startsWith("file://")) {
			destinationPath = destinationPath.substring(7, destinationPath.length());
		}
		if (new File(destinationPath).exists()) {
			isUpdated = false;
			for (SelectedPhoto photo : mSelectedPhotos) {
				if (photo.getPhoto().getOriginalPath().equalsIgnoreCase(originalPath)) {
					photo.setDestinationPath(destinationPath);
					photo.getMatrix().set(matrix);
					photo.getBaseMatrix().set(baseMatrix);
					photo.setRotate(rotate);
					isUpdated = true;
				}
			}
			if (isUpdated) {
				mSelectePhotoManager.deleteOldCroppedResult(originalPath);
				mHandler.obtainMessage(MSG_REFRESH_SELECTED).sendToTarget();
			}
		}

	}

    /**
     * Maps each original path to its destination path, which is null for photos still processing.
     * Returns null rather than an empty map when nothing is selected.
     */
    public HashMap<String, String> getSelectedPhotosMap() {
        HashMap<String, String> resultMap = null;
        if (null != mSelectedPhotos && !mSelectedPhotos.isEmpty()) {
            resultMap = new HashMap<>();

            for (SelectedPhoto photo : mSelectedPhotos) {
                resultMap.put(photo.getPhoto().getOriginalPath(), photo.getDestinationPath());
            }
        }
        return resultMap;
    }


	/**
	 * 执行照片拷贝操作，在点击完成按钮时拷贝最终裁剪好的照片
	 */
	final void dealCroppedPhotos() {
		// MV, song and poster-plus-backgrounds copy into both a path and a directory. Poster
		// copies only the first selected photo. Backgrounds and dynamic pictures copy into the
		// directory. Any other start type copies nothing.
		switch (mStartType) {
		case START_CODE_MAKE_MV:
		case START_CODE_MAKE_SONG:
		case START_CODE_CHOOSE_POSTER_AND_PLAY_BGS: {
			// These are the processed destination paths, not the originals.
			String[] photoPaths = getSelectedPaths();
			// 拷贝选中图片
			if (null != photoPaths && photoPaths.length > 0 && StringUtil.isNotBlank(mDestDir) && StringUtil.isNotBlank(mDestPath)) {
				addPhotosCopyTasks(photoPaths, mDestPath, mDestDir);
			}
			break;
		}
		case START_CODE_CHOOSE_POSTER:
			if (null != mSelectedPhotos && !mSelectedPhotos.isEmpty()) {
				addPhotoCopyTasks(mSelectedPhotos.get(0));
			}
			break;
		case START_CODE_CHOOSE_PLAY_BGS:
		case START_CODE_CHOOSE_DYNAMIC_PICS: {
			String[] photoPaths = getSelectedPaths();
			// 拷贝选中图片
			if (null != photoPaths && photoPaths.length > 0) {
				addPhotosCopyTasks(photoPaths, mDestDir);
			}
			break;
		}
		default:
			break;
		}
	}

	private String[] getSelectedPaths() {
		// Returns the destination paths in list order, or null for a missing or empty list.
		String[] splitedPaths = null;
		if (null != mSelectedPhotos && !mSelectedPhotos.isEmpty()) {
			splitedPaths = new String[mSelectedPhotos.size()];
			int currentIndex = 0;
			for (int ii = 0; ii < mSelectedPhotos.size(); ii++) {
				splitedPaths[currentIndex] = mSelectedPhotos.get(ii).getDestinationPath();
				currentIndex++;
			}
		}
		return splitedPaths;
	}

	private void addPhotosCopyTasks(String[] photoPaths, String desDir) {

		// Collects photos whose files were reported moved; onPostExecute builds the result from
		// this list, in report order.
		final List<SelectedPhoto> copiedPhotos = new ArrayList<>();
		new PhotosCopyTask(mHasPicnum, (START_CODE_CHOOSE_DYNAMIC_PICS != mStartType)) {

			// Each progress pair is matched on its first item against a photo's current
			// destination path. The first match is pointed at the second item and counted as
			// copied.
			@Override
			protected void onProgressUpdate(Pair<String, String>... values) {
                //更改SelectedPhoto中destination的路径
				if (LengthUtils.isNotEmpty(values)) {
					Pair<String, String> movedPair = values[0];
					if (StringUtil.isBlank(movedPair.first) || StringUtil.isBlank(movedPair.second))
						return;
					for (SelectedPhoto photo : mSelectedPhotos) {
						if (movedPair.first.equals(photo.getDestinationPath())) {
							photo.setDestinationPath(movedPair.second);
							copiedPhotos.add(photo);
							break;
						}
					}
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				dismissProcessDialog();

				if (LengthUtils.isNotEmpty(copiedPhotos)) {
					Intent data = new Intent();
					int size = LengthUtils.length(copiedPhotos);
					ArrayList<String> tempList = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						data.putExtra(String.valueOf(i), copiedPhotos.get(i));
						tempList.add(copiedPhotos.get(i).getDestinationPath());
					}

					data.putStringArrayListExtra("data", tempList);

					if(finishUseEventBus){
						EventBusManager.getEventBusInstance().post(new EventSelectFinish(getContext(),tempList));
					}else {
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				} else {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}

		}.execute(new String[][] { photoPaths, { desDir } });

	}

	/**
	 * Event posted in EventBus mode carrying the calling context and the list of copied file
	 * paths.
	 */
	public static class EventSelectFinish implements BaseDomain {

		public Context context;
		public final List<String> imageFilePathList ;

		public EventSelectFinish(Context context,List<String> imageFilePathList ) {
			this.context = context;
			this.imageFilePathList = imageFilePathList;
		}
	}

	/**
	 * 添加图片拷贝任务
	 *
	 * @param orgPhotoPath 要拷贝的照片路径
	 * @param desPhotoPath 目标照片路径
	 * @param desPhotoDir 目标文件夹
	 */
	private void addPhotosCopyTasks(String[] orgPhotoPath, String desPhotoPath, String desPhotoDir) {
		// Returns silently if any input is missing, so no result is set and the screen stays open.
		if (null == orgPhotoPath || orgPhotoPath.length < 1 || StringUtil.isBlank(desPhotoPath) || StringUtil.isBlank(desPhotoDir)) {
			return;
		}
		new PhotosCopyTask(mHasPicnum, true) {

			@Override
			protected void onPostExecute(Integer result) {
				// Puts every selected photo under extras "0", "1", … whatever the task returned;
				// this branch adds no "data" list.
				dismissProcessDialog();

				Intent intent = new Intent();
				for (int i = 0; i < mSelectedPhotos.size(); i++) {
					SelectedPhoto selectedPhoto = mSelectedPhotos.get(i);
					intent.putExtra(String.valueOf(i), selectedPhoto);
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		}.execute(new String[][] { orgPhotoPath, { desPhotoDir }, { desPhotoPath } });
	}

	/**
	 * 添加单张图片拷贝任务，拷贝到目标路径mDestPath
	 *
	 * @param orgPhotos 要拷贝的照片
	 */
	private void addPhotoCopyTasks(SelectedPhoto orgPhotos) {
		// Copies the photo's processed file to mDestPath on a background thread and returns -1 if
		// the source file is missing.
		new AsyncTask<String, Void, Integer>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProcessDialog();
			}

			@Override
			protected Integer doInBackground(String... params) {
				int ret = -1;
				File newFile = new File(params[0]);
				if (newFile.exists()) {
					StringUtil.copyFile(params[0], params[1]);
					ret = 1;
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Integer ret) {
				dismissProcessDialog();

				// Any result other than 1 means the source was missing, and the screen returns
				// cancelled.
				if (1 != ret) {
					setResult(Activity.RESULT_CANCELED);
					finish();
					return;
				}

				// The result holds mDestPath under extra "0" and as the one-item "data" list.
				Intent data = new Intent();
				ArrayList<String> tempList = new ArrayList<>();
				data.putExtra(String.valueOf(0), mDestPath);
				tempList.add(mDestPath);

				data.putStringArrayListExtra("data", tempList);
				setResult(Activity.RESULT_OK, data);
				finish();
			}

		}.execute(new String[] { orgPhotos.getDestinationPath(), mDestPath });
	}



	/**
	 * Both overloads forward to mActivity, so the result reaches whoever started that activity.
	 */
	public void setResult(int resultCode) {
		mActivity.setResult(resultCode);
	}

	public void setResult(int resultCode, Intent data) {
		mActivity.setResult(resultCode, data);
	}


	/**
	 * 判断所有照片是否都处理完了
	 * @return
	 */
	final synchronized boolean checkAllFinished(){
		int size = null==mSelectedPhotos?0:mSelectedPhotos.size();
		boolean ret = true;
		if(size>0){
			int i=0;
			for (; i < size; i++) {
				if (StringUtil.isBlank(mSelectedPhotos.get(i).getDestinationPath())) {
					break;
				}
			}
			ret = (i==size);
		}
		return ret;
	}

	@Override
	protected synchronized void onDestroy() {
		if (mSelectePhotoManager != null) {
			mSelectePhotoManager.release(true);
		}

		dismissProcessDialog();
		dismissCropInfosDialog();

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void initHandler() {
		if (mHandler == null) {
			mHandler = new Handler(mActivity.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_REFRESH_ALBUMS:
						break;
					// A finish that waited for processing goes on once every photo has its result.
					case MSG_CROP_COMPLETE:
						// A finish that waited for processing goes on once every photo has its result.
						if (mWaitingForComplete && checkAllFinished()) {
							mWaitingForComplete = false;
							dealCroppedPhotos();
						}
						break;
					// With an obj, the message also sets the highlighted crop path from its text.
					case MSG_REFRESH_SELECTED:
						mSelectedPhotosListAdapter.notifyDataSetChanged();
						if (msg.obj != null) {
							String destinationPath = msg.obj.toString();
							mSelectedPhotosListAdapter.setCurrentCropImagePath(destinationPath);
							mSelectedPhotosListAdapter.notifyDataSetChanged();
						}
						break;
					// The Bundle comes from notifySelectedPhotosChanged. The label refresh shows
					// the tip only when exactly one photo is selected, and an open crop fragment
					// is told about the result.
					case MSG_REFRESH_CHOOSE:
						applyProcessResult((Bundle) msg.obj);
						refreshSelectLabel(isSingleCrop());
						if (null != mCropFragment) {
							Bundle bundle = (Bundle) msg.obj;
							if (null != bundle) {
								boolean isSuccess = bundle.getBoolean("resultCode");
								PhotoProcessInfo info = (PhotoProcessInfo) bundle.getSerializable("data");
								if (null != info) {
									mCropFragment.notifySelectPhotoChanged(isSuccess, info);
								}
							}
						}
						break;
					case MSG_HIDE_POPINFO:
						if (mTvPopInfo.getVisibility() == View.VISIBLE) {
							Animation hideAnim = AnimationUtils.loadAnimation(mActivity, R.anim.phonwshow_translate_down_up);
							mTvPopInfo.startAnimation(hideAnim);
							mTvPopInfo.setVisibility(View.GONE);
						}
						break;
					// The text arrives in obj; a new dialog is built on each show and stored for
					// MSG_DISMISS_DIALOG.
					case MSG_SHOW_DIALOG:
						if (!isFinishing()) {
							Dialog dialog = new CustomProgressDialog(mActivity, R.style.Dialog_Gray_Trans);
							CustomProgressDialog progressDialog = (CustomProgressDialog) dialog;
							progressDialog.setContentText((String) msg.obj);
							progressDialog.setContentTextGone();
							dialog.show();
							mWaitingDialog = progressDialog;
						}
						break;
					case MSG_DISMISS_DIALOG:
						if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
							mWaitingDialog.dismiss();
						}
						break;
					default:
						break;
					}
				}

			};
		}
	}

	/**
	 * 照片处理完：成功时把处理结果设为该照片的目标路径，失败时把它移出选中列表
	 */
	final void applyProcessResult(Bundle bundle) {
		// On success, fills the destination only for matching photos that still have none, so a
		// crop result already stored is kept. On failure, removes the matching photos and shows a
		// toast.
		PhotoProcessInfo info = null == bundle ? null : (PhotoProcessInfo) bundle.getSerializable("data");
		if (null == info || null == mSelectedPhotos) {
			return;
		}
		if (bundle.getBoolean("resultCode")) {
			for (SelectedPhoto photo : mSelectedPhotos) {
				if (photo.getPhoto().getOriginalPath().equals(info.getOriginalPath()) && StringUtil.isBlank(photo.getDestinationPath())) {
					photo.setDestinationPath(info.getDestinationPath());
				}
			}
			mSelectedPhotosListAdapter.notifyDataSetChanged();
		} else {
			// Loops over a copy because removePhotoFromProcessor removes items from
			// mSelectedPhotos during the loop.
			for (SelectedPhoto photo : new ArrayList<>(mSelectedPhotos)) {
				if (photo.getPhoto().getOriginalPath().equals(info.getOriginalPath())) {
					removePhotoFromProcessor(photo.getPhoto());
				}
			}
			ToastMaker.showShortToast("图片处理失败");
		}
	}

	/**
	 * 裁剪选中列表里的一张照片：处理好的才能裁，裁剪结果写到新的临时文件
	 */
	final void cropSelectedPhoto(SelectedPhoto photo) {
		// A photo without a destination path is still processing and cannot be cropped.
		if (StringUtil.isBlank(photo.getDestinationPath())) {
			ToastMaker.showShortToast(AppTools.getString(R.string.crop_photo_processing));
			return;
		}
		int width = mSelectePhotoConfig.getMaxWidth();
		// Integer arithmetic: with a config of width 640 and ratio 16:9, the height is 360.
		int height = width * mSelectePhotoConfig.getScaleH() / mSelectePhotoConfig.getScaleW();
		String originalPath = photo.getPhoto().getOriginalPath();
		showCropInfosAtFirstTime();
		pushCropFragment(originalPath, SelectPhotoManager.getDestPath(originalPath), width, height,
				photo.getMatrix(), photo.getRotate(), photo.getBaseMatrix());
	}

	private int getChoosedPicNum() {
		// Held photos count as chosen, so the limit covers both.
		return (mSelectedPhotos == null ? 0 : mSelectedPhotos.size()) + mHasPicnum;
	}

	private int getRemainPicNum() {
		// Example: max 10, held 2, selected 8 gives 0, and choosePhoto then rejects the next pick.
		return mMaxPicnum - getChoosedPicNum();
	}

	final void refreshSelectLabel(boolean showInfo) {
		// Any chosen photo, held ones included, turns on the active complete style and shows the
		// count.
		if (getChoosedPicNum() > 0) {
			if (showInfo) {
				showCropPopInfo();
			}
			String num = String.format(AppTools.getString(R.string.text_complete_with_size), getChoosedPicNum());
			mSelectedLabel.setText(num);
			mSelectedLabel.setTextColor(mActivity.getResources().getColor(R.color.phonwshow_white));
			mBtnComplete.setBackgroundResource(R.drawable.phonwshow_btn_finish_selector);
		} else {
			mSelectedLabel.setText(R.string.text_complete);
			mSelectedLabel.setTextColor(mActivity.getResources().getColor(R.color.phonwshow_c4));
			mBtnComplete.setBackgroundResource(R.drawable.phoneshow_btn_finish_unable);
		}
	}

	private void showCropPopInfo() {
		// Shows the tip once and hides it after 3000 ms. A tap removes the queued hide and hides
		// it at once, so the hide does not run twice.
		if (mFirstSelect) {
			mFirstSelect = false;
			Animation showAnim = AnimationUtils.loadAnimation(mActivity, R.anim.phonwshow_translate_up_down);
			mTvPopInfo.startAnimation(showAnim);
			mTvPopInfo.setVisibility(View.VISIBLE);
			mTvPopInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (R.id.tvPopInfo == id) {
						mHandler.removeMessages(MSG_HIDE_POPINFO);
						mHandler.sendEmptyMessage(MSG_HIDE_POPINFO);
					}
				}
			});
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE_POPINFO), 3000);
		}
	}
	private void initSelecteConfig() {
		// A config from the caller is kept. Poster and MV get 16:9; backgrounds, song and every
		// other type get 1:1, all with the default quality and width.
		if (-1 != mStartType && null == mSelectePhotoConfig) {
			int scaleW, scaleH = 1;
			switch (mStartType) {
                case START_CODE_CHOOSE_POSTER:
                case START_CODE_MAKE_MV:
                    scaleW = SCALE_RATE_16;
                    scaleH = SCALE_RATE_9;
                    break;
                case START_CODE_CHOOSE_PLAY_BGS:
                case START_CODE_MAKE_SONG:
                    scaleW = SCALE_RATE_1;
                    scaleH = SCALE_RATE_1;
                    break;
				default:
					scaleW = SCALE_RATE_1;
					scaleH = SCALE_RATE_1;
					break;
			}
			mSelectePhotoConfig = new PhotoProcessConfig(DEFAULT_QUALITY, DEFAULT_MAX_WIDTH, scaleW, scaleH);
		}
	}

	/**
	 * 弹出裁剪提示，每种裁剪比例只提示一次
	 */
	public void showCropInfosAtFirstTime() {
		// The preference key ends in "true" for 16:9 and "false" otherwise, so each ratio has its
		// own flag; this method only reads it. The dialog is built once, with the ratio from the
		// first call.
		if (null != mSelectePhotoConfig) {
			boolean is16_9 = SCALE_RATE_16 == mSelectePhotoConfig.getScaleW();
			if (!AppPreferences.instance(mActivity).getBoolean("corp_image_tip_flag" + is16_9, false)) {
				if (null == mDialogCorpImageTip) {
					mDialogCorpImageTip = new DialogCorpImageTip.Builder(mActivity).create(is16_9);
				}
				mDialogCorpImageTip.show();
			}
		}
	}

	/**
	 * 取消裁剪提示弹框
	 */
	public void dismissCropInfosDialog() {
		if (null != mDialogCorpImageTip && mDialogCorpImageTip.isShowing()) {
			mDialogCorpImageTip.dismiss();
		}
	}

	/**
	 * 初始化选相册专用参数Manager
	 */
	private void initSelectManager() {
		// Old crop history is cleared first. A manager is built only when a config exists, and
		// every later use of it checks for null.
		clearCropHistory();
		initSelecteConfig();
		if (null != mSelectePhotoConfig) {
			mSelectePhotoManager = new SelectPhotoManager();
            mSelectePhotoManager.registerCallback(getProcessCallback());
		}
	}

	/**
	 * 清除所有的照片裁剪的历史信息
	 */
	private void clearCropHistory() {
		SelectPhotoManager.clearCropHistory();
	}

	private SelectPhotoManager.IProcessCallback getProcessCallback() {
		// Built once; each callback only posts to mHandler, so the list and views change on the
		// main thread whatever thread calls it.
		if (null == mProcessCallback) {
            mProcessCallback = new SelectPhotoManager.IProcessCallback() {
                @Override
                public void onProcessSuccessed(PhotoProcessInfo results) {
                    notifySelectedPhotosChanged(true, results);
                }

                @Override
                public void onProcessFailed(PhotoProcessInfo results) {
                    notifySelectedPhotosChanged(false, results);
                }

                @Override
                public void onProcessCompleted() {
                    notifyCropPhotosComplete();
                }
            };
		}
		return mProcessCallback;
	}

	final void notifySelectedPhotosChanged(boolean success, PhotoProcessInfo processInfo) {
		// Packs the "resultCode" and "data" keys that the MSG_REFRESH_CHOOSE handler and
		// applyProcessResult read.
		Bundle data = new Bundle();
		data.putBoolean("resultCode", success);
		data.putSerializable("data", processInfo);
		mHandler.obtainMessage(MSG_REFRESH_CHOOSE, data).sendToTarget();
	}

	final void notifyCropPhotosComplete() {
		mHandler.obtainMessage(MSG_CROP_COMPLETE).sendToTarget();
	}

	private void initAdapter() {
		// Creates a fresh list and an adapter over it; the 16:9 flag needs mSelectePhotoConfig to
		// be set already.
		mSelectedPhotos = new ArrayList<>();

		mSelectedPhotosListAdapter = new SelectedPhotoAdapter(mActivity, mSelectedPhotos, getUnSelecteListener(), is16_9Modle());
		mHListView.setAdapter(mSelectedPhotosListAdapter);
	}

	private View.OnClickListener getUnSelecteListener() {
		// Built once. It clears the crop highlight and then passes the photo tagged on the view to
		// choosePhoto, which removes it when the Photo reports itself selected.
		if (null == mUnSelecteListener) {
			mUnSelecteListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    chooseCropImage("");
					SelectedPhoto selectedPhoto = (SelectedPhoto) v.getTag(R.id.id_tag_select_photo);
					if (null != selectedPhoto) {
						choosePhoto(selectedPhoto.getPhoto());
					}
				}
			};
		}
		return mUnSelecteListener;
	}

	private void inflateAlbumFragment() {
		// The album fragment is added without a back-stack entry, so an empty back stack means the
		// album list is showing.
		switchFragmentUI(AlbumFragment.class.getSimpleName());
		AlbumFragment fragment = new AlbumFragment();
		mActivity.getSupportFragmentManager().beginTransaction().add(R.id.sub_frame, fragment).commit();
	}

	/**
	 * Reuses one photos fragment. The back-stack entry is named after the class, and
	 * getPeekFragmentClassSimpleName reads that name back.
	 */
	public void pushPhotosFragment(String albumId) {
		switchFragmentUI(PhotosFragment.class.getSimpleName());
		if (null == mPhotosFragment) {
			mPhotosFragment = PhotosFragment.newInstance(albumId);
		} else {
			mPhotosFragment.setAlbumId(albumId);
		}
		mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.sub_frame, mPhotosFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(PhotosFragment.class.getSimpleName()).commit();
	}

	/**
	 * 与裁剪功能的CropImageFragmnet相关
	 *
	 * @param imagePath   照片的原始路径
	 * @param destinationPath   裁剪后的照片的目标路径
	 * @param matrix      矩阵
	 * @param baseMatrix  基准矩阵(适合屏幕显示的矩阵)
	 */
	public void pushCropFragment(String imagePath, String destinationPath, int viewWidth , int viewHeight, Matrix matrix , int rotate, Matrix baseMatrix) {
		// Highlights the photo in the strip and reuses the crop fragment when one exists; the
		// single-crop flag is true when exactly one photo is selected.
		chooseCropImage(imagePath);
		switchFragmentUI(CropImageFragment.class.getSimpleName());
		if (null == mCropFragment) {
			mCropFragment = CropImageFragment.newInstance(isSingleCrop(), imagePath, destinationPath, viewWidth, viewHeight, matrix, rotate, baseMatrix);
		} else {
			mCropFragment.setCropParams(isSingleCrop(), imagePath, destinationPath, viewWidth, viewHeight, matrix, rotate, baseMatrix);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.sub_frame, mCropFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(CropImageFragment.class.getSimpleName()).commit();
	}

	final boolean isSingleCrop() {
		return 1 == (null==mSelectedPhotos?0:mSelectedPhotos.size());
	}

	private boolean is16_9Modle() {
		// Float division keeps the ratio exact: 16 / 9 ≈ 1.78 gives true, and 1 / 1 gives false.
		// Integer division would turn 16 / 9 into 1.
		return 1.f != ((float) mSelectePhotoConfig.getScaleW()) / mSelectePhotoConfig.getScaleH();
	}

	final void chooseCropImage(String cropedPhotoPath) {
		// An empty path clears the highlight.
		mSelectedPhotosListAdapter.setCurrentCropImagePath(cropedPhotoPath);
		mSelectedPhotosListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		String lastFragmentClassName = getPeekFragmentClassSimpleName();
		if (CropImageFragment.class.getSimpleName().equals(lastFragmentClassName) && mCropFragment != null) {
			mCropFragment.finish();
		} else if (PhotosFragment.class.getSimpleName().equals(lastFragmentClassName)) {
			popPhotosFragment();
		} else {
			finish();
		}
	}

	public void popPhotosFragment() {
		switchFragmentUI(AlbumFragment.class.getSimpleName());
		popPeekFragment();
	}

	public FragmentManager getSupportFragmentManager() {
		return mActivity.getSupportFragmentManager();
	}

	/**
	 * With one entry, the crop screen sits directly over the albums; with more, the photos screen
	 * is below it. Clearing mCropFragment makes the next crop build a new fragment.
	 */
	public void popCropFragment() {
		chooseCropImage("");
		int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
		if (backStackEntryCount > 0) {
			if (1 == backStackEntryCount) {
				switchFragmentUI(AlbumFragment.class.getSimpleName());
			} else {
				switchFragmentUI(PhotosFragment.class.getSimpleName());
			}
			popPeekFragment();
			mCropFragment = null;
		}
	}

	/**
	 * Pops the top entry by its id; POP_BACK_STACK_INCLUSIVE removes that entry as well.
	 */
	public void popPeekFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		if (backStackEntryCount > 0) {
			int beforeLastIndex = backStackEntryCount - 1;
			fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(beforeLastIndex).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * Returns "" when the back stack is empty.
	 */
	final String getPeekFragmentClassSimpleName() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		String className;
		if (backStackEntryCount > 0) {
			int lastIndex = backStackEntryCount - 1;
			className = fragmentManager.getBackStackEntryAt(lastIndex).getName();
		} else {
			className = "";
		}
		return className;
	}

	/**
	 * Albums and photos show the select bar and strip and hide the crop button. Crop shows the
	 * crop button and hides the tip and select bar. Any other name leaves the UI unchanged.
	 */
	private void switchFragmentUI(String fragmentName) {
		if (AlbumFragment.class.getSimpleName().equals(fragmentName)) {
			setTitle( "相册");
			titleLeftView.setImageResource(R.drawable.phoneshow_ic_back_selector);
			titleRightView.setVisibility(View.GONE);
			if (View.GONE == mVGroupSelectTitle.getVisibility()) {
				mVGroupSelectTitle.setVisibility(View.VISIBLE);
			}
			mHListView.setVisibility(View.VISIBLE);
		} else if (PhotosFragment.class.getSimpleName().equals(fragmentName)) {
			setTitle("选择照片");
			titleRightView.setVisibility(View.GONE);
			titleLeftView.setImageResource(R.drawable.phoneshow_ic_back_selector);
			if (View.GONE == mVGroupSelectTitle.getVisibility()) {
				mVGroupSelectTitle.setVisibility(View.VISIBLE);
			}
			mHListView.setVisibility(View.VISIBLE);
		} else if (CropImageFragment.class.getSimpleName().equals(fragmentName)) {
			setTitle("裁剪图片");
			titleRightView.setVisibility(View.VISIBLE);
			titleLeftView.setImageResource(R.drawable.phoneshow_ic_back_selector);
			mTvPopInfo.clearAnimation();
			mTvPopInfo.setVisibility(View.GONE);
			mVGroupSelectTitle.setVisibility(View.GONE);
		}
	}

	public boolean isFinishing() {
		return mActivity.isFinishing();
	}

	/**
	 * Goes through mHandler, so the dialog is shown on the main thread whatever thread calls this.
	 */
	public void showDialog(String text) {
		if (!isFinishing()) {
			Message message = mHandler.obtainMessage(MSG_SHOW_DIALOG);
			message.obj = text;
			mHandler.sendMessage(message);
		}
	}

	public void dismissDialog() {
		if (!isFinishing()) {
			Message message = mHandler.obtainMessage(MSG_DISMISS_DIALOG);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 延迟关闭由{@link #showDialog(String)}显示的dialog
	 *
	 * @param delayTime
	 */
	public void dismissDialog(long delayTime) {
		if (!isFinishing()) {
			Message message = mHandler.obtainMessage(MSG_DISMISS_DIALOG);
			mHandler.sendMessageDelayed(message, delayTime);
		}
	}



	/**
	 * Toggles selection: a selected photo is removed, and a new one is added only while room
	 * remains. Returns false for null or when the limit is reached, after a toast that shows
	 * mMaxPicnum.
	 */
	public boolean choosePhoto(Photo photo) {
		boolean ret = false;
		if (null != photo) {
			if (photo.isSelected()) {
				removePhotoFromProcessor(photo);
			} else {
				if (getRemainPicNum() <= 0) {
					String format = AppTools.getString(R.string.select_photo_count_enough);
					ToastMaker.showShortToast( String.format(format, mMaxPicnum));
					return ret;
				} else {
					addPhotoToProcessor(photo);
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 添加照片到选中列表，并交给SelectPhotoManager处理
	 *
	 * @param photo
     */
	private void addPhotoToProcessor(Photo photo) {
		// The destination path stays null until the manager reports success through
		// applyProcessResult.
		if (null != mSelectedPhotos) {
			mSelectedPhotos.add(new SelectedPhoto(photo, null));
			mHandler.obtainMessage(MSG_REFRESH_SELECTED).sendToTarget();
		}
		if (null != mSelectePhotoManager) {
			mSelectePhotoManager.addPhoto(photo.getOriginalPath(), mSelectePhotoConfig);
		}
	}

	/**
	 * 从SelectPhotoManager及选中列表中，删除已添加的照片
	 *
	 * @param photo
     */
	final void removePhotoFromProcessor(Photo photo) {
		// Removes only the first entry with the same original path.
		if (null != mSelectePhotoManager) {
			mSelectePhotoManager.deletePhoto(photo.getOriginalPath());
		}
		if (null != mSelectedPhotos) {
			Iterator<SelectedPhoto> iterator = mSelectedPhotos.iterator();
			while (iterator.hasNext()) {
				SelectedPhoto temp = iterator.next();
				if (photo.getOriginalPath().equals(temp.getPhoto().getOriginalPath())) {
					iterator.remove();
					break;
				}
			}
			mHandler.obtainMessage(MSG_REFRESH_SELECTED).sendToTarget();
		}
	}

	private void showProcessDialog() {
		// Reuses one dialog, created on first use, and skips it while the activity is finishing.
		if (!isFinishing()) {
			if (null == mMoveProgressDialog) {
				mMoveProgressDialog = new CustomProgressDialog(mActivity, -1);
			}
			mMoveProgressDialog.show();
		}
	}

	final void dismissProcessDialog() {
		if (null != mMoveProgressDialog && mMoveProgressDialog.isShowing()) {
			mMoveProgressDialog.dismiss();
		}
	}

}
