/*
 * Feeds a list of SelectedPhoto thumbnails to a view. getView ignores convertView and gets one
 * view per position from mCachedViews, inflating one of two layouts the first time. It then builds
 * a fresh ViewHolder and lets refreshHolder pick the image source and the progress and delete
 * visibility from the destination path and mCurrentCropImagePath. Delete clicks go to the listener
 * given to the constructor. Row clicks are reached through getOnClickListener, which hands back
 * mCropListener so the activity can start a crop.
 */
package com.iflytek.phoneshow.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.StringUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.HashMap;
import java.util.List;

public class SelectedPhotoAdapter extends BaseAdapter {
	public static final int DEF_MAX_CACHE_COUNT = 10;
	private List<SelectedPhoto> mSelectPath;
	private Context mContext;
	/**
	 * Keyed by position and only ever added to here, so after the list shrinks or changes order, a
	 * position's old view is reused for whatever item now sits there and is rebound by
	 * refreshHolder.
	 */
	private HashMap<Integer, View> mCachedViews;
	View.OnClickListener mListener;

	/**
	 * Picks the rectangle item layout over the default one in getNewView.
	 */
	private boolean mIs16_9Modle = false;

	/**
	 * An empty value means no crop is running; any non-blank value hides every delete icon and
	 * marks the matching photo.
	 */
	private String mCurrentCropImagePath = "";

	public SelectedPhotoAdapter(Context ctx, List<SelectedPhoto> selected,
			View.OnClickListener listener,boolean is16_9Modle) {
		this(ctx, selected, DEF_MAX_CACHE_COUNT, listener,is16_9Modle);
	}

	public SelectedPhotoAdapter(Context ctx, List<SelectedPhoto> selected,
			int maxViewCount, View.OnClickListener clickListener,boolean is16_9Modle) {
		this.mContext = ctx;
		this.mSelectPath = selected;
		this.mListener = clickListener;
		this.mCachedViews = new HashMap<Integer, View>();
		this.mIs16_9Modle = is16_9Modle;
	}
	
	public void setCurrentCropImagePath(String currentCropImagePath){
		this.mCurrentCropImagePath = currentCropImagePath;
	}

	public String getCurrentCropImagePath() {
		return mCurrentCropImagePath;
	}
	
	
	/**
	 * Placeholder display config shared by every thumbnail load in refreshHolder.
	 */
	BitmapDisplayConfig optionOrg = AppTools.getLoadDefDrawable(
			R.drawable.phoneshow_cover_def_bg_rectangle, 120);

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for rows.
		return mSelectPath == null ? 0 : mSelectPath.size();
	}

	@Override
	public Object getItem(int position) {
		return mSelectPath == null ? null : mSelectPath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		SelectedPhoto item = (SelectedPhoto) getItem(position);
		// A null item gives a null view and nothing is cached.
		view = item == null ? null : getNewView(position, item);
		if (view != null) {
			ViewHolder holder = new ViewHolder();
			holder.mSelectIv = ((ImageView) view.findViewById(R.id.photo_iv));
			holder.mDelIv = ((ImageView) view.findViewById(R.id.delIv));
			holder.mProgressLy = view.findViewById(R.id.progressLy);
			holder.mProgressBar = view.findViewById(R.id.progressBar);
			holder.mItemListener = mCropListener;
			refreshHolder(position, holder, item);
			view.setTag(holder);
			view.setTag(R.id.id_tag_select_photo, item);
			mCachedViews.put(position, view);
		}
		return view;
	}

	private View getNewView(int position, SelectedPhoto item) {
		// Views are looked up by position, so each position keeps its own View.
		int key = position;
		View v = null;
		if (mCachedViews.containsKey(key)) {
			v = mCachedViews.get(key);
		} else {
			if(mIs16_9Modle){
				v = LayoutInflater.from(mContext).inflate(
						R.layout.phonwshow_select_image_item_rectangle, null);
			}else{
				v = LayoutInflater.from(mContext).inflate(
						R.layout.phonwshow_select_image_item, null);
			}
		}
		return v;
	}

	public void refreshHolder(final int index, ViewHolder holder,
			SelectedPhoto item) {

		if (item != null) {
			// With a destination path, that image is shown with no spinner; without one, the
			// photo's own display path is shown with the progress layout and spinner visible.
			if(StringUtil.isNotBlank(item.getDestinationPath())){
				BitmapHelp.getBitmapUtils(holder.mSelectIv.getContext()).display(
						holder.mSelectIv, item.getDestinationPath(), optionOrg);
				// Compares against the photo's display path, not the destination path. For
				// example, if mCurrentCropImagePath is "a.jpg" and this photo's display path is
				// "a.jpg", the thumbnail is selected and the progress layout shows without its
				// bar.
				if(mCurrentCropImagePath.equals(item.getPhoto().getDisplayPath())){
					holder.mSelectIv.setSelected(true);
					holder.mProgressLy.setVisibility(View.VISIBLE);
					holder.mProgressBar.setVisibility(View.GONE);
				}else{
					holder.mSelectIv.setSelected(false);
					holder.mProgressLy.setVisibility(View.GONE);
				}
			}else{
				BitmapHelp.getBitmapUtils(holder.mSelectIv.getContext()).display(
						holder.mSelectIv, item.getPhoto().getDisplayPath(), optionOrg);
				holder.mProgressLy.setVisibility(View.VISIBLE);
				holder.mProgressBar.setVisibility(View.VISIBLE);
			}
			// Delete icons are shown only while no crop path is set.
			if(StringUtil.isNotBlank(mCurrentCropImagePath)){
				holder.mDelIv.setVisibility(View.GONE);
			}else{
				holder.mDelIv.setVisibility(View.VISIBLE);
			}
			
			// The click listener reads the photo from this tag.
			holder.mDelIv.setTag(R.id.id_tag_select_photo, item);
			// A new listener is set on each refresh. It passes the delete view itself, so the
			// receiver can read the photo from the tag set just above.
			holder.mDelIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除item
					if (mListener != null) {
						mListener.onClick(v);
					}
				}
			});
		}
	}

	/**
	 * 点列表项：裁剪这张照片
	 */
	private final View.OnClickListener mCropListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the tag that getView set. It acts only when a photo is there and the context
			// is a BaseActivity, whose activity mode is cast to SelectPhotoActivity.
			SelectedPhoto photo = (SelectedPhoto) v.getTag(R.id.id_tag_select_photo);
			if (null != photo && mContext instanceof BaseActivity) {
				((SelectPhotoActivity) ((BaseActivity) mContext).getActivityMode()).cropSelectedPhoto(photo);
			}
		}
	};

	/**
	 * 列表项视图对应的点击处理，不是本适配器的项时返回 null
	 */
	public static View.OnClickListener getOnClickListener(View view) {
		// Views from this adapter's getView carry a ViewHolder tag and give back mCropListener; a
		// null view or any other tag gives null.
		Object tag = null == view ? null : view.getTag();
		return tag instanceof ViewHolder ? ((ViewHolder) tag).mItemListener : null;
	}

	public static class ViewHolder {
		public ImageView mSelectIv, mDelIv;
		public View mProgressLy;
		public View mProgressBar;
		public View.OnClickListener mItemListener;
	}
}
