/*
 * Shows the entries of a string map as rows, with each value in the name view and its key in the
 * number view. The map is copied into two parallel lists, keys and values, taken from the same map
 * so that index i in both refers to one entry. Each row's remove control gets a
 * ContactRemoveClickListener. That listener reports the key to OnRemoveKeyListener and deletes
 * index i from both lists.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NoDisturbContactAdapter extends BaseAdapter {
	private Context context;
	List<String> keys;
	List<String> values;
	OnRemoveKeyListener listener;

	private static final class ContactViewHolder {
		public TextView nameView;
		public TextView numView;
		public View removeView;
	}

	public interface OnRemoveKeyListener {
		void onRemoveKey(String key);
	}

	/**
	 * A null map gives an empty key list, so getCount returns 0.
	 */
	public NoDisturbContactAdapter(HashMap<String, String> map, Context context, OnRemoveKeyListener listener) {
		if(map != null) {
			this.keys = new ArrayList<>(map.keySet());
			this.values = new ArrayList<>(map.values());
		}else{
			this.keys = new ArrayList<>();
		}

		this.context = context;
		this.listener = listener;
	}

	/**
	 * Replaces both lists with fresh copies and refreshes; later changes to the passed map do not
	 * reach the adapter.
	 */
	public final void updateData(HashMap<String, String> map) {
		if(map != null) {
			this.keys = new ArrayList<>(map.keySet());
			this.values = new ArrayList<>(map.values());
		}else{
			this.keys = new ArrayList<>();
		}

		this.notifyDataSetChanged();
	}

	public final int getCount() {
		return (this.keys == null || this.keys.size() <= 0)?0:this.keys.size();
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder viewHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.nodisturb_contact_item, null);
			viewHolder = new ContactViewHolder();
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.contact_name);
			viewHolder.numView = (TextView)convertView.findViewById(R.id.contact_num);
			viewHolder.removeView = convertView.findViewById(R.id.remove);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ContactViewHolder)convertView.getTag();
		}

		if(this.keys != null && this.keys.size() > 0) {
			viewHolder.nameView.setText(this.values.get(position));
			viewHolder.numView.setText(this.keys.get(position));
			// A new listener on each bind captures the current position. After a removal, later
			// entries shift down, and the refresh rebinds them with their new positions.
			viewHolder.removeView.setOnClickListener(new ContactRemoveClickListener(this, position));
		}else{
			convertView.setVisibility(View.GONE);
		}

		return convertView;
	}
}
