/*
 * Feeds a RecyclerView with one row per Colres. An image, title and description are shown only for
 * three type codes and cleared for any other. Every row sends taps on the row, its album info area
 * and its more button to onColumnMoreClick, and taps on the play icon to onColumnItemClick. These
 * go through listener objects cached in view tags and rebound on each bind. The public listener
 * field is set by the caller, and while it is null taps do nothing; each row's layout is sized to
 * five ninths of the screen width, and FlexibleDividerDecoration gets one divider drawable per
 * row.
 */
package com.iflytek.ui.editorrecommend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.FlexibleDividerDecoration;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class RecommendColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.DrawableProvider {

	private Context context;
	private ArrayList<Colres> colresList;
	private int screenWidth;
	private int imageHeight;

	private LayoutInflater inflater = LayoutInflater
			.from(MyApplication.getInstance());

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.kuring_tab_item_layout, parent,
				false);
		return new RecommendColumnViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		final RecommendColumnViewHolder mHolder = (RecommendColumnViewHolder) holder;

		if (colresList != null) {

			Colres colres = colresList.get(position);

			if (colres != null) {
				// The row's own divider view is hidden on every bind.
				mHolder.divider.setVisibility(View.GONE);

				String type = colres.type;

				// Only these three types fill the image, title and description. Rows of any other
				// type still get click listeners, but their image, title and description are
				// cleared.
				if ("10040002".equalsIgnoreCase(type)
						|| "10040003".equalsIgnoreCase(type)
						|| "10070007".equalsIgnoreCase(type)) {

					// Only type 10040003 shows the play icon. A GONE icon takes no taps, so only
					// such rows can reach onColumnItemClick.
					if ("10040003".equalsIgnoreCase(type)) {
						mHolder.playVideoIcon.setVisibility(View.VISIBLE);
					} else {
						mHolder.playVideoIcon.setVisibility(View.GONE);
					}

					String title = null;

					// A blank name falls back to desc. With a blank name and desc "abc", both the
					// title and the description show "abc".
					if (StringUtils.isNotBlank(colres.name)) {
						title = colres.name;
					} else {
						title = colres.desc;
					}

					String updateDesc = colres.desc;
					mHolder.title.setText(title);
					if (!StringUtils.isBlank(updateDesc)) {
						mHolder.desc.setVisibility(View.VISIBLE);
						mHolder.desc.setText(updateDesc);
					} else {
						mHolder.desc.setVisibility(View.GONE);
					}
					ImageLoader.load(mHolder.image, colres.limg);
				} else {
					mHolder.playVideoIcon.setVisibility(View.GONE);
					mHolder.title.setText(null);
					mHolder.desc.setVisibility(View.GONE);
					// The Uri cast selects the setImageURI(Uri) overload, clearing any image left
					// from a recycled row.
					mHolder.image.setImageURI((Uri) null);
				}

				// One cached instance serves the row, the album info area and the more button, so
				// all three report onColumnMoreClick with this position and group.
				RecommendColumnAdapter.ColumnTagClickListener moreClickListener = (RecommendColumnAdapter.ColumnTagClickListener) mHolder.itemLayout
						.getTag();

				if (moreClickListener == null) {
					moreClickListener = new RecommendColumnAdapter.ColumnTagClickListener();
					mHolder.itemLayout.setTag(moreClickListener);
				}

				moreClickListener.position = position;
				moreClickListener.colres = colres;
				mHolder.itemLayout.setOnClickListener(moreClickListener);
				mHolder.albumInfoLayout.setOnClickListener(moreClickListener);
				mHolder.moreButton.setOnClickListener(moreClickListener);

				// Bound even for rows whose icon is hidden; its fields are refreshed on each bind.
				RecommendColumnAdapter.ColumnPlayClickListener playClickListener = (RecommendColumnAdapter.ColumnPlayClickListener) mHolder.playVideoIcon
						.getTag();

				if (playClickListener == null) {
					playClickListener = new RecommendColumnAdapter.ColumnPlayClickListener();
					mHolder.playVideoIcon.setTag(playClickListener);
				}

				playClickListener.position = position;
				playClickListener.colres = colres;
				mHolder.playVideoIcon.setOnClickListener(playClickListener);
			}
		}
	}

	// Divider below a row; the last row gets the default divider.
	@Override
	public final Drawable getDivider(int position) {
		// With 3 rows, positions 0 and 1 get recommend_list_divider and position 2 gets
		// def_list_divider.
		return position < getItemCount() - 1 ? context.getResources()
				.getDrawable(R.drawable.recommend_list_divider) : context
				.getResources().getDrawable(R.drawable.def_list_divider);
	}

	public RecommendColumnAdapter(Context context, ArrayList<Colres> colresList) {
		this.context = context;
		this.colresList = colresList;

		this.screenWidth = ScreenUtils2.getScreenWidth(context);
		// For example, a 720-pixel-wide screen gives 720 * 5 / 9 = 400 pixels.
		this.imageHeight = screenWidth * 5 / 9;
	}

	@Override
	public int getItemCount() {
		return colresList != null ? colresList.size() : 0;
	}

	public class RecommendColumnViewHolder extends RecyclerView.ViewHolder {

		public View itemLayout;
		public SimpleDraweeView image;
		public ImageView playVideoIcon;
		public View albumInfoLayout;
		public TextView title;
		public TextView desc;
		public View moreButton;
		public View divider;

		public RecommendColumnViewHolder(View itemView) {
			super(itemView);

			this.itemLayout = itemView
					.findViewById(R.id.album_singlering_layout);
			this.image = (SimpleDraweeView) itemView.findViewById(R.id.pic);
			this.playVideoIcon = (ImageView) itemView
					.findViewById(R.id.play_video);
			this.albumInfoLayout = itemView
					.findViewById(R.id.album_info_layout);
			// The title and divider ids come from the com.iflytek.phoneshow R class; the other ids
			// come from this app's R class.
			this.title = (TextView) itemView.findViewById(com.iflytek.phoneshow.R.id.title);
			this.desc = (TextView) itemView.findViewById(R.id.desc);
			this.moreButton = itemView.findViewById(R.id.more);
			this.divider = itemView.findViewById(com.iflytek.phoneshow.R.id.divider);

			// Sets the height of the whole row layout, not only the image, by changing its params
			// in place before layout.
			ViewGroup.LayoutParams imageParams = itemLayout.getLayoutParams();

			if (imageParams.height != imageHeight) {
				imageParams.height = imageHeight;
			}
		}
	}

	private final class ColumnTagClickListener implements View.OnClickListener {
		int position;
		Colres colres;

		@Override
		public final void onClick(View view) {
			if (listener != null) {
				listener.onColumnMoreClick(position, colres);
			}
		}
	}

	private final class ColumnPlayClickListener implements View.OnClickListener {
		int position;
		Colres colres;

		@Override
		public final void onClick(View view) {
			if (listener != null) {
				listener.onColumnItemClick(position, colres);
			}
		}
	}

	/**
	 * Stays null until the caller assigns it.
	 */
	public OnColumnClickListener listener;

	/**
	 * onColumnMoreClick answers the row, the album info area and the more button, and
	 * onColumnItemClick answers the play icon.
	 */
	public interface OnColumnClickListener {
		public void onColumnMoreClick(int position, Colres colres);

		public void onColumnItemClick(int position, Colres colres);
	}
}
