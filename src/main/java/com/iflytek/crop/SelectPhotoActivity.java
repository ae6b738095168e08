/*
 * Runs the multi-select flow. A background task reads the image folders; fragments on a back stack
 * show albums, photos and a crop page; and a horizontal strip lists the PhotoEditState of each
 * selected photo. Worker-thread results are posted to the main handler, which drives refreshes
 * through numbered messages. A selection is finished once its destinationPath is set. The returned
 * array is built from those paths in selection order.
 */
package com.iflytek.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.iflytek.control.dialog.KeyBackDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.config.PrefConfig;
import com.iflytek.callshow.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 相册多选：相册列表(AlbumFragment) → 照片网格(PhotosFragment) → 可裁剪单张(CropImageFragment)。
 * 选中的照片在后台由 PhotoProcessManager 处理，全部处理完后点“完成”，
 * 以 "paths"(String[]，处理后的图片路径)返回(请求码 3380，由 PhotoPickHelper 读取)。
 */
public class SelectPhotoActivity extends AnimationActivity {

	private static final String EXTRA_MAX_COUNT = "maxCount";

	/**
	 * readAlbums replaces this list wholesale, so fragments copy its contents rather than hold the
	 * reference.
	 */
	ArrayList<Album> albums = new ArrayList<Album>();
	/**
	 * The order here is also the order of the returned paths.
	 */
	ArrayList<PhotoEditState> selectedPhotos = new ArrayList<PhotoEditState>();
	int maxPhotoCount;
	Handler handler;
	/**
	 * Processes the selected photos in the background; its results come back through
	 * SelectPhotoProcessCallback.
	 */
	PhotoProcessManager photoCacheManager;
	AlbumFragment albumFragment;
	CropImageFragment cropFragment;
	PhotoSelectAdapter selectedAdapter;
	RecyclerView selectedRecyclerView;
	View tipView;
	/** 已点“完成”，等全部照片处理完再返回 */
	boolean nextPending;
	OnPhotoRemovedListener photoRemovedListener;

	private TextView countView;
	private ProgressDialog progressDialog;
	private KeyBackDialog tipDialog;

	interface OnPhotoRemovedListener {
		void onPhotoRemoved(PhotoItem photo);
	}

