/*
 * Backs a list of voice-change tiles: each item from the supplied list shows its title and
 * picture, and one extra feedback tile is appended after them. mSelectedPos marks the highlighted
 * tile, which shows either a loading bar or a play/pause cover depending on mShowLoading and on
 * whether mPlayItem is what the player service is playing. setPlayItem and setShowLoading only
 * store their values, so the list shows them after its next refresh, while setSelectPos refreshes
 * by itself.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.VoiceChangeAdapter.VoiceChangeDataInterface;
import com.iflytek.utility.ImageLoader;
import com.iflytek.voicechange.VoiceChangeItem;

import java.util.List;

public class VoicerChangeAdapter extends BaseAdapter {

	private List<? extends VoiceChangeDataInterface> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private int mSelectedPos = 0;// 默认第0个为选中。
	private int mItemWidth = 0;
	private PlayableItem mPlayItem;
	private boolean mShowLoading;

	public VoicerChangeAdapter(Context context, List<? extends VoiceChangeDataInterface> objs, int itemWidth) {
		mContext = context;
		mList = objs;
		mItemWidth = itemWidth;
		mInflater = LayoutInflater.from(MyApplication.getInstance());
	}

	public void setPlayItem(PlayableItem playItem) {
		mPlayItem = playItem;
	}

	public void setShowLoading(boolean showLoading) {
		mShowLoading = showLoading;
	}

	@Override
	public int getCount() {
		// An empty or null list yields no tiles, not even the feedback tile; three items give a
		// count of 4, with the feedback tile at position 3.
		return (mList == null || mList.isEmpty()) ? 0 : mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view keeps the holder and the look from its previous position, which is why
		// both selection branches below set the text colour and the loading bar again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.voicer_changer_item, null);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.voicer_img);
			holder.name = (TextView) convertView.findViewById(R.id.voicer_name);
			holder.cover = (ImageView) convertView.findViewById(R.id.voicer_img_cover);
			holder.loadingBar = (ProgressBar) convertView.findViewById(com.iflytek.phoneshow.R.id.loading_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions past the end of mList get the feedback item, which is always the last
		// position.
		final VoiceChangeDataInterface obj = (position < mList.size()) ? mList.get(position) : new FeedbackItem();
		holder.name.setText(obj.getTitle());
		// Resource pictures resolve their name to a path through VoiceChangeItem.getPicPath,
		// remote ones pass the name to the image loader as a URL, and any other type leaves the
		// image the recycled view already shows.
		if (obj.getPicType() == VoiceChangeDataInterface.PIC_TYPE_RESOURCE) {
			ImageLoader.displayImage(holder.image, VoiceChangeItem.getPicPath(mContext, obj.getPicName()));
		} else if (obj.getPicType() == VoiceChangeDataInterface.PIC_TYPE_HTTP) {
			loadImage(holder.image, obj.getPicName(), position);
		}
		if (position == mSelectedPos) {
			holder.name.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.taoring_tab_sel_color));
			holder.cover.setBackgroundResource(R.drawable.create_record_play_voicer_bg);
			if (mShowLoading) {
				holder.cover.setVisibility(View.GONE);
				holder.loadingBar.setVisibility(View.VISIBLE);
			} else {
				holder.cover.setVisibility(View.VISIBLE);
				holder.loadingBar.setVisibility(View.GONE);
				boolean isPlaying = false;
				if (mPlayItem != null) {
					PlayerService playerService = MyApplication.getInstance().getPlayerService();
					if (playerService != null) {
						PlayableItem playingItem = playerService.currentItem;
						PlayState playState = playerService.player.getPlayState();
						// Playing is shown only when mPlayItem is the very same object as the
						// service's current item, compared by reference, and the state is PLAYING;
						// a null mPlayItem or missing service shows the start icon.
						isPlaying = (mPlayItem == playingItem && playState == PlayState.PLAYING);
					}
				}
				if (isPlaying) {
					holder.cover.setImageResource(R.drawable.btn_create_record_play_voicer_pause);
				} else {
					holder.cover.setImageResource(R.drawable.btn_create_record_play_voicer_start);
				}
			}
		} else {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.anchor_name_nor));
			holder.cover.setBackgroundResource(com.iflytek.phoneshow.R.drawable.transparent_background);
			holder.cover.setImageResource(com.iflytek.phoneshow.R.drawable.transparent_background);
			holder.loadingBar.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static final class ViewHolder {
		SimpleDraweeView image;
		TextView name;
		ImageView cover;
		ProgressBar loadingBar;
	}

	private void loadImage(SimpleDraweeView image, String url, int position) {
		ImageLoader.displayImage(image, url);
	}

	/**
	 * Fills the extra last tile with a fixed title, a local picture named feedback_record and id
	 * -10; it holds no bitmap, so setBitmap discards its argument and getBitmap returns null.
	 */
	private final class FeedbackItem implements VoiceChangeDataInterface {

		@Override
		public final String getTitle() {
			return "意见反馈";
		}

		@Override
		public final String getPicName() {
			return "feedback_record";
		}

		@Override
		public final int getId() {
			return -10;
		}

		@Override
		public final int getPicType() {
			return PIC_TYPE_RESOURCE;
		}

		@Override
		public final void setBitmap(Bitmap bitmap) {
		}

		@Override
		public final Bitmap getBitmap() {
			return null;
		}
	}

	public void setSelectPos(int pos) {
		// Accepts positions 0 to getCount() - 1, including the feedback tile; out-of-range values
		// and the already selected position are ignored without a refresh.
		if (pos >= 0 && pos < getCount()) {
			if (pos != mSelectedPos) {
				mSelectedPos = pos;
				notifyDataSetChanged();
			}
		}
	}

	public void onDestroy() {

	}

	@Override
	protected void finalize() throws Throwable {
		onDestroy();
		super.finalize();
	}
}
