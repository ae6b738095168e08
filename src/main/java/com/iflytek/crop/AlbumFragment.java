/*
 * Shows the album list held by SelectPhotoActivity in a ListView and opens a folder's photo grid
 * on tap. The fragment keeps its own copy of the activity's albums. It seeds that copy when the
 * view is built, starts AlbumLoadTask, and refills it when message 4097 arrives. Reading and
 * opening albums are delegated to the activity through static helpers.
 */
package com.iflytek.crop;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：每项显示封面、相册名和张数，点一项打开该相册的照片网格
 */
public class AlbumFragment extends BaseFragment {

	private final List<Album> albums = new ArrayList<Album>();
	private AlbumAdapter adapter;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_album_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.album_list);
		albums.clear();
		// Copies the activity's list rather than sharing it, because readAlbums swaps in a new
		// list object that the adapter would never see.
		albums.addAll(((SelectPhotoActivity) mActivity).albums);
		adapter = new AlbumAdapter(albums);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AlbumItemClickListener(this));
		new AlbumLoadTask(this).execute();
		return view;
	}

	/**
	 * 后台读相册(AlbumLoadTask)，结果放到界面的相册列表里；有相册时返回 true
	 */
	static boolean readAlbums(AlbumFragment fragment, Cursor cursor) {
		return SelectPhotoActivity.readAlbums((SelectPhotoActivity) fragment.mActivity, cursor);
	}

	static void openAlbum(AlbumFragment fragment, String bucketId) {
		((SelectPhotoActivity) fragment.mActivity).openAlbum(bucketId);
	}

	@Override
	protected void handleMessage(Message msg) {
		// 4097：相册已重新读出
		if (msg.what == 4097 && adapter != null) {
			// Clearing and refilling keeps the same list instance the adapter holds, so
			// notifyDataSetChanged sees the new albums.
			albums.clear();
			albums.addAll(((SelectPhotoActivity) mActivity).albums);
			adapter.notifyDataSetChanged();
		}
	}
}