	/**
	 * 打开相册多选，最多选 maxCount 张
	 */
	public static void start(Activity activity, int maxCount) {
		Intent intent = new Intent(activity, SelectPhotoActivity.class);
		intent.putExtra(EXTRA_MAX_COUNT, maxCount);
		activity.startActivityForResult(intent, PhotoPickHelper.REQUEST_SELECT_PHOTO);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		// A missing limit defaults to one photo.
		maxPhotoCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
		// All activity messages go through SelectPhotoHandler, so work posted to the handler runs
		// on the main thread.
		handler = new Handler(new SelectPhotoHandler(this));

		tipView = findViewById(R.id.crop_tip);
		tipView.setOnClickListener(new HideTipClickListener(this));
		countView = (TextView) findViewById(R.id.selected_count);
		findViewById(R.id.next_btn).setOnClickListener(new SelectPhotoClickListener(this));

		selectedRecyclerView = (RecyclerView) findViewById(R.id.selected_list);
		selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		selectedAdapter = new PhotoSelectAdapter(selectedPhotos, new PhotoSelectListener(this));
		selectedRecyclerView.setAdapter(selectedAdapter);

		photoCacheManager = new PhotoProcessManager();
		// The callbacks list is created here, before any photo is processed.
		photoCacheManager.callbacks = new ArrayList<PhotoProcessManager.ProcessCallback>();
		photoCacheManager.callbacks.add(new SelectPhotoProcessCallback(this));

		refreshSelectedCount(this);
		// Album reading starts right away, and message 4103 is queued only after the views above
		// are set up.
		new PhotoCheckTask(this).execute();
		handler.sendEmptyMessage(4103);
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed first so none arrive while the executor is stopped and the
		// dialogs are dismissed.
		handler.removeCallbacksAndMessages(null);
		photoCacheManager.stopExecutor();
		hideProgressDialog();
		dismissTipDialog(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// When the crop page is the top back-stack entry, Back saves the current crop instead of
		// popping the page.
		if (cropFragment != null && fm.getBackStackEntryCount() > 0
				&& CropImageFragment.class.getSimpleName().equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
			cropFragment.saveAndFinish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 读相册列表(PhotoCheckTask 在后台调用)；有相册时返回 true
	 */
	static boolean readAlbums(SelectPhotoActivity activity, Cursor cursor) {
		ArrayList<Album> list = new ArrayList<Album>();
		// A null or empty cursor leaves the list empty, and the method returns false.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Album album = new Album();
				// Reads columns 0 as cover, 1 as bucket id, 2 as name and 4 as count; column 3 is
				// not read.
				album.cover = cursor.getString(0);
				album.bucketId = cursor.getString(1);
				album.name = cursor.getString(2);
				album.count = cursor.getInt(4);
				list.add(album);
			} while (cursor.moveToNext());
		}
		// Assigns a new list object, so copies held elsewhere stay stale until they are refilled.
		activity.albums = list;
		return !list.isEmpty();
	}

	public void openAlbum(String bucketId) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sub_frame, PhotosFragment.newInstance(bucketId))
				.addToBackStack(PhotosFragment.class.getSimpleName()).commit();
	}

	/**
	 * 回到相册列表
	 */
	public void showAlbumList() {
		// A null name with the inclusive flag pops every back-stack entry.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * 关掉最上层(裁剪)界面，回到 name 所指的界面
	 */
	public void showFragment(String name) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			// Pops only one entry; name only picks the title.
			fm.popBackStack();
		}
		setTitle(AlbumFragment.class.getSimpleName().equals(name) ? "相册" : "选择照片");
	}

	/**
	 * 移除某类(按类名)的 Fragment
	 */
	public void removeFragment(String name) {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			// getFragments can contain null slots, hence the check; each match is removed in its
			// own transaction.
			if (fragment != null && fragment.getClass().getSimpleName().equals(name)) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
		}
	}

	int getSelectedCount() {
		return selectedPhotos.size();
	}

	boolean isAllProcessed() {
		// An empty selection counts as fully processed.
		for (PhotoEditState state : selectedPhotos) {
			if (StringUtil.isBlank(state.destinationPath)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 网格里取消选中
	 */
	void unselectPhoto(PhotoItem photo) {
		// Removes every entry with the same path, not only the first, then asks the handler to
		// refresh.
		for (Iterator<PhotoEditState> it = selectedPhotos.iterator(); it.hasNext(); ) {
			if (it.next().photo.path.equals(photo.path)) {
				it.remove();
			}
		}
		handler.obtainMessage(4099).sendToTarget();
	}

	/**
	 * 已选列表里点了删除
	 */
	static void removeSelectedPhoto(SelectPhotoActivity activity, int position) {
		// Out-of-range positions are ignored, for example a tap on a stale row after the list
		// shrank.
		if (position < 0 || position >= activity.selectedPhotos.size()) {
			return;
		}
		PhotoEditState state = activity.selectedPhotos.remove(position);
		// Unchecks the photo and tells the grid listener so its checkbox clears too.
		state.photo.checked = false;
		if (activity.photoRemovedListener != null) {
			activity.photoRemovedListener.onPhotoRemoved(state.photo);
		}
		activity.handler.obtainMessage(4099).sendToTarget();
	}

	/**
	 * 已选列表里点了照片：打开裁剪
	 */
	static void editSelectedPhoto(SelectPhotoActivity activity, int position) {
		if (position < 0 || position >= activity.selectedPhotos.size()) {
			return;
		}
		PhotoEditState state = activity.selectedPhotos.get(position);
		// Uses the existing output path when the photo was already processed, otherwise derives
		// one from the original.
		String destPath = StringUtil.isNotBlank(state.destinationPath) ? state.destinationPath
				: PhotoProcessConfig.getDestPath(state.photo.path);
		PhotoProcessConfig config = state.config != null ? state.config : PhotoProcessConfig.getDefaultConfig();
		int width = config.getMaxWidth();
		// Height keeps the config's aspect ratio, multiplying before the integer division. Max
		// width 720 with scale 16:9 gives 720*9/16 = 405.
		int height = width * config.getScaleH() / config.getScaleW();
		boolean single = activity.selectedPhotos.size() == 1;
		activity.setSelectedPath(state.photo.path);
		// The crop fragment is created and pushed once; later taps update its arguments instead of
		// stacking another page.
		if (activity.cropFragment == null) {
			activity.cropFragment = CropImageFragment.newInstance(single, state.photo.path, destPath, width, height,
					state.matrix, state.rotation, state.previewMatrix);
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.sub_frame, activity.cropFragment)
					.addToBackStack(CropImageFragment.class.getSimpleName()).commit();
			activity.setTitle("裁剪图片");
		} else {
			activity.cropFragment.updateArguments(single, state.photo.path, destPath, width, height,
					state.matrix, state.rotation, state.previewMatrix);
		}
	}

	void setSelectedPath(String path) {
		selectedAdapter.selectedPath = path;
		selectedAdapter.notifyDataSetChanged();
	}

	void onCropFinished() {
		// An empty path clears the strip's highlight.
		setSelectedPath("");
		refreshSelectedCount(this);
		// If Done was pressed on the crop page, the pending return continues through message 4101.
		if (nextPending) {
			handler.sendEmptyMessage(4101);
		}
	}

	void refreshSelection() {
		hideProgressDialog();
		selectedAdapter.notifyDataSetChanged();
	}

	/**
	 * 只记下显示状态(未裁剪)
	 */
	void updatePhotoState(String orgPath, Matrix suppMatrix, int rotation, Matrix baseMatrix, PhotoProcessConfig config) {
		// Matrices are copied with set, so the stored state does not share the caller's objects;
		// every entry with a matching path is updated.
		for (PhotoEditState state : selectedPhotos) {
			if (state.photo.path.equals(orgPath)) {
				state.matrix.set(suppMatrix);
				state.previewMatrix.set(baseMatrix);
				state.rotation = rotation;
				state.config = config;
			}
		}
	}

	/**
	 * 裁剪结果已写到 destPath(可在后台线程调用)
	 */
	void onPhotoCropped(final String orgPath, final String destPath, final Matrix suppMatrix, final int rotation,
			final Matrix baseMatrix, final PhotoProcessConfig config) {
		// Posted to the handler because callers may be on a worker thread while the UI also uses
		// selectedPhotos.
		handler.post(new Runnable() {
			@Override
			public void run() {
				updatePhotoState(orgPath, suppMatrix, rotation, baseMatrix, config);
				for (PhotoEditState state : selectedPhotos) {
					if (state.photo.path.equals(orgPath)) {
						state.destinationPath = destPath;
					}
				}
				handler.obtainMessage(4099).sendToTarget();
			}
		});
	}

	static void onPhotoProcessed(SelectPhotoActivity activity, boolean success, PhotoProcessInfo info) {
		// The success flag and the task travel together in a Bundle so the handler can read both.
		Bundle bundle = new Bundle();
		bundle.putBoolean("resultCode", success);
		bundle.putSerializable("data", info);
		activity.handler.obtainMessage(4100, bundle).sendToTarget();
	}

	static void onProcessIdle(SelectPhotoActivity activity) {
		activity.handler.obtainMessage(4101).sendToTarget();
	}

	static void refreshSelectedCount(SelectPhotoActivity activity) {
		// Shows the selected count against the limit using a format string resource.
		activity.countView.setText(String.format(activity.getString(R.string.crop_photo_select_count),
				activity.selectedPhotos.size(), activity.maxPhotoCount));
	}

	/**
	 * “完成”：照片都处理完就返回，否则等处理完(4101)
	 */
	void onActionClick() {
		// Pressing Done with nothing selected only shows a toast.
		if (selectedPhotos.isEmpty()) {
			toast("请选择照片");
			return;
		}
		nextPending = true;
		if (cropFragment != null) {
			// 裁剪页上：先存下显示中的照片，回到网格(onCropFinished)后再返回
			cropFragment.saveAndFinish();
		} else if (isAllProcessed()) {
			// Nothing is pending, so the result returns at once; otherwise a progress dialog waits
			// for processing to finish.
			finishSelection();
		} else {
			showProgressDialog(getString(R.string.crop_photo_processing));
		}
	}

	void finishSelection() {
		nextPending = false;
		// Paths follow the order of selectedPhotos.
		String[] paths = new String[selectedPhotos.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = selectedPhotos.get(i).destinationPath;
		}
		Intent data = new Intent();
		data.putExtra(PhotoPickHelper.EXTRA_PATHS, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	void showProgressDialog(String msg) {
		// No dialog is shown once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			// The dialog is created once, indeterminate and not cancelable, and later reused with
			// a new message.
			progressDialog = ProgressDialog.show(this, "", msg, true, false);
		} else {
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

	void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 第一次进来时提示“点已选照片可裁剪”，确认后不再提示
	 */
	static void showTipDialog(SelectPhotoActivity activity) {
		PrefConfig prefConfig = new PrefConfig();
		// Reads the shown flag from the ring_config preferences and closes them before any dialog
		// work.
		prefConfig.open("ring_config");
		boolean shown = prefConfig.prefs.getBoolean("crop_photo_tip", false);
		prefConfig.close();
		if (shown || activity.isFinishing()) {
			return;
		}
		TipDialogClickListener listener = new TipDialogClickListener(activity);
		// The OK listener receives a callback and the dialog itself; cancelling the dialog is
		// routed through the same listener.
		listener.callback = new TipDialogCallback(activity);
		activity.tipDialog = new KeyBackDialog(activity);
		View view = View.inflate(activity, R.layout.dialog_crop_tip, null);
		view.findViewById(R.id.tipdlgok).setOnClickListener(listener);
		listener.dialog = activity.tipDialog;
		activity.tipDialog.setContentView(view);
		activity.tipDialog.setOnCancelListener(new TipDialogCancelListener(listener));
		activity.tipDialog.show();
	}

	static void dismissTipDialog(SelectPhotoActivity activity) {
		if (activity.tipDialog != null && activity.tipDialog.isShowing()) {
			activity.tipDialog.dismiss();
		}
	}

	/**
	 * 提示框关掉后，在已选列表上方浮出提示，3 秒后收起(4102)
	 */
	void onTipDismissed() {
		tipView.setVisibility(View.VISIBLE);
		tipView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		// Message 4102 is queued three seconds later to hide the tip again.
		handler.sendEmptyMessageDelayed(4102, 3000);
	}
}
