/*
 * Binds RingShowItem entries to flower_rank_item rows. Each row can show a rank badge for the top
 * three, the author's avatar, name, location and gender icon, the first background image, the
 * show's name and text, a chip for the first label, and a formatted flower count. Two click
 * listeners per row are kept in view tags and reused, with only their position updated when a row
 * is recycled. A tap on the user info calls onItemClick, and a tap on the row root calls
 * onActionClick.
 */
package com.iflytek.ui.ringshow;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowLabel;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public final class RingShowItemAdapter extends BaseAdapter {
    public static interface ItemActionCallback{
        public void onItemClick(int index);
        public void onActionClick(int index);
    }

    /**
     * An inner class, so it reads the adapter's callback at click time; position is mutable so
     * getView can point a recycled row's listener at its new item.
     */
    public final class DetailClickListener implements OnClickListener {
		public int position;

		public DetailClickListener(int pos) {
			position = pos;
		}
		@Override
        public final void onClick(View view) {
			if(callback != null){
				callback.onActionClick(position);
			}
        }
	};
	
    /**
     * Bound to the user-info area; despite its name it calls onItemClick, and it skips the call
     * when no callback is set.
     */
    public final class PlayClickListener implements OnClickListener {
		public int position;

		public PlayClickListener(int pos) {
			position = pos;
		}
		@Override
        public final void onClick(View view) {
			if(callback != null){
				callback.onItemClick(position);
			}
        }
	};

	public RingShowItemAdapter(ArrayList<RingShowItem> items, ItemActionCallback cb) {
		this.items = items;
		callback = cb;
		// The 3dp corner radius is converted to pixels once and shared by every label drawable.
		cornerRadius = DensityUtils.dipToPx(3, MyApplication.getInstance().getApplicationContext());
	}
	
	@Override
    public final int getCount() {
		// A null or empty list gives 0 rows.
		if(items == null || items.isEmpty()){
			return 0;
		}
	    return items.size();
    }

	@Override
    public final Object getItem(int position) {
	    return position;
    }

	@Override
    public final long getItemId(int position) {
	    return position;
    }
	
	/**
	 * Indexed directly by position, so it covers only positions 0 to 2; getView checks position <
	 * 3 before using it.
	 */
	private static final int[] RANK_ICONS = {
		R.drawable.no1, R.drawable.no2, R.drawable.no3	
	};

	@SuppressWarnings("deprecation")
    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.flower_rank_item, null);
            holder = new ViewHolder();

            holder.root = convertView.findViewById(com.iflytek.phoneshow.R.id.root);
            holder.index = (ImageView) convertView.findViewById(R.id.index);
            holder.userInfo = convertView.findViewById(R.id.userinfo);

            holder.authorImg = (SimpleDraweeView) convertView.findViewById(R.id.author_img);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.userLocName = (TextView) convertView.findViewById(R.id.user_loc_name);
            holder.showPic = (SimpleDraweeView) convertView.findViewById(R.id.show_pic);
            holder.showName = (TextView)convertView.findViewById(R.id.show_name);
            holder.showDesc = (TextView)convertView.findViewById(R.id.show_desc);

            holder.label = (TextView) convertView.findViewById(R.id.lable);
            holder.flowerCount = (TextView) convertView.findViewById(R.id.flower_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
		// items is non-null here, since getCount returns 0 for a null list.
		final RingShowItem wsi = items.get(position);
		if(position < 3) {
			holder.index.setVisibility(View.VISIBLE);
			holder.index.setImageResource(RANK_ICONS[position]);
		} else {
			// GONE also clears a badge left on a recycled row that held a top-three item.
			holder.index.setVisibility(View.GONE);
		}
		
		ImageLoader.display(holder.authorImg, wsi.userPic);
		// A blank location hides the field instead of showing empty text.
		if(StringUtils.isBlank(wsi.loc)){
			holder.userLocName.setVisibility(View.GONE);
		} else {
			holder.userLocName.setVisibility(View.VISIBLE);
			holder.userLocName.setText(wsi.loc);
		}
		holder.userName.setText(wsi.userName);
		
		if(wsi.bgImgs != null && !wsi.bgImgs.isEmpty()) {
            // Only the first background image is shown, after converting its URL with
            // UrlUtils2.toHttps.
            ImageLoader.display(holder.showPic, UrlUtils2.toHttps(wsi.bgImgs.get(0)));
        } else {
            // With no images the loader gets null, not the URL from the row this view showed
            // before.
            ImageLoader.display(holder.showPic, null);
        }
		holder.showName.setText(wsi.rsName);
		holder.showDesc.setText(wsi.content);
		
		if(wsi.labels == null || wsi.labels.isEmpty()) {
			holder.label.setVisibility(View.GONE);
		} else {
			// Only the first label is shown, and a null first label hides the chip.
			RingShowLabel label = wsi.labels.get(0);
			if(label != null) {
				holder.label.setText(label.name);
				holder.label.setVisibility(View.VISIBLE);
				// setBackground exists from API 16 (JELLY_BEAN); older devices get a flat default
				// color without rounded corners or the label's own color.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.label.setBackground(createLabelDrawable(label.color));
				} else {
					holder.label.setBackgroundColor(Color.parseColor("#07ba4e"));
				}
			} else {
				holder.label.setVisibility(View.GONE);
			}
		}
		holder.flowerCount.setText(String.valueOf(NumberUtils.formatCount(wsi.flowers)));
		
		// The plain tag of userInfo holds the listener, so it is created once per row view and
		// then only repositioned.
		PlayClickListener pcl = (PlayClickListener)holder.userInfo.getTag();
		if(pcl == null){
			pcl = new PlayClickListener(position);
			holder.userInfo.setOnClickListener(pcl);
			holder.userInfo.setTag(pcl);
		} else {
			pcl.position = position;
		}
		
		// The root uses a keyed tag for its listener, leaving its plain tag free.
		DetailClickListener dcl = (DetailClickListener)holder.root.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if(dcl == null){
			dcl = new DetailClickListener(position);
			holder.root.setOnClickListener(dcl);
			holder.root.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, dcl);
		} else {
			dcl.position = position;
		}
		
		// 0 clears the icon so a recycled row does not keep the previous user's gender icon.
		if (wsi.userSexInt != 0)
			ViewHelper.setGenderIcon(holder.userName, wsi.userSexInt, 14, 14);
		else
			ViewHelper.clearIcon(holder.userName);

	    return convertView;
    }
	
	@SuppressLint("NewApi")
	private GradientDrawable createLabelDrawable(String colorString){
		// Blank or unparseable colors both fall back to the default color, because
		// Color.parseColor throws on malformed input.
		if(StringUtils.isBlank(colorString)) {
			colorString = "#07ba4e";
		}
		int color;
		try{
			color = Color.parseColor(colorString);
		}catch(Exception e){
			color = Color.parseColor("#07ba4e");
		}
		// A new drawable is built for each bind.
		GradientDrawable myGrad = new GradientDrawable();
		myGrad.setColor(color);
		myGrad.setCornerRadius(cornerRadius);
		return myGrad;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private static final class ViewHolder {
	    public View root;
		public ImageView index;
		public View userInfo;
		
		public SimpleDraweeView authorImg;
        public TextView userName;
        public TextView userLocName;
        public SimpleDraweeView showPic;
        public TextView showName;
        public TextView showDesc;
        
        public TextView label;
        public TextView flowerCount;
	}
	
	private HashMap<String, GradientDrawable> drawableCache = new HashMap<String, GradientDrawable>();
	private ArrayList<RingShowItem> items;
	private ItemActionCallback callback;
	private int cornerRadius;
}
