/*
 * Binds a list of RingShowItem entries into square grid cells. getView inflates a cell once,
 * caches its child views in a ViewHolder kept as the view tag, and sizes it. On every call it then
 * fills the cover, avatar, title, first label, flower count and optional upload time. Local items
 * load their cover from a file path, show the upload overlay and take no clicks. Remote items get
 * a RingShowItemClickListener, which reports clicks through the package-level listener field.
 */
package com.iflytek.ui.ringshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowLabel;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.adapter.CommentExpandableAdapter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.util.ArrayList;

/**
 * 彩铃秀列表Adapter
 */
public final class RingShowSquareAdapter extends BaseAdapter
{
	private Context context;
	
	private LayoutInflater inflater;
	
	private ArrayList<RingShowItem> items;
	
	/** 标签背景圆角大小 */
	private int cornerRadius;
	
	/** 是否显示上传时间 */
	private boolean showCreateTime;
	
	/**
	 * Cover size in pixels, two thirds of the item width dimension. For a 300 px dimension it is
	 * 300 * 2 / 3 = 200, and integer division drops any remainder.
	 */
	private int imageSize;
	
	public RingShowSquareAdapter(Context context, ArrayList<RingShowItem> items)
	{
		super();
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		imageSize = ((this.context.getResources().getDimensionPixelSize(R.dimen.ringshow_square_item_width)) * 2) / 3;
	}
	
	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (null == convertView)
		{
			convertView = inflater.inflate(R.layout.ringshow_square_item_layout, null);
			holder = new ViewHolder();
			holder.imgLayout = convertView.findViewById(R.id.img_layout);
			holder.authorImg = (SimpleDraweeView) convertView.findViewById(R.id.author_img);
			holder.coverImg = (SimpleDraweeView) convertView.findViewById(R.id.img);
			holder.uploadCover = convertView.findViewById(R.id.upload_cover);
			holder.titleLayout = convertView.findViewById(com.iflytek.phoneshow.R.id.title_layout);
			holder.title = (TextView) convertView.findViewById(com.iflytek.phoneshow.R.id.title);
			holder.label = (TextView) convertView.findViewById(R.id.lable);
			holder.flowers = (TextView) convertView.findViewById(R.id.flowers);
			holder.createTime = (TextView) convertView.findViewById(R.id.createtime);
			convertView.setTag(holder);
			
			// Sizes are applied only when a cell is first inflated, because recycled cells keep
			// the params already set. The square cover and the title and time rows all share
			// imageSize.
			LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) holder.imgLayout.getLayoutParams();
			LinearLayout.LayoutParams param2_2 = (LinearLayout.LayoutParams) holder.titleLayout.getLayoutParams();
			LinearLayout.LayoutParams param2_4 = (LinearLayout.LayoutParams) holder.createTime.getLayoutParams();
			param1.width = param1.height = imageSize;
			param2_2.width = param2_4.width = imageSize;
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// bgImgs must hold at least one entry, since both branches read index 0 without a check.
		RingShowItem item = items.get(position);
		if (null != item)
		{
			if (item.mIsLoc)
			{
				// 本地文件,使用图片本地路径
				ImageLoader.loadLocalImage(holder.coverImg, item.bgImgs.get(0));
				
				holder.uploadCover.setVisibility(View.VISIBLE);
			}
			else
			{
				ImageLoader.loadImage(holder.coverImg,
						UrlUtils2.buildImageUrl(item.bgImgs.get(0)), context);				
				holder.uploadCover.setVisibility(View.GONE);
			}
			
			ImageLoader.loadUrlImage(holder.authorImg, item.userPic);// 头像
			holder.title.setText(item.rsName);// 标题
			// Only the first label is shown. A missing list or a null first entry hides the label
			// view so a recycled cell does not keep an old label.
			if (item.labels == null || item.labels.isEmpty())
			{
				holder.label.setVisibility(View.GONE);
			}
			else
			{
				RingShowLabel label = item.labels.get(0);
				if (label != null)
				{
					holder.label.setText(label.name);
					holder.label.setVisibility(View.VISIBLE);
					// setBackground needs API 16, so older devices get the fixed default color
					// instead of the per-label color.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						holder.label.setBackground(createTagBackground(label.color));
					else
						holder.label.setBackgroundColor(Color.parseColor ("#07ba4e"));
				}
				else
				{
					holder.label.setVisibility(View.GONE);
				}
			}
			
			if (StringUtils.isNotBlank(item.flowers))
			{
				holder.flowers.setText(" " + NumberUtils.formatCount(item.flowers));
			}
			else
			{
				holder.flowers.setText(" 0");
			}
			
			// The time row shows only when showCreateTime is on and the item has a non-blank time.
			// Otherwise it is hidden so a recycled cell does not show a stale time.
			if (showCreateTime && StringUtils.isNotBlank(item.createTime))
			{
				holder.createTime.setVisibility(View.VISIBLE);
				holder.createTime.setText(CommentExpandableAdapter.formatTime(item.createTime));
			}
			else
			{
				holder.createTime.setVisibility(View.GONE);
			}
			// The click listener is replaced or cleared on every bind; otherwise a recycled cell
			// would keep the handler of the item it showed before.
			if (!item.mIsLoc)
				convertView.setOnClickListener(new RingShowItemClickListener(this, item, position));
			else
				convertView.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	private final class ViewHolder
	{
		public View imgLayout;
		
		public SimpleDraweeView authorImg;
		
		public SimpleDraweeView coverImg;
		
		public View uploadCover;
		
		public TextView title;
		
		public View titleLayout;
		
		public TextView label;
		
		public TextView flowers;
		
		public TextView createTime;
	}
	
	/** 创建标签背景 */
	private GradientDrawable createTagBackground(String color)
	{
		
		// A blank color string, or one Color.parseColor rejects, falls back to the default hex
		// color, so the label still gets a drawable.
		String confColor = color;
		if (StringUtils.isBlank(color))
			confColor = "#07ba4e";
		
		int colorValue;
		try
		{
			colorValue = Color.parseColor(confColor);
		}
		catch (Exception e)
		{
			colorValue = Color.parseColor("#07ba4e");
		}
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(colorValue);
		drawable.setCornerRadius(cornerRadius);
		
		return drawable;
	}
	
	/** 响应列表项点击事件 */
	public interface OnRingShowClickListener
	{
		void onClickRingShow(RingShowItem item, int position);

		void onClickRingShowRetry(RingShowItem item);
	}
	
	/**
	 * Receives clicks forwarded by RingShowItemClickListener; while it is null, clicks are
	 * ignored.
	 */
	OnRingShowClickListener listener;
	

}
