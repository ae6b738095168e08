/*
 * Adapts the public photos list to a RecyclerView. Positions before photos.size() are photos.
 * While fewer than MAX_PHOTO_COUNT photos exist, one extra position at the end is the add item.
 * selectedIndex marks which photo is highlighted and shows its delete button. Deletion goes
 * through removePhoto, which passes the change to the item listener, except for the last photo,
 * which is cleared here.
 */
package com.iflytek.ui.ringshow;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.util.ArrayList;

/**
 * 发布铃声MV时的配图缩略图列表：每张图一项（选中项带删除按钮），未满时最后一项是“添加”。
 */
public final class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 配图上限（分享解锁后可用满） */
	public static final int MAX_PHOTO_COUNT = 10;

	private static final int TYPE_PHOTO = 0;
	private static final int TYPE_ADD = 1;

	/** 打开选图 */
	public interface PhotoBrowser {
		void addPhoto();
	}

	/** 点击某张图 */
	public interface PhotoClickListener {
		void onPhotoClick(int position, boolean fromUser);
	}

	/** 删除图片；列表由监听方更新 */
	public interface PhotoItemListener {
		void onPhotoRemoved(int removedIndex, boolean hasPhotos);

		void onAllPhotosRemoved();
	}

	/** 图片地址：本地路径或网络地址 */
	public final ArrayList<String> photos = new ArrayList<String>();
	PhotoBrowser browser;
	PhotoClickListener photoClickListener;
	private final PhotoItemListener itemListener;
	/**
	 * It starts at 0, so the first photo is selected at first; setSelectedIndex rebinds every row.
	 */
	private int selectedIndex = 0;

	public PhotoListAdapter(PhotoBrowser browser, PhotoClickListener clickListener, PhotoItemListener itemListener) {
		this.browser = browser;
		this.photoClickListener = clickListener;
		this.itemListener = itemListener;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A full list has no add item.
		return photos.size() < MAX_PHOTO_COUNT ? photos.size() + 1 : photos.size();
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 photos, positions 0 to 2 are photos and position 3 is the add item; with 10
		// photos there is no position 10.
		return position < photos.size() ? TYPE_PHOTO : TYPE_ADD;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
		if (viewType == TYPE_ADD) {
			AddViewHolder holder = new AddViewHolder(inflater.inflate(R.layout.ringshow_photo_item_add, parent, false));
			holder.itemView.setOnClickListener(new AddViewClickListener(holder, this));
			return holder;
		}
		// The delete listener reads the holder's position at click time, so it stays correct after
		// rows move.
		ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.ringshow_photo_item, parent, false));
		holder.itemView.setOnClickListener(new PhotoItemClickListener(holder, this));
		holder.deleteView.setOnClickListener(new DeleteClickListener(holder));
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ViewHolder) {
			ViewHolder photoHolder = (ViewHolder) holder;
			ImageLoader.loadImage(photoHolder.image, photos.get(position));
			boolean selected = position == selectedIndex;
			photoHolder.itemView.setSelected(selected);
			// Only the selected photo shows its delete button; the others hide it without keeping
			// its space.
			photoHolder.deleteView.setVisibility(selected ? View.VISIBLE : View.GONE);
		}
	}

	/** 删除一张：还剩别的图时交给监听方移除，删的是最后一张时清空并通知 */
	private void removePhoto(int position) {
		// getAdapterPosition returns NO_POSITION (-1) while a row is being laid out or removed.
		// Such clicks, out-of-range positions and a missing listener are ignored.
		if (position < 0 || position >= photos.size() || itemListener == null) {
			return;
		}
		// hasPhotos is true on this branch, since at least one photo remains after the removal.
		if (photos.size() > 1) {
			itemListener.onPhotoRemoved(position, true);
		} else {
			// Clearing the list and rebinding leaves only the add item before onAllPhotosRemoved
			// runs.
			photos.clear();
			notifyDataSetChanged();
			itemListener.onAllPhotosRemoved();
		}
	}

	public final class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The enclosing adapter, reachable from the holder.
		 */
		final PhotoListAdapter outer = PhotoListAdapter.this;
		final SimpleDraweeView image;
		final View deleteView;

		ViewHolder(View itemView) {
			super(itemView);
			image = (SimpleDraweeView) itemView.findViewById(R.id.img);
			deleteView = itemView.findViewById(R.id.delete);
		}
	}

	public static final class AddViewHolder extends RecyclerView.ViewHolder {
		AddViewHolder(View itemView) {
			super(itemView);
		}
	}

	private final class DeleteClickListener implements View.OnClickListener {
		private final ViewHolder holder;

		DeleteClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			removePhoto(holder.getAdapterPosition());
		}
	}
}
