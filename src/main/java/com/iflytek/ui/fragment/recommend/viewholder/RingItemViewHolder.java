/*
 * Binds the widgets of one ring row: the title, play button, index, play count and singer, the
 * business and menu action views, and the download progress widgets. Besides the lookups, the
 * constructor applies fixed text sizes, fixed colors and horizontal padding to the business
 * layout. These settings replace whatever the layout file sets.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.lg.lrcview_master.DensityUtil;

public final class RingItemViewHolder {
	public MultiLineTextView titleView;
	public PlayButton playButton;
	public TextView playTimesView;
	public TextView indexView;
	// 歌手
	public TextView singerView;
	public View businessLayout;
	public View menuLayout;
	// 设置彩铃
	public TextView setColorRingView;
	// 下载设置彩铃按钮
	public TextView setDownloadRingView;
	// 下载歌曲
	public TextView setDownloadView;
	// 分享
	public TextView setShareView;
	// 展开更多操作
	public View showMoreView;
	// 下载进度布局
	public View downloadLayout;
	public ImageView downloadControl;
	public TextView downloadProgressText;
	public ProgressBar downloadProgressBar;
	public View ringRootLayout;

	public View titleLayout;

	public RingItemViewHolder(View rootView) {
		// RingChildItemHolder toggles this view to show or hide the whole row.
		ringRootLayout = rootView.findViewById(R.id.ring_item_root_layout);

		// Most ids come from com.iflytek.phoneshow.R, while the root id comes from
		// com.iflytek.ringdiyclient.R. The inflated layout needs both sets for these lookups to
		// find views.
		titleLayout = rootView.findViewById(com.iflytek.phoneshow.R.id.ringitem_title_layout);

		this.playButton = (PlayButton) rootView
				.findViewById(com.iflytek.phoneshow.R.id.ringitem_play_btn);
		indexView = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.ringitem_index);

		playTimesView = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.play_times);
		// play_times, ringitem_singer and ringitem_title are styled right after lookup, so the
		// layout must contain them.
		playTimesView.setTextColor(Color.parseColor("#bcbaba"));
		singerView = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.ringitem_singer);
		// Sizes are in scaled pixels, so they follow the user's font scale: 12 for the singer and
		// 14 for the title.
		singerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		singerView.setTextColor(Color.parseColor("#a3a3a3"));
		titleView = (MultiLineTextView) rootView
				.findViewById(com.iflytek.phoneshow.R.id.ringitem_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleView.setTextColor(Color.parseColor("#eeeeee"));
		businessLayout = rootView.findViewById(com.iflytek.phoneshow.R.id.work_business_layout);
		// The padding is computed from the application context, not from rootView's context.
		int spacing2 = DensityUtil.dip2px(8, MyApplication.getInstance()
				.getApplicationContext());
		businessLayout.setPadding(spacing2, 0, spacing2, 0);
		menuLayout = rootView.findViewById(com.iflytek.phoneshow.R.id.work_menu_layout);
		setColorRingView = (TextView) rootView
				.findViewById(com.iflytek.phoneshow.R.id.work_set_colorring);
		setDownloadRingView = (TextView) rootView
				.findViewById(com.iflytek.phoneshow.R.id.work_set_download_ring);
		setDownloadView = (TextView) rootView
				.findViewById(com.iflytek.phoneshow.R.id.work_set_download);
		setShareView = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.work_set_share);
		showMoreView = rootView.findViewById(com.iflytek.phoneshow.R.id.work_show_more);
		downloadLayout = rootView.findViewById(com.iflytek.phoneshow.R.id.work_download_layout);
		downloadControl = (ImageView) rootView
				.findViewById(com.iflytek.phoneshow.R.id.work_download_control);
		downloadProgressText = (TextView) rootView
				.findViewById(com.iflytek.phoneshow.R.id.work_download_progress_text);
		downloadProgressBar = (ProgressBar) rootView
				.findViewById(com.iflytek.phoneshow.R.id.work_download_progressdlg_pb);
	}

}
