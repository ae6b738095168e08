/*
 * Shows one MediaStore image bucket as a list of date title rows and rows of up to four photos,
 * and lets the user toggle photos in the hosting SelectPhotoActivity's selection. onResume starts
 * a PhotoLoadTask only when the album id differs from the last one loaded. The task queries and
 * groups rows off the main thread, then onPostExecute replaces mRows and refreshes the list. The
 * selection itself lives in the activity: every bound cell re-reads it through syncSelected, and
 * while the fragment is resumed an observer on the activity's selected-photos adapter redraws the
 * list.
 */
package com.iflytek.phoneshow.activity.album;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.adapter.BaseSimpleAdapter;
import com.iflytek.phoneshow.adapter.SimpleCacheItem;
import com.iflytek.phoneshow.adapter.SimpleCacheViewId;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.StringUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 一个相册里的照片：从 MediaStore 查出（新的在前），按拍摄日期分组，每组一行日期标题加若干行每行 4 张。
 * 点照片选中或取消；选中状态以选照片页的选中列表为准，选中列表一变就刷新。
 */
public class PhotosFragment extends BaseFragment {

	private static final String ARG_ALBUM_ID = "albumId";
	static final int PHOTOS_PER_ROW = 4;

	private ListView mListView;
	private BaseSimpleAdapter mAdapter;
	/**
	 * Mixed list of PhotoTimestamp and PhotoRow items in display order; it is refilled only on the
	 * main thread, in onPostExecute.
	 */
	private final List<Object> mRows = new ArrayList<Object>();
	private String mAlbumId;
	/** 当前列表是哪个相册的；与 mAlbumId 不同时在 onResume 里重新查询 */
	private String mLoadedAlbumId;
	/**
	 * Check marks are computed when a cell is bound, so a change to the activity's selection only
	 * needs a redraw. Registered in onResume and removed in onPause.
	 */
	private final DataSetObserver mSelectionObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	public static PhotosFragment newInstance(String albumId) {
		PhotosFragment fragment = new PhotosFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ALBUM_ID, albumId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Only stores the id; the list reloads on the next onResume, if the id differs from
	 * mLoadedAlbumId.
	 */
	public void setAlbumId(String albumId) {
		mAlbumId = albumId;
	}

	@Override
	protected int onGetLayoutId() {
		Bundle args = getArguments();
		// An id already set through setAlbumId takes precedence over the one in the arguments.
		if (null != args && null == mAlbumId) {
			mAlbumId = args.getString(ARG_ALBUM_ID);
		}
		return R.layout.phoneshow_fragment_photos;
	}

	@Override
	protected void onInit1Views() {
		mListView = findViewById(R.id.list);
	}

	@Override
	protected void onInit2Params() {
		mAdapter = new BaseSimpleAdapter(getParentActivity(), mRows);
		// date titles (PhotoTimestamp) use view id 0, photo rows their own id
		mAdapter.addItemHolder(0, TimestampItem.class);
		// Passes the fragment as the extra argument that PhotoRowItem.initObj reads as args[0].
		mAdapter.addItemHolder(PhotoRow.VIEW_ID, PhotoRowItem.class, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onInit3Listeners() {
	}

	@Override
	public void onResume() {
		super.onResume();
		getMyActivity().mSelectedPhotosListAdapter.registerDataSetObserver(mSelectionObserver);
		// mLoadedAlbumId is set before the query finishes, so onPostExecute can drop results from
		// an older query. A blank id or an unchanged album only redraws, which picks up selection
		// changes made on other pages.
		if (StringUtil.isNotBlank(mAlbumId) && !mAlbumId.equals(mLoadedAlbumId)) {
			mLoadedAlbumId = mAlbumId;
			new PhotoLoadTask(getParentActivity().getApplicationContext(), mAlbumId).execute();
		} else if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		getMyActivity().mSelectedPhotosListAdapter.unregisterDataSetObserver(mSelectionObserver);
		super.onPause();
	}

	/**
	 * Only works inside SelectPhotoActivity; any other activity mode makes this cast throw
	 * ClassCastException.
	 */
	final SelectPhotoActivity getMyActivity() {
		return (SelectPhotoActivity) ((BaseActivity) getParentActivity()).getActivityMode();
	}

	/**
	 * 按选照片页的选中列表更新照片的选中标记
	 */
	final void syncSelected(Photo photo) {
		HashMap<String, String> selected = getMyActivity().getSelectedPhotosMap();
		// A null map counts as nothing selected. Keys are original paths, the same value Photo
		// stores.
		photo.setSelected(null != selected && selected.containsKey(photo.getOriginalPath()));
	}

	final void onPhotoClick(Photo photo) {
		// choosePhoto adds or removes by the selected mark, so it must match the selection first
		syncSelected(photo);
		getMyActivity().choosePhoto(photo);
		// Redraws right away so the tapped cell's check mark follows the new selection.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 查出相册里的照片，排成日期标题和每行 4 张的照片行
	 */
	static List<Object> queryRows(Context context, String albumId) {
		List<Object> rows = new ArrayList<Object>();
		String[] columns = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.DATE_ADDED };
		// Filters by BUCKET_ID and sorts newest first by date taken, then by date added. The
		// grouping loop below only compares each photo's date with the previous one, so it relies
		// on this order.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { albumId },
				MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor gives an empty list, and the fragment then shows no rows.
		if (cursor == null) {
			return rows;
		}
		// Dates are formatted in the device's default time zone, so the day boundaries follow
		// local time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		try {
			String lastDate = null;
			PhotoRow row = null;
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (StringUtil.isBlank(path)) {
					continue;
				}
				// Falls back from date taken in milliseconds to date added, then to the file's
				// modification time. For example, date_added 1,700,000,000 becomes
				// 1,700,000,000,000 ms.
				long time = cursor.getLong(1);
				if (time <= 0) {
					// date_added is in seconds
					time = cursor.getLong(2) * 1000L;
				}
				if (time <= 0) {
					time = new File(path).lastModified();
				}
				String date = format.format(new Date(time));
				// A new date adds a title row and clears row, which forces a fresh photo row, so
				// one row never mixes two days.
				if (!date.equals(lastDate)) {
					rows.add(new PhotoTimestamp(date));
					lastDate = date;
					row = null;
				}
				// Example: six photos from one day give one title row, a row of 4 and a row of 2.
				if (row == null || row.photos.size() >= PHOTOS_PER_ROW) {
					row = new PhotoRow();
					rows.add(row);
				}
				row.photos.add(new Photo(path));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	/**
	 * Runs queryRows off the main thread. It is an inner class so that onPostExecute can read
	 * mLoadedAlbumId and fill mRows on the main thread.
	 */
	class PhotoLoadTask extends AsyncTask<Void, Void, List<Object>> {
		private final Context mContext;
		private final String mQueryAlbumId;

		PhotoLoadTask(Context context, String albumId) {
			mContext = context;
			mQueryAlbumId = albumId;
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			return queryRows(mContext, mQueryAlbumId);
		}

		@Override
		protected void onPostExecute(List<Object> rows) {
			// a newer album was asked for in the meantime
			if (!mQueryAlbumId.equals(mLoadedAlbumId)) {
				return;
			}
			// Refills the list that was handed to the adapter instead of replacing it, then
			// scrolls back to the top for the new album.
			mRows.clear();
			mRows.addAll(rows);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(0);
		}
	}

	/**
	 * 一行照片，最多 4 张
	 */
	public static class PhotoRow implements SimpleCacheViewId {
		/**
		 * Must not be 0, because the adapter uses 0 for items that do not implement
		 * SimpleCacheViewId, which here means the date titles.
		 */
		static final int VIEW_ID = 1;
		/**
		 * queryRows starts a new row once this list holds PHOTOS_PER_ROW photos, so a row never
		 * holds more than 4.
		 */
		final List<Photo> photos = new ArrayList<Photo>(PHOTOS_PER_ROW);

		@Override
		public int getViewId() {
			return VIEW_ID;
		}
	}

	/**
	 * 照片行：4 个格子（pic1～pic4），每格一张图（photo）和选中标记（countIv）
	 */
	public static class PhotoRowItem implements SimpleCacheItem {
		/**
		 * Index i in these ids matches index i in PhotoRow.photos.
		 */
		private static final int[] CELL_IDS = { R.id.pic1, R.id.pic2, R.id.pic3, R.id.pic4 };
		private PhotosFragment mFragment;
		private final View[] mCells = new View[PHOTOS_PER_ROW];
		private final ImageView[] mImages = new ImageView[PHOTOS_PER_ROW];
		private final View[] mChecks = new View[PHOTOS_PER_ROW];
		private BitmapDisplayConfig mDisplayConfig;

		@Override
		public void initObj(Object... args) {
			// Expects the PhotosFragment given to addItemHolder in onInit2Params.
			mFragment = (PhotosFragment) args[0];
			mDisplayConfig = AppTools.getLoadDefDrawable(R.drawable.phoneshow_cover_def_bg_rectangle, 90);
		}

		@Override
		public int layoutId() {
			return R.layout.phoneshow_list_item_4photos;
		}

		@Override
		public void inflateUI(View view) {
			for (int i = 0; i < PHOTOS_PER_ROW; i++) {
				mCells[i] = view.findViewById(CELL_IDS[i]);
				mImages[i] = (ImageView) mCells[i].findViewById(R.id.photo);
				mChecks[i] = mCells[i].findViewById(R.id.countIv);
			}
		}

		@Override
		public void refreshItem(Object data, int pos, int size) {
			PhotoRow row = (PhotoRow) data;
			for (int i = 0; i < PHOTOS_PER_ROW; i++) {
				// Empty slots in a short last row use INVISIBLE rather than GONE, so the filled
				// cells keep their place in the layout. They also drop their listener, because
				// this item can be rebound to another row.
				if (i >= row.photos.size()) {
					mCells[i].setVisibility(View.INVISIBLE);
					mCells[i].setOnClickListener(null);
					continue;
				}
				final Photo photo = row.photos.get(i);
				// Photo objects live as long as the query result, so the mark is refreshed from
				// the activity's selection at every bind.
				mFragment.syncSelected(photo);
				mCells[i].setVisibility(View.VISIBLE);
				mChecks[i].setVisibility(photo.isSelected() ? View.VISIBLE : View.GONE);
				BitmapHelp.getBitmapUtils(mImages[i].getContext()).display(mImages[i], photo.getDisplayPath(), mDisplayConfig);
				// Each bind makes a new listener that captures this row's photo, so a reused cell
				// never toggles the photo it showed before.
				mCells[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mFragment.onPhotoClick(photo);
					}
				});
			}
		}
	}
}
