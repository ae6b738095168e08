/*
 * Keeps an inflated item view for recommendation entries that have no specific binding; it binds
 * no data.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 未知类型的推荐项：只显示默认布局，不绑定数据
 */
public final class DefaultViewHolder extends RecyclerView.ViewHolder {

	public DefaultViewHolder(View itemView) {
		super(itemView);
	}
}
