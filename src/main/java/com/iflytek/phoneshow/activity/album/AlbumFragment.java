/*
 * Loads albums in a background task, then fills mAlbums on the main thread and refreshes the
 * adapter, which reads that list directly. queryAlbums makes one pass over the images, newest
 * first, so the first image seen for each bucket becomes its cover. The map's insertion order
 * gives the album order. Tapping an album asks the hosting SelectPhotoActivity page to push the
 * photo list for that bucket.
 */
package com.iflytek.phoneshow.activity.album;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.StringUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：从 MediaStore 按相册（bucket）汇总图片，每项显示最新一张做封面、相册名和张数，
 * 点一项进入该相册的照片页
 */
public class AlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * One bucket: its id from BUCKET_ID, its display name, the path of its newest image and the
	 * number of images counted.
	 */
	static class Album {
		String id;
		String name;
		String cover;
		int count;
	}

	private ListView mListView;
	/**
	 * Replaced only in onPostExecute, and read by the adapter and the click handler.
	 */
	private final List<Album> mAlbums = new ArrayList<Album>();
	private AlbumAdapter mAdapter;

	@Override
	protected int onGetLayoutId() {
		return R.layout.phoneshow_fragment_album_list;
	}

	@Override
	protected void onInit1Views() {
		mListView = findViewById(R.id.bucket_list);
	}

	@Override
	protected void onInit2Params() {
		mAdapter = new AlbumAdapter(getParentActivity());
		mListView.setAdapter(mAdapter);
		// The application context is passed, so the background task keeps no reference to the
		// activity.
		new AlbumLoadTask(getParentActivity().getApplicationContext()).execute();
	}

	@Override
	protected void onInit3Listeners() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Album album = mAlbums.get(position);
		// Assumes the parent is a BaseActivity hosting SelectPhotoActivity; any other host throws
		// ClassCastException.
		SelectPhotoActivity activity = (SelectPhotoActivity) ((BaseActivity) getParentActivity()).getActivityMode();
		activity.pushPhotosFragment(album.id);
	}

	/**
	 * 查出全部图片（新的在前），按相册汇总；相册按各自最新一张的先后排列
	 */
	static List<Album> queryAlbums(Context context) {
		// LinkedHashMap keeps first-seen order. Because rows come newest first, each album's
		// position follows its newest picture.
		Map<String, Album> albums = new LinkedHashMap<String, Album>();
		String[] columns = new String[] { MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					String path = cursor.getString(2);
					// Rows that lack a bucket id or a file path are skipped and not counted.
					if (StringUtil.isBlank(id) || StringUtil.isBlank(path)) {
						continue;
					}
					Album album = albums.get(id);
					if (album == null) {
						album = new Album();
						album.id = id;
						// The name and cover come from the bucket's first, newest row. For
						// example, rows (b1,x), (b2,y), (b1,z) give b1 cover x with count 2, then
						// b2 cover y with count 1.
						album.name = cursor.getString(1);
						album.cover = path;
						albums.put(id, album);
					}
					album.count++;
				}
			} finally {
				// Closed in finally, so an exception while reading does not leave the cursor open.
				cursor.close();
			}
		}
		return new ArrayList<Album>(albums.values());
	}

	class AlbumLoadTask extends AsyncTask<Void, Void, List<Album>> {
		private final Context mContext;

		AlbumLoadTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<Album> doInBackground(Void... params) {
			return queryAlbums(mContext);
		}

		@Override
		protected void onPostExecute(List<Album> albums) {
			mAlbums.clear();
			// queryAlbums always returns a list, possibly empty, so this never receives null.
			mAlbums.addAll(albums);
			mAdapter.notifyDataSetChanged();
		}
	}

	class AlbumAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		/**
		 * One display config is shared by every row.
		 */
		private final BitmapDisplayConfig mDisplayConfig = AppTools.getLoadDefDrawable(
				R.drawable.phoneshow_cover_def_bg_rectangle, 120);

		AlbumAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mAlbums.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every view below is set again for the current album.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.phoneshow_list_item_album, parent, false);
			}
			Album album = mAlbums.get(position);
			ImageView cover = (ImageView) convertView.findViewById(R.id.photo);
			((TextView) convertView.findViewById(R.id.name)).setText(album.name);
			((TextView) convertView.findViewById(R.id.count)).setText(String.format("(%d)", album.count));
			// The cover is loaded from its file path using the shared display config.
			BitmapHelp.getBitmapUtils(cover.getContext()).display(cover, album.cover, mDisplayConfig);
			return convertView;
		}
	}
}
