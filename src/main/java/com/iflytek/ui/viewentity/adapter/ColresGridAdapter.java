/*
 * Binds a list of Colres records to square grid cells for an Android AdapterView, sizing each cell
 * so that three fit across the screen. getView inflates a cell layout once, caches its child views
 * in a ViewHolder and then reuses them for recycled cells. Each icon keeps one ItemClickListener
 * in a view tag, and that listener forwards clicks to the ColresClickListener supplied at
 * construction.
 */
package com.iflytek.ui.viewentity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.http.bean.Colres;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public final class ColresGridAdapter extends BaseAdapter {
	
	/**
	 * Read on every getCount and getView call and never copied, so changes the caller makes show
	 * up after notifyDataSetChanged.
	 */
	private ArrayList<Colres> colresList;
	
	private LayoutInflater inflater;
	
	private int itemWidth;
	
	private int itemSpacing;
	
	private ColresClickListener listener;
	
	/**
	 * When true, every bound cell hides its subtitle and shows a centered one-line title.
	 */
	private boolean singleLine;
	
	/**
	 * Fixed for the adapter's lifetime, so the background visibility and size set at inflation
	 * stay valid when cells are recycled.
	 */
	private boolean showListenTimesBg = false;
	
	public ColresGridAdapter(Context context, ArrayList<Colres> cl, ColresClickListener listener) {
		// Defaults to single-line titles with no listen-count background.
		this(context, cl, listener, true, false);
	}
	
	public ColresGridAdapter(Context context, ArrayList<Colres> cl, ColresClickListener listener,
			boolean singleLine,boolean showListenTimesBg) {
		// A null context falls back to the application instance, which is still needed for the
		// dimension and screen-width lookups below.
		if (context == null) 
			context = MyApplication.getInstance();
		this.colresList = cl;
		this.inflater = LayoutInflater.from(MyApplication.getInstance());
		itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.category_item_verticalspacing);
		// three columns with four spacings across the screen width
		itemWidth = (ScreenUtils2.getScreenWidth(context) - itemSpacing*4) / 3;
		this.listener = listener;
		this.singleLine = singleLine;
		this.showListenTimesBg = showListenTimesBg;
	}

	@Override
	public final int getCount() {
		// A null list yields zero cells, so getView is never asked to read it.
		return  colresList != null ? colresList.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the layout's root layout params are not applied.
			convertView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.home_grid_item_layout, null);
			holder = new ViewHolder();
			holder.iconLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.icon_layout);
			holder.icon = (SimpleDraweeView)convertView.findViewById(R.id.icon);
			holder.title = (MultiLineTextView)convertView.findViewById(R.id.title);
			holder.videoTag = convertView.findViewById(com.iflytek.ringdiyclient.R.id.video_tag);
			holder.listenTimes = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.listen_times);
			holder.listenTimesBg = convertView.findViewById(com.iflytek.ringdiyclient.R.id.listen_times_bg);
			holder.subTitle = (TextView)convertView.findViewById(R.id.sub_title);
			convertView.setTag(holder);
			// Sizing happens only at inflation, because itemWidth is constant and recycled cells
			// keep their sizes. For example, a 1080 px screen with 15 px spacing gives (1080 - 60)
			// / 3 = 340 px squares.
			ViewGroup.LayoutParams params = holder.iconLayout.getLayoutParams();
			params.width = params.height = itemWidth;
			if(showListenTimesBg){
				holder.listenTimesBg.setVisibility(View.VISIBLE);
				params = holder.listenTimesBg.getLayoutParams();
				// Integer division runs before the multiply, so a 340 px cell gives a 113 * 2 =
				// 226 px wide and 56 px tall background.
				params.width = itemWidth / 3 * 2;
				params.height = itemWidth / 6;
			}else{
				holder.listenTimesBg.setVisibility(View.GONE);
			}
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Reapplied on every bind, but because the flag never changes, recycled cells cannot carry
		// a different setting.
		if (singleLine) {
			holder.subTitle.setVisibility(View.GONE);
			holder.title.setMaxLines(1);
			holder.title.setGravity(Gravity.CENTER);
		}
		Colres colres = colresList.get(position);
		if (colres != null) {
			if (colres.type.equalsIgnoreCase("10040003"))
				holder.videoTag.setVisibility(View.VISIBLE);
			else
				holder.videoTag.setVisibility(View.GONE);
			
			// listen times are shown only for types 10040003 and 10040002 when present
			if (!colres.type.equalsIgnoreCase("10040003") && !colres.type.equalsIgnoreCase("10040002")
					|| StringUtils.isBlank(colres.listentimes)) {
				holder.listenTimes.setText("");
				holder.listenTimes.setVisibility(View.GONE);
			} else {
				holder.listenTimes.setText(CountFormatter.formatCountText(colres.listentimes));
				holder.listenTimes.setVisibility(View.VISIBLE);
			}
			// The listener is cached on the icon so that recycled cells rebind it instead of
			// creating a new one on each scroll.
			ItemClickListener itemClickListener = (ItemClickListener)holder.icon.getTag(R.id.adapter_clike_listener_tag);
			if (itemClickListener == null) {
				itemClickListener = new ItemClickListener(position, colres);
				holder.icon.setTag(R.id.adapter_clike_listener_tag, itemClickListener);
			} else {
				// Updating the fields in place makes a click report the item currently shown in
				// the cell, not the one it held first.
				itemClickListener.position = position;
				itemClickListener.colres = colres;
			}
			holder.icon.setOnClickListener(itemClickListener);
			holder.title.setLabeledText(colres.name, -1, false, false);
			ImageLoader.display(holder.icon, colres.fimg);
		}
		return convertView;
	}
	
	private final class ViewHolder{
		public View iconLayout;
		public SimpleDraweeView icon;
		public MultiLineTextView title;
		public View videoTag;
		public TextView listenTimes;
		public TextView subTitle;
		public View listenTimesBg;
	}
	
	private final class ItemClickListener implements View.OnClickListener {
		int position;
		Colres colres;
		
		public ItemClickListener(int position, Colres colres) {
			this.position = position;
			this.colres = colres;
		}

		@Override
		public final void onClick(View v) {
			// Without a registered callback, a click does nothing.
			if (listener != null)
				listener.onClickColresItem(colres, position);
		}
	}
	
	
	public interface ColresClickListener {

		public void onClickColresItem(Colres colres, int position);
	}

}
