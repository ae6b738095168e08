/*
 * Binds a list of local audio entries to rows that show a title, a singer, a play button and a set
 * control. getView reuses rows through a ViewHolder. For the row at the play index inherited from
 * the base adapter, it reads the play button's state from the shared player service. Each click
 * target calls OnPlayItemListener with the row position and the list type fixed at construction.
 * The owner decides what playing and setting mean, and moves the play index through setPlayIndex.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;

import java.util.List;

/**
 * 选择音乐列表（本地音频）：试听、选用。行内事件交给 OnPlayItemListener，并带上列表类型
 */
public class SelectMusicAdapter extends SupportPlayerViewAdapter {

	/**
	 * 可在选择列表中显示的音频数据
	 */
	public interface SelectAudioDataModel {
		String getTitle();
	}

	/**
	 * 选择列表的行事件，type 为构造时给出的列表类型
	 */
	public interface OnPlayItemListener {
		void onPlayItem(int position, int type);

		void onSetItem(int position, int type);

		void onClickItem(int position, int type);

		void onClickDownloadCtl(int position, int type);
	}

	private static final class ViewHolder {
		MultiLineTextView ringName;
		PlayButton playButton;
		View selectLayout;
		TextView singerText;
		View downloadLayoutParent;
	}

	/**
	 * The owner's list is stored as given, so the owner changes it and then calls
	 * notifyDataSetChanged.
	 */
	private final List<AudioInfo> mItems;
	private final OnPlayItemListener mListener;
	private final int mListType;

	/**
	 * mode 只对网络铃声的标题标记有意义，本地音频不显示标记
	 */
	public SelectMusicAdapter(Context context, List<AudioInfo> items, OnPlayItemListener listener, int listType,
			int mode, ListView listView) {
		mItems = items;
		mListener = listener;
		mListType = listType;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when the data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.set_ringtone_item2, null);
			holder = new ViewHolder();
			holder.ringName = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
			holder.playButton = (PlayButton) convertView.findViewById(R.id.play_ctrl);
			holder.selectLayout = convertView.findViewById(R.id.select_layout);
			holder.singerText = (TextView) convertView.findViewById(R.id.ringitem_singer);
			holder.downloadLayoutParent = convertView.findViewById(R.id.work_download_layout_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AudioInfo item = mItems.get(position);
		holder.ringName.setRingTitle(item.getTitle(), 0, false, false);
		holder.singerText.setText(item.mSinger == null ? "" : item.mSinger);
		// 本地音频无需下载
		holder.downloadLayoutParent.setVisibility(View.GONE);

		boolean playing = false;
		boolean preparing = false;
		// Only the row at mPlayIndex asks the player for its state. Every other row falls through
		// to the play icon, which also resets recycled rows.
		if (mPlayIndex == position) {
			PlayerService service = MyApplication.getInstance().getPlayerService();
			if (service != null) {
				// PREPARE and OPENING both count as preparing and show a loading indicator. Any
				// other state shows the play icon.
				PlayState state = service.player.getPlayState();
				playing = state == PlayState.PLAYING;
				preparing = state == PlayState.PREPARE || state == PlayState.OPENING;
			}
		}
		holder.playButton.setPauseBgImg(R.drawable.cur_ring_stop);
		if (playing) {
			holder.playButton.setPlayStatusIcon(R.drawable.cur_ring_stop);
			// Progress is the player service's current position.
			holder.playButton.setPlayProgress(MyApplication.getInstance().getPlayerService().getPosition());
		} else if (preparing) {
			holder.playButton.showLoading();
		} else {
			holder.playButton.setPlayStatusIcon(R.drawable.cur_ring_play);
		}

		// Listeners are set on every bind because a recycled row may now stand for another
		// position. Each listener captures its own final position.
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPlayItem(position, mListType);
				}
			}
		});
		holder.selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSetItem(position, mListType);
				}
			}
		});
		// Tapping anywhere else in the row reports onClickItem.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position, mListType);
				}
			}
		});
		return convertView;
	}
}
