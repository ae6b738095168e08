/*
 * Adapter for TTS templates that adds one extra last row for feedback. getView binds either a
 * template's name and image or the feedback label, marks the row at mSelectedPos, and attaches a
 * click listener that reports the position and template. The highlight changes only through
 * setSelectPos, which redraws the list.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ttstemplate.TTSTemplate;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class TTSAnchorAdapter extends BaseAdapter {
	private Context mContext;
	private List<TTSTemplate> mList; //数据
	
	/**
	 * Index of the highlighted row, starting at the first; it may equal the list size to highlight
	 * the feedback row.
	 */
	private int mSelectedPos = 0;
	private int mItemWidth = 0;
	
	private LayoutInflater mInflater;
	
	OnTTSTemplateSelectListener mListener;
	
	private static final class ViewHolder {//item中控件
		TextView nameView;
		SimpleDraweeView imageView;
		ImageView coverView;
	}
	/**
	 * A null list becomes an empty one, so getCount then returns 1 and only the feedback row
	 * shows.
	 */
	public TTSAnchorAdapter(Context ctx, List<TTSTemplate> data, int width, OnTTSTemplateSelectListener listener) {
		mContext = ctx;
		mList = data;
		if(mList == null) {
			mList = new ArrayList<TTSTemplate>();
		}
		mItemWidth = width;	
		mListener = listener;
		mInflater = LayoutInflater.from(MyApplication.getInstance());
	}
	
	/**
	 * One more than the template count for the feedback row; with 5 templates, positions 0 to 4
	 * are templates and 5 is feedback.
	 */
	@Override
	public int getCount() {
		return mList.size() + 1;
	}

	/**
	 * Returns the position, not the template; the template reaches callers through the click
	 * listener.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override		//初始化每个item与事件
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.creat_new_text_anchor_item, null);
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.anchor_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.coverView = (ImageView) convertView.findViewById(R.id.anchor_img_cover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Stays null on the feedback row, so its click reports a null template.
		TTSTemplate item = null;
		if(position == mList.size()) {
			holder.nameView.setText("意见反馈");
			ImageLoader.displayImage(holder.imageView, R.drawable.feedbak_tts);
		} else {
			item = mList.get(position);
			holder.nameView.setText(item.name);
			loadImage(holder.imageView, item.simg, position);
		}
		// Both branches set color and cover because rows are recycled and may carry an earlier
		// selected look.
		if(position == mSelectedPos) {
			holder.nameView.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.taoring_tab_sel_color));
			holder.coverView.setImageResource(R.drawable.anchor_select_sel);
		} else {
			holder.nameView.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.coverView.setImageResource(R.drawable.anchor_select_nor);
		}
		// A fresh listener on each bind makes a recycled row report its current position and
		// template.
		convertView.setOnClickListener(new TemplateClickListener(position, item));
		return convertView;
	}
	
	class TemplateClickListener implements View.OnClickListener {
		private int position;
		private TTSTemplate item;
		public TemplateClickListener(int position, TTSTemplate item) {
			this.position = position;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			if(mListener != null) {
				mListener.onTTSTemplateSelected(position, item);
			}
		}
		
	}
	private void loadImage(SimpleDraweeView v, String url, int position) {
		ImageLoader.displayImage(v, url, ImageLoader.defaultOptions);
	}

	/**
	 * Ignores out-of-range and unchanged positions; the valid range includes the feedback row
	 * index.
	 */
	public void setSelectPos(int pos) {
		if(pos >= 0 && pos < getCount() && pos != mSelectedPos) {
			mSelectedPos = pos;
			notifyDataSetChanged();
		}
	}
	
	public void onDestroy() {

	}
	
	@Override
	protected void finalize() throws Throwable {
		onDestroy();
		super.finalize();
	}
	/**
	 * 点击条目的回调
	 * 
	 */
	public interface OnTTSTemplateSelectListener {
		/**
		 * item is null when position is the feedback row, which equals the template count.
		 */
		void onTTSTemplateSelected(int position, TTSTemplate item);
	}

}
